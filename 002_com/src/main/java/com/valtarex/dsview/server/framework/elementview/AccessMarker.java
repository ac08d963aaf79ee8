/*
 * Empty stateless type, passed as an extra constructor argument.
 */
package com.valtarex.dsview.server.framework.elementview;

class AccessMarker
{

    AccessMarker()
    {
    }
}

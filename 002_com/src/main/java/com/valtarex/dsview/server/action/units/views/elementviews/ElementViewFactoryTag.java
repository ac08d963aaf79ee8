/*
 * Empty class; RecentUnitsElementView's access constructor takes one as its argument type.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

class ElementViewFactoryTag {
}

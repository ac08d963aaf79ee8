/*
 * An empty interface that declares no methods or constants.
 */
package com.valtarex.dsview.server.action;

public interface DSViewBean {
}

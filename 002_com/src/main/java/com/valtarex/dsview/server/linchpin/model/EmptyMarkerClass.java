/*
 * Package-private class with no members, so it gives no behaviour of its own.
 */
package com.valtarex.dsview.server.linchpin.model;

class EmptyMarkerClass {
}

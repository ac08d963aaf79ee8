/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.valtarex.dsview.server.taglib.control;

class NavNodeSentinel {}

/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.valtarex.dsview.server.nmms.presentation;

class PresentationMarker {}

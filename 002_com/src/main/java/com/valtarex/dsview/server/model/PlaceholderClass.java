/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.valtarex.dsview.server.model;

class PlaceholderClass { 

}

/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.valtarex.dsview.server.action.units.profiles;

class ConstructorTag
{ }

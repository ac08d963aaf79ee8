package com.valtarex.dsview.server.auth;

/**
 * Marker parameter type for the package-visible constructors of the rights predicates.
 */
class ConstructorMarker
{ 
}

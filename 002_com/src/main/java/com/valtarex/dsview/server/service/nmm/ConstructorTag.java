package com.valtarex.dsview.server.service.nmm;

/**
 * Marker parameter type for package-level constructors that delegate to
 * private ones.
 */
class ConstructorTag {}

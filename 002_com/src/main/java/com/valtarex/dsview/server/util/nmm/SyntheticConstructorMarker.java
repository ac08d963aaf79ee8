package com.valtarex.dsview.server.util.nmm;

/**
 * Marker type for the package-private constructors of this package.
 */
class SyntheticConstructorMarker
{
	// empty
}

package com.valtarex.dsview.server.util.nmm.mapping;

/**
 * Marker type for the package-visible constructor of IntegerHashMap.
 */
class AccessMarker
{
}

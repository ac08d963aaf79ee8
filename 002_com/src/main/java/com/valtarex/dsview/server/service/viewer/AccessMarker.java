package com.valtarex.dsview.server.service.viewer;

/* Marker parameter type for the package-private constructors of
 * LevelValidator and LevelValidationError.
 */
class AccessMarker
{
}

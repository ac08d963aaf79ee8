package com.valtarex.dsview.server.nmms.sessionlaunch;

// Marker type that gives access to a private constructor.
class AccessMarker
{

    AccessMarker()
    {
    }
}

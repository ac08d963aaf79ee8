package com.valtarex.dsview.server.linchpin.model;

// Marker type for the package-private constructor of LocalTaskInfoDeleter.
class LocalTaskInfoMarker {

}

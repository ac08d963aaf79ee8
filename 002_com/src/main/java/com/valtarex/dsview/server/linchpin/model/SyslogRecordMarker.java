package com.valtarex.dsview.server.linchpin.model;

// Marker type for the package-private constructor of SyslogRecordDeleter.
class SyslogRecordMarker {

}

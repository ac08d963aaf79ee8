package com.valtarex.dsview.server.linchpin.model;

// Marker type for the package-level constructor of DSVTempLicenseKeyDeleteFilter.
class DSVTempLicenseKeyDeleteAccessTag {
}

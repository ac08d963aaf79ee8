package com.valtarex.dsview.server.service.unitstatus;

// Marker type that selects the package-private UnitStatusRecord constructor.
class ConstructorTag {
}

package com.valtarex.dsview.server.action.reports.auditlog;

class ConstructorAccessMarker
{
    // Constructor accessibility marker for private access synthetics.
}

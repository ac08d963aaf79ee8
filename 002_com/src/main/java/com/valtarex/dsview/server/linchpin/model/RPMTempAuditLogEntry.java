package com.valtarex.dsview.server.linchpin.model;

public class RPMTempAuditLogEntry extends AbstractRPMTempAuditLogEntry {

}

/*
 * Concrete DSVTempAuditLogEntry that takes all its behavior from AbstractDSVTempAuditLogEntry and
 * adds nothing.
 */
package com.valtarex.dsview.server.linchpin.model;

public class DSVTempAuditLogEntry extends AbstractDSVTempAuditLogEntry {

}

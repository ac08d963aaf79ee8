/*
 * Concrete, unannotated subclass that adds nothing to AbstractMappingAuditLogEntry.
 */
package com.valtarex.dsview.server.linchpin.model;

public class MappingAuditLogEntry extends AbstractMappingAuditLogEntry {


}

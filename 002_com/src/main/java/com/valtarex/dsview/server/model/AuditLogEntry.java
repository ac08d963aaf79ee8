package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * AuditLogEntry as it is persisted (see AbstractAuditLogEntry).
 */
@Entity
@DiscriminatorValue("AuditLogEntry")
public class AuditLogEntry extends AbstractAuditLogEntry {
}

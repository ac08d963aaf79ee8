/*
 * Adds queries for the audit entries newer than a date, with or without one unit's entries, and
 * display labels for an entry's severity, category, event id and current event state.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.server.service.audit.AuditEventHelper;
import com.valtarex.dsview.server.service.audit.AuditEventState;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.TypeUtil;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * AuditLogEntry as it is persisted (see AbstractAuditLogEntry).
 */
@Entity
@DiscriminatorValue("AuditLogEntry")
public class AuditLogEntry extends AbstractAuditLogEntry {

    /** The resource key prefix of the severity labels (a plain name of our own: the original is hidden). */
    private static final String SEVERITY_KEY = "audit.severity.";

    /**
     * The entries logged since the date, to push to an event server. No column tells which server logged an
     * entry, so the server does not narrow them.
     */
    public static List<AuditLogEntry> findAllByPushEventDate(Date since, DSViewServer server) throws SQLException {
        // The comparison is strict, so an entry stamped exactly at since is left out.
        return findAll(transaction, "o.eventDate > ?1", new Object[] { since }, null);
    }

    /** As findAllByPushEventDate(since, server), leaving out the entries of the given unit (-1: none is left out). */
    public static List<AuditLogEntry> findAllByPushEventDate(Date since, DSViewServer server, Long unitId)
            throws SQLException {
        // Under SQL comparison rules, an entry whose unitId is null fails the <> test and is not
        // returned; a null unitId argument matches no entry at all.
        return findAll(transaction, "o.eventDate > ?1 and o.unitId <> ?2", new Object[] { since, unitId }, null);
    }

    public String getSeverityName() {
        // The key is the prefix followed by the number; for example, severity 3 gives
        // audit.severity.3.
        return DSViewI18n.getStringOrKey(DSViewI18n.getResourceBundle(), SEVERITY_KEY + severity);
    }

    public String getCategoryName() {
        return TypeUtil.getEventCategoryDisplayString(category, false);
    }

    public String getEventIdName() {
        return TypeUtil.getEventDisplayString(category, eventId, -1, String.valueOf(eventId), false);
    }

    /** Whether the entry's event is logged now (AuditEventState's label). */
    public String getEventStateName() {
        // category + "" + eventId joins the two numbers as decimal text with no separator, so
        // category 12 with event 5 gives "125". The enabled flag is looked up fresh on every call.
        return new AuditEventState(category + "" + eventId, null,
                AuditEventHelper.isAuditEventEnabled(category, eventId)).getState();
    }

    /** The SNMP trap type of an entry logged from a trap: the audit log keeps none (AuditLogService.logTrap). */
    public String getTrapType() {
        return null;
    }

    /** The enterprise of an entry logged from a trap: the audit log keeps none (AuditLogService.logTrap). */
    public String getEnterprise() {
        return null;
    }
}

/*
 * A class that can't be instantiated and holds one static init hook with an empty body, so calling
 * it has no effect.
 */
package com.valtarex.dsview.server.service.audit;

/**
 * Registers the audit events of IPMI service processors when AuditEvent is
 * loaded. Their categories and ids are not named in the code: like the other
 * appliance events they come from the database's type mappings
 * (AuditEvent.loadFromDatabase, run when the audit log service starts), so
 * there is nothing to declare here.
 */
final class IpmiAuditEventInitialization
{
    private IpmiAuditEventInitialization()
    {
    }

    static void init()
    {
    }
}

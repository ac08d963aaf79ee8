/*
 * Orders audit events by one int key, category shifted left sixteen bits plus event id; category 1
 * with id 7 gives 65543.
 */
package com.valtarex.dsview.server.service.audit;

import java.util.Comparator;

final class AuditEventComparator
    implements Comparator
{

    AuditEventComparator()
    {
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        AuditEvent first = (AuditEvent)obj;
        AuditEvent second = (AuditEvent)obj1;
        // orders by category first, then by event id
        return (first.getCategory() << 16) + first.getEventId() - ((second.getCategory() << 16) + second.getEventId());
    }
}

package com.valtarex.dsview.server.action.reports.auditlog;

import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.model.AbstractAuditLogEntry;
import com.valtarex.dsview.server.model.AuditLogEntry;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.bean.CachingBeanWrapper;

/**
 * Scan all Audit Log entries for use in "full" search. Retrieve all Audit Log entries in the
 * database. Each Audit Log entry will be evaluated using the desired filter.
 */
class AuditLogEntryFilter implements AbstractAuditLogEntry.Filter
{
    /** The entry count. */
    private int entryCount;

    /** The bean wrapper used for filtering. */
    private CachingBeanWrapper beanWrapper;

    /** The source whose search settings are applied. */
    final AuditListAction.AuditLogEntrySource source;

    /**
     * @param source the source whose search settings are applied
     */
    private AuditLogEntryFilter(AuditListAction.AuditLogEntrySource source)
    {
        this.source = source;
        entryCount = 0;
        beanWrapper = new CachingBeanWrapper(new Object(), DSViewI18n.getCollator());
    }

    /**
     * @see com.valtarex.dsview.server.model.AbstractAuditLogEntry.Filter#filter(com.valtarex.dsview.server.model.AuditLogEntry)
     */
    @Override
    public int filter(AuditLogEntry auditLogEntry)
    {
        if (AuditListAction.AuditLogEntrySource.getTextQuery(source) != null)
        {
            beanWrapper.setBean(auditLogEntry);
            if (ActionUtils.isFiltered(AuditListAction.AuditLogEntrySource.getTextQuery(source),
                    beanWrapper, AuditListAction.AuditLogEntrySource.getSearchTerms(source)))
            {
                return 2;
            }
        }

        ++entryCount;

        if (entryCount < AuditListAction.getMaxEntries())
        {
            return 0;
        }
        else
        {
            return 2;
        }
    }

    /**
     * Return the total number of items matching filtering.
     * 
     * @return the Audit Log entry count
     */
    public int getTotalEntries()
    {
        return entryCount;
    }

    AuditLogEntryFilter(AuditListAction.AuditLogEntrySource source, ConstructorAccessMarker marker)
    {
        this(source);
    }
}

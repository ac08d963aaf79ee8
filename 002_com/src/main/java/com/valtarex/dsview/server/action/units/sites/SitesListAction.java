/*
 * Fits the shared site, location and department list handling to sites through its constructor
 * arguments and clearRecord.
 */
package com.valtarex.dsview.server.action.units.sites;

import com.valtarex.dsview.server.action.units.AbstractSiteLocDeptListAction;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.audit.AuditEvent;

/**
 * Lists the sites of the active domain (the site records of type 1), and deletes the
 * selected ones: the units that name a deleted site are left without one. AddSiteAction
 * and ModifySiteAction beside it add and change them.
 */
public class SitesListAction extends AbstractSiteLocDeptListAction
{
    public SitesListAction()
    {
        // The arguments are the record type, the unit field that names the record, the audit event
        // logged on deletion, and a name.
        super(1, "siteId", AuditEvent.EVENT_UNIT_SITE_DELETED, "sites");
    }

    @Override
    protected void clearRecord(Unit unit)
    {
        // Zero leaves the unit with no site.
        unit.setSiteId(0);
    }
}

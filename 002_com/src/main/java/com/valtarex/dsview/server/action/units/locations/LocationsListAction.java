/*
 * Fits the shared site, location and department list handling to locations through its constructor
 * arguments and clearRecord.
 */
package com.valtarex.dsview.server.action.units.locations;

import com.valtarex.dsview.server.action.units.AbstractSiteLocDeptListAction;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.audit.AuditEvent;

/**
 * Lists the locations of the active domain (the location records of type 3), and deletes the
 * selected ones: the units that name a deleted location are left without one. AddLocationAction
 * and ModifyLocationAction beside it add and change them.
 */
public class LocationsListAction extends AbstractSiteLocDeptListAction
{
    public LocationsListAction()
    {
        // The arguments are the record type, the unit field that names the record, the audit event
        // logged on deletion, and a name.
        super(3, "locId", AuditEvent.EVENT_UNIT_LOCATION_DELETED, "locations");
    }

    @Override
    protected void clearRecord(Unit unit)
    {
        // Zero leaves the unit with no location.
        unit.setLocId(0);
    }
}

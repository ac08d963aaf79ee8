/*
 * Gives the unit sync adjusters their shared helpers: the info map set before an adjustment and
 * checked by validateInfoMap, building a device name from a new name and a port, finding a unit by
 * name, placing a unit in a named location, and writing audit entries. The audit entries carry the
 * user's name, or none when no user is given.
 */
package com.valtarex.dsview.server.service.unitstatus.unitsync;

import com.valtarex.dsview.server.model.SiteLocDept;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;

import java.sql.SQLException;
import java.util.Map;

/**
 * The base of the unit sync adjusters: holds the info map that an adjustment works from, and the steps
 * of a rename: the new name of a target device, the look-up of a name, the unit's location and the audit.
 */
abstract class UnitSyncAdjustBase implements TargetDeviceNameAdjusterInterface
{
    /** The type of a SiteLocDept that is a location. */
    private static final int LOCATION = 3;

    /**
     * Set by setInfoMap and read directly by subclasses, so it must be set before adjustNames
     * runs.
     */
    protected Map m_infoMap;

    @Override
    public void setInfoMap(Map infoMap)
    {
        m_infoMap = infoMap;
    }

    /** An adjustment needs its info map: without one it fails. */
    protected void validateInfoMap() throws NmmOperationException
    {
        if (m_infoMap == null)
        {
            // The missing map is reported as an NmmOperationException that wraps an
            // IllegalStateException.
            throw new NmmOperationException(new IllegalStateException("no info map"));
        }
    }

    /** The name of the target device at a port of the renamed unit: its new name and the port; null without a port. */
    protected String createAdjustedName(int userSidePort, String adjustedName)
    {
        // For example, port 3 and name "rack1" give "rack1-3"; port 0 still gives "rack1-0", and
        // only a negative port gives null.
        return userSidePort < 0 ? null : adjustedName + "-" + userSidePort;
    }

    /** The unit of the name in the user's active domain (in any, without a user); null if there is none. */
    protected Unit findUnitByName(String name, User user) throws SQLException
    {
        // Without a user, the name is looked up across all units rather than within a domain.
        return user == null ? Unit.find("o.name = ?1", name) : Unit.findByDomainAndName(user.getActiveDomain(), name);
    }

    /** Puts the unit in the location of the name in its domain; the location is added if it is missing. */
    protected void assignLocation(Unit unit, String locationName, User user) throws SQLException
    {
        // The location must be in the unit's own domain and of type LOCATION; a same-named entry
        // of another type does not count.
        SiteLocDept location = SiteLocDept.find("o.domainId = ?1 and o.type = ?2 and o.name = ?3",
                unit.getDomainId(), LOCATION, locationName);
        if (location == null)
        {
            location = GlobalInjectService.getService(SiteLocDept.class);
            location.setDomainId(unit.getDomainId());
            location.setName(locationName);
            location.setType(LOCATION);
            location.setDescription("");
            // The new location is saved before its oid is used below, and its addition is audited.
            location.save();
            AuditLogService.log(unit.getDomain(), AuditEvent.EVENT_UNIT_LOCATION_ADDED, userName(user),
                    new String[] { locationName });
        }
        // The unit is saved only when its location actually changes.
        if (unit.getLocId() != location.getOid())
        {
            unit.setLocId(location.getOid());
            unit.save();
        }
    }

    protected void logUnitRenamedEvent(Unit unit, String oldName, User user) throws SQLException
    {
        // Call this after the unit's name has changed: the audit gets the old name and then the
        // unit's current name.
        AuditLogService.log(unit.getDomain(), AuditEvent.EVENT_UNIT_RENAMED, unit, userName(user),
                new String[] { oldName, unit.getName() });
    }

    private static String userName(User user)
    {
        return user == null ? null : user.getName();
    }
}

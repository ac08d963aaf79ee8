/*
 * Keeps the newest status reported for each unit in a concurrent map keyed by unit oid, and a
 * later report simply replaces the earlier one. For a unit connection, the connection is looked up
 * in the database. Its user side unit's status is returned only when one of that status's
 * connection statuses is at the connection's user port.
 */
package com.valtarex.dsview.server.service.unitstatus;

import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest status of each unit that the pollers and traps reported; a unit
 * connection's status is the status of its user side unit when that status
 * holds the connection's port.
 */
public class UnitStatusController
{
    private static final Map<Long, UnitStatus> unitStatuses = new ConcurrentHashMap<Long, UnitStatus>();

    private UnitStatusController()
    {
    }

    public static void updateStatus(UnitStatus status)
    {
        if (status != null)
        {
            // There is no check of age: whichever update arrives last wins.
            unitStatuses.put(Long.valueOf(status.getOid()), status);
        }
    }

    public static UnitStatus getUnitStatusObject(long oid)
    {
        return unitStatuses.get(Long.valueOf(oid));
    }

    public static UnitStatus getUnitConnectionStatusObject(long oid)
    {
        try
        {
            UnitConnection connection = UnitConnection.find(oid);
            // An unknown connection, or a user side unit with no status, answers null.
            UnitStatus status = connection == null ? null
                    : unitStatuses.get(Long.valueOf(connection.getUserSideUnitId()));
            if (status != null)
            {
                for (Iterator it = status.getConnectionStatusList().iterator(); it.hasNext();)
                {
                    // Returns the whole status of the user side unit, not just the matching
                    // connection status.
                    if (((ConnectionStatus) it.next()).getPort() == connection.getUserPort())
                    {
                        return status;
                    }
                }
            }
        }
        catch (SQLException e)
        {
            // A database error is logged and answered as no status.
            Trace.logError(UnitStatusController.class.getName(), e.getMessage(), e);
        }
        return null;
    }

    static void removeStatus(long oid)
    {
        unitStatuses.remove(Long.valueOf(oid));
    }
}

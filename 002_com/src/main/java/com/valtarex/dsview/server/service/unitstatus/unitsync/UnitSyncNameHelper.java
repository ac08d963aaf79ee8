/*
 * Renames target devices after the names an appliance's discovery reports for them. Both entry
 * points build a fresh UnitSyncResults and use find to pull the appliance, its discovery and, for
 * a manual pull only, a path list out of the parameter map. They then call pullNames, which walks
 * the appliance's stored connections and matches each one to a discovered connection by user-side
 * port and connection type. Each target it considers gets one result: success, failure or no
 * action necessary.
 */
package com.valtarex.dsview.server.service.unitstatus.unitsync;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.system.server.unitsync.UnitSyncGlobalSettingsHelper;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Pulls the names of target devices from an appliance: each target device
 * directly connected to the appliance takes the name the appliance's
 * discovery gives the device on the same port and connection type. The
 * parameter maps hold the appliance (a Unit), its discovery (a
 * DiscoveredUnit) and, for a manual pull, the connection paths to pull (a
 * List); they are found by their types.
 */
public class UnitSyncNameHelper
{
    @Inject
    protected static TransactionManager tranz;

    private UnitSyncNameHelper()
    {
    }

    /**
     * An SQLException escaping pullNames is logged here rather than thrown, and whatever results
     * were recorded before it are still returned.
     */
    public static UnitSyncResults performAutoNamePull(Map params)
    {
        UnitSyncResults results = new UnitSyncResults();
        try
        {
            pullNames(find(params, Unit.class), find(params, DiscoveredUnit.class), null, true, results);
        }
        catch (SQLException e)
        {
            Trace.logError(UnitSyncNameHelper.class.getName(), e.getMessage(), e);
        }
        return results;
    }

    /**
     * The map's List becomes the selection, so only targets named by its connection paths are
     * renamed; with no List in the map, find gives null and every target is considered.
     */
    public static UnitSyncResults performManualNamePull(Map params) throws SQLException
    {
        UnitSyncResults results = new UnitSyncResults();
        pullNames(find(params, Unit.class), find(params, DiscoveredUnit.class), find(params, List.class), false,
                results);
        return results;
    }

    /**
     * Keys are ignored. The first value in the map's iteration order that is an instance of the
     * type is returned, or null if none is, so with two values of one type the map decides which
     * one wins.
     */
    static <T> T find(Map params, Class<T> type)
    {
        for (Object value : params.values())
        {
            if (type.isInstance(value))
            {
                return type.cast(value);
            }
        }
        return null;
    }

    private static void pullNames(Unit unit, DiscoveredUnit discovered, List paths, boolean auto,
            UnitSyncResults results) throws SQLException
    {
        // Without both the appliance and its discovery nothing is pulled and the results stay
        // empty.
        if (unit == null || discovered == null)
        {
            return;
        }
        for (UnitConnection connection : UnitConnection.findAllByUserSideUnit(unit))
        {
            Unit target = connection.getTargetSideUnit();
            // Skipped with no result at all: a missing far end, a unit that is not a target
            // device, a target outside the manual selection, and, on an automatic pull, a
            // connection type the global settings leave out.
            if (target == null || !target.isTargetDevice() || !selected(paths, target)
                    || (auto && !UnitSyncGlobalSettingsHelper.isAutoNamePullConnTypeSupported(connection.getType())))
            {
                continue;
            }
            String name = discoveredName(discovered, connection);
            // A missing or empty discovered name, or one equal to the stored name (e.g. both
            // "rack-1"), records no action under the current name.
            if (name == null || name.length() == 0 || name.equals(target.getName()))
            {
                results.addResult(target.getOid(), UnitSyncActionResult.ACTION_ID_UPDATE_TD_NAME, target.getName(),
                        UnitSyncActionResult.RESULT_CODE_NO_ACTION_NECESSARY);
                continue;
            }
            // A failed save is logged and recorded as failed for this target only; the loop goes
            // on to the next connection.
            try
            {
                target.setName(name);
                target.save();
                results.addResult(target.getOid(), UnitSyncActionResult.ACTION_ID_UPDATE_TD_NAME, name,
                        UnitSyncActionResult.RESULT_CODE_SUCCESS);
            }
            catch (SQLException e)
            {
                Trace.logError(UnitSyncNameHelper.class.getName(), e.getMessage(), e);
                results.addResult(target.getOid(), UnitSyncActionResult.ACTION_ID_UPDATE_TD_NAME, name,
                        UnitSyncActionResult.RESULT_CODE_FAILED);
            }
        }
    }

    private static boolean selected(List paths, Unit target) throws SQLException
    {
        if (paths == null)
        {
            return true;
        }
        for (Iterator it = paths.iterator(); it.hasNext();)
        {
            Object path = it.next();
            // Non-ConnectionPath entries and paths with no target side are passed over; matching
            // is by oid, so another Unit object for the same device still counts.
            if (path instanceof ConnectionPath && ((ConnectionPath) path).getTargetSideUnit() != null
                    && ((ConnectionPath) path).getTargetSideUnit().getOid() == target.getOid())
            {
                return true;
            }
        }
        return false;
    }

    private static String discoveredName(DiscoveredUnit discovered, UnitConnection connection)
    {
        // The first discovered connection with the same user-side port and type wins. Its unit's
        // name is preferred, and its label is used when no unit is attached.
        for (Iterator it = discovered.getConnections().iterator(); it.hasNext();)
        {
            DiscoveredConnection found = (DiscoveredConnection) it.next();
            if (found.getUserSidePort() == connection.getUserPort()
                    && found.getConnectionType() == connection.getType())
            {
                return found.getTargetSideUnit() != null ? found.getTargetSideUnit().getName()
                        : found.getTargetSideLabel();
            }
        }
        return null;
    }
}

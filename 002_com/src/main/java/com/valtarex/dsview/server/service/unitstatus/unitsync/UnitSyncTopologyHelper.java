/*
 * Reconciles an appliance's stored connections with its discovery and reports each difference
 * through UnitSyncResults. The update makes two passes. First, a stored connection with no
 * discovered match by user-side port and type is deleted when removal is on, and only reported
 * otherwise. Second, a discovered connection with no stored match is reported as a failed add.
 * Power connections have their own pair of methods: getPowerConnChanges compares them against the
 * discovery's separate power list and builds DetectedChange objects, and updatePowerConn deletes
 * the stored connection each change carries.
 */
package com.valtarex.dsview.server.service.unitstatus.unitsync;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.system.server.unitsync.UnitSyncGlobalSettingsHelper;
import com.valtarex.dsview.server.model.LicenseException;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Brings an appliance's connections in the database in line with its
 * discovery: a connection that the discovery no longer has (same port and
 * connection type) is removed, where removal is enabled; a discovered
 * connection the database lacks is reported, for adding its device takes the
 * add wizards. The parameter maps hold the appliance (a Unit) and its
 * discovery (a DiscoveredUnit), found by their types.
 */
public class UnitSyncTopologyHelper
{
    /**
     * The connection type the power methods select on and match against in the discovery's power
     * list.
     */
    private static final int POWER_CONNECTION = 3;

    @Inject
    protected static TransactionManager tranz;

    private UnitSyncTopologyHelper()
    {
    }

    public static UnitSyncResults performAutoTopologyUpdate(Map params)
    {
        // Deletion follows the global setting for removing target devices; with it off, unmatched
        // connections are still reported, with no action necessary.
        return update(params, UnitSyncGlobalSettingsHelper.isAutoTopologyDeleteTdsEnabled(), true);
    }

    /**
     * Always removes unmatched connections and considers every connection type; the results are
     * discarded.
     */
    public static void performManualTopologyUpdate(Map params)
    {
        update(params, true, false);
    }

    private static UnitSyncResults update(Map params, boolean remove, boolean auto)
    {
        UnitSyncResults results = new UnitSyncResults();
        Unit unit = UnitSyncNameHelper.find(params, Unit.class);
        DiscoveredUnit discovered = UnitSyncNameHelper.find(params, DiscoveredUnit.class);
        if (unit == null || discovered == null)
        {
            return results;
        }
        try
        {
            // The stored list is loaded once and reused by the second pass, so a connection
            // deleted in the first pass still counts as known there.
            List<UnitConnection> known = UnitConnection.findAllByUserSideUnit(unit);
            for (UnitConnection connection : known)
            {
                // On an automatic update, connection types disabled in the global settings are
                // left alone; a connection that has a discovered counterpart needs nothing.
                if ((auto && !UnitSyncGlobalSettingsHelper.isAutoTopologyUpdateConnTypeEnabled(connection.getType()))
                        || find(discovered.getConnections(), connection.getUserPort(), connection.getType()) != null)
                {
                    continue;
                }
                int code = UnitSyncActionResult.RESULT_CODE_NO_ACTION_NECESSARY;
                // Without removal, e.g. port 4 missing from the discovery with deletion off, port
                // 4 is recorded with no action necessary.
                if (remove)
                {
                    connection.delete();
                    code = UnitSyncActionResult.RESULT_CODE_SUCCESS;
                }
                // Removal results are filed under the appliance's oid, with the port number as
                // text, not under the target device.
                results.addResult(unit.getOid(), UnitSyncActionResult.ACTION_ID_REMOVE_NON_CD_CONN,
                        Integer.toString(connection.getUserPort()), code);
            }
            for (Iterator it = discovered.getConnections().iterator(); it.hasNext();)
            {
                DiscoveredConnection found = (DiscoveredConnection) it.next();
                // Nothing is ever added here, so every discovered-only connection is recorded as
                // failed.
                if (!has(known, found.getUserSidePort(), found.getConnectionType()))
                {
                    results.addResult(unit.getOid(), UnitSyncActionResult.ACTION_ID_ADD_NON_CD_CONN,
                            Integer.toString(found.getUserSidePort()), UnitSyncActionResult.RESULT_CODE_FAILED);
                }
            }
        }
        catch (SQLException e)
        {
            // A database error stops both passes; results already recorded are kept, and one
            // failure entry for the appliance is added.
            Trace.logError(UnitSyncTopologyHelper.class.getName(), e.getMessage(), e);
            results.addResult(unit.getOid(), UnitSyncActionResult.RESULT_CODE_FAILED);
        }
        return results;
    }

    /**
     * Linear search by user-side port and connection type; the first match wins, and null means
     * none.
     */
    private static DiscoveredConnection find(List connections, int port, int type)
    {
        for (Iterator it = connections.iterator(); it.hasNext();)
        {
            DiscoveredConnection found = (DiscoveredConnection) it.next();
            if (found.getUserSidePort() == port && found.getConnectionType() == type)
            {
                return found;
            }
        }
        return null;
    }

    /**
     * Same match as find, but over the stored connections.
     */
    private static boolean has(List<UnitConnection> connections, int port, int type)
    {
        for (UnitConnection connection : connections)
        {
            if (connection.getUserPort() == port && connection.getType() == type)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The power connections of the appliance in the sync table that its
     * discovery no longer has: the appliance's position (the table's Integer)
     * to the list of their DetectedChanges.
     */
    public static Map getPowerConnChanges(Map syncTable) throws SQLException, ExceptionRequestFailed
    {
        Unit unit = UnitSyncNameHelper.find(syncTable, Unit.class);
        DiscoveredUnit discovered = UnitSyncNameHelper.find(syncTable, DiscoveredUnit.class);
        // The table's Integer is taken as the appliance's position; without one, the changes are
        // filed under 0.
        Integer position = UnitSyncNameHelper.find(syncTable, Integer.class);
        if (unit == null || discovered == null)
        {
            // Returns null, not an empty map, when the appliance or discovery is missing;
            // updatePowerConn treats that as nothing to do.
            return null;
        }
        List<DetectedChange> changes = new ArrayList<DetectedChange>();
        for (UnitConnection connection : UnitConnection.findAllByUserSideUnit(unit))
        {
            // Only stored power connections are checked, and only against the discovery's power
            // list, never its general connection list.
            if (connection.getType() == POWER_CONNECTION
                    && find(discovered.getPowerConnections(), connection.getUserPort(), POWER_CONNECTION) == null)
            {
                // Each change carries the stored connection, which updatePowerConn gets back
                // through getDestObject and deletes.
                changes.add(new DetectedChange(Integer.toString(DetectedChange.TYPE_REMOVE_POWER_CONNECTION),
                        Integer.valueOf(POWER_CONNECTION), Integer.valueOf(connection.getUserPort()),
                        connection.getUserPortLabel(), null, connection, null, DetectedChange.RESYN_DIR_APP_TO_DB,
                        true, true));
            }
        }
        Map table = new HashMap();
        table.put(position == null ? Integer.valueOf(0) : position, changes);
        return table;
    }

    /**
     * Removes the power connections that the appliance's discovery no longer has.
     */
    public static void updatePowerConn(Map syncTable) throws SQLException, NmmOperationException, LicenseException
    {
        Map changes;
        try
        {
            changes = getPowerConnChanges(syncTable);
        }
        catch (ExceptionRequestFailed e)
        {
            // Wrapped so that callers only handle NmmOperationException; the message and cause are
            // kept.
            throw new NmmOperationException(e.getMessage(), e);
        }
        if (changes == null)
        {
            return;
        }
        // A failing delete stops the loop, leaving the remaining connections in place.
        for (Object list : changes.values())
        {
            for (Object change : (List) list)
            {
                ((UnitConnection) ((DetectedChange) change).getDestObject()).delete();
            }
        }
    }
}

/*
 * Answers the questions unit sync asks about an appliance's connections. These are its connection
 * paths from ConnectionPathHelper, the subset that ends at given target units, a text id for a
 * path, the appliance's connections in the database, and what a fresh discovery of the appliance
 * reports for the device on one connection. The three target getters each run their own discovery
 * through the appliance's NMM discover feature, so calling all three for one connection discovers
 * the appliance three times. Any gap in the discovery, and any NMM failure, is answered as null.
 */
package com.valtarex.dsview.server.service.unitstatus.unitsync;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.nmms.discover.AddOnDiscoverSupport;
import com.valtarex.dsview.server.nmms.discover.DiscoveredConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.DiscoverFeatureInterface;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The connection paths of an appliance as unit sync needs them: all of them,
 * those to given targets, a path's id (the oids of its segments, user side
 * first), and what the appliance's discovery reports of the device at a
 * connection's port.
 */
public class UnitSyncConnPathHelper
{
    private UnitSyncConnPathHelper()
    {
    }

    public static List getAllConnectionPaths(Unit unit) throws SQLException
    {
        return ConnectionPathHelper.getConnectionPaths(unit);
    }

    public static List<ConnectionPath> getConnectionPathsForTargets(long controllerOid, List targetOids)
            throws SQLException
    {
        List<ConnectionPath> paths = new ArrayList<ConnectionPath>();
        // An unknown controller oid gives an empty list rather than an error.
        Unit controller = Unit.find(controllerOid);
        if (controller == null)
        {
            return paths;
        }
        for (Iterator it = getAllConnectionPaths(controller).iterator(); it.hasNext();)
        {
            ConnectionPath path = (ConnectionPath) it.next();
            Unit target = path.getTargetSideUnit();
            // The oids must be Long values, as getOidListFromString gives, because a list of
            // Integer or String values never matches. Paths without a target side unit are
            // skipped.
            if (target != null && targetOids.contains(Long.valueOf(target.getOid())))
            {
                paths.add(path);
            }
        }
        return paths;
    }

    /** The oids of a comma-separated list. */
    public static List<Long> getOidListFromString(String oids)
    {
        List<Long> list = new ArrayList<Long>();
        if (oids != null)
        {
            // Both commas and spaces split tokens, so "1, 2,3" gives 1, 2 and 3; null or empty
            // text gives an empty list.
            for (StringTokenizer st = new StringTokenizer(oids, ", "); st.hasMoreTokens();)
            {
                // A token that is not a number throws NumberFormatException.
                list.add(Long.valueOf(st.nextToken()));
            }
        }
        return list;
    }

    public static String getConnPathIdToTarget(ConnectionPath path)
    {
        StringBuilder id = new StringBuilder();
        // For example, segments with oids 11 and 12 give "11-12", and a path with no segments
        // gives "".
        for (UnitConnection segment : path)
        {
            if (id.length() > 0)
            {
                id.append('-');
            }
            id.append(segment.getOid());
        }
        return id.toString();
    }

    /** The appliance's connections in the database. */
    public static List getDBConnectionsToSync(TransactionManager tm, Unit unit) throws SQLException
    {
        return UnitConnection.findAllByUserSideUnit(tm, unit);
    }

    public static String getTargetUnitType(TransactionManager tm, UnitConnection connection) throws SQLException
    {
        DiscoveredUnit target = discoveredTarget(tm, connection);
        // The discovered unit's type, or null when discovery finds nothing for the connection.
        return target == null ? null : target.getType();
    }

    public static String getTargetUnitScope(TransactionManager tm, UnitConnection connection) throws SQLException
    {
        DiscoveredUnit target = discoveredTarget(tm, connection);
        // The scope is the single category of the discovered unit.
        return target == null ? null : target.getCategory();
    }

    /** The discovered categories, comma-separated. */
    public static String getTargetUnitCategories(TransactionManager tm, UnitConnection connection)
            throws SQLException
    {
        DiscoveredUnit target = discoveredTarget(tm, connection);
        if (target == null)
        {
            return null;
        }
        StringBuilder categories = new StringBuilder();
        for (Object category : target.getCategories())
        {
            // The categories are joined with commas and no spaces, for example "a,b"; a target
            // with no categories gives "" rather than null.
            categories.append(categories.length() > 0 ? "," : "").append(category);
        }
        return categories.toString();
    }

    private static DiscoveredUnit discoveredTarget(TransactionManager tm, UnitConnection connection)
            throws SQLException
    {
        Unit appliance = connection.getUserSideUnit(tm);
        // Without a user side unit or an NMM there is nothing to discover.
        if (appliance == null || appliance.getNmm() == null)
        {
            return null;
        }
        try
        {
            DiscoverFeatureInterface discover = AddOnDiscoverSupport.createFeature(appliance.getNmm());
            DiscoveredUnit discovered = discover == null ? null : discover.discover(appliance);
            DiscoveredConnection found = discovered == null ? null
                    : discovered.findConnection(connection.getUserPort(), connection.getType());
            return found == null ? null : found.getTargetSideUnit();
        }
        catch (NmmOperationException e)
        {
            // The NMM failure is logged and answered as no target.
            Trace.logError(UnitSyncConnPathHelper.class.getName(), e.getMessage(), e);
            return null;
        }
    }
}

/*
 * Builds connection paths by walking UnitConnection records in two directions. Walking down, a
 * depth-first search from a unit follows its user-side connections and goes deeper only through
 * cascade devices, recording a path for every prefix it reaches. Walking up, it starts from one
 * connection and prepends the connections that lead into a cascade device above it, recording a
 * path only where the climb stops. Both walks share one mutable segment list and use a check by
 * oid that stops loops. The remaining helpers read controllers, NMMs and features from a finished
 * path.
 */
package com.valtarex.dsview.server.util;

import com.google.inject.Inject;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.nmm.FeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The connection paths of the units, from the connections that the database keeps: a path starts at
 * the unit that controls it and runs through cascade devices (segment 0 first, see ConnectionPath).
 * A cascade device passes its connections on, so the paths of a unit go on through the cascade devices
 * that it reaches, and the paths to a connection climb through the cascade devices above it.
 */
public class ConnectionPathHelper
{
    /**
     * Set by static injection; the overloads without a TransactionManager use it, so injection
     * must have happened before they are called.
     */
    @Inject
    protected static TransactionManager transaction;

    private ConnectionPathHelper()
    {
    }

    /** @return the paths that start at the unit: one to each connection that it reaches */
    public static List<ConnectionPath> getConnectionPaths(Unit unit) throws SQLException
    {
        return getApplianceConnectionPaths(transaction, unit);
    }

    /** @return the paths that start at the unit (an appliance): one to each connection that it reaches */
    public static List<ConnectionPath> getApplianceConnectionPaths(TransactionManager tm, Unit unit) throws SQLException
    {
        List<ConnectionPath> paths = new ArrayList<ConnectionPath>();
        // The head list is shared by the whole recursion and holds the route from the start unit
        // to the unit being visited.
        addPathsFrom(tm, unit, new LinkedList<UnitConnection>(), paths);
        return paths;
    }

    private static void addPathsFrom(TransactionManager tm, Unit unit, LinkedList<UnitConnection> head,
            List<ConnectionPath> paths) throws SQLException
    {
        for (Iterator it = unit.getUserSideUnitMappings(tm).iterator(); it.hasNext();)
        {
            UnitConnection segment = (UnitConnection) it.next();
            // A connection already on the route is skipped, so a loop of cascade devices can't
            // recurse forever.
            if (contains(head, segment))
            {
                continue;
            }
            head.addLast(segment);
            // A path is recorded before going deeper, so every prefix is a path: A reaching
            // cascade C by s1, and C reaching T by s2, gives [s1] and then [s1, s2].
            paths.add(new ConnectionPath(head));
            Unit next = segment.getTargetSideUnit(tm);
            // Only a cascade device passes its connections on; any other target ends this branch
            // of the search.
            if (next != null && next.isCascadeDevice(tm))
            {
                addPathsFrom(tm, next, head, paths);
            }
            // Undoes the addLast above so that the next sibling connection starts from the same
            // route.
            head.removeLast();
        }
    }

    /** @return the paths that end with the connection */
    public static List<ConnectionPath> getConnectionPathsToEndPoint(UnitConnection endPoint) throws SQLException
    {
        return getConnectionPathsToEndPoint(transaction, endPoint);
    }

    /** @return the paths that end with the connection */
    public static List<ConnectionPath> getConnectionPathsToEndPoint(TransactionManager tm, UnitConnection endPoint)
            throws SQLException
    {
        List<ConnectionPath> paths = new ArrayList<ConnectionPath>();
        LinkedList<UnitConnection> tail = new LinkedList<UnitConnection>();
        // The walk grows the path at its front, so it starts with the end point alone and climbs
        // toward the controlling unit.
        tail.addFirst(endPoint);
        addPathsTo(tm, tail, paths);
        return paths;
    }

    /** @return the paths that end at the unit, by each connection that reaches it */
    public static List<ConnectionPath> getConnectionPathsToEndPoint(Unit endPoint) throws SQLException
    {
        return getConnectionPathsToEndPoint(transaction, endPoint);
    }

    /** @return the paths that end at the unit, by each connection that reaches it */
    public static List<ConnectionPath> getConnectionPathsToEndPoint(TransactionManager tm, Unit endPoint)
            throws SQLException
    {
        List<ConnectionPath> paths = new ArrayList<ConnectionPath>();
        // Each connection whose target side is the unit adds all of its own climbed paths, so one
        // unit reached by two connections gives the union of both sets.
        for (UnitConnection connection : UnitConnection.findAllByTargetSideUnit(tm, endPoint))
        {
            paths.addAll(getConnectionPathsToEndPoint(tm, connection));
        }
        return paths;
    }

    private static void addPathsTo(TransactionManager tm, LinkedList<UnitConnection> tail, List<ConnectionPath> paths)
            throws SQLException
    {
        Unit top = tail.getFirst().getUserSideUnit(tm);
        // Only a cascade device has connections above it worth climbing; any other top unit, or a
        // missing one, makes the list empty and ends the climb.
        List above = top != null && top.isCascadeDevice(tm)
                ? UnitConnection.findAllByTargetSideUnit(tm, top) : new ArrayList();
        // Records whether any new connection was prepended, so that only the longest paths are
        // kept and none of their shorter suffixes.
        boolean climbed = false;
        for (Iterator it = above.iterator(); it.hasNext();)
        {
            UnitConnection segment = (UnitConnection) it.next();
            if (contains(tail, segment))
            {
                continue;
            }
            climbed = true;
            tail.addFirst(segment);
            addPathsTo(tm, tail, paths);
            tail.removeFirst();
        }
        // End point e under cascade C, and C reached by s1 from appliance A: the climb gives [s1,
        // e] only, because [e] has climbed and is not recorded.
        if (!climbed)
        {
            paths.add(new ConnectionPath(tail));
        }
    }

    private static boolean contains(List<UnitConnection> segments, UnitConnection segment)
    {
        for (UnitConnection s : segments)
        {
            // Connections are the same when their oids are equal, whatever objects hold them.
            if (s.getOid() == segment.getOid())
            {
                return true;
            }
        }
        return false;
    }

    /** @return whether the list holds a path of the same connections */
    public static boolean hasConnPath(List paths, ConnectionPath path)
    {
        for (Iterator it = paths.iterator(); it.hasNext();)
        {
            // Paths are compared by their string forms, so the result is only as exact as
            // ConnectionPath.toString; a null element in the list is compared as the text "null".
            if (String.valueOf(it.next()).equals(path.toString()))
            {
                return true;
            }
        }
        return false;
    }

    /** @return the unit that controls the path: the one it starts at */
    public static Unit getFirstControllerUnit(ConnectionPath path) throws SQLException
    {
        return path.getControllerUnit(0);
    }

    /** @return the units that control the path's segments, the one nearest the target first */
    public static List<Unit> getControllerUnitsFromBottomLevel(ConnectionPath path) throws SQLException
    {
        List<Unit> units = new ArrayList<Unit>();
        // Walks from the last segment to the first and skips segments with no controller, so a
        // path of three segments whose middle one has none gives two units, the last one first.
        for (int i = path.getLength() - 1; i >= 0; i--)
        {
            Unit unit = path.getControllerUnit(i);
            if (unit != null)
            {
                units.add(unit);
            }
        }
        return units;
    }

    /** @return the NMM of the unit that controls the path; null if it has none */
    public static Nmm getNmm(ConnectionPath path) throws SQLException
    {
        Unit controller = getFirstControllerUnit(path);
        return controller == null ? null : controller.getNmm();
    }

    /** @return the first unit along the path that the NMM manages; null if none */
    public static Unit getControllerUnitForNmm(ConnectionPath path, Nmm nmm) throws SQLException
    {
        for (int i = 0; i < path.getLength(); i++)
        {
            Unit unit = path.getControllerUnit(i);
            // The first match counts, so the unit nearest the start of the path wins when one NMM
            // manages several.
            if (unit != null && nmm.equals(unit.getNmm()))
            {
                return unit;
            }
        }
        return null;
    }

    /** @return the feature interface of the path's NMM; null if its NMM lacks the feature */
    public static FeatureInterface getFeatureInterface(ConnectionPath path, String feature) throws SQLException
    {
        Nmm nmm = getNmm(path);
        // Null when the path has no NMM or that NMM doesn't support the feature;
        // getFeatureInterface is asked only once both checks pass.
        return nmm != null && nmm.isFeatureSupported(feature) ? nmm.getFeatureInterface(feature) : null;
    }
}

/*
 * Holds, in memory and shared by all threads, a map from each user's oid to a capped list of unit
 * oids with no duplicates, the most recent first. touchOid updates the current thread user's list
 * under a lock on the map. getRecentUnitList copies that list under the same lock and then looks
 * up each oid as a Unit.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps, for each user, the units that user last added or opened a session to: the recently
 * accessed units view lists them, the most recent first.
 */
public class UnitRecentlyAccessedHelper
{
    // how many units each user's list keeps
    private static final int MAX_RECENT_UNITS = 10;

    // user oid -> unit oids, the most recent first
    private static final Map<Long, LinkedList<String>> recentUnits = new HashMap<Long, LinkedList<String>>();

    private UnitRecentlyAccessedHelper()
    {
    }

    /**
     * Puts the unit at the head of the thread user's recently accessed units.
     * 
     * @param oid - the unit's oid
     */
    public static void touchOid(String oid)
    {
        // Calls with no thread user or no oid change nothing.
        User user = User.getThreadUser();
        if (user == null || oid == null)
        {
            return;
        }
        synchronized (recentUnits)
        {
            LinkedList<String> oids = recentUnits.get(user.getOid());
            if (oids == null)
            {
                oids = new LinkedList<String>();
                recentUnits.put(user.getOid(), oids);
            }
            // Removing before adding keeps each oid once: touching an oid that is third in a list
            // moves it to the head, and the others keep their order.
            oids.remove(oid);
            oids.addFirst(oid);
            // An eleventh distinct oid pushes the oldest one off the tail.
            while (oids.size() > MAX_RECENT_UNITS)
            {
                oids.removeLast();
            }
        }
    }

    /**
     * @return the thread user's recently accessed units that still exist, the most recent first
     */
    public static List getRecentUnitList() throws SQLException
    {
        List<Unit> units = new ArrayList<Unit>();
        User user = User.getThreadUser();
        if (user == null)
        {
            return units;
        }
        List<String> oids;
        synchronized (recentUnits)
        {
            LinkedList<String> touched = recentUnits.get(user.getOid());
            // The list is copied while locked, so the database lookups below run without holding
            // the lock.
            oids = touched == null ? new ArrayList<String>() : new ArrayList<String>(touched);
        }
        for (Iterator<String> it = oids.iterator(); it.hasNext();)
        {
            try
            {
                // A unit that no longer exists comes back null and is dropped from the result, but
                // its oid stays in the stored list.
                Unit unit = Unit.findByOid(Long.parseLong(it.next()));
                if (unit != null)
                {
                    units.add(unit);
                }
            }
            catch (NumberFormatException e)
            {
                // not a unit oid: left out
            }
        }
        return units;
    }
}

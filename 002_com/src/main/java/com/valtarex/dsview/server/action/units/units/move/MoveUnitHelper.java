/*
 * Checks whether a list of units can move to a target domain, then moves them. The three checks
 * are independent read-only queries through the shared injected transaction manager. Each answers
 * a map from unit name to unit, in the order the units were met, and an empty map means the check
 * passed. The move runs in one transaction and repeats none of the checks, so a move called
 * without them is not guarded by them.
 */
package com.valtarex.dsview.server.action.units.units.move;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.DomainLicense;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.UnitGroupMapping;
import com.valtarex.dsview.server.model.UnitLicense;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The checks and the move of the move units wizard: units go to another domain when the target
 * domain has the licences they hold free, no unit of the target domain has their names, and no
 * unit that stays behind is connected to them. Each check answers the units that fail it, by
 * name.
 */
public class MoveUnitHelper
{
    /**
     * Injected statically, so it stays null until the injector fills static members; every method
     * here uses it.
     */
    @Inject
    protected static TransactionManager transaction;

    /**
     * Only static methods; no instances are made.
     */
    private MoveUnitHelper()
    {
    }

    /**
     * The units that hold a licence of a type of which the target domain has too few free
     * licences for all the moved units.
     */
    public static Map getUnitWithLicenceProblems(List<Unit> units, Domain target) throws SQLException
    {
        // Groups the moved units by licence type; a unit that holds licences of several types
        // appears in the list of each type.
        Map<Integer, List<Unit>> byType = new HashMap<Integer, List<Unit>>();
        for (Unit unit : units)
        {
            for (UnitLicense license : UnitLicense.findAll(transaction, "o.unitId = ?1",
                    new Object[] { Long.valueOf(unit.getOid()) }))
            {
                Integer type = Integer.valueOf(license.getLicenseType());
                if (!byType.containsKey(type))
                {
                    byType.put(type, new java.util.ArrayList<Unit>());
                }
                byType.get(type).add(unit);
            }
        }
        // Keyed by name, so two moved units with one name leave only the later in the map;
        // insertion order is kept for display.
        Map<String, Unit> failed = new LinkedHashMap<String, Unit>();
        for (Map.Entry<Integer, List<Unit>> entry : byType.entrySet())
        {
            int type = entry.getKey().intValue();
            int total = 0;
            for (DomainLicense license : DomainLicense.findAll(transaction, "o.domainId = ?1 and o.type = ?2",
                    new Object[] { Long.valueOf(target.getOid()), Integer.valueOf(type) }))
            {
                // Sums the licence counts of all target-domain licence rows of this type.
                total += license.getLicenses();
            }
            // Free licences are the total less what countByLicenseType answers for the target
            // domain. For example, rows of 5 and 3 give 8; with 6 counted, 2 are free, so three
            // moved units of that type all fail.
            int free = total - UnitLicense.countByLicenseType(transaction, type, target.getOid());
            // When a type runs short, every unit holding it is reported, not just the excess ones.
            if (entry.getValue().size() > free)
            {
                for (Unit unit : entry.getValue())
                {
                    failed.put(unit.getName(), unit);
                }
            }
        }
        return failed;
    }

    /** The units whose name a unit of the target domain has. */
    public static Map getUnitWithNameProblems(List<Unit> units, Domain target) throws SQLException
    {
        Map<String, Unit> failed = new LinkedHashMap<String, Unit>();
        for (Unit unit : units)
        {
            // A unit clashes when find answers any unit of the target domain with the same name.
            if (Unit.find(transaction, "o.domainId = ?1 and o.name = ?2",
                    new Object[] { Long.valueOf(target.getOid()), unit.getName() }) != null)
            {
                failed.put(unit.getName(), unit);
            }
        }
        return failed;
    }

    /** The units that a connection joins to a unit that is not moved with them. */
    public static Map getUnitInUse(List<Unit> units) throws SQLException
    {
        // Oids of all moved units, so a connection between two moved units is not counted as a
        // problem.
        Set<Long> moved = new HashSet<Long>();
        for (Unit unit : units)
        {
            moved.add(Long.valueOf(unit.getOid()));
        }
        Map<String, Unit> failed = new LinkedHashMap<String, Unit>();
        for (Unit unit : units)
        {
            for (UnitConnection uc : UnitConnection.findAll(transaction,
                    "o.userSideUnitId = ?1 or o.targetSideUnitId = ?1", new Object[] { Long.valueOf(unit.getOid()) }))
            {
                // Picks the far end of the connection: the target side when this unit is on the
                // user side, else the user side. A connection from a unit to itself gives the unit
                // itself, which is in the set.
                long other = uc.getUserSideUnitId() == unit.getOid() ? uc.getTargetSideUnitId() : uc.getUserSideUnitId();
                if (!moved.contains(Long.valueOf(other)))
                {
                    failed.put(unit.getName(), unit);
                    // One outside connection is enough to report the unit, so its remaining
                    // connections are not looked at.
                    break;
                }
            }
        }
        return failed;
    }

    /**
     * Moves the units into the target domain: they leave the groups, site, location and
     * department of their domain.
     */
    public static void moveUnitsToDomain(List<Unit> units, Domain target) throws SQLException
    {
        try
        {
            // All units move inside one transaction; on a database error it is marked
            // rollback-only before end and the error is rethrown.
            transaction.begin();
            for (Unit unit : units)
            {
                // Group memberships belong to the old domain and are deleted before the unit is
                // saved under the new one.
                UnitGroupMapping.deleteAll(transaction, "o.unitId = ?1", new Object[] { Long.valueOf(unit.getOid()) });
                // Site, location and department ids are reset to 0 because those records belong to
                // the old domain.
                unit.setSiteId(0);
                unit.setLocId(0);
                unit.setDeptId(0);
                unit.setDomainId(target.getOid());
                unit.save(transaction);
            }
        }
        catch (SQLException e)
        {
            transaction.setRollbackOnly();
            throw e;
        }
        finally
        {
            // end runs whether or not the work failed, closing the transaction begun above.
            transaction.end();
        }
    }
}

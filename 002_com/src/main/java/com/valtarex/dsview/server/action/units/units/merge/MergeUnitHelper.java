/*
 * Merges duplicate units. A string of oids names a target device and the units to merge into it.
 * Inside one transaction of the injected TransactionManager, mergeTargets moves their connections,
 * merges their addresses and properties, and deletes them, then writes the audit records. The
 * other methods read what the merge wizards keep: the connection paths to a target, the units
 * still present, and the switch or cascade switch definition chosen for each user port in the
 * wizard form's map.
 */
package com.valtarex.dsview.server.action.units.units.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.units.units.add.CascadeSwitchDefinition;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The shared steps of the target device and cascade switch merge pages. A list of targets is a
 * string of unit oids, the first being the device the others are merged into.
 */
public class MergeUnitHelper
{
    @Inject
    protected static TransactionManager tranz;

    private MergeUnitHelper()
    {
    }

    /** Answers the unit oids in a targets string, in order; any non-digit separates two. */
    private static List<Long> getOids(String targets)
    {
        List<Long> oids = new ArrayList<Long>();
        if (targets != null)
        {
            // Splitting on runs of non-digits makes any separator work, so " 12, 34;56" gives [12,
            // 34, 56]; the empty piece before a leading separator is skipped. A digit run too long
            // for a long throws NumberFormatException.
            for (String oid : targets.split("\\D+"))
            {
                if (oid.length() > 0)
                {
                    oids.add(Long.valueOf(oid));
                }
            }
        }
        return oids;
    }

    /** Puts under the target's oid the connection paths that lead to it. */
    public static void findPaths(Long targetOid, Map map) throws SQLException
    {
        List<String> paths = new ArrayList<String>();
        // Each path is stored as its toString text under the target's oid, replacing any earlier
        // entry for that oid.
        for (Iterator i = UnitConnection.findAllByTargetSideUnitId(targetOid.longValue()).iterator(); i.hasNext();)
        {
            paths.add(new ConnectionPath((UnitConnection)i.next()).toString());
        }
        map.put(targetOid, paths);
    }

    /** Answers the units of the targets string that still exist. */
    public static List<Unit> getTargetUnits(String targets) throws SQLException
    {
        List<Unit> units = new ArrayList<Unit>();
        for (Long oid : getOids(targets))
        {
            // Oids with no unit are skipped, so the list can be shorter than the string.
            Unit unit = Unit.find(oid.longValue());
            if (unit != null)
            {
                units.add(unit);
            }
        }
        return units;
    }

    /**
     * Merges the second and later targets into the first: their connections lead to it, their
     * address (and, if importProperties, their properties) and extended properties are merged into
     * it, and they are deleted. The merge and the deletions are audit-logged.
     */
    public static boolean mergeTargets(String targets, boolean importProperties) throws SQLException
    {
        List<Long> oids = getOids(targets);
        // With fewer than two oids there is nothing to merge, and false is returned before any
        // transaction is begun.
        if (oids.size() < 2)
        {
            return false;
        }
        String deviceNames = "";
        Unit targetDevice;
        try
        {
            tranz.begin();
            targetDevice = Unit.find(tranz, oids.get(0).longValue());
            // Returning here still runs the finally block, so the transaction is ended, and no
            // audit record is written.
            if (targetDevice == null)
            {
                return false;
            }
            for (Long oid : oids.subList(1, oids.size()))
            {
                Unit candidate = Unit.find(tranz, oid.longValue());
                if (candidate == null)
                {
                    continue;
                }
                // Connections are moved to the first target before the candidate is deleted, so
                // they point at a unit that remains.
                for (Iterator i = UnitConnection.findAllByTargetSideUnit(tranz, candidate).iterator(); i.hasNext();)
                {
                    UnitConnection connection = (UnitConnection)i.next();
                    connection.setTargetSideUnit(targetDevice);
                    connection.save(tranz);
                }
                targetDevice.mergeIpAddress(tranz, candidate);
                if (importProperties)
                {
                    targetDevice.mergeProperties(tranz, candidate);
                }
                targetDevice.mergeExtendedProperties(tranz, candidate);
                // The target is saved after each candidate, inside the same transaction.
                targetDevice.save(tranz);
                // Merged names are joined with a NUL character between them, so two candidates
                // give "A\0B"; candidates that no longer exist are left out.
                deviceNames += (deviceNames.length() == 0 ? "" : "\0") + candidate.getName();
                candidate.delete(tranz);
            }
        }
        catch (SQLException e)
        {
            // Any SQL failure marks the transaction for rollback, so the end in finally discards
            // the moves and deletions, and the exception goes on to the caller.
            tranz.setRollbackOnly();
            throw e;
        }
        finally
        {
            tranz.end();
        }
        // The audit records are written only after the transaction ended without an exception. If
        // every candidate was missing, they are still written, with an empty name list.
        AuditLogService.logUnit(AuditEvent.EVENT_UNIT_MERGE_TARGET, targetDevice,
            new String[] { deviceNames, targetDevice.getName() });
        AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_UNIT_DELETED, targetDevice,
            User.getThreadUser().getName(), new String[] { deviceNames });
        return true;
    }

    /**
     * Answers the nav location the target device merge wizard returns to: the one it was started
     * from.
     */
    public static String getTargetDeviceNavLocation(String currentNavLocation)
    {
        return currentNavLocation;
    }

    /**
     * Answers the switch the wizard form chose for the user port: the form keeps, per user port,
     * the oid of the switch (or the switch itself).
     */
    public static Unit getMergedSwitch(WizardActionForm form, String userPort) throws SQLException
    {
        // Nested Maps holding the user port as a key are tried in the form map's iteration order.
        // A Unit is returned as it is, and a digits-only value is looked up as an oid in the
        // injected transaction. Any other value is passed over and the search goes on.
        for (Object value : form.getMap().values())
        {
            if (value instanceof Map && ((Map)value).containsKey(userPort))
            {
                Object choice = ((Map)value).get(userPort);
                if (choice instanceof Unit)
                {
                    return (Unit)choice;
                }
                if (choice != null && choice.toString().matches("\\d+"))
                {
                    return Unit.find(tranz, Long.parseLong(choice.toString()));
                }
            }
        }
        return null;
    }

    /** Answers the cascade switch definition the wizard form holds for the user port. */
    public static CascadeSwitchDefinition getCascadeSwitchDefinition(TransactionManager tm, WizardActionForm form,
            int userPort)
    {
        // The first definition in the nested maps whose discovered connection has this user-side
        // port is returned.
        for (Object value : form.getMap().values())
        {
            if (value instanceof Map)
            {
                for (Object item : ((Map)value).values())
                {
                    if (item instanceof CascadeSwitchDefinition
                        && ((CascadeSwitchDefinition)item).getDiscoveredConnection().getUserSidePort() == userPort)
                    {
                        return (CascadeSwitchDefinition)item;
                    }
                }
            }
        }
        return null;
    }

    /** Answers the cascade switch definition the wizard form holds for the connection's user port. */
    public static CascadeSwitchDefinition getCascadeSwitchDefinition(TransactionManager tm, WizardActionForm form,
            UnitConnection connection)
    {
        // The lookup goes by the connection's user port, so two connections on the same port get
        // the same definition.
        return getCascadeSwitchDefinition(tm, form, connection.getUserPort());
    }
}

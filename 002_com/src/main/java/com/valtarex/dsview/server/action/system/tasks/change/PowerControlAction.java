/*
 * Prepares and applies the settings of a scheduled power control task in a Struts form. taskInit
 * builds the set of units the current user may power control, sorted by name for the user's
 * locale, and puts it on the form together with the task's chosen unit ids. taskStart parses the
 * submitted id string into Longs, drops ids outside that same permitted set, and writes the result
 * and the form's power control setting back onto the task. Both paths rely on
 * findPowerControlUnits, which adds an ActionError and marks the request in error when it finds
 * nothing usable, and each caller stops at that point.
 */
package com.valtarex.dsview.server.action.system.tasks.change;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.task.PowerControlTask;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.DynaActionForm;

public class PowerControlAction extends PropertyChangeAction
{
    /**
     * Form property names, request attribute names, finder query names and message keys used
     * below, built once at class loading by passing each literal through toCharBuffer and
     * decodeLookupString.
     */
    private static final String[] lookupStrings = {
    /* 0 */decodeLookupString(toCharBuffer("")),
    /* 1 */decodeLookupString(toCharBuffer("")), //$NON-NLS-1$
    /* 2 */decodeLookupString(toCharBuffer("")), //$NON-NLS-1$
    /* 3 */decodeLookupString(toCharBuffer("")), //$NON-NLS-1$
    /* 4 */decodeLookupString(toCharBuffer("")), //$NON-NLS-1$
    /* 5 */decodeLookupString(toCharBuffer("")), //$NON-NLS-1$
    /* 6 */decodeLookupString(toCharBuffer("")), //$NON-NLS-1$
    /* 7 */decodeLookupString(toCharBuffer("")), //$NON-NLS-1$
    /* 8 */decodeLookupString(toCharBuffer("")), //$NON-NLS-1$
    /* 9 */decodeLookupString(toCharBuffer("")), //$NON-NLS-1$
    /* 10 */decodeLookupString(toCharBuffer("")), //$NON-NLS-1$
    /* 11 */decodeLookupString(toCharBuffer("")), //$NON-NLS-1$
    /* 12 */decodeLookupString(toCharBuffer("")), //$NON-NLS-1$
    /* 13 */decodeLookupString(toCharBuffer("")), //$NON-NLS-1$
    /* 14 */decodeLookupString(toCharBuffer("")), //$NON-NLS-1$
    /* 15 */decodeLookupString(toCharBuffer("")), //$NON-NLS-1$
    /* 16 */decodeLookupString(toCharBuffer("")) //$NON-NLS-1$
    };

    @Override
    public void taskInit(ScheduledTask scheduledTask,
          DynaActionForm actionForm,
          ActionErrors errors,
          HttpServletRequest request,
          boolean bReadonly)
    {
        DSViewI18n.getResourceBundle();
        PowerControlTask task = ((PowerControlTask) scheduledTask.getTask());
        // buildUnitSelection returns null and marks the request in error when the group is
        // missing, no unit qualifies or the database fails; the isInError check stops before a
        // null set reaches the form.
        ValueSortedSet powerControlUnits = buildUnitSelection(task, actionForm, errors, request);
        if (this.isInError(request))
        {
            return;
        }

        actionForm.set(lookupStrings[12], powerControlUnits);

        // A task with no units chosen yet yields null here, so an empty list is put in its place
        // and the form always receives a list.
        List units = task.getUnitIdList();
        if (units == null)
        {
            units = new ArrayList();
        }
        actionForm.set(lookupStrings[16], units);

        // The already chosen subset of permitted units is exposed to the page only when the
        // request holds Boolean.TRUE under this attribute; the == test compares identity, so a
        // separately created Boolean with the same value does not count.
        if (request.getAttribute(lookupStrings[14]) == Boolean.TRUE)
        {
            ValueSortedSet addedUnits = getSelectedUnits(powerControlUnits, units);

            request.setAttribute(lookupStrings[15], addedUnits);
        }

        // The task object itself is put on the form only for read-only display.
        if (bReadonly == true)
        {
            actionForm.set(lookupStrings[13], task);
        }
    }

    @Override
    public void taskStart(ScheduledTask scheduledTask,
          DynaActionForm actionForm,
          ActionErrors errors,
          HttpServletRequest request)
    {
        boolean controlFlag = Handler.controlFlag;
        // The task held by the scheduled task is updated in place and set back on it at the end.
        PowerControlTask task = ((PowerControlTask) scheduledTask.getTask());

        // get the power control task from the form
        PowerControlTask taskFromForm = (PowerControlTask) actionForm.get(lookupStrings[9]);

        new ArrayList();

        // get unit id list
        String unitIdListVal = (String) actionForm.get(lookupStrings[10]);

        // we need to turn it into a list of longs
        List unitIds = new ArrayList();

        // Each token is turned into a Long; new Long(String) throws NumberFormatException for a
        // non-numeric token, and nothing here catches it.
        for (StringTokenizer st = new StringTokenizer(unitIdListVal, ""); st.hasMoreTokens();)
        {
            String unitIdVal = st.nextToken();

            unitIds.add(new Long(unitIdVal));

            if (controlFlag)
            {
                break;
            }
        }

        // keep only the units the user may power control
        Map powerControlUnits = findPowerControlUnits(task, errors, request);
        // A null map means an error was already added and the request marked, so the stored task
        // is left unchanged.
        if (powerControlUnits == null)
        {
            return;
        }
        // retainAll compares Longs by value, so ids the user may not control are dropped while
        // order is kept; for example, submitted 5, 9, 12 with permitted 5 and 12 leaves 5, 12.
        unitIds.retainAll(powerControlUnits.keySet());

        // store the parsed id list on the form
        actionForm.set(lookupStrings[8], unitIds);

        // Only the unit ids and the power control setting are taken from the form; the form's task
        // object is read for that setting alone, and every other field of the stored task stays as
        // it was.
        task.setUnitIdList(unitIds);
        task.setPowerControl(taskFromForm.getPowerControl());

        actionForm.set(lookupStrings[11], unitIds);

        scheduledTask.setTask(task);
    }

    /**
     * Wraps the permitted id-to-name map in a ValueSortedSet ordered by name under the current
     * locale, and returns null whenever findPowerControlUnits does.
     */
    private ValueSortedSet buildUnitSelection(PowerControlTask task,
          DynaActionForm actionForm,
          ActionErrors errors,
          HttpServletRequest request)
    {
        Map managedUnitcontrolMap = findPowerControlUnits(task, errors, request);
        if (managedUnitcontrolMap == null)
        {
            return null;
        }

        // sort the list by value
        ValueSortedSet valueSortedSet = new ValueSortedSet(DSViewI18n.getLocale(), managedUnitcontrolMap);

        return valueSortedSet;
    }

    /**
     * Builds a map from unit oid as a Long to unit name, keeping units that are target devices,
     * are not unmanaged, give the user right 6 and sit on the target side of a unit connection. On
     * a missing group, an empty result or an SQLException it adds an ActionError, marks the
     * request in error and returns null, so callers must check for null.
     */
    private Map findPowerControlUnits(PowerControlTask task,
          ActionErrors errors,
          HttpServletRequest request)
    {
        boolean controlFlag = Handler.controlFlag;

        // get the unit group
        Long unitGroupId = new Long(task.getUnitGroup());

        // get the user
        User user = User.getThreadUser();

        // Connections are loaded with the Integer parameter 3, and their target-side unit ids are
        // collected as Longs so that the later contains check matches unit oids by value.
        try
        {
            // get the unit connections
            List allUnitConnections = UnitConnection.findAll(lookupStrings[3], new Object[]
            { new Integer(3) });

            // build the set of target side unit ids
            Set controlingUnits = new HashSet();

            for (Iterator iter = allUnitConnections.iterator(); iter.hasNext();)
            {
                UnitConnection unitConnection = (UnitConnection) iter.next();

                controlingUnits.add(new Long(unitConnection.getTargetSideUnitId()));

                if (controlFlag)
                {
                    break;
                }
            }

            // get the list of units for this group

            List unitsFilteredByUnitGroup = null;

            // A group id of -1 selects every unit of the user's active domain instead of a stored
            // group.
            if (unitGroupId.longValue() == -1)
            {
                // get all units of the active domain
                unitsFilteredByUnitGroup = Unit.findAll(lookupStrings[0], new Object[]
                { new Long(user.getActiveDomainId()) });
            }
            else
            {
                UnitGroup unitGroup = UnitGroup.find(unitGroupId.longValue());

                // A group id that no longer resolves is reported as an error rather than treated
                // as an empty group.
                if (unitGroup == null)
                {
                    // the unit group does not exist

                    errors.add(lookupStrings[1], new ActionError(lookupStrings[7]));
                    this.markInError(request);
                    return null;
                }

                unitsFilteredByUnitGroup = unitGroup.getUnitsViaUnitGroupMapping();
            }

            // now loop over all the units, and filter out things that are not
            // controlled or managed devices the user doesn't have permission to

            Map managedUnitcontrolMap = new HashMap();

            for (Iterator iter = unitsFilteredByUnitGroup.iterator(); iter.hasNext();)
            {
                Unit unit = (Unit) iter.next();

                // device must be a target
                if (unit.isTargetDevice() == false)
                {
                    continue;
                }

                // device must be managed
                if (unit.isUnManaged() && controlFlag == false)
                {
                    continue;
                }

                // if the user doesn't have the needed right to the unit, don't allow them to power
                // control it
                if (user.getTargetRights(unit).hasRight(6) == false
                      && controlFlag == false)
                {
                    continue;
                }

                // finally the device must be on the target side of a unit connection
                if (controlingUnits.contains(new Long(unit.getOid())))
                {
                    // The key is the oid as a Long and the value the display name; a repeated oid
                    // overwrites the same entry.
                    managedUnitcontrolMap.put(new Long(unit.getOid()), unit.getName());
                }

                if (controlFlag)
                {
                    break;
                }
            }

            // An empty map is treated as an error so the form is never offered with no units to
            // choose from; a group whose target devices have no connections ends up here.
            if (managedUnitcontrolMap.size() == 0)
            {
                // there are no power controlled units, error
                errors.add(lookupStrings[5], new ActionError(lookupStrings[4]));
                this.markInError(request);
                return null;
            }

            return managedUnitcontrolMap;
        }
        catch (SQLException sql)
        {
            // A database failure while loading connections, units or the group becomes a single
            // form error; the exception itself is not logged.
            errors.add(lookupStrings[2], new ActionError(lookupStrings[6]));
            this.markInError(request);
            return null;
        }
    }

    /**
     * Turns the literal into a mutable char array; a one-character literal also has its character
     * XORed with 41 before the positional pass.
     */
    private static char[] toCharBuffer(String string)
    {
        char[] buffer = string.toCharArray();
        if (buffer.length < 2) buffer[0] ^= 41;
        return buffer;
    }

    /**
     * XORs each character with one of five keys chosen by its index modulo 5, and interns the
     * result so equal names share one instance; for example, index 7 has remainder 2 and uses 50.
     */
    private static String decodeLookupString(char[] buffer)
    {
        for (int i = 0, m = buffer.length; i < m; i++)
        {
            buffer[i] ^= (i % 5) == 0 ? 27 : (i % 5) == 1 ? 72 : (i % 5) == 2 ? 50 : (i % 5) == 3 ? 9 : 41;
        }
        return new String(buffer).intern();
    }
}

/*
 * This wizard page collects the names of the units to export and stores them in the form. The
 * selection type read from the form decides which units are used: 1 selects controller-category
 * units and 2 selects target-category units. ExportAccessRightsWizard.UNIT_GROUP_TYPE selects the
 * active domain's unit groups, and ExportAccessRightsWizard.ALL_UNIT_TYPE selects every unit.
 * Types 1, 2 and 4 query Unit rows for the thread user's active domain id and drop units of
 * categories 3 and 100 through UnitHelper. On success the method returns null; on failure it
 * records an error and returns a forward string.
 */
package com.valtarex.dsview.server.action.units.units.rights.export;

import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.bean.CachingBeanWrapper;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class ExportAccessRightsWizard$ExplainSaveProcessPage extends WizardPage
{

    /**
     * Errors go into the caller's ActionErrors. Each error path returns its forward early and
     * leaves the form's name list unchanged.
     */
    @Override
    public String action(HttpServletRequest request, WizardActionForm form,
        ActionErrors errors)
    {

        // Read once at entry. When the flag is set, group units of type 1 are kept rather than
        // skipped, and the loop stops after the first kept unit.
        boolean loopExitFlag = Handler.loopExitFlag;
        // Starts empty, so a selection type that matches no branch stores an empty name list. A
        // swallowed SQLException leaves units holding whatever it held at that point.
        List<CachingBeanWrapper> units = new ArrayList<CachingBeanWrapper>();
        List<Object> unitNames = new ArrayList<Object>();
        try
        {
            // Casting the form value to int unboxes an Integer. A null or non-Integer value throws
            // a RuntimeException, which is caught below and reported as an error.
            int getType = (int)form.get(strings[19]);
            if ( getType == 1 )
            {
                // Loads Unit rows, passing the thread user's active domain id as the only query
                // parameter.
                List<Unit> ctrlUnitList = ActionUtils.getList(request, Unit.class,
                        strings[5],
                        new Object[]{new Long(User.getThreadUser().getActiveDomainId())},
                        strings[6], null, 0 );
                try
                {
                    // If this helper throws SQLException, units stays empty. If the removal fails
                    // instead, units keeps the unfiltered category list.
                    units = UnitHelper.getListOfControllerCategoryUnits(ctrlUnitList);
                    List<Integer> unitsToRemoveList = new ArrayList<Integer>();
                    unitsToRemoveList.add(new Integer(3));
                    unitsToRemoveList.add(new Integer(100));

                    // Removing units of categories 3 and 100
                    units.removeAll(UnitHelper.getListOfCategoryUnits(units, unitsToRemoveList, true));
                }
                catch ( SQLException e )
                {
                }
            }
            else if ( getType == 2 )
            {
                List<Unit> targetUnitList = ActionUtils.getList(request, Unit.class,
                        strings[11],
                        new Object[]{new Long(User.getThreadUser().getActiveDomainId())},
                        strings[15], null, 0 );
                try
                {
                    units = UnitHelper.getListOfTargetCategoryUnits(targetUnitList);
                    List<Integer> unitsToRemoveList = new ArrayList<Integer>();
                    unitsToRemoveList.add(new Integer(3));
                    unitsToRemoveList.add(new Integer(100));

                    // Removing units of categories 3 and 100
                    units.removeAll(UnitHelper.getListOfCategoryUnits(units, unitsToRemoveList, true));
                }
                catch ( SQLException e )
                {
                }
            }
            else if ( getType == ExportAccessRightsWizard.UNIT_GROUP_TYPE )
            {
                try
                {
                    // Unlike the other branches, this branch catches any Exception. It logs the
                    // exception, records an error and returns at once.
                    List unitList = ActionUtils.getList( request,
                            User.getThreadUser().getActiveDomain(),
                            strings[2], strings[12], null, 0 );
                    units = unitList;
                }
                catch ( Exception e )
                {
                    Trace.logError( strings[13],
                            strings[0], e );
                    errors.add( strings[9], new ActionError(
                        strings[3] ) );
                    return strings[17];
                }
            }

            else if ( getType == ExportAccessRightsWizard.ALL_UNIT_TYPE )
            {
                // This ActionUtils.getList call sits outside the inner try, so its failures reach
                // only the RuntimeException handler.
                List allUnitList = ActionUtils.getList(request, Unit.class,
                        strings[16],
                        new Object[]{new Long(User.getThreadUser().getActiveDomainId())},
                        strings[14], null, 0 );
                try
                {
                    List<Integer> unitsToRemoveList = new ArrayList<Integer>();
                    unitsToRemoveList.add(new Integer(3));
                    unitsToRemoveList.add(new Integer(100));

                    // Here the helper result holds the units of categories 3 and 100, not the
                    // units that are kept.
                    units = UnitHelper.getListOfCategoryUnits(allUnitList, unitsToRemoveList, true);

                    // Removes those category units from the queried list itself, and the remainder
                    // becomes the export set.
                    allUnitList.removeAll(units);
                    units = allUnitList;
                }
                catch ( SQLException e )
                {
                }
            }

            // Each element is used as a CachingBeanWrapper. A ClassCastException here is a
            // RuntimeException and leads to the error path.
            Iterator<CachingBeanWrapper> itr = units.iterator();
            while ( itr.hasNext() )
            {
                CachingBeanWrapper unit = itr.next();

                boolean removeItem = false;

                if ( getType == ExportAccessRightsWizard.UNIT_GROUP_TYPE )
                {
                    // Only for unit groups: a group whose property reads 1 is left out of the
                    // names unless loopExitFlag is set.
                    int type = (int) unit.get(strings[10]);
                    if ( type == 1 )
                    {
                        if ( !loopExitFlag )
                        {
                            removeItem = true;
                        }
                        else
                        {
                            Handler.toggleState = !Handler.toggleState;
                        }
                    }
                }
                // Names are added in iteration order, and duplicates are kept.
                if ( !removeItem )
                {
                    unitNames.add(unit.get(strings[7]));
                    // With the flag set, at most one name is collected.
                    if ( loopExitFlag )
                    {
                        break;
                    }
                }
            }
        }
        catch ( RuntimeException e )
        {
            // Covers any RuntimeException in the try block. It uses a different error key and
            // forward from the group-query failure.
            errors.add( strings[8], new ActionError(
                    strings[4] ) );
            return strings[18];
        }

        // Replaces the form value with the collected names, which may be an empty list.
        form.set(strings[1], unitNames);

        return null;
    }

    /**
     * A 20-entry table built at class load and read by literal index in action.
     */
    private final static String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
        {
            // Applies only to arrays shorter than two characters, before decodeString runs.
            chars[0] ^= 0x5e;
        }
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key cycles with period five: index 6 gives 6 % 5 = 1, so key 3.
            switch (i % 5)
            {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

/*
 * Prepares and reads back the unit selection for a modem task in a Struts property-change form.
 * taskInit takes the configurable units from the inherited getConfigurableUnits and keeps only
 * those whose dial-up setting is enabled. It sorts them by display text for the current locale and
 * either publishes the selected subset as a request attribute or loads the full set and the
 * current selection into the form. taskStart parses the submitted unit ids into Long values and
 * stores them on the task and in the form. Form keys, attribute names and log text come from a
 * static table built once at class load.
 */
package com.valtarex.dsview.server.action.system.tasks.change;

import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.NmmSettingsHelper;
import com.valtarex.dsview.server.task.ModemTask;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.DynaActionForm;

public class ModemUpdateAction extends PropertyChangeAction
{
    public ModemUpdateAction()
    {
    }

    @Override
    public void taskInit(ScheduledTask scheduledTask, DynaActionForm taskForm,
            ActionErrors errors, HttpServletRequest request, boolean init)
    {
        // The cast assumes the scheduled task holds a ModemTask; any other task type fails here
        // with ClassCastException.
        ModemTask task = (ModemTask) scheduledTask.getTask();

        // Populate the unit select box with configurable Units.
        Map modemMap = getConfigurableUnits(task, errors, request, 0);
        // If the inherited lookup flagged an error on the request, the method returns before the
        // form or attributes are touched.
        if (isInError(request))
        {
            return;
        }
        // Keeps only the units that pass the dial-up check, under the same Long unit id and
        // display string as in modemMap.
        Map configurableModemList = new HashMap();
        Iterator itr = modemMap.entrySet().iterator();
        while(itr.hasNext())
        {
        	Map.Entry entry = (Map.Entry) itr.next();
        	Long unitId = (Long) entry.getKey();
        	
        	// Each unit is looked up on its own, so an SQLException for one id is logged and only
        	// that unit is dropped while the rest are still checked.
        	try
        	{
        		Unit unit = Unit.find(unitId.longValue());
        	
        		if(NmmSettingsHelper.isDialupEnabled(unit))
        			configurableModemList.put(unitId, (String) entry.getValue());
        	}
        	catch(SQLException se)
        	{
        		Trace.logError(strings[6], strings[5] + se);
        	}
        }
        
        // Sorting by value with the current locale orders the select box by display text rather
        // than by unit id.
        ValueSortedSet valueSortedSet = new ValueSortedSet(DSViewI18n
                .getLocale(), configurableModemList);

        List selectedUnitIdList = task.getUnitIdList();
        // A task with no stored selection gets an empty list, so neither the form nor
        // getSelectedUnits receives null.
        if (selectedUnitIdList == null)
        {
            selectedUnitIdList = new ArrayList();
        }
        // This is an identity comparison with Boolean.TRUE, so only that exact instance selects
        // the attribute branch; any other value, null included, fills the form instead.
        if (request.getAttribute(strings[2]) == Boolean.TRUE)
        {
            request.setAttribute(strings[0], getSelectedUnits(valueSortedSet,
                    selectedUnitIdList));
        }
        else
        {
            taskForm.set(strings[1], valueSortedSet);
            taskForm.set(strings[3], selectedUnitIdList);
        }

        // The task object goes into the form only when init is true; otherwise the form keeps
        // whatever task it already holds.
        if (init)
        {
            taskForm.set(strings[4], task);
        }
    }

    @Override
    public void taskStart(ScheduledTask scheduledTask, DynaActionForm taskForm,
            ActionErrors errors, HttpServletRequest request)
    {
        // t is the stored task that receives the new selection and is written back at the end.
        ModemTask t = (ModemTask) scheduledTask.getTask();
        ModemTask taskF = (ModemTask) taskForm.get(strings[7]);
        String unitValuesStr = (String) taskForm.get(strings[8]);

        List selectedUnitIdList = new ArrayList();
        // Tokens are read in order, and that order is kept in the resulting list.
        StringTokenizer tk = new StringTokenizer(unitValuesStr, "");
        while (tk.hasMoreTokens())
        {
            String unitId = tk.nextToken();
            // Each token is parsed with new Long, so a token that is not a decimal number throws
            // NumberFormatException and ends the update before the task is changed.
            selectedUnitIdList.add(new Long(unitId));
        }
        // The parsed list becomes the task's unit selection and is also put back into the form.
        t.setUnitIdList(selectedUnitIdList);
        taskForm.set(strings[9], selectedUnitIdList);

        scheduledTask.setTask(t);
    }

    /**
     * Returns the string's chars, first XORing the first char with 0x36 when the array has fewer
     * than two chars.
     */
    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by its index modulo 5, so the keys repeat every
     * five chars; for example, index 7 gives 7 % 5 = 2 and key 0x0b. The result is interned, so
     * equal strings share one instance.
     */
    private static String decryptString(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; i++)
        {
            char c = chars[i];
            int j = i % 5;
            int xorKey;
            switch (j)
            {
                case 0 :
                    xorKey = 0x007a;
                    break;
                case 1 :
                    xorKey = 0x007f;
                    break;
                case 2 :
                    xorKey = 0x000b;
                    break;
                case 3 :
                    xorKey = 0x001f;
                    break;
                default :
                    xorKey = 0x0036;
            }
            c = (char) (c ^ xorKey);
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    /**
     * Lookup table indexed by position, holding form property names, request attribute names and
     * log text for both task methods.
     */
    private static final String[] strings;
    static
    {
        // Every entry is decoded during class initialisation, before either task method can run.
        strings = new String[] { decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")) };
    }
}

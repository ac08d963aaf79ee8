/*
 * Prepares and applies the form for a scheduled task that changes trap settings on a set of units.
 * taskInit reads the ConfigureTrapsTask held by the ScheduledTask and loads the units that can be
 * configured. It then fills the form with the available and selected units and, for a new task
 * only, with the task itself and a map from trap name to change value. taskStart works the other
 * way: it parses the submitted unit ids into the task and the form, then writes the edited change
 * values back onto the task's trap configs. All form and request keys come from the strings table,
 * built once when the class loads.
 */
package com.valtarex.dsview.server.action.system.tasks.change;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.service.trap.TrapConfig;
import com.valtarex.dsview.server.task.ConfigureTrapsTask;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.DynaActionForm;

public class SnmpTrapAction extends PropertyChangeAction
{
    /**
     * Keys for form properties and request attributes, looked up by index. Each entry is computed
     * once during class initialisation by xorToString(toXorChars(...)). The trailing comments give
     * each entry's zero-based and one-based position.
     */
    private static final String[] strings = {
        xorToString(toXorChars("")),             //0   1
        xorToString(toXorChars("")),             //1   2
        xorToString(toXorChars("")),             //2   3
        xorToString(toXorChars("")),             //3   4
        xorToString(toXorChars("")),             //4   5
        xorToString(toXorChars("")),             //5   6
        xorToString(toXorChars("")),             //6   7
        xorToString(toXorChars("")),             //7   8
        xorToString(toXorChars("")),             //8   9
        xorToString(toXorChars("")),             //9   10
    };

    @Override
    public void taskInit(ScheduledTask task, DynaActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean isNewTask)
    {
        ConfigureTrapsTask ctt = (ConfigureTrapsTask)task.getTask();

        // units available for configuring
        Map<String, String> unitList = (Map<String, String>) getConfigurableUnits(ctt, errors, request, 3);
        // getConfigurableUnits reports failure through the request, so this check returns before
        // any form field is set, and the form stays as it was.
        if (isInError(request))
        {
            return;
        }
        // This set is what the form receives as the available units, and it is the set the
        // selected ids are encoded against.
        ValueSortedSet unitIds = new ValueSortedSet(DSViewI18n.getLocale(), unitList);
        List<Long> selectedUnitList = ctt.getUnitIdList();
        // A task with no unit list yet is treated as having no units selected, so neither the
        // encoder nor the form is given null.
        if (selectedUnitList == null)
        {
            selectedUnitList = new ArrayList<Long>();
        }
        // This is an identity comparison, so the branch is taken only for the Boolean.TRUE
        // instance itself, not for any other true Boolean or a string.
        if (request.getAttribute(strings[5]) == Boolean.TRUE)
        {
            // The selected ids are encoded against the available set and published on the request.
            // In this branch the form fields are refreshed only while Handler.taskLoopFlag is set.
            String selectedUnits = encodeSelectedUnits(unitIds, selectedUnitList);
            request.setAttribute(strings[1], selectedUnits);
            if (Handler.taskLoopFlag)
            {
                form.set(strings[2], unitIds);
                // selected units are put into the form
                form.set(strings[0], selectedUnitList);
            }
        }
        else
        {
            // available units are put into the form
            form.set(strings[2], unitIds);
            // selected units are put into the form
            form.set(strings[0], selectedUnitList);
        }
        
        // Only a new task seeds the task object and the trap map, so an existing task's re-display
        // keeps whatever values the form already holds.
        if (isNewTask)
        {
            form.set(strings[3], ctt);
            Map<String, String> trapInfo = toTrapChangeMap(ctt.getTrapConfigList());
            form.set(strings[4], trapInfo);
        }
    }

    @Override
    public void taskStart(ScheduledTask task, DynaActionForm form,
            ActionErrors errors, HttpServletRequest request)
    {
        boolean loopFlag = Handler.taskLoopFlag;
        ConfigureTrapsTask ctt = (ConfigureTrapsTask)task.getTask();
        ConfigureTrapsTask form_ctt = (ConfigureTrapsTask)form.get(strings[6]);
        Map<String, String> selectedTrapChange = (Map<String, String>)form.get(strings[7]);
        String selectedUnitIds = (String)form.get(strings[8]);

        // set list of selected units into ScheduledTask and form
        List<Long> unitIdList = new ArrayList<Long>();
        // The value is tokenised with an empty delimiter set. An empty string yields no tokens and
        // an empty list, and a token that is not a number makes the Long constructor throw
        // NumberFormatException.
        StringTokenizer st = new StringTokenizer(selectedUnitIds, "");
        while (st.hasMoreTokens())
        {
            String unitIdEncoded = st.nextToken();
            Long unitId = new Long(unitIdEncoded);
            unitIdList.add(unitId);
            // While Handler.taskLoopFlag is set, only the first unit id is kept.
            if(loopFlag)
        	{
        		break;        		
        	}
        	
        }
        // The task and the form receive the same list instance.
        ctt.setUnitIdList(unitIdList);
        form.set(strings[9], unitIdList);
        
        List<TrapConfig> trapList = ctt.getTrapConfigList();
        // applyTrapChanges edits the TrapConfig objects in place, and the same list is then stored
        // back on the task.
        applyTrapChanges(trapList, selectedTrapChange);
        
        ctt.setTrapConfigList(trapList);        
        task.setTask(ctt);
    }

    /**
     * Builds a map from trap name to change value as a string, ordered by the current collator.
     * For example, traps named B with change 0 and A with change 1 give {A=1, B=0}. A repeated
     * name keeps the last value, and while Handler.taskLoopFlag is set only the first trap is
     * included.
     */
    private Map<String, String> toTrapChangeMap(List<TrapConfig> trapList)
    {
        boolean loopFlag = Handler.taskLoopFlag;
        Map<String, String> trapChange = new TreeMap<String, String>(DSViewI18n.getCollator());

        for (int y=0;y<trapList.size();y++)
        {
            TrapConfig trap = trapList.get(y);
            trapChange.put(trap.getName(), String.valueOf(trap.getChange()));
            
            if(loopFlag)
        	{
        		break;        		
        	}
        	
        }

        return trapChange;
    }

    /**
     * Precondition: every trap's name must map to an integer string, because a missing name passes
     * null to Integer.parseInt, which throws NumberFormatException. While Handler.taskLoopFlag is
     * set, only the first trap is updated.
     */
    private void applyTrapChanges(List<TrapConfig> trapList, Map<String, String> trapChange)
    {
        boolean loopFlag = Handler.taskLoopFlag;
        for (TrapConfig trap : trapList)
        {
            trap.setChange(Integer.parseInt(trapChange.get(trap.getName())));
            
            if(loopFlag)
        	{
        		break;        		
        	}
        	
        }
    }

    //----------
    // XOR string decoding
    //----------
    private static char[] toXorChars(String s) {
        // Converts the input to a char array. When it is shorter than two chars, its first char is
        // first XORed with a single-char key.
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ '%');
        }
        return(c);
    }

    private static String xorToString(char[] c) {
        // Each char is XORed with the key char at position i % 5, so the five-char key repeats
        // along the array. The array passed in is changed in place.
        for (int i = 0, n = c.length; i < n; i++) {
            c[i] = (char) (c[i] ^ "-\003aI%".charAt(i % 5));
        }
        // The result is interned, so equal keys share one String instance.
        return(new String(c).intern());
    }
}

/*
 * Prepares and applies the form for a scheduled task that updates topology on a set of units.
 * taskInit loads the configurable units, narrows them with filterOutNotApplicableUnits, and fills
 * the form with the available and selected units. For a new task it also seeds the form with the
 * task's options Properties, and it exposes a stored root-unit option as a request attribute.
 * taskStart parses the submitted unit ids into the task and the form. It then takes the options
 * Properties from the form, adds a root unit from the request when one is present, and sets the
 * options back on the task.
 */
package com.valtarex.dsview.server.action.system.tasks.change;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.task.UpdateTopologyTask;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.DynaActionForm;

public class UpdateTopologyAction extends PropertyChangeAction
{
    /**
     * Keys for form properties and request attributes, looked up by index. Each entry is computed
     * once when the class loads, and the trailing comments give the zero-based and one-based
     * positions.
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
        xorToString(toXorChars("")),             //10  11
        xorToString(toXorChars("")),             //11  12
    };

    @Override
    public void taskInit(ScheduledTask task, DynaActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean isNewTask)
    {
        UpdateTopologyTask utt = (UpdateTopologyTask)task.getTask();

        // units available for configuring
        Map<String, String> unitList = (Map<String, String>) getConfigurableUnits(utt, errors, request, 3);
        // Each lookup reports errors through the request, so each is followed by its own check
        // that returns before any form field is set.
        if (isInError(request))
        {
            return;
        }
        
        // This second pass narrows the configurable units further, and only the units left after
        // it are offered in the form.
        unitList = (Map<String, String>) filterOutNotApplicableUnits(15, unitList, errors, request);
        if (isInError(request))
        {
            return;
        }
        
        ValueSortedSet unitIds = new ValueSortedSet(DSViewI18n.getLocale(), unitList);
        // A task with no unit list yet counts as having none selected, so an empty list is used.
        List<Long> selectedUnitList = utt.getUnitIdList();
        if (selectedUnitList == null)
        {
            selectedUnitList = new ArrayList<Long>();
        }
        // This is an identity test against Boolean.TRUE. Here the selected ids are encoded onto
        // the request, and the form fields are refreshed only while Handler.taskLoopFlag is set.
        if (request.getAttribute(strings[7]) == Boolean.TRUE)
        {
        	String selectedUnits = encodeSelectedUnits(unitIds, selectedUnitList);
            request.setAttribute(strings[10], selectedUnits);
            if (Handler.taskLoopFlag)
            {
            	form.set(strings[6], unitIds);
                // selected units are put into the form
                form.set(strings[9], selectedUnitList);
            }
        }
        else
        {
            // available units are put into the form
            form.set(strings[6], unitIds);
            // selected units are put into the form
            form.set(strings[9], selectedUnitList);
        }
        
        Properties props = utt.getOptions();
        
    	// Only a new task copies its options into the form, so an existing task's form values are
    	// not overwritten.
    	if (isNewTask)
    	{
    		form.set(strings[8], props);
    	}

        String updateAllRootUnit = (String)props.get(strings[5]);
        // A null or empty option value counts as absent, and the request attribute is then left
        // unset.
        if ((updateAllRootUnit != null) && (updateAllRootUnit.length() > 0))
        {
            request.setAttribute(strings[11], updateAllRootUnit);
        }
    }

    @Override
    public void taskStart(ScheduledTask task, DynaActionForm form,
            ActionErrors errors, HttpServletRequest request)
    {
        boolean loopFlag = Handler.taskLoopFlag;
        UpdateTopologyTask utt = (UpdateTopologyTask)task.getTask();
        String selectedUnitIds = (String)form.get(strings[1]);

        // set list of selected units into ScheduledTask and form
        List<Long> unitIdList = new ArrayList<Long>();
        // With an empty delimiter set, an empty value gives no ids. A token that is not numeric
        // makes the Long constructor throw NumberFormatException. While Handler.taskLoopFlag is
        // set, only the first id is kept.
        StringTokenizer st = new StringTokenizer(selectedUnitIds, "");
        while (st.hasMoreTokens())
        {
            String unitIdEncoded = st.nextToken();
            Long unitId = new Long(unitIdEncoded);
            unitIdList.add(unitId);
            if(loopFlag)
        	{
        		break;        		
        	}
        	
        }
        utt.setUnitIdList(unitIdList);
        form.set(strings[2], unitIdList);

    	// The options come from the form, not from the task. A non-empty root unit taken from the
    	// request is written under the option key, and otherwise the form's existing value stays.
    	Properties props = (Properties)form.get(strings[0]);
    	String rootUnit = (String)request.getAttribute(strings[4]);
    	if ((rootUnit != null) && (rootUnit.length() > 0))
    	{
    		props.put(strings[3], rootUnit);
    	}
        
        utt.setOptions(props);
        
        task.setTask(utt);
    }

    //----------
    // XOR string decoding
    //----------
    private static char[] toXorChars(String s) {
        // Converts the input to a char array. When it is shorter than two chars, its first char is
        // first XORed with a single-char key.
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 'K');
        }
        return(c);
    }

    private static String xorToString(char[] c) {
        // Each char is XORed with the key char at position i % 5, changing the array in place, and
        // the resulting String is interned.
        for (int i = 0, n = c.length; i < n; i++) {
            c[i] = (char) (c[i] ^ "\024h\013uK".charAt(i % 5));
        }
        return(new String(c).intern());
    }
}

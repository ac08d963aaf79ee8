/*
 * Prepares and applies the unit selection of a scheduled PullNamesTask in a Struts form. taskInit
 * asks the base class for the units configurable with the argument 3, narrows them with
 * filterOutNotApplicableUnits and the argument 16, sorts them by name, and puts them on the form
 * with the task's chosen ids. taskStart parses the submitted id string into Longs and stores them
 * on the task and the form. The base class records errors on the request, so taskInit checks
 * isInError after each step before going on.
 */
package com.valtarex.dsview.server.action.system.tasks.change;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.task.PullNamesTask;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.DynaActionForm;

public class PullNamesAction extends PropertyChangeAction
{
    private static final String[] lookupStrings = {
    /* 0 */decodeLookupString(toCharBuffer("")), 
    /* 1 */decodeLookupString(toCharBuffer("")), 
    /* 2 */decodeLookupString(toCharBuffer("")),
    /* 3 */decodeLookupString(toCharBuffer("")), 
    /* 4 */decodeLookupString(toCharBuffer("")), 
    /* 5 */decodeLookupString(toCharBuffer("")) 
    };

    @Override
    public void taskInit(ScheduledTask scheduledTask, DynaActionForm actionForm, ActionErrors errors,
          HttpServletRequest request, boolean bReadonly)
    {
        PullNamesTask task = ((PullNamesTask) scheduledTask.getTask());

        Map configuredNMMs = this.getConfigurableUnits(task, errors, request, 3);
        if (this.isInError(request))
        {
            return;
        }

        // filter out units this task does not apply to
        Map filteredConfiguredNMMs = this.filterOutNotApplicableUnits(16, configuredNMMs, errors,
              request);
        if (this.isInError(request))
        {
            return;
        }

        ValueSortedSet configurableUnits = new ValueSortedSet(DSViewI18n.getLocale(), filteredConfiguredNMMs);

        // A task with no chosen units yields null here, so an empty list is used in its place.
        List units = task.getUnitIdList();
        if (units == null)
        {
            units = new ArrayList();
        }

        // When the request holds Boolean.TRUE under this attribute, only the already chosen subset
        // is exposed, and with Handler.controlFlag false the method returns before the form lists
        // are filled.
        if (request.getAttribute(lookupStrings[1]) == Boolean.TRUE)
        {
            request.setAttribute(lookupStrings[0], this.getSelectedUnits(configurableUnits, units));

            if (!Handler.controlFlag) return;
        }

        actionForm.set(lookupStrings[2], configurableUnits);
        actionForm.set(lookupStrings[3], units);
    }

    @Override
    public void taskStart(ScheduledTask scheduledTask, DynaActionForm actionForm, ActionErrors errors,
          HttpServletRequest request)
    {
        boolean controlFlag = Handler.controlFlag;
        PullNamesTask task = ((PullNamesTask) scheduledTask.getTask());

        // get unit id list
        String unitIdListVal = (String) actionForm.get(lookupStrings[5]);

        // we need to turn it into a list of longs
        List unitIds = new ArrayList();

        // Each token becomes a Long, and the list is stored in submitted order with no filtering
        // against the configurable units.
        for (StringTokenizer st = new StringTokenizer(unitIdListVal, ""); st.hasMoreTokens();)
        {
            String unitIdVal = st.nextToken();

            unitIds.add(new Long(unitIdVal));

            if (controlFlag)
            {
                break;
            }
        }

        task.setUnitIdList(unitIds);

        // store the parsed id list on the form
        actionForm.set(lookupStrings[4], unitIds);

        scheduledTask.setTask(task);
    }

    /**
     * Turns the literal into a mutable char array; a one-character literal also has its character
     * XORed with 12 first.
     */
    private static char[] toCharBuffer(String string)
    {
        char[] buffer = string.toCharArray();
        if (buffer.length < 2) buffer[0] ^= 12;
        return buffer;
    }

    /**
     * XORs each character with one of five keys picked by index modulo 5, then interns the result;
     * for example, index 6 has remainder 1 and uses 127.
     */
    private static String decodeLookupString(char[] buffer)
    {
        for (int i = 0, m = buffer.length; i < m; i++)
        {
            buffer[i] ^= (i % 5) == 0 ? 91 : (i % 5) == 1 ? 127 : (i % 5) == 2 ? 12 : (i % 5) == 3 ? 108 : 12;
        }
        return new String(buffer).intern();
    }
}

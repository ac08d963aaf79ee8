/*
 * Prepares and applies the settings of a scheduled ShowUnitsVersionTask in a Struts form. taskInit
 * builds the configurable units, filtered with the argument 23 and sorted by name. It puts them
 * and the chosen ids on the form unless only the chosen subset is requested, and passes the task's
 * options and any stored version string on to the page. taskStart parses the submitted id string
 * into Longs and copies the form's Properties back onto the task, adding the etag request
 * attribute when one is present.
 */
package com.valtarex.dsview.server.action.system.tasks.change;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.task.ShowUnitsVersionTask;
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

public class ShowUnitsVersionAction extends PropertyChangeAction
{
    private static final String[] lookupStrings = {
    /* 0 */decodeLookupString(toCharBuffer("")),
    /* 1 */decodeLookupString(toCharBuffer("")),
    /* 2 */decodeLookupString(toCharBuffer("")),
    /* 3 */decodeLookupString(toCharBuffer("")),
    /* 4 */decodeLookupString(toCharBuffer("")), 
    /* 5 */decodeLookupString(toCharBuffer("")),
    /* 6 */decodeLookupString(toCharBuffer("")),
    /* 7 */decodeLookupString(toCharBuffer("")),
    /* 8 */decodeLookupString(toCharBuffer("")),
    /* 9 */decodeLookupString(toCharBuffer("")),
    /* 10 */decodeLookupString(toCharBuffer("")),
    /* 11 */decodeLookupString(toCharBuffer("")) 
    };

    @Override
    public void taskInit(ScheduledTask scheduledTask,
          DynaActionForm actionForm,
          ActionErrors errors,
          HttpServletRequest request,
          boolean bReadonly)
    {
        ShowUnitsVersionTask task = ((ShowUnitsVersionTask) scheduledTask.getTask());

        // find all configurable units
        Map configurableUnits = this.getConfigurableUnits(task,
              errors,
              request,
              3);
        // The base class records failures on the request, so checking isInError after each lookup
        // stops before an unusable map is sorted.
        if (this.isInError(request))
        {
            return;
        }

        // filter out units this task does not apply to
        Map filteredConfigurableUnits = this.filterOutNotApplicableUnits(23,
              configurableUnits,
              errors,
              request);
        if (this.isInError(request))
        {
            return;
        }

        ValueSortedSet configurableUnitSet = new ValueSortedSet(DSViewI18n.getLocale(), filteredConfigurableUnits);

        // find out what units are already chosen
        List units = task.getUnitIdList();
        // A task with no chosen units yields null here, so an empty list is used in its place.
        if (units == null)
        {
            units = new ArrayList();
        }

        // When the request holds Boolean.TRUE under this attribute, only the already chosen subset
        // goes to the page and the form lists are filled only if Handler.controlFlag is set;
        // otherwise the lists are always filled.
        if (request.getAttribute(lookupStrings[11]) == Boolean.TRUE)
        {
            ValueSortedSet addedUnits = this.getSelectedUnits(configurableUnitSet, units);
            request.setAttribute(lookupStrings[9], addedUnits);

            if (Handler.controlFlag)
            {
                actionForm.set(lookupStrings[6], configurableUnitSet);
                actionForm.set(lookupStrings[7], units);
            }
        }
        else
        {
            actionForm.set(lookupStrings[6], configurableUnitSet);
            actionForm.set(lookupStrings[7], units);
        }

        // getOptions must not return null, because properties.get is called on it below even when
        // the form is not read-only.
        Properties properties = task.getOptions();
        if (bReadonly == true)
        {
            actionForm.set(lookupStrings[5], properties);
        }

        // Only a non-empty version string is passed to the page; a missing or empty one leaves the
        // request attribute unset.
        String versionStr = (String) properties.get(lookupStrings[10]);
        if (versionStr != null && versionStr.length() > 0)
        {
            request.setAttribute(lookupStrings[8], versionStr);
        }
    }

    @Override
    public void taskStart(ScheduledTask scheduledTask,
          DynaActionForm actionForm,
          ActionErrors errors,
          HttpServletRequest request)
    {
        boolean controlFlag = Handler.controlFlag;
        ShowUnitsVersionTask task = ((ShowUnitsVersionTask) scheduledTask.getTask());

        // get unit id list
        String unitIdListVal = (String) actionForm.get(lookupStrings[0]);

        // we need to turn it into a list of longs
        List unitIds = new ArrayList();

        // Each token becomes a Long, and the ids are stored in submitted order with no check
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
        actionForm.set(lookupStrings[3], unitIds);

        // properties
        Properties properties = (Properties) actionForm.get(lookupStrings[4]);
        // The etag is read from the request rather than the form; only a non-empty value is put
        // into the properties, replacing any earlier value under that key.
        String etag = (String) request.getAttribute(lookupStrings[1]);
        if (etag != null && etag.length() > 0)
        {
            properties.put(lookupStrings[2], etag);
        }

        // The Properties object taken from the form is handed to the task itself, so the etag
        // added above is carried along with it.
        task.setOptions(properties);
        scheduledTask.setTask(task);
    }

    /**
     * Turns the literal into a mutable char array; a one-character literal also has its character
     * XORed with 87 first.
     */
    private static char[] toCharBuffer(String string)
    {
        char[] buffer = string.toCharArray();
        if (buffer.length < 2) buffer[0] ^= 87;
        return buffer;
    }

    /**
     * XORs each character with one of five keys picked by index modulo 5, then interns the result;
     * for example, index 3 uses 81.
     */
    private static String decodeLookupString(char[] buffer)
    {
        for (int i = 0, m = buffer.length; i < m; i++)
        {
            buffer[i] ^= (i % 5) == 0 ? 114 : (i % 5) == 1 ? 121 : (i % 5) == 2 ? 115 : (i % 5) == 3 ? 81 : 87;
        }
        return new String(buffer).intern();
    }
}

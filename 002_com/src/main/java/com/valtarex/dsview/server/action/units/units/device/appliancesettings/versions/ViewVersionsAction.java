/*
 * Checks that the unit named by a form id exists and may be accessed, then stores it in the
 * request. completeAction then loads the unit's AMP data and turns one bean map into a display
 * list. It filters that list twice and stores it for the page. Each of init, startAction and
 * completeAction writes Trace logs. In init, a missing unit or a SQLException adds an error and
 * marks the request in error, and a failed access check marks it unauthorized; each of these
 * returns before the unit is stored. A false AMP load and an IOException both report
 * Amp.ERROR_KEY.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.versions;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpHelper;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ViewVersionsAction extends AbstractDSViewAction {
    /**
     * Positional table of keys, log texts, error keys and rule names, decoded once at class load;
     * each index used below depends on entry order, so inserting an entry shifts every later use.
     */
    private static final String[] encodedStrings = {xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars(""))};
    /**
     * Built once per class load and shared by every request that reaches init.
     */
    private static final RightsRule unitAccessRule = new RightsRule(xorToString(toXorChars("")));
    private static final RightsRule auxRights = new RightsRule(
            xorToString(toXorChars("")));

    @Override
    public RightsRule getReadRightsRule() {
        // Both rule getters build a new RightsRule from a table entry on every call rather than
        // caching it.
        return new RightsRule(encodedStrings[34]);
    }

    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(encodedStrings[14]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form,
                     ActionErrors errors, HttpServletRequest request, boolean nested) {
        Trace.logInfo(encodedStrings[12], encodedStrings[1]);
        DynaActionForm dForm = (DynaActionForm) form;

        try {

            // The form field must hold a Long; a SQLException from anywhere in this block is
            // logged and turned into a form error by the catch below.
            Unit unit = Unit.find(((Long) dForm
                    .get(encodedStrings[6])).longValue());
            // Logs, adds an error, marks the request in error and returns, so no unit attribute is
            // set.
            if (unit == null) {
                Trace.logError(encodedStrings[9], encodedStrings[5]);
                errors.add(encodedStrings[3],
                        new ActionError(encodedStrings[2]));
                markInError(request);
                return;
            } else if (!unitAccessRule.test(unit)) {
                Trace.logError(encodedStrings[4], encodedStrings[11]);
                markUnauthorized(request);
                return;
            }
            // Stored only after both checks pass; unlike the sessions action, no write-rights flag
            // is set here.
            request.setAttribute(encodedStrings[7], unit);
        } catch (SQLException ex) {
            // The concatenation appends the exception's toString to the logged message.
            Trace.logError(encodedStrings[8], encodedStrings[10] + ex);
            errors.add(encodedStrings[13], new ActionError(encodedStrings[0]));
            markInError(request);
            return;
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
                                     ActionErrors errors, HttpServletRequest request) {
        Trace.logInfo(encodedStrings[32], encodedStrings[33]);
        // Only logs and returns the input page; the list is built later in completeAction.
        return mapping.getInputForward();
    }

    /**
     * Loads the unit's list from AMP into the request for the page
     */
    @Override
    public void completeAction(ActionMapping mapping, ActionForm form,
                               ActionErrors errors, HttpServletRequest request) {
        Trace.logInfo(encodedStrings[30], encodedStrings[18]);
        // The unit is read back from a request attribute and its name is logged before the AMP
        // definition is set from it.
        Unit unit = (Unit) request.getAttribute(encodedStrings[15]);
        Trace.logInfo(encodedStrings[16], encodedStrings[19] + unit.getName());
        Amp amp = new Amp();
        amp.setDefinition(unit, encodedStrings[29]);
        try {
            // If load(true) returns false, the else branch logs and reports Amp.ERROR_KEY without
            // setting the list attribute.
            if (amp.load(true)) {

                // get custom bean map from AMP and convert it to
                // a display list for this page
                List list = AmpHelper.createDisplayList(
                        amp.getAmpMap().getBeanMap(encodedStrings[26]));

                // The first filter step uses a fixed table entry; ActionUtils.getFilteredList then
                // runs with null for both sort arguments.
                AmpHelper.filterDisplayList(list, encodedStrings[31]);

                list = ActionUtils.getFilteredList(request, list, null, null);
                // The logged count is the size after both filter steps.
                Trace.logInfo(encodedStrings[28], encodedStrings[21] + list.size());

                request.setAttribute(encodedStrings[25], list);
            } else {
                Trace.logInfo(encodedStrings[24],
                        encodedStrings[27]);
                errors.add(encodedStrings[20], new ActionError(Amp.ERROR_KEY));
            }
        } catch (IOException e) {
            Trace.logError(encodedStrings[22], encodedStrings[17] + e);
            // An IOException reports the same error key as a false load; the exception text goes
            // only to the log.
            errors.add(encodedStrings[23], new ActionError(Amp.ERROR_KEY));
        }
    }

    /**
     * Inputs of two or more characters come back unchanged; a shorter input gets its first
     * character XORed with 4, matching this class's key at every fifth index.
     */
    private static char[] toXorChars(String original) {
        char[] chars = original.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    /**
     * The key cycle here is 80, 60, 114, 73, 4 by index modulo 5; for instance index 9 gives 9 % 5
     * = 4 and key 4. The array is changed in place, and the interned result lets equal strings
     * share one instance.
     */
    private static String xorToString(char[] original) {
        char[] toDecodedChars = original;
        char xorKey;
        for (int ii = 0, len = toDecodedChars.length; ii < len; ii++) {
            switch (ii % 5) {
                case 0:  xorKey = 80; break;
                case 1:  xorKey = 60; break;
                case 2:  xorKey = 114; break;
                case 3:  xorKey = 73; break;
                default: xorKey = 4; break;
            }
            toDecodedChars[ii] ^= xorKey;
        }
        return new String(toDecodedChars).intern();
    }
}

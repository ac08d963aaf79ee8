/*
 * Prepares a unit-scoped page for a Struts request. init builds three option sets from
 * resource-bundle strings and stores them as request attributes. It then loads the Unit whose id
 * the DynaActionForm carries, tests it against the view and manage rules, sets three form fields,
 * and publishes the unit as a request attribute. startAction reads two form fields, logs, and
 * returns the input forward. Every key, message and default comes from encodedStrings, which the
 * class builds once at load time, before the two rule fields declared after it.
 */
package com.valtarex.dsview.server.action;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Snmp Community entries Class
 */

public class SnmpCommunity extends AbstractDSViewAction
{
    /**
     * Built in declaration order during class initialization, each entry through toXorChars and
     * then xorToString; because results are interned, equal entries share one String instance.
     * Code below reads this table by position, so inserting or reordering entries shifts every
     * index used in init and startAction.
     */
    private static final String[] encodedStrings = new String[] //
    { //
            // [0]
            xorToString(toXorChars("")), //
            // [1]
            xorToString(toXorChars("")), //
            // [2]
            xorToString(toXorChars("")), //
            // [3]
            xorToString(toXorChars("")), //
            // [4]
            xorToString(toXorChars("")), //
            // [5]
            xorToString(toXorChars("")), //
            // [6]
            xorToString(toXorChars("")), //
            // [7]
            xorToString(toXorChars("")), //
            // [8]
            xorToString(toXorChars("")), //
            // [9]
            xorToString(toXorChars("")), //
            // [10]
            xorToString(toXorChars("")), //
            // [11]
            xorToString(toXorChars("")), //
            // [12]
            xorToString(toXorChars("")), //
            // [13]
            xorToString(toXorChars("")), //
            // [14]
            xorToString(toXorChars("")), //
            // [15]
            xorToString(toXorChars("")), //
            // [16]
            xorToString(toXorChars("")), //
            // [17]
            xorToString(toXorChars("")), //
            // [18]
            xorToString(toXorChars("")), //
            // [19]
            xorToString(toXorChars("")), //
            // [20]
            xorToString(toXorChars("")), //
            // [21]
            xorToString(toXorChars("")), //
            // [22]
            xorToString(toXorChars("")), //
            // [23]
            xorToString(toXorChars("")), //
            // [24]
            xorToString(toXorChars("")), //
            // [25]
            xorToString(toXorChars("")), //
            // [26]
            xorToString(toXorChars("")), //
            // [27]
            xorToString(toXorChars("")), //
            // [28]
            xorToString(toXorChars("")), //
            // [29]
            xorToString(toXorChars("")), //
            // [30]
            xorToString(toXorChars("")), //
            // [31]
            xorToString(toXorChars("")), //
            // [32]
            xorToString(toXorChars("")), //
            // [33]
            xorToString(toXorChars("")), //
            // [34]
            xorToString(toXorChars("")), //
            // [35]
            xorToString(toXorChars("")), //
            // [36]
            xorToString(toXorChars("")), //
            // [37]
            xorToString(toXorChars("")), //
            // [38]
            xorToString(toXorChars("")), //
            // [39]
            xorToString(toXorChars("")), //
            // [40]
            xorToString(toXorChars("")), //
            // [41]
            xorToString(toXorChars("")), //
            // [42]
            xorToString(toXorChars("")), //
    }; //

    /**
     * Tested before manageRule; failing it ends init before any form field or the unit attribute
     * is set.
     */
    private static final RightsRule viewRule = new RightsRule(xorToString(toXorChars("")));

    private static final RightsRule manageRule = new RightsRule(xorToString(toXorChars("")));

    public SnmpCommunity()
    {
        super();
    }

    /**
     * Each early return skips every later step, so form defaults and the unit attribute are set
     * only when the unit exists and viewRule passes.
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean isAddMode)
    {

        Trace.logInfo(encodedStrings[23], encodedStrings[40]);

        ResourceBundle bundle = DSViewI18n.getResourceBundle();

        // Key and value are the same bundle string, so if both bundle entries are equal the map,
        // and the set built from it, hold a single option.
        Map<String, String> logMap = new HashMap<String, String>();
        String key = bundle.getString(encodedStrings[31]);
        logMap.put(key, key);
        String value = bundle.getString(encodedStrings[20]);
        logMap.put(value, value);
        request
                .setAttribute(encodedStrings[12], new ValueSortedSet(DSViewI18n
                        .getLocale(), logMap));

        // Same key-equals-value pattern as the map above, giving a second two-entry option set.
        Map<String, String> versionMap = new HashMap<String, String>();
        String versionKey = bundle.getString(encodedStrings[35]);
        versionMap.put(versionKey, versionKey);
        String versionValue = bundle.getString(encodedStrings[24]);
        versionMap.put(versionValue, versionValue);
        request
                .setAttribute(encodedStrings[15], new ValueSortedSet(DSViewI18n
                        .getLocale(), versionMap));

        Map<String, String> privilegesMap = new HashMap<String, String>();
        String view = bundle.getString(encodedStrings[41]);
        privilegesMap.put(view, view);
        String manage = bundle.getString(encodedStrings[42]);
        privilegesMap.put(manage, manage);
        String owner = bundle.getString(encodedStrings[11]);
        privilegesMap.put(owner, owner);
        request.setAttribute(encodedStrings[19], new ValueSortedSet(DSViewI18n
                .getLocale(), privilegesMap));

        try
        {
            // A form that is not a DynaActionForm throws ClassCastException; only SQLException is
            // caught below.
            DynaActionForm form2 = (DynaActionForm) form;

            // A missing id gives null, and longValue then throws NullPointerException, which the
            // catch below does not handle.
            Long myId = ((Long) (form2.get(encodedStrings[16])));
            // A null result is treated as a missing unit: an error is added, the request is marked
            // in error, and init stops.
            Unit unit = Unit.find(myId.longValue());
            if (unit == null)
            {
                Trace.logError(encodedStrings[25], encodedStrings[9]);
                errors.add(encodedStrings[26], new ActionError(
                        encodedStrings[27]));
                markInError(request);
                return;
            }

            // check permissions
            if (!viewRule.test(unit))
            {
                Trace.logError(encodedStrings[14], encodedStrings[7]);
                // This path adds no error entry, only the mark, and skips the manage check and the
                // form defaults.
                markUnauthorized(request);
                return;
            }

            // user lacks manage rights: flag the request
            if (!manageRule.test(unit))
            {
                Trace.logError(encodedStrings[21], encodedStrings[17]);
                // Processing continues after this flag, so a user who fails only manageRule still
                // gets the form defaults and the unit attribute.
                request.setAttribute(encodedStrings[6], Boolean.TRUE);
            }

            // Same object as form2; the three fields are overwritten with table constants every
            // time init reaches this point.
            DynaActionForm dynaForm = (DynaActionForm) form;
            dynaForm.set(encodedStrings[18], encodedStrings[22]);
            dynaForm.set(encodedStrings[36], encodedStrings[8]);
            dynaForm.set(encodedStrings[10], encodedStrings[13]);

            request.setAttribute(encodedStrings[32], unit);

            Trace.logInfo(encodedStrings[38], encodedStrings[29] + unit);

        }
        catch (SQLException e)
        {
            // A database failure uses its own error key and then marks the request, like the
            // missing-unit path.
            Trace.logError(encodedStrings[37], encodedStrings[28] + e);
            errors.add(encodedStrings[39], new ActionError(
                    encodedStrings[33]));
            markInError(request);
            return;
        }

        Trace.logInfo(encodedStrings[34], encodedStrings[30]);

    }

    /**
     * Performs no update: it reads two form fields and always returns the input forward, so the
     * same page is shown again.
     */
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request)
    {
        Trace.logInfo(encodedStrings[4], encodedStrings[5]);

        DynaActionForm dynaForm = (DynaActionForm) form;

        String name = (String) dynaForm.get(encodedStrings[1]);

        String community = (String) dynaForm.get(encodedStrings[3]);

        Trace.logInfo(encodedStrings[0], encodedStrings[2]);

        return mapping.getInputForward();
    }

	/**
	 * For arrays shorter than two characters, the first character is XORed with 0x7e here;
	 * xorToString then applies 0x8 at index 0, so a one-character input ends up XORed with 0x76 in
	 * total.
	 */
	private static char[] toXorChars(String s)
	{
		char[] result = s.toCharArray();
		if (result.length < 2)
			result[0] ^= 0x7e;
		return result;
	}
	/**
	 * XORs each character in place with a key chosen by its index modulo 5 (0x8, 0x4a, 0x33, 0x7f,
	 * 0x7e), so the keys repeat every five characters; index 7 uses 0x33 because 7 % 5 = 2. The
	 * caller's array is modified, and the returned String is interned.
	 */
	private static String xorToString(char[] a)
	{
		int i=0;
		for (char[] x = a; i < x.length; i++)
		{
			char c = x[i];

			switch (i % 5)
			{
			case 0:
				c ^= 0x8;
				break;
			case 1:
				c ^= 0x4a;
				break;
			case 2:
				c ^= 0x33;
				break;
			case 3:
				c ^= 0x7f;
				break;
			default:
				c ^= 0x7e;
				break;
			}
			x[i] = c;
		}
		return new String(a).intern();
	}
}

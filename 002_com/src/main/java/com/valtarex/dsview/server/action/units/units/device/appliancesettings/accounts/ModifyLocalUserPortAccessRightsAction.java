/*
 * Struts action that shows, and on a matching request method updates, which device ports a local
 * user account on a unit may reach. init checks the user name and unit from the form, tests the
 * two rights rules and publishes navigation, label, unit and user-type text as request attributes,
 * stopping early on any missing piece or version mismatch. completeAction reads the Unit back from
 * a request attribute instead of looking it up again, so it depends on that attribute being set
 * earlier in the same request. It optionally grants access for a slot, then reloads the user's
 * settings and, for non-admin users, builds the device table and the comma-joined accessible-port
 * list into the form.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.units.units.device.appliancesettings.ports.PortSettingsHelper;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpMap;
import com.valtarex.dsview.server.amp.AmpValue;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ModifyLocalUserPortAccessRightsAction extends
        AbstractDSViewAction implements LocalUserConstants {
    /**
     * Both rules are built once per class; init tests accessRule first and refuses the page when
     * it fails, while a failed modifyRule only flags the page as read-only.
     */
    private static final RightsRule accessRule = new RightsRule(xorToString(toXorChars("")));
    private static final RightsRule modifyRule = new RightsRule(xorToString(toXorChars("")));
    /**
     * Per-instance bundle used only to turn message keys into localized labels for request
     * attributes.
     */
    ResourceBundle messages = DSViewI18n.getResourceBundle();
    /**
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#getReadRightsRule()
     */
    @Override
    public RightsRule getReadRightsRule()
    {
        // A new rule object is built from the string table on every call rather than cached.
        return new RightsRule(encodedStrings[72]);
    }

    /**
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#getWriteRightsRule()
     */
    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(encodedStrings[35]);
    }

    /**
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#init(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors,
     *      javax.servlet.http.HttpServletRequest, boolean)
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
        HttpServletRequest request, boolean loadInitial)
    {
        traceInfo(encodedStrings[20], encodedStrings[3]);
        DynaActionForm dynaForm = (DynaActionForm) form;
        // The user name is required; when it is null init stops before any database lookup,
        // records an error and marks the request in error.
        String userName = (String)dynaForm.get(encodedStrings[9]);
        if (userName == null) {
            traceError(encodedStrings[18], encodedStrings[4]);
            errors.add(encodedStrings[22], new ActionError(encodedStrings[6]));
            markInError(request);
            return;
        }
        Unit unit;
        try {
            // The form holds the unit id as a Long; Unit.find may throw SQLException, which the
            // catch below turns into a form error.
            unit = Unit.find(((Long) dynaForm.get(encodedStrings[25])).longValue());
            if (unit == null) {
                traceError(encodedStrings[14], encodedStrings[27]);
                errors.add(encodedStrings[21], new ActionError(encodedStrings[8]));
                markInError(request);
                return;
            }
     
            // Order matters: a failed access test returns at once, but a failed modify test falls
            // through so the page still renders with only a flag attribute set.
            if (!accessRule.test(unit)) {
                traceError(encodedStrings[17], encodedStrings[26]);
                markUnauthorized(request);
                return;
            }
            if (!modifyRule.test(unit)) {
                traceError(encodedStrings[7], encodedStrings[23]);
                request.setAttribute(encodedStrings[31], Boolean.TRUE);
            }
            // Navigation and label are set up only after both rights tests have run, so
            // unauthorized requests never get them.
            LocalUserHelper.setupNavigation(userName, request);
            LocalUserHelper.setupLabel(encodedStrings[33], unit, userName, request);
            request.setAttribute(encodedStrings[24], unit);
            Amp columnAmp  = PortSettingsHelper.getAmpView(unit, encodedStrings[13]);
            // Unlike the failures above, a missing view adds an error without marking the request
            // in error.
            if(columnAmp == null) {
                errors.add(encodedStrings[1], new ActionError(Amp.NOTFOUND_ERROR_KEY));
                return;
            }
            // On a version mismatch only a localized message is published and the user type below
            // is never resolved.
            if(columnAmp.isThereAVersionMismatch()) {
                request.setAttribute(encodedStrings[30], messages.getString(encodedStrings[19]));
                return;
            }
            AmpValue userValue = columnAmp.getAmpMap().getAmpValue(encodedStrings[10]);
            // A missing user value publishes a message attribute and stops, leaving the user-type
            // label unset.
            if (userValue == null) {
                request.setAttribute(encodedStrings[11], messages.getString(
                                                 encodedStrings[12]));
                return;
            }
            // The value is cast to String and compared case-insensitively with one constant; a
            // match picks one label and every other value picks the other.
            String utype= (String) userValue.getValue();
            String UserName;
            if (utype.equalsIgnoreCase(encodedStrings[16]))
                UserName = messages.getString(encodedStrings[2]);
            else
                UserName = messages.getString(encodedStrings[5]);
            request.setAttribute(encodedStrings[34], UserName);
        } catch (SQLException e) {
            // Any SQLException from the lookups above ends here, logged with its message appended,
            // recorded as a form error and marking the request in error.
            traceError(encodedStrings[32],
                    encodedStrings[15] + e);
            errors.add(encodedStrings[28], new ActionError(encodedStrings[29]));
            markInError(request);
            return;
        }
    }

    /**
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#startAction(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors,
     *      javax.servlet.http.HttpServletRequest)
     */
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
        ActionErrors errors, HttpServletRequest request)
    {
        traceInfo(encodedStrings[71], encodedStrings[70]);
        // No work is done on start; the input page is simply shown again.
        return mapping.getInputForward();
    }

    /**
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#completeAction(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors,
     *      javax.servlet.http.HttpServletRequest)
     */
    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
        HttpServletRequest request)
    {
        traceInfo(encodedStrings[39], encodedStrings[48]);
        DynaActionForm dynaForm = (DynaActionForm) form;
        // The unit comes from a request attribute and is not null-checked here before being passed
        // to the helpers.
        Unit unit = (Unit) request.getAttribute(encodedStrings[41]);
        String userName = (String)dynaForm.get(encodedStrings[50]);
        String slotNum;
        // A missing user name adds a not-found error but, unlike init, does not mark the request
        // in error.
        if (userName == null) {
            traceError(encodedStrings[51], encodedStrings[43]);
            errors.add(encodedStrings[52], new ActionError(Amp.NOTFOUND_ERROR_KEY));
            return;
        }
        
        // The grant step runs only when the HTTP method matches a constant; any other method skips
        // straight to reloading and displaying the current rights.
        if (request.getMethod().equalsIgnoreCase(encodedStrings[37])) {
            slotNum = (String)dynaForm.get(encodedStrings[66]);
            if (slotNum == null) {
                traceError(encodedStrings[38], encodedStrings[55]);
                errors.add(encodedStrings[57], new ActionError(Amp.NOTFOUND_ERROR_KEY));
                return;
            }
            // The device table for the grant is rebuilt from a string field posted with the form.
            DeviceTable dt = new DeviceTable(((String)dynaForm.get(encodedStrings[40])));
            if (dt == null) {
            traceError(encodedStrings[45], encodedStrings[44]);
            errors.add(encodedStrings[68], new ActionError(Amp.NOTFOUND_ERROR_KEY));
            }
            traceInfo(encodedStrings[59], encodedStrings[62] + userName);
            // A fresh Amp is bound to the unit, the user name is set on it, then access is granted
            // for the posted slot; problems are collected in errors rather than thrown.
            Amp uAmp = new Amp();
            uAmp.setDefinition(unit, encodedStrings[64]);
            LocalUserHelper.setAmpValue(uAmp, encodedStrings[60], userName, errors);
            LocalUserHelper.grantAccess(userName, uAmp, slotNum, dt, errors);
        }
        // The user's settings are read after the grant step, and a null result adds an error and
        // stops.
        AmpMap uAmpMap = LocalUserHelper.getUserAmpMap(unit, userName, errors);
        if (uAmpMap == null) {
            errors.add(encodedStrings[58], new ActionError(Amp.NOTFOUND_ERROR_KEY));
            return;
        }
        // Admin users get the flag attribute and an early return, so no device table or port list
        // is built for them.
        boolean isAdmin = LocalUserHelper.isUserAdmin(uAmpMap);
        request.setAttribute(encodedStrings[65], isAdmin);
        if (isAdmin) {
            traceInfo(encodedStrings[46], encodedStrings[42]);
            return;
        }
        try {
            
            Map deviceMap = LocalUserHelper.getDeviceMap(unit, errors);
            // errors is the same collection used since the start of this call, so an error added
            // earlier, including by the grant step, also stops processing here.
            if (!errors.isEmpty())
                    return;
            // The device table combines the unit's device map with its connection paths.
            DeviceTable devicetable =
                    LocalUserHelper.createDeviceTable(unit, deviceMap, ConnectionPathHelper
                            .getConnectionPaths(unit));
            Map ap =
            LocalUserHelper.getAccessDevices(unit, devicetable, deviceMap, uAmpMap, errors);
            if (!errors.isEmpty())
                return;
            // This is an identity test, so it matches only the Boolean.TRUE constant object; in
            // that case only the accessible-port map is exposed and the form fields are left
            // unchanged.
            if (request.getAttribute(encodedStrings[69]) == Boolean.TRUE) {
                request.setAttribute(encodedStrings[54], ap);
                return;
            }
            request.setAttribute(encodedStrings[49], devicetable.getMap());
            //Ap means Accessible port. build this string.
            StringBuffer accessiblePorts = new StringBuffer();
            // Keys are joined with commas in the map's iteration order; keys a, b and c give
            // "a,b,c", and an empty map gives an empty string.
            for (Iterator it = ap.keySet().iterator(); it.hasNext();) {
                accessiblePorts.append((String)it.next());
                if (it.hasNext())
                    accessiblePorts.append(',');
            }
            dynaForm.set(encodedStrings[67], accessiblePorts.toString());
            // The table's string form is written to the form.
            dynaForm.set(encodedStrings[47], devicetable
                    .toString());
        } catch (SQLException e) {
            // Unlike the SQLException handler in init, this one logs the exception with its stack
            // trace and does not mark the request in error.
            traceErrorWithCause(encodedStrings[63], encodedStrings[61], e);
            errors.add(encodedStrings[53], new ActionError(encodedStrings[56]));
        }
    }

    /**
     * Writes information message to trace log, prefixed with the name of this class and the given
     * method name.
     * 
     * @param methodName
     * @param msg
     */
    private void traceInfo(String methodName, String msg)
    {
        // Checking the flag first skips the prefix concatenation and the logging call when tracing
        // is off, though callers still build their own message arguments.
        if (isTracing()) {
            Trace.logInfo(encodedStrings[73]+ methodName, msg);
        }
    }

    /**
     * Writes error message to trace log, prefixed with the name of this class and the given method
     * name.
     * 
     * @param methodName
     * @param msg
     */
    private void traceError(String methodName, String msg)
    {
        if (isTracing()) {
            // Error messages get their own prefix constant joined with the method name.
            Trace.logError(encodedStrings[36] + methodName, msg);
        }
    }

    /**
     * Writes error message to trace log, prefixed with the name of this class and the given method
     * name. Also logs exception stack trace
     * 
     * @param methodName
     * @param msg
     * @param ex
     */
    private void traceErrorWithCause(String methodName, String msg, Throwable ex)
    {
        if (isTracing()) {
            // The throwable is passed through so its stack trace is logged along with the message.
            Trace.logError(encodedStrings[0] + methodName, msg, ex);
        }
    }

    /**
     * Returns indication of whether tracing is enabled
     * 
     * @return
     */
    private boolean isTracing()
    {
        // Each trace helper asks Trace on every call, so enabling tracing at run time takes effect
        // on the next message.
        return Trace.isTraceEnabled();
    }
    /**
     * Static fields initialize in textual order, so this table exists only after the two rules
     * above; they do not read it, but a static field added above that did would see null.
     */
    private static final String[] encodedStrings = new String[]{
    	xorToString(toXorChars("")),
    	xorToString(toXorChars("")),
    	xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")),
    	xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
    	xorToString(toXorChars("")),
    };
    /**
     * The array is returned for xorToString to change in place; for a one-character input the
     * extra XOR with 105 combines with the position-0 key of 10 to a net XOR of 99.
     */
    private static char[] toXorChars(final String string)
    {
        char[] charstr = string.toCharArray();
        // single-character strings get an extra XOR on their only character
        if(charstr.length < 2) {
            charstr[0] ^= 105; 
        }
        return charstr;
    }
    private static String xorToString(final char[] string)
    {
        // The key cycles with the index modulo 5 through 10, 12, 26, 86 and 105; index 7 gives 7 %
        // 5 = 2 and so key 26.
        for (int x = 0, y = string.length; x < y; x++) {
        	final int key;
        	switch(x % 5) {
        	case 0:
        		key = 10;
        		break;
        	case 1:
        		key = 12;
        		break; 
        	case 2:
        		key = 26;
        		break; 
        	case 3:
        		key = 86;
        		break; 
        	default:
        		key = 105;
        	}
            // The caller's array is overwritten in place, and since XOR undoes itself, running the
            // same loop twice restores the input.
            string[x] ^= key;
        }
        // Interning makes equal results share one String instance.
        return new String(string).intern();
    }
}

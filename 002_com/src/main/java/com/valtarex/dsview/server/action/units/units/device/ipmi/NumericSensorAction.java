/*
 * Serves a page showing one IPMI numeric sensor of a unit. init checks the unit id and a
 * space-separated sensor parameter, tests the unit against a rights rule, and confirms that the
 * named connection leads to that unit. It then stores the parsed fields, plus the user-side unit
 * and port of the first usable connection path, as request attributes. completeAction reads
 * request attributes, asks a unit's IPMI proxy for its numeric sensors, and publishes the matching
 * one wrapped for display, or records an error. Most attribute names, log texts and error keys are
 * entries of a string table built once at class load by the two private helpers at the end.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpError;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.taglib.control.NavResource;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.osa.ipmi.IPMIHelper;
import com.valtarex.osa.ipmi.NumericSensorInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.types.UnsignedInt;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NumericSensorAction extends AbstractDSViewAction
{
    /**
     * Shared rule that init tests against the requested unit; access is refused when the test
     * fails.
     */
    private static final RightsRule unitRightsRule = new RightsRule(xorToString(toXorChars("")));
    // Encoded strings, decoded once when the class is loaded
    private static final String[] stringTable = new String[]{ xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")) };
    
    @Override
    public RightsRule getReadRightsRule()
    {
        // A fresh RightsRule is built on each call from a fixed table entry, so callers never
        // share an instance.
        return new RightsRule(stringTable[49]);
    }
    
    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(stringTable[48]);
    }
    
    @Override
    public void init(final ActionMapping actionMapping , final ActionForm actionForm , final ActionErrors actionErrors , final HttpServletRequest httpServletRequest , final boolean flag )
    {
        final boolean controlFlag = Handler.controlFlag;
        Trace.logInfo(stringTable[6], stringTable[1]);
        try {
            // The unit id must parse as a long; new Long does not accept a missing or non-numeric
            // value, and only SQLException is caught below.
            final String unitIdParameter = httpServletRequest.getParameter(stringTable[14]);
            final Unit unit = Unit.find(new Long(unitIdParameter).longValue());
            // An id with no stored unit stops init with an error, before any sensor field is
            // parsed.
            if ( unit == null )
            {
                Trace.logError(stringTable[29], stringTable[5]);
                actionErrors.add(stringTable[7], new ActionError(stringTable[23]));
                this.markInError(httpServletRequest);
                return;
            }
            if (!NumericSensorAction.unitRightsRule.test(unit)) {
                Trace.logError(stringTable[9], stringTable[34]);
                this.markUnauthorized(httpServletRequest);
                return;
            }
            final String sensorParameter = httpServletRequest.getParameter(stringTable[11]);
            // The limit of 5 keeps spaces inside the last field, so "12 a b c Fan Speed" gives
            // "12", "a", "b", "c" and "Fan Speed"; at least five fields are needed for the index
            // reads below.
            final String[] parts = sensorParameter.split(" ", 5);
            try {
                // The label is the last field, and the link value is the whole parameter
                // URL-encoded with the charset named by the table entry.
                httpServletRequest.setAttribute(stringTable[0], Arrays.asList(new NavResource(stringTable[26], URLEncoder.encode(sensorParameter, stringTable[19]), parts[4])));
            }
            catch (UnsupportedEncodingException ex3) {
                // the navigation resource is left unset
            }
            // Fields one to four are stored before the connection is checked, so they are set even
            // when init later fails.
            httpServletRequest.setAttribute(stringTable[33], parts[1]);
            httpServletRequest.setAttribute(stringTable[16], parts[2]);
            httpServletRequest.setAttribute(stringTable[2], parts[3]);
            httpServletRequest.setAttribute(stringTable[4], parts[4]);
            // The first field is the connection id; the connection must exist and end at the unit
            // already checked, otherwise the request is rejected.
            final UnitConnection connection = UnitConnection.find(new Long(parts[0]).longValue());
            if (connection == null || connection.getTargetSideUnitId() != unit.getOid()) {
                Trace.logError(stringTable[21], stringTable[12]);
                actionErrors.add(stringTable[17], new ActionError(stringTable[20]));
                this.markInError(httpServletRequest);
                return;
            }
            Trace.logInfo(stringTable[27], stringTable[30]);
            // Paths are tried in the helper's order; the first usable one supplies the attributes
            // and ends init.
            final List connectionPathsToEndPoint = ConnectionPathHelper.getConnectionPathsToEndPoint(connection);
            final Iterator<ConnectionPath> iterator = connectionPathsToEndPoint.iterator();
            while (iterator.hasNext()) {
                final ConnectionPath connectionPath = iterator.next();
                final String userPort = "" + connectionPath.getUserPort();
                final Unit userSideUnit = connectionPath.getUserSideUnit();
                // A path without a user-side unit is logged and skipped, unless
                // Handler.controlFlag is set, in which case it is used with a null unit.
                if (userSideUnit == null) {
                    Trace.logError(stringTable[28], stringTable[22]);
                    if (!controlFlag) {
                        continue;
                    }
                }
                httpServletRequest.setAttribute(stringTable[10], unit);
                httpServletRequest.setAttribute(stringTable[31], userSideUnit);
                httpServletRequest.setAttribute(stringTable[8], userPort);
                return;
            }
            // Reached when the list is empty or every path was skipped.
            Trace.logError(stringTable[35], stringTable[13]);
            actionErrors.add(stringTable[25], new ActionError(stringTable[3]));
            this.markInError(httpServletRequest);
        }
        catch (SQLException ex) {
            // Database failures from any of the lookups end here, with the exception text appended
            // to the log message.
            Trace.logError(stringTable[18], stringTable[15] + ex);
            actionErrors.add(stringTable[32], new ActionError(stringTable[24]));
            this.markInError(httpServletRequest);
        }
    }
    
    @Override
    public ActionForward startAction(final ActionMapping actionMapping, final ActionForm actionForm, final ActionErrors actionErrors, final HttpServletRequest httpServletRequest)
    {
        // No work is done when starting; the mapping's input page is shown.
        return actionMapping.getInputForward();
    }
    
    @Override
    public void completeAction(final ActionMapping actionMapping, final ActionForm actionForm, final ActionErrors actionErrors, final HttpServletRequest httpServletRequest)
    {
        final boolean controlFlag = Handler.controlFlag;
        Trace.logInfo(stringTable[43], stringTable[39]);
        final Unit unit = (Unit)httpServletRequest.getAttribute(stringTable[46]);
        final Unit proxyUnit = (Unit)httpServletRequest.getAttribute(stringTable[37]);
        final String sensorInfoArgument = (String)httpServletRequest.getAttribute(stringTable[44]);
        final String ownerLun = (String)httpServletRequest.getAttribute(stringTable[47]);
        final String ownerId = (String)httpServletRequest.getAttribute(stringTable[38]);
        final String sensorNumber = (String)httpServletRequest.getAttribute(stringTable[40]);
        final String sensorName = (String)httpServletRequest.getAttribute(stringTable[41]);
        try {
            // The attribute text is parsed as an unsigned int and passed to the proxy obtained for
            // the unit read from the request.
            final NumericSensorInfo[] numericSensorInfo = IPMIHelper.getProxy(proxyUnit).getNumericSensorInfo(new UnsignedInt(sensorInfoArgument));
            int n = 0;
            while (n < numericSensorInfo.length) {
                // A sensor matches only if name, owner ID, owner LUN and number all agree; the
                // numeric fields are compared as strings, so owner ID 32 becomes "32" and matches
                // "32" but not "032".
                if (numericSensorInfo[n].getSensorName().equals(sensorName) && ownerId.equals(numericSensorInfo[n].getOwnerID() + "") && ownerLun.equals(numericSensorInfo[n].getOwnerLUN() + "") && sensorNumber.equals(numericSensorInfo[n].getNumber() + "")) {
                    // The first match is wrapped for display and ends the method; later duplicates
                    // are ignored.
                    httpServletRequest.setAttribute(stringTable[42], new DisplayableNumericSensor(numericSensorInfo[n]));
                    return;
                }
                ++n;
                // When Handler.controlFlag is set, only the first sensor in the array is examined.
                if (controlFlag) {
                    break;
                }
            }
            // No match, or an empty array, gives a not-found error.
            actionErrors.add(stringTable[36], new AmpError(Amp.NOTFOUND_ERROR_KEY));
        }
        catch (RemoteException ex) {
            // Remote call failures are mapped to an error key by IpmiActionHelper.
            actionErrors.add(stringTable[45], new AmpError(IpmiActionHelper.getError(ex)));
        }
    }
    
    /**
     * Arrays shorter than two chars get their first char XORed with 0x2C; longer arrays are
     * returned unchanged, and the same array is passed on to xorToString.
     */
    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final char[] array = charArray;
            final int n = 0;
            array[n] = (char)(array[n] ^ 0x2C);
        }
        return charArray;
    }
    
    /**
     * Each char is XORed in place with a key that cycles every five positions, so index 0 uses 36,
     * index 4 uses 44, and index 5 uses 36 again.
     */
    private static String xorToString(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            final int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 44;
                    break;
            }
            array2[n] = (char)(array2[n] ^ key);
        }
        // Interning makes equal table entries the same String instance.
        return new String(array).intern();
    }
}

/*
 * Builds the port listing page for one unit in a Struts flow. init finds the unit from the form's
 * oid, tests the two static rights rules against it and stores it in the request. completeAction
 * reads a unit from a request attribute and first pushes or pulls names for any ports the user
 * selected. It then loads the unit's port data through an Amp, labels each port row, attaches the
 * connected unit's name and oid, filters the rows and publishes them with push/pull enablement
 * flags. Every form field, attribute, resource and rule key is an entry of the static strings
 * table.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.ports;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.action.units.units.PushPullHelper;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpHelper;
import com.valtarex.dsview.server.amp.AmpValue;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ViewPortsAction extends AbstractDSViewAction
{
    /**
     * Tested in init against the found unit; a failure marks the request unauthorized and returns
     * before the unit is stored in the request.
     */
    private static final RightsRule accessRule = new RightsRule(
            xorToString(toXorChars("")));

    /**
     * Failing this rule does not refuse access: it only sets the strings[50] request attribute to
     * TRUE, and the unit is still stored afterwards.
     */
    private static final RightsRule readOnlyRule = new RightsRule(
            xorToString(toXorChars("")));

    /**
     * Read-only access.
     */
    @Override
    public RightsRule getReadRightsRule()
    {
        // Builds a fresh rule from strings[53] on every call; it is separate from the static
        // accessRule and readOnlyRule that init tests.
        return new RightsRule(strings[53]);
    }

    /**
     * Write-access.
     */
    @Override
    public RightsRule getWriteRightsRule()
    {
        // Like getReadRightsRule, but built from strings[52], again as a new object per call.
        return new RightsRule(strings[52]);
    }

    /**
     * The unit lookup must succeed before any rights check runs: a missing unit adds an error
     * under strings[51], marks the request in error and returns. Any exception in the block is
     * rethrown wrapped in a RuntimeException, including a NullPointerException when the
     * strings[47] form value is null.
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean readOnly)
    {

        try
        {
            DynaActionForm daf = (DynaActionForm) form;
            long oid = ((Long) daf.get(strings[47])).longValue();
            Unit unit = Unit.find(oid);
            if (unit == null)
            {
                errors.add(strings[51], new ActionError(
                        strings[48]));
                markInError(request);
                return;
            }

            // check rules
            if (!accessRule.test(unit)) {
                markUnauthorized(request);
                return;
            }
            if (!readOnlyRule.test(unit)) {
                request.setAttribute(strings[50], Boolean.TRUE);
            }
            request.setAttribute(strings[49], unit);
        } catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Does no work of its own and only returns the mapping's input forward; the port list is built
     * in completeAction.
     */
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request)
    {
        return mapping.getInputForward();
    }

    /**
     * Relies on a Unit already stored under the strings[30] request attribute. The method either
     * returns after a SQLException, returns normally after publishing the list, or falls through
     * to add a load error.
     */
    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        List connPaths, portFullList;
        Unit unit, portUnit;
        Amp amp;
        User user;
        String strPortName, strPortsDisplayed, strPortIndexIndicator, strActionType, strListSelected,
            strFilterGlobal, strPortType;
        AmpValue ampConversion;
        boolean pushNames, pullNames, pushNamesAccess, pullNamesAccess, targetPort, pullRequested;
        Iterator it;
        Integer ampPort;
        HashMap nameMap, map;

        // When Handler.flowFlag is set, the port loop stops after the first row and the method
        // goes on to add the strings[26] error even after a successful load.
        int flowFlag = Handler.flowFlag ? 1 : 0;
        user = User.getThreadUser();
        unit = (Unit) request.getAttribute(strings[30]);
        // get action type - what push / pull button was pressed
        DynaActionForm daf = (DynaActionForm) form;
        strActionType = (String) daf.get(strings[24]);
        // get the list of selected ports
        strListSelected = (String) daf.get(strings[18]);
        // Discards errors collected before this call, so the page reports only push/pull and load
        // problems from this pass.
        errors.clear();
        // special case when user hits the Push or Pull button - go right
        // into pushing or pulling the selected ports
        if (strListSelected != null && strListSelected.length() > 0)
        {
            try
            {
                connPaths = PushPullHelper.getConnPathsFromPorts(unit,
                        PushPullHelper.getListFromOids(strListSelected));
                // Pull is chosen only on an exact, case-sensitive match against strings[34]. A
                // null action type means neither pull nor push, even when ports are selected.
                pullRequested = strActionType != null && strActionType.compareTo(strings[34]) == 0;
                if (pullRequested)
                {
                    // The two option entries are both passed as FALSE for pullNames to read.
                    nameMap = new HashMap();
                    nameMap.put(strings[38], Boolean.FALSE);
                    nameMap.put(strings[42], Boolean.FALSE);
                    PushPullHelper.pullNames(unit, user, connPaths, nameMap, errors);
                }
                // Push needs the action type to equal strings[21]. With flowFlag clear, a pull
                // request blocks it, so one submission never both pulls and pushes.
                if ((!pullRequested || flowFlag != 0)
                        && strActionType != null && strActionType.compareTo(strings[21]) == 0)
                {
                    PushPullHelper.pushNames(unit, user, connPaths, errors);
                }
            } catch (SQLException ex)
            {
                // return the appropriate error message
                errors.add(strings[46], new ActionError(strings[39]));
                // A database failure while resolving the selected ports or moving names ends the
                // method before any port data loads, so no list attributes are set.
                return;
            }
        }
        // load the ampMap for this unit
        amp = new Amp();
        amp.setDefinition(unit, strings[45]);
        // set some important attributes required for other Amps to retrieve
        request.setAttribute(strings[17], new Long(unit.getOid()));
        try
        {
            // load the ports
            if (amp.load(true))
            {
                // Reached only when load reports success; a false result skips this whole block
                // and adds the strings[26] error at the end.
                ResourceBundle res = DSViewI18n.getResourceBundle();

                // get field list from custom view
                CustomView customView = ActionUtils.getCustomView(strings[32]);

                // The filter string is strings[29] followed by the custom view's field list. It is
                // applied with strPortsDisplayed only after every row has been filled in.
                strFilterGlobal = strings[29] + customView.getFields();

                request.setAttribute(strings[3], customView.getFields());
                request.setAttribute(strings[40], new Integer(customView.getItemsPerPage()));

                strPortsDisplayed = ActionUtils.getParameter(request, strings[27],
                        strings[33]);

                request.setAttribute(strings[2], strPortsDisplayed);
                // Each element is a HashMap for one port and is edited in place below, so the
                // later filtered list carries those edits.
                portFullList = AmpHelper.createDisplayList(amp.getAmpMap().getBeanMap(strings[15]));
                Integer ampReverse;
                // This value is unboxed only for rows whose type matches strings[43], because of
                // the && short-circuit. A null value therefore fails only when such a row exists.
                ampReverse = (Integer) amp.getAmpMap().getAmpValue(strings[28]).getValue();
                it = portFullList.iterator();
                strPortIndexIndicator = res.getString(strings[13]);
                // parsing the pattern rejects a malformed one early
                new MessageFormat(strPortIndexIndicator, DSViewI18n.getLocale());

                if (portFullList.isEmpty() == false)
                {
                    while (it.hasNext()) {
                        // Reset for every row, so matching one port does not blank the fields of
                        // later rows.
                        targetPort = false;
                        map = (HashMap) it.next();
                        // Every row must carry a port number and a type, since both are
                        // dereferenced without null checks.
                        ampPort = (Integer) map.get(strings[20]);
                        strPortType = (String) map.get(strings[31]);
                        // check if this is the port the unit itself is connected through
                        if (strPortType.compareToIgnoreCase(strings[43]) == 0
                                && ampReverse.intValue() == ampPort.intValue()) {
                            targetPort = true;
                            map.put(strings[36], res.getString(strings[6]));
                        }

                        // Rows of type strings[14] get the fixed localized text strings[35]. Other
                        // rows get the index pattern filled with their port number. MessageFormat
                        // formats the Integer with locale grouping, so port 1200 shows as 1,200 in
                        // an English locale.
                        if (strPortType.compareToIgnoreCase(strings[14]) == 0) {
                            strPortName = res.getString(strings[35]);
                            if (flowFlag != 0) {
                                strPortName = MessageFormat.format(strPortIndexIndicator, ampPort);
                            }
                        } else {
                            strPortName = MessageFormat.format(strPortIndexIndicator, ampPort);
                        }
                        map.put(strings[8], strPortName);

                        // clear the remaining fields for the target port and the listed port types
                        if (targetPort
                                || strPortType.compareToIgnoreCase(strings[7]) == 0
                                || strPortType.compareToIgnoreCase(strings[44]) == 0
                                || strPortType.compareToIgnoreCase(strings[16]) == 0
                                || strPortType.compareToIgnoreCase(strings[23]) == 0) {
                            // Fields are set to empty strings rather than removed, so the page
                            // sees blank cells for the target port and the four listed types
                            // instead of missing keys.
                            map.put(strings[25], "");
                            map.put(strings[19], "");
                            map.put(strings[37], "");
                            map.put(strings[10], "");
                            map.put(strings[11], "");
                        }

                        // get the device name and oid if any
                        portUnit = ViewPortsHelper.findPortDbUnit(unit, ampPort.intValue());
                        // A null result means no mapping uses this port, or the lookup hit a
                        // SQLException. Such rows keep whatever name and oid entries
                        // createDisplayList gave them.
                        if (portUnit != null) {
                            map.put(strings[4], portUnit.getName());
                            // get the oid, so we can build a link out of it
                            map.put(strings[1], "" + portUnit.getOid());
                        }
                        // With flowFlag set, only the first row is labelled and linked.
                        if (flowFlag != 0) {
                            break;
                        }
                    }
                }
                // apply filter
                portFullList = ActionUtils.getFilteredList(request, portFullList, strPortsDisplayed, strFilterGlobal);
                // The filtered list replaces the full one in the request; because filtering runs
                // after labelling, it sees the generated names and blanked fields.
                request.setAttribute(strings[22], portFullList);
                // put interface information into the request object
                daf.set(strings[0], new Long(unit.getOid()));

                // check if push names should be enabled
                ampConversion = amp.getAmpMap().getAmpValue(strings[5]);
                // Push and pull availability both depend only on whether the loaded data holds a
                // strings[5] value. That presence is passed with the unit and user to
                // PushPullHelper, which makes the final decision.
                pushNamesAccess = (ampConversion != null) ;
                pushNames = PushPullHelper.getPushNameFlag ( unit, user, pushNamesAccess);
                request.setAttribute(strings[41], new Boolean(pushNames));

                // check if pull names should be enabled
                pullNamesAccess = (ampConversion != null);
                pullNames = PushPullHelper.getPullNameFlag ( unit, user, pullNamesAccess);
                request.setAttribute(strings[9], new Boolean(pullNames));
                // The normal success exit; with flowFlag set the method continues and records the
                // strings[26] error.
                if (flowFlag == 0)
                {
                    return;
                }
            }
            // Reached when load returns false, or after a load when flowFlag is set. Both this
            // error and the IOException case use Amp.ERROR_KEY, under different property keys.
            errors.add(strings[26], new ActionError(Amp.ERROR_KEY));
        } catch (IOException ex)
        {
            errors.add(strings[12], new ActionError(Amp.ERROR_KEY));
        }

    }

    /**
     * Position-indexed key table shared by every method above; init and completeAction read
     * entries up to index 51, and the rights methods read 52 and 53.
     */
    private final static String[] strings;

    // Static initializer
    static {
        // Each entry passes through toXorChars and then xorToString. All of this runs once at
        // class load, before any method can read the table.
        strings = new String [] 
                {
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars(""))),
                (xorToString(toXorChars("")))
              };
    }
    
    /**
     * Copies the literal into a new char array. A one-character literal is also XORed with 0x11
     * here, before xorToString applies its own mask.
     */
    private static char[] toXorChars (String str) {
        char[] strChar = str.toCharArray();
        if (strChar.length < 2) {
            strChar[0] ^= 0x11;
        }
        
        
        return strChar;
    }
    
    /**
     * XORs each character in place with a key chosen by its position modulo 5, cycling through
     * 0x17, 0x44, 0x2f, 0x15 and 0x11. For example, index 7 gives 7 % 5 = 2 and uses 0x2f. The
     * caller's array is modified.
     */
    private static String xorToString(char[] strChar) {
        for (int i = 0; i < strChar.length; i++) {
            switch (i % 5) {
            case 0 : {
                strChar[i] ^= 0x17;
                break;
            }
            case 1 : {
                strChar[i] ^= 0x44;
                break;
            }
            case 2 : {
                strChar[i] ^= 0x2f;
                break;
            }
            case 3 : {
                strChar[i] ^= 0x15;
                break;
            }
            case 4 : {
                strChar[i] ^= 0x11;
                break;
            }
            }
        }
    
        
        
        // Interning makes equal entries share a single String instance.
        return new String(strChar).intern();
    }


}

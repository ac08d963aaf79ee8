/*
 * Backs a Struts page that lists a unit's ports and lets a user run a command on a chosen list of
 * them. init finds the unit from the form's id, checks two rights rules on it, stores the unit's
 * AMP view in the form and records whether more ports can be added. completeAction then runs the
 * requested pull, push, AMP-save or SNMP-set command and builds the paged, filtered list of port
 * rows. Both methods share one ActionErrors: completeAction does its work only while that list is
 * still empty. Keys and messages come from the strings table, which is built once when the class
 * loads.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.ports;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.action.units.units.PushPullHelper;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpError;
import com.valtarex.dsview.server.amp.AmpHelper;
import com.valtarex.dsview.server.amp.AmpMap;
import com.valtarex.dsview.server.amp.AmpValue;
import com.valtarex.dsview.server.amp.BeanMap;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.AsmpConnPoolKeyFactory;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.asmp.AsmpConnectionPool;
import com.valtarex.protocols.asmp.AsmpKey;
import com.valtarex.protocols.asmp.AsmpMibAccess;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.SnmpOperationException;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Read and write access to the action each use a rule built from the strings table, while the two
 * static rules below are tested against the specific unit inside init.
 */
public class ViewPortsSOLAction
    extends AbstractDSViewAction
{
    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(strings[0]);
    }
    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[105]);
    }
    /**
     * Tested in init: a unit that fails this rule makes the request unauthorized and nothing else
     * is loaded.
     */
    private static final RightsRule accessRule =
        new RightsRule(xorToString(toXorChars("")));
    /**
     * Tested in init only after accessRule passes; failing it does not block the page but sets a
     * request flag to TRUE.
     */
    private static final RightsRule restrictedRule =
        new RightsRule(xorToString(toXorChars("")));

    @Override
    public void init
        (ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean expired)
    {
        DynaActionForm dynaForm = (DynaActionForm)form;
        try {
            // The id is cast to Long and unboxed, so a missing id throws NullPointerException,
            // which the catch at the end wraps in RuntimeException.
            Unit unit = Unit.find(((Long)dynaForm.get(strings[2])).longValue());
            if (unit == null) {
                errors.add(strings[9],
                    new ActionError(strings[17]));
                // A missing unit both records an error and marks the request, so completeAction
                // finds a non-empty error list and skips its work.
                markInError(request);
            } else if (!accessRule.test(unit)) {
                markUnauthorized(request);
            } else {
                if (!restrictedRule.test(unit)) {
                    request.setAttribute(strings[5], Boolean.TRUE);
                }

                // Single pass; the error paths break out of it.
                for (int i=0; i < 1; ++i) {
                // These two attributes are set before any device call, so the page has the unit
                // even when a later step breaks out with an error.
                request.setAttribute(strings[6], strings[10]);
                request.setAttribute(strings[14], unit);
                // A null view means the unit could not be reached; the error and the mark stop
                // completeAction, which depends on the view stored in the form.
                Amp ampView = PortSettingsHelper.getAmpView(unit,
                    strings[18]);
                if (ampView == null) {
                    Trace.logError(strings[7],
                        strings[3]);

                    errors.add(strings[11],
                        new AmpError(Amp.COMM_ERROR_KEY));
                    markInError(request);
                    break;
                }
                // A version mismatch records an error and leaves the loop without storing the
                // view, but unlike the other failures it does not call markInError.
                if (ampView.isThereAVersionMismatch()) {
                    Trace.logError(strings[15],
                        strings[21]);

                    errors.add(strings[8],
                        new AmpError(Amp.VERSIONMISMATCH_ERROR_KEY));
                    break;
                }
                // completeAction reads this view back from the form unless its command asks for a
                // fresh one.
                dynaForm.set(strings[20], ampView);

                // The returned map carries the maximum and current port counts as Integer values
                // read just below.
                Map portInfo = PortSettingsHelper.getEntityTypeInfo(unit, "");
                if (portInfo == null) {
                    Trace.logInfo(strings[22],
                        strings[4]);
                    errors.add(strings[23],
                        new AmpError(Amp.COMM_ERROR_KEY));
                    markInError(request);
                    break;
                }

                // Both counts are unboxed by compareTo, so a map missing either key throws
                // NullPointerException, wrapped by the catch below.
                Integer maxPorts = (Integer)portInfo.get(strings[16]);
                Integer currentPorts = (Integer)portInfo.get(strings[12]);

                // Chooses the flag by comparing counts: with 8 current ports and a maximum of 16,
                // compareTo gives a negative value and strings[13] is set; at 16 of 16 it gives 0
                // and strings[19] is set.
                request.setAttribute(strings[1], currentPorts.compareTo(maxPorts) < 0 ?
                    strings[13] : strings[19]);
                break;
                } // End of single-pass loop.
            }
        } catch (Exception e) {
            // Wraps any failure, checked or not, so init needs no throws clause.
            throw new RuntimeException(e);
        }
   }

    @Override
    public ActionForward startAction
        (ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        // Only returns the input page; the loading happens in init and the command handling in
        // completeAction.
        return mapping.getInputForward();
    }

    @Override
    public void completeAction
        (ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        // Checked exceptions from the helpers are passed on to the caller unchanged.
        try {
        // The bundle supplies the port-number pattern and the per-row label used when the display
        // list is built.
        ResourceBundle resources = DSViewI18n.getResourceBundle();
        DynaActionForm dynaForm = (DynaActionForm)form;

        // Any error from init, including an unauthorized or missing unit, leaves the request
        // without the list attributes this method sets.
        if (errors.isEmpty()) {
             User user = User.getThreadUser();
             // The unit is read from a request attribute, and a null value makes unit.getOid
             // throw, which the outer catch rethrows.
             Unit unit = (Unit)request.getAttribute(strings[58]);
             String command = (String)dynaForm.get(strings[91]);


             String portList = (String)dynaForm.get(strings[87]);

             Amp ampView = (Amp)dynaForm.get(strings[45]);

             request.setAttribute(strings[65], new Long(unit.getOid()));
             // Commands apply only when a port list was sent; with an empty list the page is
             // simply rebuilt from the stored or refreshed view.
             if (portList != null && portList.length() > 0) {
             try{
                // Port oids from the list are turned into connection paths once here and shared by
                // the pull and push commands.
                List connectionList =
                    PushPullHelper.getConnPathsFromPorts(unit, PushPullHelper.getListFromOids(portList));

                // Pull and push compare the command case-sensitively with compareTo, while the
                // other commands use equalsIgnoreCase.
                if (command != null && command.compareTo(strings[78]) == 0)
                  {
                    HashMap flags = new HashMap();
                    // Both pull options are set to FALSE before the helper runs; the helper adds
                    // its own problems to errors rather than throwing.
                    flags.put(strings[54], Boolean.FALSE);
                    flags.put(strings[84], Boolean.FALSE);
                    PushPullHelper.pullNames(unit, user, connectionList, flags, errors);
                  }
                else if (command != null && command.compareTo(strings[74]) == 0)
                  {
                    PushPullHelper.pushNames(unit, user, connectionList, errors);
                  }
                else if (command != null && command.equalsIgnoreCase(strings[51]))
                {
                    Trace.logInfo(strings[69],
                        strings[48]);
                    // The save command works on a freshly fetched view, not the one stored in the
                    // form, so the change is made on current device data.
                    Amp viewAmp = PortSettingsHelper.getAmpView(unit, strings[66]);
                    if (viewAmp == null) {
                        Trace.logInfo(strings[39],
                            strings[61]);
                        errors.add(strings[42],
                            new AmpError(Amp.COMM_ERROR_KEY));
                        markInError(request);
                        return;
                    }

                    BeanMap viewHolder = viewAmp.getAmpMap().getBeanMap(strings[52]);

                    StringTokenizer st = new StringTokenizer(portList, "");
                    while (st.hasMoreTokens())
                    {
                        // Empty tokens are skipped instead of being treated as port numbers.
                        String newPortS = st.nextToken();
                        if (newPortS == null || newPortS.length() == 0) continue;

                        // Rejects port numbers that are not integers.
                        new Integer(newPortS);

                        // The bean name is built from a prefix, the port number and a suffix; a
                        // port with no matching bean is skipped silently.
                        AmpMap viewCellMap =
                            AmpHelper.findBean(viewHolder, strings[93]+newPortS+strings[81]);
                        if (viewCellMap != null) {
                            AmpValue portSetting =
                                viewCellMap.getAmpValue(strings[104]);
                            portSetting.setValue(strings[70]);
                            // Handle any possible AMP errors:
                            try {
                                // The view is saved once per port, so ports handled before a
                                // failing save keep their new value while the rest stay unchanged.
                                if (!viewAmp.save()) {
                                    Trace.logError(strings[94],
                                        strings[75]+newPortS);
                                    errors.add(strings[101],
                                        new ActionError(strings[96],
                                            new Object[] {
                                                strings[100]
                                            }));
                                    markInError(request);
                                    return;
                                }
                            } catch (IOException ioe) {
                                Trace.logError(strings[27],
                                    strings[33], ioe);

                                errors.add(strings[67],
                                    new ActionError(Amp.COMM_ERROR_KEY));
                                markInError(request);
                                return;
                            }
                        }
                    }
                }
                else if (command != null && command.equalsIgnoreCase(strings[24]))
                {
                    Trace.logInfo(strings[49],
                        strings[76]);

                    AsmpKey key = null;
                    ThreadAsmpSession session = null;

                    // LinkedHashMap keeps the ports in list order, and all of them are written by
                    // the single set call after the loop.
                    Map ports = new LinkedHashMap();
                    // Each map key is this prefix followed by the port number; every port gets the
                    // same value from strings[85].
                    String portOidStart = strings[102];
                    Integer connectionPathSubType = new Integer(6);
                    try{
                        Trace.logInfo(strings[82],
                            strings[71]);
                        key = AsmpConnPoolKeyFactory.createKey(unit);
                        // The session is borrowed from a shared pool keyed by the unit and must go
                        // back to the pool on every path, hence the finally block.
                        session = (ThreadAsmpSession)AsmpConnectionPool.getInstance().borrowObject((Object) key);

                        String portSh;
                        AsmpMibAccess mibAccess = new AsmpMibAccess(session);

                        StringTokenizer st = new StringTokenizer(portList, "");
                        while (st.hasMoreTokens())
                        {
                            portSh = st.nextToken();
                            if (portSh == null || portSh.length() == 0) continue;
                            // Rejects port numbers that are not integers.
                            new Integer(portSh);
                            ports.put(portOidStart+portSh+"", strings[85]);
                        }
                        // The whole map goes to the device in one call; if it throws, the catches
                        // add an error and return without calling markInError.
                        mibAccess.set(ports);

                        Trace.logInfo(strings[92],
                            strings[63]);

                    } catch (SnmpOperationException soe) {
                        Trace.logError(strings[72],
                            strings[56], soe);

                        errors.add(strings[68],
                            new ActionError(strings[35]));
                        return;
                    } catch (Exception e) {
                        Trace.logError(strings[73],
                            strings[37]);

                        errors.add(strings[26],
                            new ActionError(strings[25]));
                        return;
                    } finally {
                        try {
                            // Runs on success and on each failure path; errors while giving the
                            // session back are ignored so they cannot hide the original outcome.
                            AsmpConnectionPool.getInstance().returnObject((Object) key, (Object) session);
                        } catch (Exception e) {}
                    }

                    // The counts are read again after the SNMP change so the add-port flag
                    // reflects the device's new state, as init does.
                    Map portInfo = PortSettingsHelper.getEntityTypeInfo(unit, "");
                    if (portInfo == null) {
                        Trace.logInfo(strings[34],
                            strings[28]);
                        errors.add(strings[83],
                            new AmpError(Amp.COMM_ERROR_KEY));
                        markInError(request);
                        return;
                    }

                    Integer maxPorts = (Integer)portInfo.get(strings[64]);
                    Integer currentPorts = (Integer)portInfo.get(strings[95]);
                    // With 3 current ports and a maximum of 4 the comparison is negative and
                    // strings[43] is set, otherwise strings[41].
                    request.setAttribute(strings[40], currentPorts.compareTo(maxPorts) < 0 ?
                        strings[43] : strings[41]);
                 }
             }
             catch (SQLException e)
             {
                errors.add(strings[53],
                    new ActionError(strings[88]));
                return;
             }
             }

                // This command replaces the stored view with a fresh one; any other command keeps
                // the view that init put in the form.
                if (command != null && command.equalsIgnoreCase(strings[86])) {
                    ampView = PortSettingsHelper.getAmpView(unit, strings[103]);
                    if (ampView == null) {
                        Trace.logError(strings[59],
                            strings[38]);
                        errors.add(strings[90],
                            new AmpError(Amp.COMM_ERROR_KEY));
                        markInError(request);
                        return;
                    }
                }

                CustomView customView = ActionUtils.getCustomView(strings[46]);

                // The filter requirement combines a fixed prefix with the custom view's fields and
                // is passed on to getFilteredList below.
                String require = strings[77] + customView.getFields();
                request.setAttribute(strings[50], customView.getFields());
                request.setAttribute(strings[97], new Integer(customView.getItemsPerPage()));
                // The filter index falls back to a default from the strings table when the request
                // has no such parameter.
                String fIndex = ActionUtils.getParameter
                    (request, strings[98], strings[47]);
                request.setAttribute(strings[36], fIndex);

                // Rows come from one bean map of whichever view is current, either the stored one
                // or the one just refetched.
                BeanMap viewHolder = ampView.getAmpMap().getBeanMap(strings[31]);

                List data = AmpHelper.createDisplayList(viewHolder);

                String portPattern = resources.getString(strings[55]);
                // Rejects an invalid pattern before any row is formatted.
                new MessageFormat(portPattern, DSViewI18n.getLocale());
                if (!data.isEmpty())
                {
                    Iterator it = data.iterator();
                    HashMap currentConnectionPath = null;
                    Integer curPortId = null;
                    Unit portedDb = null;
                    String portNo;
                    while(it.hasNext())
                    {
                        currentConnectionPath = (HashMap)it.next();
                        curPortId = (Integer)currentConnectionPath.get(strings[62]);
                        currentConnectionPath.put(strings[80],
                            resources.getString(strings[99]));

                        // The pattern's first argument is the port id, so a pattern such as "Port
                        // {0}" with id 3 gives "Port 3"; a null id would give the pattern with
                        // "null".
                        portNo = MessageFormat.format(portPattern, curPortId);
                        currentConnectionPath.put(strings[29], portNo);

                        // Rows whose port has no matching database unit get no name or oid entry,
                        // so the page must treat those keys as optional.
                        portedDb = ViewPortsHelper.findPortDbUnit(unit, curPortId);
                        if (portedDb != null) {
                            currentConnectionPath.put(strings[79], portedDb.getName());
                            currentConnectionPath.put(strings[89], "" + portedDb.getOid());
                        }
                    }
                }


                // Filtering and paging run over the full list after every row has been filled in.
                List pagedList = ActionUtils.getFilteredList(request, data, fIndex, require);
                request.setAttribute(strings[30], pagedList);


                dynaForm.set(strings[32],
                    new Long(unit.getOid()));
                // Whether this value exists is passed to both flag helpers; a view without it
                // still yields flags, with false as the helper's input.
                AmpValue pushValue = ampView.getAmpMap().getAmpValue(strings[57]);

                request.setAttribute(strings[60],
                    new Boolean(PushPullHelper.getPushNameFlag(unit, user, (pushValue != null))));
                request.setAttribute(strings[44],
                    new Boolean(PushPullHelper.getPullNameFlag(unit, user, (pushValue != null))));

    }
        } catch (Throwable t) {
            // Passes the original exception on unchanged, checked or not, instead of wrapping it.
            throw rethrow(t);
        }
}

    /**
     * Built in order when the class loads; all code here reads entries only by fixed index, so
     * reordering entries changes every lookup.
     */
    private static final String[] strings = {
        xorToString(toXorChars(""))/*0*/, xorToString(toXorChars(""))/*1*/,
        xorToString(toXorChars(""))/*2*/, xorToString(toXorChars(""))/*3*/,
        xorToString(toXorChars(""))/*4*/, xorToString(toXorChars(""))/*5*/,
        xorToString(toXorChars(""))/*6*/, xorToString(toXorChars(""))/*7*/,
        xorToString(toXorChars(""))/*8*/, xorToString(toXorChars(""))/*9*/,
        xorToString(toXorChars(""))/*10*/, xorToString(toXorChars(""))/*11*/,
        xorToString(toXorChars(""))/*12*/, xorToString(toXorChars(""))/*13*/,
        xorToString(toXorChars(""))/*14*/, xorToString(toXorChars(""))/*15*/,
        xorToString(toXorChars(""))/*16*/, xorToString(toXorChars(""))/*17*/,
        xorToString(toXorChars(""))/*18*/, xorToString(toXorChars(""))/*19*/,
        xorToString(toXorChars(""))/*20*/, xorToString(toXorChars(""))/*21*/,
        xorToString(toXorChars(""))/*22*/, xorToString(toXorChars(""))/*23*/,
        xorToString(toXorChars(""))/*24*/, xorToString(toXorChars(""))/*25*/,
        xorToString(toXorChars(""))/*26*/, xorToString(toXorChars(""))/*27*/,
        xorToString(toXorChars(""))/*28*/, xorToString(toXorChars(""))/*29*/,
        xorToString(toXorChars(""))/*30*/, xorToString(toXorChars(""))/*31*/,
        xorToString(toXorChars(""))/*32*/, xorToString(toXorChars(""))/*33*/,
        xorToString(toXorChars(""))/*34*/, xorToString(toXorChars(""))/*35*/,
        xorToString(toXorChars(""))/*36*/, xorToString(toXorChars(""))/*37*/,
        xorToString(toXorChars(""))/*38*/, xorToString(toXorChars(""))/*39*/,
        xorToString(toXorChars(""))/*40*/, xorToString(toXorChars(""))/*41*/,
        xorToString(toXorChars(""))/*42*/, xorToString(toXorChars(""))/*43*/,
        xorToString(toXorChars(""))/*44*/, xorToString(toXorChars(""))/*45*/,
        xorToString(toXorChars(""))/*46*/, xorToString(toXorChars(""))/*47*/,
        xorToString(toXorChars(""))/*48*/, xorToString(toXorChars(""))/*49*/,
        xorToString(toXorChars(""))/*50*/, xorToString(toXorChars(""))/*51*/,
        xorToString(toXorChars(""))/*52*/, xorToString(toXorChars(""))/*53*/,
        xorToString(toXorChars(""))/*54*/, xorToString(toXorChars(""))/*55*/,
        xorToString(toXorChars(""))/*56*/, xorToString(toXorChars(""))/*57*/,
        xorToString(toXorChars(""))/*58*/, xorToString(toXorChars(""))/*59*/,
        xorToString(toXorChars(""))/*60*/, xorToString(toXorChars(""))/*61*/,
        xorToString(toXorChars(""))/*62*/, xorToString(toXorChars(""))/*63*/,
        xorToString(toXorChars(""))/*64*/, xorToString(toXorChars(""))/*65*/,
        xorToString(toXorChars(""))/*66*/, xorToString(toXorChars(""))/*67*/,
        xorToString(toXorChars(""))/*68*/, xorToString(toXorChars(""))/*69*/,
        xorToString(toXorChars(""))/*70*/, xorToString(toXorChars(""))/*71*/,
        xorToString(toXorChars(""))/*72*/, xorToString(toXorChars(""))/*73*/,
        xorToString(toXorChars(""))/*74*/, xorToString(toXorChars(""))/*75*/,
        xorToString(toXorChars(""))/*76*/, xorToString(toXorChars(""))/*77*/,
        xorToString(toXorChars(""))/*78*/, xorToString(toXorChars(""))/*79*/,
        xorToString(toXorChars(""))/*80*/, xorToString(toXorChars(""))/*81*/,
        xorToString(toXorChars(""))/*82*/, xorToString(toXorChars(""))/*83*/,
        xorToString(toXorChars(""))/*84*/, xorToString(toXorChars(""))/*85*/,
        xorToString(toXorChars(""))/*86*/, xorToString(toXorChars(""))/*87*/,
        xorToString(toXorChars(""))/*88*/, xorToString(toXorChars(""))/*89*/,
        xorToString(toXorChars(""))/*90*/, xorToString(toXorChars(""))/*91*/,
        xorToString(toXorChars(""))/*92*/, xorToString(toXorChars(""))/*93*/,
        xorToString(toXorChars(""))/*94*/, xorToString(toXorChars(""))/*95*/,
        xorToString(toXorChars(""))/*96*/, xorToString(toXorChars(""))/*97*/,
        xorToString(toXorChars(""))/*98*/, xorToString(toXorChars(""))/*99*/,
        xorToString(toXorChars(""))/*100*/, xorToString(toXorChars(""))/*101*/,
        xorToString(toXorChars(""))/*102*/, xorToString(toXorChars(""))/*103*/,
        xorToString(toXorChars(""))/*104*/, xorToString(toXorChars(""))/*105*/
    };

    private static String xorToString (final char[] chars)
    {
        // The key repeats every five characters: index 7 has 7 % 5 == 2 and is XORed with 0x24,
        // while indexes with remainder 3 or 4 both use 0x4e.
        for (int ch = 0, n = chars.length; ch < n; ch++)
        {
            chars[ch] ^= (((ch % 5) == 0) ? 0x41
                       : ((ch % 5) == 1) ? 0x17
                       : ((ch % 5) == 2) ? 0x24
                       : ((ch % 5) == 3) ? 0x4e
                       :                   0x4e );
        }
        // Interning returns one shared instance for equal text, so strings that come out the same
        // share storage.
        return new String(chars).intern();
    }

    private static char[] toXorChars (final String str)
    {
        // The array is a new copy of the string's characters, so the in-place XOR in xorToString
        // does not change the argument.
        final char[] chars = str.toCharArray();
        // Only arrays shorter than two characters have their first character XORed with 'N';
        // longer arrays come back unchanged.
        if (chars.length < 2)
        {
            chars[0] ^= (int)'N';
        }
        return chars;
    }

    // Throws any exception, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow (Throwable thrown) throws T
    {
        // The cast to T is erased, so the compiler does not check the exception and callers can
        // write throw rethrow(t); it never actually returns.
        throw (T) thrown;
    }
}

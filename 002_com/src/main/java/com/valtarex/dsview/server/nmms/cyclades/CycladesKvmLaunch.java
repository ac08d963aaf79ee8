/*
 * Handles a Struts request that opens a KVM session on a Cyclades unit, then writes a page that
 * points the client at the unit's viewer URL. execute first screens a request header and loads the
 * Unit named by the form's oid. It then gets this unit's CycladesSession from the HTTP session and
 * logs in, preempts or checks it. On success it asks the unit over HTTPS for its device list,
 * picks the listed device that best matches the wanted port, and prints markup built around
 * CycladesHttpsHelper.getFullUrl. Every other outcome forwards to a Struts mapping, with saved
 * errors where they apply.
 */
package com.valtarex.dsview.server.nmms.cyclades;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.servlet.ActionServletDSView;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class CycladesKvmLaunch extends Action
{

    /**
     * Built once at class load, each entry through toCharArray and then unscrambleString. Every
     * literal execute uses comes from this table by index: attribute names, form fields, forwards
     * and message keys.
     */
    private static final String[] STRINGS = {
            unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")),
            unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")),
            unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")),
            unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")),
            unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")),
            unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")),
            unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")),
            unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")),
            unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")),
            unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray(""))
    };

    @SuppressWarnings("unchecked")
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
    {
        // Set before any check, so every forward below, including the error forwards, can read the
        // action path.
        request.setAttribute(STRINGS[16], mapping.getPath());

        ActionErrors errors = new ActionErrors();

        String header = request.getHeader(STRINGS[11]);

        // The header is tested by substring only: it must contain both STRINGS[33] and STRINGS[35]
        // and must not contain STRINGS[21].
        if ((header.indexOf(STRINGS[33]) == -1)
                || (header.indexOf(STRINGS[35]) == -1)
                || (header.indexOf(STRINGS[21]) != -1))
        {
            errors.add(STRINGS[10], new ActionError(STRINGS[17]));
            saveErrors(request, errors);

            return mapping.findForward(STRINGS[46]);
        }

        DynaActionForm f = (DynaActionForm)form;

        Long ajaxUnitOid = (Long)f.get(STRINGS[18]);

        Unit unit = null;
        try
        {
            unit = Unit.find(ajaxUnitOid.longValue());
        }
        catch (SQLException e)
        {
            errors.add(STRINGS[36], new ActionError(STRINGS[14]));
            saveErrors(request, errors);

            return ActionServletDSView.findActionForward(STRINGS[26]);
        }

        if (unit == null)
        {
            errors.add(STRINGS[12], new ActionError(STRINGS[8]));
            saveErrors(request, errors);

            return ActionServletDSView.findActionForward(STRINGS[41]);
        }

        request.setAttribute(STRINGS[5], unit);

        // getSession(false) asks the container not to create a new HTTP session; the manager then
        // returns the CycladesSession for this unit that the calls below act on.
        CycladesSessionManager manager = CycladesSessionManager
            .getSessionManager(request.getSession(false));
        CycladesSession session = manager.getSession(unit);

        String username = (String)f.get(STRINGS[31]);
        String password = (String)f.get(STRINGS[13]);
        Boolean preempt = (Boolean)f.get(STRINGS[39]);

        try
        {
            // Result code shared by all three branches: 0 continues the launch, 1 and 2 select
            // their own forwards, and any other value is a generic failure.
            int login;

            // A non-empty username means a fresh login. Otherwise the preempt flag asks to take
            // the session over, and with neither the existing session is only checked.
            if (username != null && username.length() > 0)
            {
                login = session.login(username, password);

                // A failed login (1) saves an error here and still reaches case 1 below, so that
                // forward shows the message.
                if (login == 1)
                {
                    errors.add(STRINGS[22],
                            new ActionError(STRINGS[34]));
                    saveErrors(request, errors);
                }
            }
            else if (preempt)
            {
                login = session.preempt();
            }
            else
            {
                login = session.isValid();
            }

            switch (login)
            {
                case 0:

                    Map params = new HashMap();

                    // The label below uses port + 1, so a form port of 3 gives a candidate ending
                    // in 4.
                    int port = ((Integer)f.get(STRINGS[23])).intValue();

                    // The query in STRINGS[29] takes this unit, the fixed value 1 and a form
                    // value; the target-side unit of the result gives the first candidate name.
                    UnitConnection cs = UnitConnection
                        .find(
                              STRINGS[29],
                              new Object[] {
                                      unit,
                                      new Integer(1),
                                      f.get(STRINGS[0])});

                    Unit tsu = cs.getTargetSideUnit();

                    // List order is priority: the target-side unit's name ranks ahead of the
                    // port-based label.
                    List targetDeviceNames = Arrays
                        .asList(new String[] {
                                tsu.getName(),
                                STRINGS[37]
                                        + (port + 1)});

                    // now let's fetch the list of devices
                    Pattern p;
                    Matcher m;
                    String device = null, id = null, deviceName;

                    // This map carries the session id to the device-list fetch. The same map later
                    // gains the chosen device and one more entry, so the launch URL also carries
                    // the session id.
                    params = new HashMap();
                    params.put(STRINGS[40], session.getSessionId());
                    String switchContent = CycladesHttpsHelper.getContent(
                                                                          unit,
                                                                          STRINGS[9],
                                                                          params);

                    p = Pattern.compile(STRINGS[24]);
                    m = p.matcher(switchContent);

                    // pick the listed device matching the earliest candidate name
                    int bestMatchIndex = Integer.MAX_VALUE;
                    int index;
                    Iterator iter;

                    // Every listed name is scanned, but the inner loop only tests candidates
                    // ranked before the current best, so a better match found later replaces an
                    // earlier one. Example: if the page lists the port label first and the unit
                    // name after, the label sets bestMatchIndex to 1. The unit name then lowers it
                    // to 0, after which no candidate is tested again.
                    while (m.find())
                    {
                        deviceName = m.group(1);

                        index = 0;
                        iter = targetDeviceNames.iterator();
                        while (iter.hasNext() && index < bestMatchIndex)
                        {
                            String t = (String)iter.next();
                            if (deviceName.equalsIgnoreCase(t))
                            {
                                device = deviceName;
                                bestMatchIndex = index;
                            }

                            index++;
                        }
                    }

                    if (device == null)
                    {
                        // show error if no devices found

                        Trace.logInfo(STRINGS[27], STRINGS[47]);

                        errors.add(STRINGS[19],
                                new ActionError(STRINGS[2]));
                        saveErrors(request, errors);
                        return mapping.findForward(STRINGS[15]);
                    }

                    // From here the page is written directly, so the null returned after it tells
                    // Struts that no forward is needed.
                    response.setContentType(STRINGS[42]);
                    PrintWriter out = response.getWriter();

                    params.put(STRINGS[7], device);
                    params.put(STRINGS[43], STRINGS[30]);

                    // The page has three pieces: markup around the unit's name, markup around the
                    // full HTTPS URL for STRINGS[20] with the collected params, and a closing
                    // piece.
                    out.print(STRINGS[25] + unit.getName() + STRINGS[1]);
                    out.print(STRINGS[28]
                            + CycladesHttpsHelper.getFullUrl(unit,
                                                             STRINGS[20],
                                                             params)
                            + STRINGS[44]);
                    out.print(STRINGS[4]);

                    return null;
                // Codes 1 and 2 come from the session call above and each maps to its own forward;
                // any other code saves a generic error first.
                case 1:
                    return mapping.findForward(STRINGS[32]);
                case 2:
                    return mapping.findForward(STRINGS[45]);
                default:
                    errors.add(STRINGS[6],
                            new ActionError(STRINGS[38]));
                    saveErrors(request, errors);
                    return mapping.findForward(STRINGS[3]);
            }
        }
        catch (SQLException e)
        {
            // Failures in the unit lookup, the HTTPS fetch or the session calls only print a stack
            // trace; execute then returns null without a forward.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (NmmOperationException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Copies the text into a mutable array. An array shorter than two characters also has its
     * first character XORed with '0', on top of the ';' that unscrambleString applies at position
     * 0.
     */
    private static char[] toCharArray(String s)
    {
        char[] result = s.toCharArray();

        // short strings get an extra XOR on their first character
        if (result.length < 2)
        {
            result[0] = (char)(result[0] ^ '0');
        }

        return result;
    }

    /**
     * XORs each character in place with a key chosen by position mod 5, cycling ';', '8', '%', 15,
     * '0'; position 7 uses 7 % 5 = 2, so '%'. XOR with the same key twice restores a character,
     * and interning makes equal results share one String.
     */
    private static String unscrambleString(char[] array)
    {
        int i = 0;
        for (int n = array.length; i < n; i++)
        {
            char pad = 0;
            switch (i % 5)
            {
                case 0:
                    pad = ';';
                    break;

                case 1:
                    pad = '8';
                    break;

                case 2:
                    pad = '%';
                    break;

                case 3:
                    pad = 15;
                    break;

                default:
                    pad = '0';
            }

            array[i] = (char)(array[i] ^ pad);
        }

        return new String(array).intern();
    }
}

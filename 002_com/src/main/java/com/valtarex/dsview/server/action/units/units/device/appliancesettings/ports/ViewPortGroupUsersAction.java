/*
 * Serves a web page that lists the entries of one named group on a device unit and lets the user
 * remove selected entries from that group. init runs first: it resolves the Unit from the form's
 * id, checks access rights, stores the unit and two navigation values as request attributes, and
 * records whether PortSettingsHelper.getUsersNotInGroup finds anything. completeAction then reads
 * a Unit back from the request, optionally reloads the device data, and stores a filtered, paged
 * list from PortSettingsHelper.getUsersByGroup for display. startAction performs the removal: for
 * each selected token it rewrites that entry's stored group list without the current group, saves
 * it, then reloads and chooses where to go next. Every lookup key, attribute name and message key
 * comes from the shared strings table, built once when the class loads.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.ports;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpError;
import com.valtarex.dsview.server.amp.AmpHelper;
import com.valtarex.dsview.server.amp.AmpValue;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.taglib.control.NavResource;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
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
 * Struts action whose three entry points share no instance state; data passes between them only
 * through the request attributes, the request parameters and the DynaActionForm.
 */
public class ViewPortGroupUsersAction
    extends AbstractDSViewAction
{

    /**
     * Tested in init against the resolved Unit; failing it stops the page as unauthorized.
     */
    private static final RightsRule accessRule;
    /**
     * Tested in init only to decide whether to set the read-only request attribute; failing it
     * does not stop the page.
     */
    private static final RightsRule modifyRule;
    /**
     * Each entry is built by toXorChars and then xorToString, both of which run during class
     * initialization, before the static block below uses the same helpers; methods index into this
     * table by fixed position.
     */
    private static final String strings[] = {xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))};

    /**
     * Runs after the strings table initializer above, because static initializers execute in
     * textual order.
     */
    static
    {
        accessRule = new RightsRule(xorToString(toXorChars("")));
        modifyRule = new RightsRule(xorToString(toXorChars("")));
    }

    public ViewPortGroupUsersAction()
    {
    }

    /**
     * Builds a new RightsRule from table entry 44 on each call, separate from the accessRule
     * object tested in init.
     */
    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(strings[44]);
    }

    /**
     * Builds a new RightsRule from table entry 105 on each call, separate from the modifyRule
     * object tested in init.
     */
    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[105]);
    }

    /**
     * Any exception inside the body, such as a missing or wrongly typed form id, reaches the catch
     * and is rethrown wrapped in a RuntimeException.
     */
    @Override
    public void init(ActionMapping actionmapping, ActionForm actionform, ActionErrors actionerrors, HttpServletRequest httpservletrequest, boolean flag)
    {
        ResourceBundle resourcebundle = DSViewI18n.getResourceBundle();
        DynaActionForm dynaactionform = (DynaActionForm)actionform;
        httpservletrequest.setAttribute(strings[89], resourcebundle.getString(strings[94]));
        try
        {
            Long long1 = (Long)dynaactionform.get(strings[103]);
            // A null result means the id matched no unit; an error is recorded and the page is
            // marked in error before any rights check.
            Unit unit = Unit.find(long1.longValue());
            if(unit == null)
            {
                actionerrors.add(strings[91], new ActionError(strings[97]));
                markInError(httpservletrequest);
                return;
            }
            if(!accessRule.test(unit))
            {
                markUnauthorized(httpservletrequest);
                return;
            }
            // Lacking modify rights only sets a flag attribute; the page still loads, so the view
            // can show the data without changes.
            if(!modifyRule.test(unit))
                httpservletrequest.setAttribute(strings[98], Boolean.TRUE);
            httpservletrequest.setAttribute(strings[81], unit);
            String s = null;
            String s3 = null;
            // When flag is true the two values come from request parameters, otherwise from the
            // form; either way they are then written to both the request attributes and the form,
            // so both carry the same pair.
            if(flag)
            {
                s = httpservletrequest.getParameter(strings[88]);
                s3 = httpservletrequest.getParameter(strings[82]);
            } else
            {
                s = (String)dynaactionform.get(strings[93]);
                s3 = (String)dynaactionform.get(strings[101]);
            }
            httpservletrequest.setAttribute(strings[90], s);
            httpservletrequest.setAttribute(strings[80], s3);
            dynaactionform.set(strings[86], s);
            dynaactionform.set(strings[84], s3);
            List list = setupNavigation(httpservletrequest, s, s3);
            httpservletrequest.setAttribute(strings[85], list);
            // Both Amp views are required; a null from either is reported as a communication error
            // and init returns with nothing further computed.
            Amp amp = PortSettingsHelper.getAmpView(unit, strings[79]);
            if(amp == null)
            {
                Trace.logInfo(strings[95], strings[104]);
                actionerrors.add(strings[96], new AmpError(Amp.COMM_ERROR_KEY));
                markInError(httpservletrequest);
                return;
            }
            Amp amp1 = PortSettingsHelper.getAmpView(unit, strings[92]);
            if(amp1 == null)
            {
                Trace.logInfo(strings[100], strings[87]);
                actionerrors.add(strings[78], new AmpError(Amp.COMM_ERROR_KEY));
                markInError(httpservletrequest);
                return;
            }
            List list1 = PortSettingsHelper.getUsersNotInGroup(s, amp, amp1);
            String s4 = strings[83];
            // Picks one of two table entries by whether the helper's list is empty, e.g. a list of
            // 3 items selects entry 99 and an empty list selects entry 102.
            String s5 = list1.size() == 0 ? strings[102] : strings[99];
            httpservletrequest.setAttribute(s4, s5);
            return;
        }
        catch(Exception exception)
        {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Reads the Unit from a request attribute without a null check, so that attribute must already
     * be set when this runs.
     */
    @Override
    public void completeAction(ActionMapping actionmapping, ActionForm actionform, ActionErrors actionerrors, HttpServletRequest httpservletrequest)
    {
        DSViewI18n.getResourceBundle();
        Unit unit = (Unit)httpservletrequest.getAttribute(strings[73]);
        DynaActionForm dynaactionform = (DynaActionForm)actionform;
        String s1 = (String)dynaactionform.get(strings[51]);
        String s5 = httpservletrequest.getParameter(strings[45]);
        httpservletrequest.getParameter(strings[63]);
        // The request parameter takes precedence; a missing or zero-length parameter falls back to
        // the value held in the form.
        if(s5 == null || s5.length() == 0)
        {
            s5 = (String)dynaactionform.get(strings[76]);
        }
        Amp amp = PortSettingsHelper.getAmpView(unit, strings[71]);
        if(amp == null)
        {
            Trace.logInfo(strings[67], strings[56]);
            actionerrors.add(strings[46], new ActionError(Amp.COMM_ERROR_KEY));
            markInError(httpservletrequest);
            return;
        }
        // A null second view is logged at error level here, while the first view's failure is
        // logged at info level.
        Amp amp1 = PortSettingsHelper.getAmpView(unit, strings[68]);
        if(amp1 == null)
        {
            Trace.logError(strings[64], strings[69]);
            actionerrors.add(strings[52], new ActionError(Amp.COMM_ERROR_KEY));
            markInError(httpservletrequest);
            return;
        }
        List list = PortSettingsHelper.getUsersNotInGroup(s5, amp, amp1);
        String s8 = strings[75];
        String s9 = list.size() == 0 ? strings[77] : strings[57];
        httpservletrequest.setAttribute(s8, s9);
        CustomView customview = ActionUtils.getCustomView(strings[60]);
        StringBuffer stringbuffer = new StringBuffer();
        StringTokenizer stringtokenizer = new StringTokenizer(customview.getFields(), "");
        // Joins the custom view's field tokens, putting the separator only between tokens, e.g.
        // tokens a, b, c give a, sep, b, sep, c with nothing after c.
        do
        {
            if(!stringtokenizer.hasMoreTokens())
                break;
            String s10 = stringtokenizer.nextToken();
            stringbuffer.append(s10);
            if(stringtokenizer.hasMoreTokens())
                stringbuffer.append("");
        } while(true);
        // Prefixed field list passed as the last argument to ActionUtils.getFilteredList below;
        // the unprefixed list goes into a request attribute.
        String s11 = strings[50] + stringbuffer.toString();
        httpservletrequest.setAttribute(strings[70], stringbuffer.toString());
        httpservletrequest.setAttribute(strings[53], new Integer(customview.getItemsPerPage()));
        String s2 = ActionUtils.getParameter(httpservletrequest, strings[49], strings[72]);
        httpservletrequest.setAttribute(strings[61], s2);
        try
        {
            // The device data is reloaded unless the form's operation value equals entry 48,
            // ignoring case; a false return from load is treated as a communication failure.
            if(!s1.equalsIgnoreCase(strings[48]))
                if(!amp.load(true))
                {
                    Trace.logError(strings[62], strings[65]);
                    actionerrors.add(strings[66], new ActionError(Amp.COMM_ERROR_KEY));
                    markInError(httpservletrequest);
                    return;
                }
            AmpHelper.createDisplayList(amp.getAmpMap().getBeanMap(strings[55]));
            // The list for group s5 passes through AmpHelper.filterDisplayList and then the
            // request-based filter using s2 and s11 before it is stored for the page.
            List list1 = PortSettingsHelper.getUsersByGroup(amp, s5);
            AmpHelper.filterDisplayList(list1, strings[54]);
            list1 = ActionUtils.getFilteredList(httpservletrequest, list1, s2, s11);
            httpservletrequest.setAttribute(strings[58], list1);
        }
        catch(IOException ioexception)
        {
            Trace.logError(strings[59], strings[74], ioexception);
            actionerrors.add(strings[47], new ActionError(Amp.COMM_ERROR_KEY));
            markInError(httpservletrequest);
        }
    }

    /**
     * Changes data only when the form's operation value equals entry 11, ignoring case; any other
     * value goes straight to the input forward.
     */
    @Override
    public ActionForward startAction(ActionMapping actionmapping, ActionForm actionform, ActionErrors actionerrors, HttpServletRequest httpservletrequest)
    {
        DSViewI18n.getResourceBundle();
        String s = null;
        Unit unit = (Unit)httpservletrequest.getAttribute(strings[34]);
        DynaActionForm dynaactionform = (DynaActionForm)actionform;
        String s3 = (String)dynaactionform.get(strings[10]);
        String s6 = httpservletrequest.getParameter(strings[24]);
        String s7 = httpservletrequest.getParameter(strings[36]);
        if(s6 == null || s6.length() == 0)
        {
            s6 = (String)dynaactionform.get(strings[38]);
        }
        // A null view stops processing with a communication error and returns the error forward.
        Amp amp = PortSettingsHelper.getAmpView(unit, strings[26]);
        if(amp == null)
        {
            Trace.logInfo(strings[20], strings[27]);
            actionerrors.add(strings[31], new ActionError(Amp.COMM_ERROR_KEY));
            return sendInError(actionmapping);
        }
        if(s3.equalsIgnoreCase(strings[11]))
        {
            String s9 = (String)dynaactionform.get(strings[23]);
            Amp amp1 = PortSettingsHelper.getAmpView(unit, strings[9]);
            if(amp1 == null)
            {
                Trace.logError(strings[37], strings[32]);
                actionerrors.add(strings[6], new ActionError(Amp.COMM_ERROR_KEY));
                return sendInError(actionmapping);
            }
            // Set once before the loop, so every save below carries this same value.
            AmpValue ampvalue1 = amp1.getAmpMap().getAmpValue(strings[40]);
            ampvalue1.setValue(strings[7]);
            // ampvalue2 and ampvalue are reused and overwritten on each pass, so each token's save
            // must happen inside the loop before the next token replaces them.
            AmpValue ampvalue2 = amp1.getAmpMap().getAmpValue(strings[8]);
            AmpValue ampvalue = amp1.getAmpMap().getAmpValue(strings[13]);
            // Each token from the form's selection value names one entry whose stored group list
            // is rewritten.
            StringTokenizer stringtokenizer = new StringTokenizer(s9, "");
            while(stringtokenizer.hasMoreTokens())
            {
                String s5 = stringtokenizer.nextToken();
                ampvalue2.setValue(s5);
                // Looks up the entry's bean by a key made of entry 33, the token and entry 28,
                // then reads its raw byte value, which toListOfStrings turns into a list of names.
                AmpValue ampvalue3 = AmpHelper.findBean(amp.getAmpMap().getBeanMap(strings[16]), strings[33] + s5 + strings[28]).getAmpValue(strings[29]);
                byte abyte0[] = (byte[])ampvalue3.getValue();
                List list = PortSettingsHelper.toListOfStrings(abyte0, "");
                List list1 = new ArrayList();
                Iterator iterator;
                // An entry with an empty list is skipped and nothing is saved for it.
                if(list.size() != 0)
                {
                    for(iterator = list.iterator(); iterator.hasNext();)
                    {
                        String s10 = (String)iterator.next();
                        // Keeps every name except the current group, so a list g1, s6, g2 becomes
                        // g1, g2; all copies of s6 are removed.
                        if(!s10.equals(s6))
                            list1.add(s10);
                    }

                    s = PortSettingsHelper.toDelimitedString(list1, "");
                    ampvalue.setValue(s);
                    try
                    {
                        // A failed save returns at once with s6 as the message argument; saves
                        // already made for earlier tokens remain on the device.
                        if(!amp1.save())
                        {
                            Trace.logError(strings[15], strings[17] + s5 + "");
                            actionerrors.add(strings[35], new ActionError(strings[18], new Object[] {
                                s6
                            }));
                            return sendInError(actionmapping);
                        }
                    }
                    catch(IOException ioexception1)
                    {
                        Trace.logError(strings[12], strings[41], ioexception1);
                        actionerrors.add(strings[25], new ActionError(Amp.COMM_ERROR_KEY));
                        return sendInError(actionmapping);
                    }
                }
            }

            try
            {
                // Reloads after all saves so the membership read next reflects the removals.
                if(!amp.load(true))
                {
                    Trace.logError(strings[30], strings[14]);
                    actionerrors.add(strings[43], new ActionError(Amp.COMM_ERROR_KEY));
                    return sendInError(actionmapping);
                }
            }
            catch(IOException ioexception)
            {
                Trace.logError(strings[21], strings[42], ioexception);
                actionerrors.add(strings[5], new ActionError(Amp.COMM_ERROR_KEY));
                return sendInError(actionmapping);
            }
            List list2 = PortSettingsHelper.getUsersByGroup(amp, s6);
            // Redirects only when the group is now empty and the s7 parameter equals entry 39
            // exactly; otherwise the input page is shown again.
            if(list2.isEmpty() && s7.equals(strings[39]))
            {
                ActionForward actionforward = actionmapping.findForward(strings[22]);
                // The target path is the named forward's path, entry 19 and the unit's oid, and
                // the redirect makes the browser issue a new request to it.
                ActionForward actionforward1 = new ActionForward(actionforward.getPath() + strings[19] + unit.getOid());
                actionforward1.setRedirect(true);
                return actionforward1;
            }
        }
        return actionmapping.getInputForward();
    }

    /**
     * Returns two NavResource entries in a fixed order, the first labelled with s and the second
     * with a label chosen by s1.
     */
    public static List setupNavigation(HttpServletRequest httpservletrequest, String s, String s1)
    {
        ResourceBundle resourcebundle = DSViewI18n.getResourceBundle();
        String s2 = resourcebundle.getString(strings[2]);
        MessageFormat messageformat = new MessageFormat(s2, DSViewI18n.getLocale());
        // MessageFormat replaces the {0} placeholder in the bundle pattern with s, e.g. a pattern
        // holding {0} and s of X yields text with X in its place.
        String s3 = MessageFormat.format(s2, new Object[] {
            s
        });
        ArrayList arraylist = new ArrayList();
        arraylist.add(new NavResource(strings[1], s, s3));
        // The bundle key is entry 3, then s1, then entry 4, e.g. s1 of P1 looks up entry 3 + P1 +
        // entry 4; a key missing from the bundle makes getString throw MissingResourceException.
        NavResource navresource = new NavResource(strings[0], s1, resourcebundle.getString(strings[3] + s1 + strings[4]));
        arraylist.add(navresource);
        return arraylist;
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String pString)
    {
        char chars[] = pString.toCharArray();
        // Only arrays shorter than two characters are touched, and only at index 0, before
        // xorToString applies its own key.
        if(chars.length<2) chars[0]^=53;
        return chars;
    }

    // Decodes the characters in place with a repeating five-value XOR key.
    private static String xorToString(char chars[])
    {
        int len = chars.length;
        for(int x=0;x<len;x++)
        {
            int mask;
            // The key repeats every five positions, e.g. position 7 gives 7 % 5 = 2 and mask 41.
            switch(x%5)
            {
                case 0:mask=116;break;
                case 1:mask=106;break;
                case 2:mask=41;break;
                case 3:mask=89;break;
                default:mask=53;break;
            }
            chars[x]=(char)(chars[x]^mask);
        }
        // Interning returns the shared canonical instance for equal strings.
        return new String(chars).intern();
    }

}

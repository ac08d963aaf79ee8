/*
 * Serves a Struts page for one input feed setting of a unit. init resolves the unit and applies
 * the access and read-only rules. It then splits two delimited form settings into a supply type,
 * feed ids and a label, binds the form's Amp to a port id built from both supply types, and sets
 * up two-level navigation. completeAction runs only when no errors exist: it saves the Amp when
 * the unit passes the read-only rule, reloads it with restriction on, and turns a stored integer
 * quality into a decimal. Keys and messages come from the strings table, which the xor helpers at
 * the end build at class load.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.ports.spc;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpMap;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.taglib.control.NavResource;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class SpcInputFeedSettingsAction extends AbstractDSViewAction
{
    /**
     * Failing this rule in init marks the request unauthorized and stops setup.
     */
    private static final RightsRule accessRule = new RightsRule(xorToString(toXorChars("")));
    /**
     * Failing this rule in init only sets a TRUE flag on the request, while passing it is what
     * lets completeAction save.
     */
    private static final RightsRule readOnlyRule = new RightsRule(xorToString(toXorChars("")));
    
    @Override
    public RightsRule getReadRightsRule()
    {
        // Each call builds a fresh rule from a table entry instead of reusing the static rules.
        return new RightsRule(strings[57]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[0]);
    }

    /**
     * Performs the initial setup for the page.
     * Initializes the Amps for the page.
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request,
        boolean isPostAction)
    {
        Trace.logInfo(
                strings[39], strings[29]
                );
        try
        {
            // The unit id field must hold a Long; any other type or null makes the cast or the
            // unboxing throw, and none of the handlers below catches that.
            Unit unit = Unit.find(((Long) ((DynaActionForm) form).get(strings[56])).longValue());
            if (unit == null)
            {
                Trace.logError(strings[28], strings[52]);
                errors.add(strings[34], new ActionError(strings[37]));
                markInError(request);
                return;
            }
            // Checked before the read-only rule, so the flag below is never set on an unauthorized
            // request.
            if (!accessRule.test(unit))
            {
                Trace.logError(strings[31], strings[32]);
                markUnauthorized(request);
                return;
            }
            // The failure is logged as an error, but setup goes on with the flag set.
            if (!readOnlyRule.test(unit))
            {
                Trace.logError(strings[24], strings[42]);
                request.setAttribute(strings[41], Boolean.TRUE);
            }
            
            // get the form values that we care about already set
            String portSetting = (String) ((DynaActionForm)form).get(strings[21]);
            // portSetting must split into three parts, in the order supply type, feed id and
            // label. With fewer parts, reading parts1[1] or parts1[2] throws
            // ArrayIndexOutOfBoundsException, which nothing here catches. The limit of 3 keeps any
            // further delimiters inside the label.
            String[] parts1 = portSetting.split("", 3);
            String powerSupplyType = parts1[0];
            String feedId = parts1[1];
            String feedLabel = parts1[2];
            request.setAttribute(strings[40], feedId);
            
            String feedSetting = (String) ((DynaActionForm)form).get(strings[25]);
            String nextFeedId = null;
            // feedSetting needs at least two parts; a third part, when present, becomes the next
            // feed id.
            String[] parts2 = feedSetting.split("", 3);
            String powerSupplyType2 = parts2[0];
            String feedId2 = parts2[1];
            if (parts2.length > 2) // the third part is optional
            {
               nextFeedId = parts2[2];
            }
            // With no third part nextFeedId is null, and under the servlet API setting a null
            // attribute removes it.
            request.setAttribute(strings[35], nextFeedId);
            // build the port ID from the first parts of both settings
            String portId = powerSupplyType + "" + powerSupplyType2;
            Trace.logInfo(
                      strings[30], strings[43] + portId
                      );
            
            // completeAction reads its unit, supply type and port setting from request attributes
            // rather than from the form.
            request.setAttribute(strings[19], unit);
            request.setAttribute(strings[23], powerSupplyType);
            request.setAttribute(strings[20], feedSetting);
            
            // get the amp object from the form
            // setup the amp for the form
            ((Amp)((DynaActionForm)form).get(strings[36])).setDefinition(unit, strings[26], portId);
            
            // setup the navigation 
            ArrayList<NavResource> nav = new ArrayList<NavResource>();
            // Each NavResource pairs a table key with the full setting string and a display text;
            // the portSetting level comes first and the feedSetting level second.
            nav.add(new NavResource(strings[33], portSetting, feedLabel));
            nav.add(new NavResource(strings[49], feedSetting, feedId2));
            request.setAttribute(strings[45], nav);

            // have to copy the properties again to display on the page
            BeanUtils.copyProperties((DynaActionForm)form, unit);
        }
        catch (SQLException sqle)
        {
            // A database failure marks the page in error; the exception is appended to the log
            // text.
            Trace.logError(
                    strings[53],
                    strings[27] + sqle);
            errors.add(strings[46], new ActionError(
                            strings[54]));
            markInError(request);
        } catch (InvocationTargetException e)
        {
            Trace.logError(
                    strings[50],
                    strings[48], e);
            errors.add(strings[22], new ActionError(
                            strings[44]));
            markInError(request);
        } catch (IllegalAccessException e)
        {
            // Handled like the case above, with its own error key and message.
            Trace.logError(
                    strings[38],
                    strings[51], e);
            errors.add(strings[47], new ActionError(
                            strings[55]));
            markInError(request);
        }        
       
    }

    /**
     * Returns the input forward.
     */
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
        HttpServletRequest request)
    {        
        // Returns the mapping's input page unchanged; the work is done in init and completeAction.
        return mapping.getInputForward();
    }

    /**
     * Saves the Amp values when the write rule allows it and reloads them for display.
     */
    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
        HttpServletRequest request)
    {        
        Trace.logInfo(
                strings[18], strings[7]
                );
        DynaActionForm dynaForm = (DynaActionForm)form;
        // Relies on request attributes, not on form fields, for the unit and the settings.
        Unit unit = (Unit)request.getAttribute(strings[16]);
        String powerSupplyType = (String) request.getAttribute(strings[8]);
        String portSetting = (String) request.getAttribute(strings[2]);
        // get the amp from the form
        Amp amp = (Amp)dynaForm.get(strings[9]);

        // Restriction is set on the Amp before the save and load below.
        amp.setRestriction(true);
        
        // Nothing is saved or loaded once any error is recorded, including init's missing-unit and
        // database errors.
        if(errors.size() == 0)
        {
            try
            {
                // Saving depends on passing the read-only rule, the same test whose failure made
                // init set the page flag; a unit that fails it is only reloaded.
                if(readOnlyRule.test(unit))
                {
                    // A failed save returns before the reload, so the quality conversion below
                    // does not run.
                    if (!amp.save())
                    {
                        Trace.logError(
                                strings[3],
                                strings[5]);

                        errors.add(strings[15], new ActionError(
                                        strings[17]));
                        return;
                    }
                }
                
                // Runs on every error-free request, after any save, and returns early on failure
                // so the conversion never reads stale values.
                if (!amp.load(true))
                {
                    Trace.logError(
                        strings[13],
                        strings[4]);

                    errors.add(strings[14], new ActionError(
                        Amp.COMM_ERROR_KEY));
                    return;
                }
                // store the integer value divided by 100 as a Double
                AmpMap ampMap = amp.getAmpMap();
                // The loaded value must be an Integer; the cast throws on any other type and the
                // unboxing throws on null.
                int powerQuality = (Integer)ampMap.getAmpValue(strings[6]).getValue();
                // Dividing by 100.0 keeps the fraction, so 4250 becomes 42.5, while integer
                // division by 100 would give 42.
                double decimalQuality = powerQuality / 100.0;
                // The result is stored in a second Amp value, and the loaded integer is left as it
                // is.
                ampMap.getAmpValue(strings[10]).setValue(new Double(decimalQuality));
            }
            catch (IOException ioe)
            {
                // Only IOException from save or load is caught here; it becomes the shared
                // communication error.
                Trace.logError(
                    strings[12],
                    strings[11] + ioe);

                errors.add(strings[1], new ActionError(
                        Amp.COMM_ERROR_KEY));
                return;
            }
        } 
    }

    /**
     * Holds every key and message used above, looked up by position. Each trailing marker gives
     * the index of the entry just before it, and the entries run from 0 to 57.
     */
    private static final String[] strings = new String[] { xorToString(toXorChars("")),
    		xorToString(toXorChars("")), xorToString(toXorChars("")),
    		xorToString(toXorChars(""))//3
    		, xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars(""))//7
    		, xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
            xorToString(toXorChars(""))//10
    		, xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars(""))//14
    		, xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars(""))//18
    		, xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars(""))//22
    		, xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars(""))//26
    		, xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars(""))//30
    		, xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars(""))//34
    		, xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars(""))//38
    		, xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars(""))//42
    		, xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars(""))//46
    		, xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars(""))//50
    		, xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars(""))//54
    		, xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars(""))//57
    };
    

    

    /**
     * Returns the string's characters. For a one-character string it also xors the first char with
     * 0x2a, which combines with xorToString's index-0 key 22 into a single mask of 60.
     */
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    // decodes the characters with a repeating five-value xor key
    private static String xorToString(char[] chars)
    {
        // Each char is xored with a key chosen by its index mod 5. For example, index 9 gives 9 %
        // 5 = 4, which falls to the default key 42.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 42;
                    break;
            }
            // Xor undoes itself, so running the same keys over the result again gives back the
            // input.
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled instance, so equal table entries share one String object.
        return new String(chars).intern();
    }
}

/*
 * Serves a Struts page that shows and edits one serial-over-LAN value of a port on a unit. init
 * resolves the unit from the form, applies the access and read-only rules, binds the form's Amp to
 * the unit and port, and copies the current value into a form field. completeAction runs only when
 * no errors were recorded. It writes that value back when the request method matches, reloads the
 * Amp, rejects a version mismatch and publishes the port's db name. Every request attribute, form
 * key and message comes from the strings table, which the two xor helpers at the end build at
 * class load.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.ports;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpError;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * This is an action for the general serial over LAN settings 
 * found under appliance settings -> ports 
 */
public class ViewPortsSOLGeneralAction extends AbstractDSViewAction
{
    /**
     * init checks this rule against the resolved unit; failing it marks the request unauthorized
     * and stops setup.
     */
    private static final RightsRule accessRule = new RightsRule(xorToString(toXorChars("")));
    /**
     * A unit that fails this rule is not rejected; init only sets a TRUE flag on the request for
     * the page.
     */
    private static final RightsRule readOnlyRule = new RightsRule(xorToString(toXorChars("")));

    @Override
    public RightsRule getReadRightsRule()
    {
        // Each call builds a fresh rule from a table entry instead of reusing the static rules
        // above.
        return new RightsRule(strings[0]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[1]);
    }

    /**
     * Performs the initial setup for the page.
     * Initializes the Amp for the page.
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request,
        boolean isPostAction)
    {
        try
        {
            DynaActionForm dynaForm = (DynaActionForm) form;
            // The unit id field must hold a Long; any other type or null makes the cast or the
            // unboxing throw, and the SQLException handler below does not catch that.
            Unit unit = Unit.find(((Long) dynaForm.get(strings[19])).longValue());
            String portId = (String) dynaForm.get(strings[10]);

            // Unit.find gives null for an unknown id, so the page is marked in error and nothing
            // else is set up.
            if (unit == null)
            {
                Trace.logInfo(strings[18], strings[14]);
                errors.add(strings[15], new ActionError(strings[6]));
                markInError(request);
                return;
            }

            if(!accessRule.test(unit))
            {
                markUnauthorized(request);
                return;
            }

            // This check runs only after the access check has passed, so the flag never appears on
            // an unauthorized request.
            if(!readOnlyRule.test(unit))
            {
                request.setAttribute(strings[13], Boolean.TRUE);
            }

            // Puts the resolved unit on the request; completeAction also takes its unit from a
            // request attribute, not from the form.
            request.setAttribute(strings[16], unit);

            // get the amp for the unit and display the values on the form
            Amp ampObject = (Amp)dynaForm.get(strings[2]);
            // Binds the form's Amp to this unit and port; completeAction later saves and loads
            // this same Amp object, taken from the form.
            ampObject.setDefinition(unit, ViewPortsSOLGeneralAction.strings[11], portId);
            
            // populate the amp values 
            // only populate what is displayed on the form    
            String value = (String)PortSettingsHelper.getAmpView(unit, strings[5], portId).getAmpMap()
                .getAmpValue(strings[4]).getValue();

            // set the form 
            dynaForm.set(strings[9], value);

            // setup the navigation in breadcrumbs
            ViewPortsHelper.setupNavigation(request, strings[12], portId);               
        } 
        catch (SQLException sqle)
        {
            // A database failure ends setup with a generic error and the in-error mark; attributes
            // already set on the request stay there.
            Trace.logError(strings[8],
                strings[3], sqle);
            errors.add(strings[17], new ActionError(
                    strings[7]));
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
     * Saves the Amp values for a matching request method, reloads them
     * and stores the port db name on the request.
     */
    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        DSViewI18n.getResourceBundle();
        DynaActionForm dynaForm = (DynaActionForm)form;
        Unit unit = (Unit)request.getAttribute(strings[22]);
        String portId = (String)dynaForm.get(strings[27]);
        Amp amp = (Amp)dynaForm.get(strings[28]);
        
        String formValue = (String)dynaForm.get(strings[30]);
        
        // default port db name
        String portDbName = strings[21];

        // Saving and loading are skipped once any error is recorded, for example init's
        // missing-unit error, so such a request never reaches the Amp.
        if(errors.isEmpty()) 
        {
           
            try
            {
                // Only a request whose method matches the table entry, compared ignoring case,
                // writes to the unit; any other method just reloads.
                if(request.getMethod().equalsIgnoreCase(strings[37]))
                {
                    // only take the form value when the flag field is not set
                    if ((Boolean)dynaForm.get(strings[25]) == null)
                    {
                        // Reached only while the flag field is null; a non-null flag, true or
                        // false, leaves the Amp value untouched before the save.
                        String value = (String)dynaForm.get(strings[23]);
                        
                        amp.getAmpMap().getAmpValue(strings[38]).setValue(value);
                    }
                    
                    // A failed save returns before the reload and before the port db name is put
                    // on the request.
                    if(!amp.save())
                    {
                        Trace.logError(
                            strings[26],
                            strings[32]);

                        errors.add(strings[36], new ActionError(
                            Amp.COMM_ERROR_KEY));
                        return;
                    }
                }
                
                // Runs on every error-free request, after any save; a failed load stops with the
                // same communication error key.
                if(!amp.load(false))
                {
                    Trace.logError(
                        strings[24],
                        strings[35]);

                    errors.add(strings[20], new ActionError(
                        Amp.COMM_ERROR_KEY));
                    return;
                }
                
                // A mismatch is reported with AmpError instead of ActionError and also skips the
                // db name lookup.
                if (amp.isThereAVersionMismatch())
                {
                    errors.add(strings[39], new AmpError(
                        Amp.VERSIONMISMATCH_ERROR_KEY));
                    return;
                }
            }
            catch (IOException ioe)
            {
                // The exception is appended to the message text here, while init passes its
                // exception as a separate argument.
                Trace.logError(
                    strings[29],
                    strings[33] + ioe);

                errors.add(strings[34], new ActionError(
                    Amp.COMM_ERROR_KEY));
                return;
            }
            
            // get the port db name
            portDbName = ViewPortsHelper.findPortDbName(unit, new Integer(portId));
            request.setAttribute(strings[31], portDbName);       
        } 
    }

    /**
     * Holds every key and message used above, looked up by position. Each trailing marker gives
     * the index of the entry just before it, and the entries run from 0 to 39. Only methods read
     * this table, so declaring it after the static rules causes no ordering problem.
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
    };
    

    

    /**
     * Returns the string's characters. For a one-character string it also xors the first char with
     * 0x55, so xorToString then applies two masks to it, 0x55 and 100, which together act as 0x31.
     */
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    // decodes the characters with a repeating five-value xor key
    private static String xorToString(char[] chars)
    {
        // Each char is xored with a key chosen by its index mod 5. For example, index 7 gives 7 %
        // 5 = 2 and so key 20, and the cycle starts over at index 5.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 85;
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

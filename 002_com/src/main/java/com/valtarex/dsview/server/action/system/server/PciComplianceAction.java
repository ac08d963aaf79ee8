/*
 * Handles one page setting that turns three related compliance options on or off together. When
 * `init` runs and the current user is a top-level domain member, it reads three boolean options
 * from the system properties obtained through `TweakAction`. It checks the single form box only
 * when all three options are true. When the form is submitted, `startAction` writes the box's
 * value back to all three options, saves the properties and records an audit event. Property keys,
 * rights names, form field names and message keys all come from the `strings` table, which is
 * filled when the class loads.
 */
package com.valtarex.dsview.server.action.system.server;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.system.TweakAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class PciComplianceAction extends AbstractDSViewAction
{
    /**
     * Set once in the static block from `Boolean.getBoolean`, so it is true only when the named
     * JVM system property exists and equals "true", ignoring case.
     */
    public static final boolean NO_WEAK_CIPHERS;
    public static final boolean NO_PASSWORD_AUTO_COMPLETE = true;
    public static final boolean NO_SECURE_PAGES_CACHE = true;
    
    public static final String NO_WEAK_CIPHERS_KEY;
    public static final String NO_PASSWORD_AUTO_COMPLETE_KEY;
    public static final String NO_SECURE_PAGES_CACHE_KEY;
    
    /**
     * Shared table of keys and message texts, looked up by fixed index in the methods below;
     * several of these names refer to the same settings, so keep the indexes matched when editing.
     */
    private static final String[] strings;

    static
    {
        NO_PASSWORD_AUTO_COMPLETE_KEY = xorToString(toXorChars(""));
        NO_WEAK_CIPHERS_KEY = xorToString(toXorChars(""));
        NO_SECURE_PAGES_CACHE_KEY = xorToString(toXorChars(""));
        strings = new String[]
        {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
        };
        // `Boolean.getBoolean` reads a JVM system property, not the `Properties` used elsewhere in
        // the class, and yields false when that property is absent.
        NO_WEAK_CIPHERS = Boolean.getBoolean(xorToString(toXorChars("")));
    }

    @Override
    public RightsRule getReadRightsRule()
    {
    	// Viewing the page and saving it are checked against different rights, taken from table
    	// entries 0 and 1.
    	return new RightsRule(strings[0]);
    }
    
    @Override
    public RightsRule getWriteRightsRule()
    {
    	return new RightsRule(strings[1]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean init)
    {
        DynaActionForm pciComplianceForm = (DynaActionForm) form;

        try
        {            	
            User user = User.getThreadUser();
            // Users outside the top-level domain get the request marked unauthorized, and the form
            // is left untouched.
            if (user.isTopLevelDomainMember() == false)
            {
                markUnauthorized(request);
                return;
            }
            else
            {
                // The form is filled only on the first load; on other calls the values the user
                // submitted stay in the form.
                if (init)
                {
                    Properties systemProps = TweakAction.getDSViewSystemProperties(errors);
                    Boolean pciComplianceEnabled;
                    Boolean pciDisableAutoComplete;
                    Boolean pciDisableCiphers;
                    try
                    {
                    	// `getProperty` falls back to the second argument when the key is absent,
                    	// and `parseBoolean` gives true only for "true" in any case, so a stored
                    	// "yes" or "1" reads as false.
                    	pciComplianceEnabled = Boolean.parseBoolean(systemProps.getProperty(strings[5], strings[11]));
                        pciDisableAutoComplete = Boolean.parseBoolean(systemProps.getProperty(strings[12], strings[6]));
                        pciDisableCiphers = Boolean.parseBoolean(systemProps.getProperty(strings[2], strings[3]));                            
                    }
                    catch (Exception e)
                    {
                    	// treat all settings as enabled if they cannot be read
                    	pciComplianceEnabled = pciDisableAutoComplete = pciDisableCiphers =  true;
                    }
                    // Unboxes the three results and combines them, so the box shows checked only
                    // when every option is on; for example true, true, false shows unchecked.
                    pciComplianceForm.set(strings[7], pciComplianceEnabled && pciDisableAutoComplete && pciDisableCiphers);
                }
            }
        }
        catch (SQLException e)
        {
            // A `SQLException` raised in the try block is logged and turned into a form error, so
            // the page still renders.
            Trace.logError(strings[8], strings[10], e);
            errors.add(strings[4], new ActionError(strings[9]));
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        DynaActionForm pciComplianceForm = (DynaActionForm) form;
        Boolean enabled = (Boolean) pciComplianceForm.get(strings[16]);
        // A missing box value is treated the same as unchecked, so the writes below always store
        // "true" or "false".
        if (enabled == null || !enabled)
        {
            enabled = false;
        }

        Properties systemProps = TweakAction.getDSViewSystemProperties(errors);
        // The same value goes to all three keys, so one box turns the three options on or off
        // together.
        systemProps.setProperty(strings[13], enabled.toString());
        systemProps.setProperty(strings[14], enabled.toString());
        systemProps.setProperty(strings[15], enabled.toString());
        TweakAction.setDSViewSystemProperties(systemProps, errors);
        
        String eventDescription = strings[17];
        // The audit entry uses the current thread user's name and one fixed description; it is
        // written after the save call.
        AuditLogService.log(AuditEvent.EVENT_SERVER_CONFIGURATION_UPDATE, User.getThreadUser().getName(), new String[]{eventDescription});
        
        // The result is shown on the same input page.
        ActionForward forward = mapping.getInputForward();
        return forward;
    }

    /**
     * XORs each character with one of five constants, chosen by its position modulo 5. For
     * example, position 7 gives 7 % 5 = 2, which uses 0x77. The array passed in is changed in
     * place, and the result is interned, so equal results share one instance.
     */
    private static String xorToString(final char[] text)
    {
        int counter = 0;
        for( char character : text )
        {
            switch( counter++ % 5 )
            {
            case 0:
                character ^= 0x20;
                break;
            case 1:
                character ^= 0x6D;
                break;
            case 2:
                character ^= 0x77;
                break;
            case 3:
                character ^= 0x1F;
                break;
            default:
                character ^= 0x72;
                break;
            }
            // `counter` has already been incremented, so `counter-1` is the current index. The
            // loop variable is a copy, which is why the array must be written back here.
            text[counter-1] = character;
        }
        String rc = new String(text).intern();
        return rc;
    }
    /**
     * For a one-character word, the first character is XORed with 0x72 before `xorToString`
     * applies 0x20 at position 0, a combined change of 0x52; longer words are passed through
     * unchanged.
     */
    private static char[] toXorChars( final String word )
    {
        char[] rc = word.toCharArray();
        if( rc.length < 2 ) rc[0] = (char) (rc[0] ^ 0x72 );
        return rc;
    }
}

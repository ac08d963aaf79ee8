/*
 * Lets a top-level domain member view and change two whole-number power load settings, each
 * limited to the range from `minValue` to `maxValue`. On the first load, `init` reads both
 * settings through a new `PowerSettingsManager` and places them in the form, along with the range
 * limits as request attributes for the page. On submit, `startAction` checks both values against
 * the range and adds one error for each value outside it. Only when `errors` is empty does it save
 * both values through a new manager, write an audit event and store the values back in the form.
 * The range attributes are set again whatever the outcome, so the redisplayed page always has
 * them. Keys and messages are looked up by index in the `strings` table.
 */
package com.valtarex.dsview.server.action.system.server;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.power.PowerSettingsManager;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class PowerSettingsAction extends AbstractDSViewAction
{
    /**
     * Inclusive bounds used both by validation and by the request attributes shown on the page;
     * with 0 and 60, a value of 60 is accepted and 61 is rejected. Both are instance fields, so
     * each action instance has its own copy.
     */
    int minValue = 0;
    int maxValue = 60;

    /**
     * Lookup table of 37 keys and message texts, read by fixed index; the load keys, form field
     * names and error keys each sit at separate indexes.
     */
    private static final String[] strings =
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
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };
    
    @Override
    public RightsRule getReadRightsRule()
    {
        // The read right comes from the last table entry, index 36, and the write right from index
        // 12.
        return new RightsRule(strings[36]);
    }
    
    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[12]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean init)
    {
        DynaActionForm pmgmtForm = (DynaActionForm) form;
        try
        {
            User user = User.getThreadUser();
            if (user.isTopLevelDomainMember() == false)
            {
                // An info message is logged before the request is marked unauthorized, and the
                // form is left unset.
                Trace.logInfo(strings[6], strings[5]);
                markUnauthorized(request);
                return;
            }
            else if (init)
            {
                // Each call creates its own manager, so the action keeps no settings between
                // requests.
                PowerSettingsManager powerMgr = new PowerSettingsManager();
                Properties alarmSettings = powerMgr.loadPowerSettings();
                // `new Integer(String)` parses the stored text and throws `NumberFormatException`
                // when the value is absent or not a whole number. The catch below turns that into
                // a logged error and a form error.
                pmgmtForm.set(strings[11], new Integer(alarmSettings.getProperty(strings[2])));
                pmgmtForm.set(strings[9], new Integer(alarmSettings.getProperty(strings[0])));
                // The range limits are sent to the page so it can show them.
                request.setAttribute(strings[1], new Integer(minValue));
                request.setAttribute(strings[7], new Integer(maxValue));
            }
        }
        catch (Exception e)
        {
            // Any failure in loading, parsing or the user lookup is logged and reported as a
            // single form-level error.
            Trace.logError(strings[10], strings[8], e);
            errors.add(strings[3], new ActionError(strings[4]));
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        DynaActionForm pmgmtForm = (DynaActionForm) form;
        ActionForward forward;
        // Values are read through the form's backing map and cast to `Integer`; the range checks
        // below then unbox them.
        Integer priorHighLoadValue = (Integer) pmgmtForm.getMap().get(strings[28]);
        Integer priorNormLoadValue = (Integer) pmgmtForm.getMap().get(strings[14]);
        ResourceBundle resources = DSViewI18n.getResourceBundle();

        // check the value of PriorHighLoadValue
        if (priorHighLoadValue.intValue() < minValue || priorHighLoadValue.intValue() > maxValue)
        {
            Trace.logInfo(strings[34], strings[29]);
            // The error message gets three arguments: a localized field label from the resource
            // bundle, then the minimum, then the maximum.
            String stringToDisplay = resources.getString(strings[15]);
            String[] values =
            {
                stringToDisplay, Integer.toString(minValue), Integer.toString(maxValue)
            };
            errors.add(strings[31], new ActionError(strings[32], values));
        }

        // check the value of PriorNormLoadValue
        if (priorNormLoadValue.intValue() < minValue || priorNormLoadValue.intValue() > maxValue)
        {
            Trace.logInfo(strings[35], strings[26]);
            String stringToDisplay = resources.getString(strings[20]);
            String[] values =
            {
                stringToDisplay, Integer.toString(minValue), Integer.toString(maxValue)
            };
            errors.add(strings[16], new ActionError(strings[22], values));
        }

        // Any entry already in `errors`, not only the two range errors above, stops the save.
        if (errors.size() == 0)
        {
            try
            {
                // A new `Properties` holding only the two load values is passed to the manager.
                Properties powerSettings = new Properties();
                powerSettings.setProperty(strings[17], Integer.toString(priorHighLoadValue.intValue()));
                powerSettings.setProperty(strings[18], Integer.toString(priorNormLoadValue.intValue()));
                PowerSettingsManager powerMgr = new PowerSettingsManager();
                powerMgr.savePowerSettings(powerSettings);
                
                // The audit entry is written only after `savePowerSettings` returns normally; if
                // the save throws, no audit entry is written.
                AuditLogService.log(AuditEvent.EVENT_SERVER_CONFIGURATION_UPDATE, User.getThreadUser().getName(), new String[]{strings[13]});

                // The saved values are copied to the form fields the page displays.
                pmgmtForm.set(strings[33], priorHighLoadValue);
                pmgmtForm.set(strings[24], priorNormLoadValue);
            }
            catch (Exception e)
            {
                // When the save or audit fails, the failure is logged and one form error is added;
                // the form fields keep the submitted values.
                Trace.logError(strings[23], strings[27], e);
                errors.add(strings[19], new ActionError(strings[21]));
            }
        }
        // The range limits are set whether saving succeeded, failed or was skipped because of
        // validation errors.
        request.setAttribute(strings[30], new Integer(minValue));
        request.setAttribute(strings[25], new Integer(maxValue));
        forward = mapping.getInputForward();
        return forward;
    }

    /**
     * Uses the same position-modulo-5 scheme as the other action, but with different constants;
     * for example, position 3 uses 0x18 and position 8 (8 % 5 = 3) uses it as well. The array is
     * changed in place and the result is interned.
     */
    private static String xorToString(final char[] text)
    {
        int counter = 0;
        for( char character : text )
        {
            switch( counter++ % 5 )
            {
            case 0:
                character ^= 0x30;
                break;
            case 1:
                character ^= 0x52;
                break;
            case 2:
                character ^= 0x52;
                break;
            case 3:
                character ^= 0x18;
                break;
            default:
                character ^= 0x34;
                break;
            }
            text[counter-1] = character;
        }
        String rc = new String(text).intern();
        return rc;
    }
    /**
     * A one-character word is first XORed with 0x34, and then with 0x30 at position 0, a combined
     * change of 0x04.
     */
    private static char[] toXorChars( final String word )
    {
        char[] rc = word.toCharArray();
        if( rc.length < 2 ) rc[0] = (char) (rc[0] ^ 0x34 );
        return rc;
    }
}

/*
 * Serves the Struts page that shows and saves default settings for the resync wizard. init checks
 * that the thread user is in the top-level domain, then fills the form and request with the
 * connection-type list and a settings record, which loadOrCreateSettings fetches or creates and
 * then saves. startAction takes a settings object from a request attribute, applies boolean
 * fields, per-connection-type flags and a map of form values to it, saves it and writes an audit
 * entry. Both database methods run inside the shared static transaction manager and always end the
 * transaction in a finally block. Every key, rights name and message comes from a string table
 * built once by the static block.
 */
package com.valtarex.dsview.server.action.system.server.wizards;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.system.server.GlobalSettingsHelper;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * This class handles the action requests for Resync Wizard - defaults page
 * 
 */
public class ResyncWizardDefaultsAction extends AbstractDSViewAction
{
    /**
     * Has no initializer here; it is assigned in the static block so it is set once when the class
     * is initialized.
     */
    public static final String TRACE_CONTEXT;

    /**
     * Reading the static table in an instance initializer works because class initialization,
     * including the static block, finishes before any instance is constructed.
     */
    private String settingsName = ResyncWizardDefaultsAction.decodedStrings[18];

    /**
     * Shared by every instance and thread; each database method calls begin, does its work, and
     * calls end in a finally block.
     */
    @Inject
    protected static TransactionManager tranz;

    @Override
    public RightsRule getReadRightsRule()
    {
        // Read access is checked against a fixed rights name from the table; the write rule below
        // uses a different entry.
        return new RightsRule(decodedStrings[5]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(decodedStrings[4]);
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#init(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm,
     *      org.apache.struts.action.ActionErrors,
     *      javax.servlet.http.HttpServletRequest, boolean)
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean init)
    {
        DynaActionForm dynaForm = (DynaActionForm) form;
        try
        {
            // Users outside the top-level domain get the request marked unauthorized and return
            // before anything is put into the form or request.
            if (!User.getThreadUser().isTopLevelDomainMember())
            {
                markUnauthorized(request);
                return;
            }

            // The same connection-type list fills a form field, and a joined string derived from
            // it goes to both a request attribute and another form field.
            List settingsList =
                    WizardDefaultGlobalSettingsHelper
                            .getResyncWizardConnTypeSettings();
            dynaForm.set(decodedStrings[15], settingsList);
            String allConnTypes =
                    GlobalSettingsHelper.getConnTypes(settingsList);
            request.setAttribute(decodedStrings[7], allConnTypes);
            dynaForm.set(decodedStrings[10], allConnTypes);

            // This runs after the connection-type request attribute is set; loadOrCreateSettings
            // tokenizes a connection-type string read from a request attribute.
            Settings settings = this.loadOrCreateSettings(request);
            request.setAttribute(decodedStrings[12], settings);

            // Only a first display copies stored settings into the form; when init is false, the
            // form keeps the values it already holds.
            if (init == true)
            {
                try
                {
                    // copy the settings values into the form
                    BeanUtils.copyProperties(dynaForm, settings);
                }
                catch (IllegalAccessException e)
                {
                    // Reflection failures are only logged, so the page still shows with whatever
                    // form values were already present.
                    Trace.logError(decodedStrings[13], decodedStrings[11], e);
                }
                catch (InvocationTargetException e)
                {
                    Trace.logError(decodedStrings[6], decodedStrings[8], e);
                }
            }
        }
        catch (SQLException e)
        {
            // A database failure while loading or creating settings means the settings request
            // attribute was never set; the user sees a global error.
            Trace.logError(decodedStrings[9], decodedStrings[16], e);
            errors.add(decodedStrings[17],
                    new ActionError(decodedStrings[14]));
        }

    }

    /**
     * method is called from struts framework when an action is clicked This
     * update method both modifies the status and returns it to the screen
     * 
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#startAction(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm,
     *      org.apache.struts.action.ActionErrors,
     *      javax.servlet.http.HttpServletRequest)
     */
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request)
    {
        // Read once so every pass of the loop sees the same value; when it is set, the loop stops
        // after its first token.
        boolean breakLoops = Handler.breakLoops;
        DynaActionForm dynaForm = (DynaActionForm) form;
        try
        {
            // Opened before any change so that the save below and a possible rollback share one
            // transaction.
            tranz.begin();

            Settings settings =
                    (Settings) request.getAttribute(decodedStrings[20]);
            Properties props = settings.getProperties();

            // Three fixed boolean properties are taken from the form first, before the
            // per-connection-type flags.
            GlobalSettingsHelper.updateBooleanPropertyFromFormData(settings,
                    dynaForm, decodedStrings[22]);
            GlobalSettingsHelper.updateBooleanPropertyFromFormData(settings,
                    dynaForm, decodedStrings[26]);
            GlobalSettingsHelper.updateBooleanPropertyFromFormData(settings,
                    dynaForm, decodedStrings[19]);
            String allConnTypes;
            // The connection types are recomputed from the settings list rather than read from the
            // submitted form.
            List settingsList =
                    WizardDefaultGlobalSettingsHelper
                            .getResyncWizardConnTypeSettings();
            allConnTypes = GlobalSettingsHelper.getConnTypes(settingsList);

            StringTokenizer strTokenizer =
                    new StringTokenizer(allConnTypes, "");
            while (strTokenizer.hasMoreTokens())
            {
                String allowConnTypesProp = strTokenizer.nextToken();
                GlobalSettingsHelper.updateBooleanPropertyFromFormData(
                        settings, dynaForm, allowConnTypesProp);
                if (breakLoops)
                {
                    break;
                }
            }

            // putAll overwrites any key already in props with the form map's value, so the map
            // wins for every key it holds.
            Map updatedSettings = (Map) dynaForm.get(decodedStrings[30]);
            // insert all the new values from the form
            props.putAll(updatedSettings);
            settings.setProperties(props);

            // copy the settings back into the form
            BeanUtils.copyProperties(dynaForm, settings);
            settings.save(tranz);

            String desc = decodedStrings[27];
            // Logged only after save returns; a failed save throws first and skips the audit
            // entry.
            AuditLogService.log(AuditEvent.EVENT_SERVER_CONFIGURATION_UPDATE,
                    User.getThreadUser().getName(), new String[]
                    { desc });
        }
        catch (InvocationTargetException e)
        {
            // Unlike the SQLException branch, these reflection errors do not mark the transaction
            // for rollback and add no page error.
            Trace.logError(decodedStrings[28], decodedStrings[25], e);
        }
        catch (IllegalAccessException e)
        {
            Trace.logError(decodedStrings[21], decodedStrings[29], e);
        }
        catch (SQLException e)
        {
            // Marked before the finally block ends the transaction, so end sees the rollback
            // request.
            tranz.setRollbackOnly();
            Trace.logError(decodedStrings[32], decodedStrings[23], e);
            errors.add(decodedStrings[24], new ActionError(
                    decodedStrings[31]));

        }
        finally
        {

            tranz.end();
        }
        // Success and failure both return to the input page, where any errors added above are
        // shown.
        return mapping.getInputForward();
    }

    /**
     * Loads the resync wizard default settings, creating them when absent,
     * initializes their default values and saves them
     * 
     * @param request the request object
     * @return the loaded or created settings
     * @throws SQLException if the query fails
     */
    private synchronized Settings loadOrCreateSettings(
            HttpServletRequest request) throws SQLException
    {
        boolean breakLoops = Handler.breakLoops;
        Settings settings = GlobalSettingsHelper.getSettings(settingsName);

        // A new record is owned by and targeted at the user's active domain and carries the fixed
        // settings name, so later lookups by that name find it.
        if (settings == null)
        {
            settings = GlobalInjectService.getService(Settings.class);
            settings.setOwnerId(User.getThreadUser().getActiveDomainId());
            settings.setTargetId(User.getThreadUser().getActiveDomainId());
            settings.setName(settingsName);
        }

        try
        {
            tranz.begin();
            // Two defaults start false and one starts true, written as Boolean string forms.
            GlobalSettingsHelper.initSetting(settings, decodedStrings[0],
                    Boolean.valueOf(false).toString());
            GlobalSettingsHelper.initSetting(settings, decodedStrings[3],
                    Boolean.valueOf(false).toString());
            GlobalSettingsHelper.initSetting(settings, decodedStrings[1],
                    Boolean.valueOf(true).toString());

            String allConnTypes =
                    (String) request.getAttribute(decodedStrings[2]);
            StringTokenizer strTokenizer =
                    new StringTokenizer(allConnTypes, "");
            // Each connection type's default comes from whether the wizard helper reports that
            // type as enabled, for example "true" for an enabled type.
            while (strTokenizer.hasMoreTokens())
            {
                String connType = strTokenizer.nextToken();
                GlobalSettingsHelper.initSetting(settings, connType,
                        Boolean.valueOf(
                                WizardDefaultGlobalSettingsHelper
                                        .isResyncWizardConnTypeEnabled(connType))
                                .toString());
                if (breakLoops)
                {
                    break;
                }
            }

            // The record is saved on every call, not only on creation, and its oid is then passed
            // to the global settings oid list.
            settings.save(tranz);
            GlobalSettingsHelper.updateGlobalSettingOidList(settings.getOid());
        }
        catch (SQLException e)
        {
            // Marks rollback and rethrows, so init reports the error and the finally block still
            // ends the transaction.
            tranz.setRollbackOnly();
            throw e;
        }
        finally
        {
            tranz.end();
        }
        return settings;
    }

	/**
	 * Converts the encoded string into an array of char, flipping the only char of a one-char string.
	 * @param encoded the encoded string
	 * @return the chars of the encoded string
	 */
	private static char[] toXorChars(String encoded)
	{
		// A one-char string has its char XORed with 0x07 here and with 0x7D at index 0 in
		// xorToString, 0x7A in total.
		char[] decoded = encoded.toCharArray();
		if (decoded.length < 2)
		{
			decoded[0] ^= 0x07;
		}
		return decoded;
	}

	/**
	 * Decodes an array of char into an interned string.
	 * @param encoded the array of char from the encoded string
	 * @return The string decoded
	 */
	private static String xorToString(final char[] encoded)
	{
		// Changes the given array in place; the key byte cycles with period five by position.
		for (int i = 0, length = encoded.length; i < length; ++i)
		{
			// Index 7 gives 7 % 5 = 2, so that char is XORed with 0x69; index 4 falls to the
			// default case and uses 0x07.
			switch (i%5)
			{
			case 0:
				encoded[i] ^= 0x7D;
				break;
			case 1:
				encoded[i] ^= 0x27;
				break;
			case 2:
				encoded[i] ^= 0x69;
				break;
			case 3:
				encoded[i] ^= 0x0D;
				break;
			default:
				encoded[i] ^= 0x07;
				break;
			}
		}
		// Interning returns the JVM's canonical instance, so equal decoded strings share one
		// object.
		return new String(encoded).intern();
	}

	private static final String[] decodedStrings;
	static
	{
		// Every slot from 0 to 32 is read by the methods above, so the array is sized to exactly
		// that range.
		String[] strings = new String[33];
		TRACE_CONTEXT = xorToString(toXorChars(""));
		strings[0] = xorToString(toXorChars(""));
		strings[1] = xorToString(toXorChars(""));
		strings[2] = xorToString(toXorChars(""));
		strings[3] = xorToString(toXorChars(""));
		strings[4] = xorToString(toXorChars(""));
		strings[5] = xorToString(toXorChars(""));
		strings[6] = xorToString(toXorChars(""));
		strings[7] = xorToString(toXorChars(""));
		strings[8] = xorToString(toXorChars(""));
		strings[9] = xorToString(toXorChars(""));
		strings[10] = xorToString(toXorChars(""));
		strings[11] = xorToString(toXorChars(""));
		strings[12] = xorToString(toXorChars(""));
		strings[13] = xorToString(toXorChars(""));
		strings[14] = xorToString(toXorChars(""));
		strings[15] = xorToString(toXorChars(""));
		strings[16] = xorToString(toXorChars(""));
		strings[17] = xorToString(toXorChars(""));
		strings[18] = xorToString(toXorChars(""));
		strings[19] = xorToString(toXorChars(""));
		strings[20] = xorToString(toXorChars(""));
		strings[21] = xorToString(toXorChars(""));
		strings[22] = xorToString(toXorChars(""));
		strings[23] = xorToString(toXorChars(""));
		strings[24] = xorToString(toXorChars(""));
		strings[25] = xorToString(toXorChars(""));
		strings[26] = xorToString(toXorChars(""));
		strings[27] = xorToString(toXorChars(""));
		strings[28] = xorToString(toXorChars(""));
		strings[29] = xorToString(toXorChars(""));
		strings[30] = xorToString(toXorChars(""));
		strings[31] = xorToString(toXorChars(""));
		strings[32] = xorToString(toXorChars(""));
		decodedStrings = strings;
	}
}

/*
 * A Struts action that loads and saves one named global settings record for automatic name
 * pulling, which holds a boolean flag and a list of connection types. init must run first. It
 * turns away users outside the top-level domain, fetches or creates the record through
 * getOrCreateSettings, stores it as a request attribute and, when asked, copies it into the
 * DynaActionForm. startAction reads that attribute back, merges the form's flag, connection types
 * and property map into it, and saves it in a transaction from the static injected
 * TransactionManager. A blank connection type list falls back to the UnitSync helper's value, and
 * keys, rights and messages come from a static string table filled when the class loads.
 */
package com.valtarex.dsview.server.action.system.server.unitsync;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.system.server.GlobalSettingsHelper;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class AutoNamePullAction extends AbstractDSViewAction {
	public static final String TRACE_CONTEXT = xorToString(toXorChars(""));
	/**
	 * Name of the single settings record that getOrCreateSettings looks up and creates. It is safe
	 * to read from the static table here because the static block has run before any instance
	 * exists.
	 */
	private String settingName = decodedStrings[19];

	@Override
	public RightsRule getReadRightsRule()
	{
		// A new RightsRule is built from table entry 34 on each call.
		return new RightsRule(decodedStrings[34]);
	}
	
	@Override
	public RightsRule getWriteRightsRule()
	{
		return new RightsRule(decodedStrings[20]);
	}
	
	@Override
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean loadForm)
	{
		DynaActionForm frm = (DynaActionForm) form;

		try
		{
			User user = User.getThreadUser();

			// A user outside the top-level domain stops here, so no settings attribute is stored
			// and the form is left unfilled.
			if (!user.isTopLevelDomainMember())
			{
				markUnauthorized(request);
				return;
			}

            // This call also saves the record in its own transaction, so merely loading the page
            // writes to the database.
            Settings settings = getOrCreateSettings(request);
            // startAction fetches the record from this request attribute instead of loading it
            // again.
            request.setAttribute(decodedStrings[29], settings);

            if (loadForm)
            {
				try
				{
					// BeanUtils takes the destination first, so values flow from settings into the
					// form.
					BeanUtils.copyProperties(frm, settings); // put settings into
																// frm

					//If the property is not set, get it from the UnitSync settings
					String connTypes = settings.getProperty(decodedStrings[21]);
					// Both a null and an empty stored value fall back to the UnitSync value.
					if(connTypes == null || connTypes.length() == 0)
						connTypes = UnitSyncGlobalSettingsHelper.getAutoNamePullConnTypes();

					// the connection types are set on the form separately
					frm.set(decodedStrings[24], connTypes);
				}
				catch (IllegalAccessException e)
				{
					// Reflection failures are only logged: the form may be left partly filled and
					// no error reaches the user.
					Trace.logError(decodedStrings[27], decodedStrings[31], e);
				}
				catch (InvocationTargetException e)
				{
					Trace.logError(decodedStrings[23], decodedStrings[28], e);
				}
		   }
		}
		catch (SQLException e)
		{
			// An SQLException rethrown by getOrCreateSettings ends up here and becomes a
			// user-visible action error.
			Trace.logError(decodedStrings[30], decodedStrings[25], e);
			errors.add(decodedStrings[26], new ActionError(decodedStrings[22]));
		}
	}
	
	@Override
	public ActionForward startAction(ActionMapping mapping, ActionForm errorForm, ActionErrors errors,
			HttpServletRequest request)
	{
		DynaActionForm frm = (DynaActionForm) errorForm;
		// form field that gets the connection types afterwards, depending on how the request ended
		String connTypesField = decodedStrings[16];

		try
		{
			tranz.begin();
			
			// This depends on init having stored the record under the same key in this request.
			Settings settings = (Settings) request.getAttribute(decodedStrings[5]);
			Properties properties = settings.getProperties();

			// The boolean flag is read from the form by the helper before the connection types and
			// the property map are merged.
			GlobalSettingsHelper.updateBooleanPropertyFromFormData(settings, frm, decodedStrings[11]);

			//
			// get the connection types
			//
			String connTypes = (String) frm.get(decodedStrings[4]);

			//If the connTypes (IDs) are blank, use the UnitSync settings
			if(connTypes == null || connTypes.length() == 0)
				connTypes = UnitSyncGlobalSettingsHelper.getAutoNamePullConnTypes();

			// save the value
			settings.setProperty(decodedStrings[17], connTypes);

			// copy the form's properties over the settings' properties
			properties.putAll((Map) frm.get(decodedStrings[8]));
			// The merged map is handed back explicitly, so the merge takes effect whether or not
			// getProperties returned a live map. Form entries replace same-keyed entries and all
			// other keys are kept.
			settings.setProperties(properties);

			// Copying the record back into the form makes the redisplayed page show the merged
			// values.
			BeanUtils.copyProperties(frm, settings);
			settings.save(tranz);
			
			String[] args =
			{ decodedStrings[0]};
			// The audit entry is written only after save returns without an exception.
			AuditLogService.log(AuditEvent.EVENT_SERVER_CONFIGURATION_UPDATE, User.getThreadUser().getName(), args);
			// Only the success path selects table entry 3 as the field to reset. Each catch
			// selects its own field.
			connTypesField = decodedStrings[3];
		}
		catch (InvocationTargetException e)
		{
			Trace.logError(decodedStrings[7], decodedStrings[13], e);
			// Unlike the SQL branch, no rollback is requested here before tranz.end.
			connTypesField = decodedStrings[9];
		}
		catch (IllegalAccessException e)
		{
			Trace.logError(decodedStrings[10], decodedStrings[14], e);
			connTypesField = decodedStrings[18];
		}
		catch (SQLException e)
		{
			// The rollback is marked before tranz.end in the finally block closes the transaction.
			tranz.setRollbackOnly();
			Trace.logError(decodedStrings[6], decodedStrings[2], e);
			errors.add(decodedStrings[1], new ActionError(decodedStrings[15]));
			connTypesField = decodedStrings[12];
		}
		finally
		{
			// on error or not, reset the connection types on the form.
			tranz.end();
			// The field is reset to the UnitSync value, not to the value that was just saved.
			String connTypes = UnitSyncGlobalSettingsHelper.getAutoNamePullConnTypes();
			frm.set(connTypesField, connTypes);
		}

		// Every outcome returns to the input page, with any errors added above.
		return mapping.getInputForward();
	}
	
	/**
	 * One static instance is shared by all action instances. Each method pairs begin with end in a
	 * finally block.
	 */
	@Inject
    protected static TransactionManager tranz;
	
	/**
	 * The method is synchronized on this action instance, so two requests using the same instance
	 * cannot both create the record at once.
	 */
	private synchronized Settings getOrCreateSettings(HttpServletRequest request) throws SQLException
    {
        Settings settings = GlobalSettingsHelper.getSettings(settingName);
        
        if(settings == null)
        {
        	// A new record gets the active domain id as both owner and target.
        	settings = GlobalInjectService.getService(Settings.class);
        	// set default values
            settings.setOwnerId(User.getThreadUser().getActiveDomainId());
            settings.setTargetId(User.getThreadUser().getActiveDomainId());
            settings.setName(settingName);
        }
        
        try
        {
            tranz.begin();

            // initialize the setting
            GlobalSettingsHelper.initSetting(settings, decodedStrings[32], Boolean.valueOf(false).toString());

            // update the connection types from the UnitSync settings
            GlobalSettingsHelper.updateSetting(settings, decodedStrings[33], UnitSyncGlobalSettingsHelper.getAutoNamePullConnTypes());

            // save
            settings.save(tranz);

            // update the oid list
            GlobalSettingsHelper.updateGlobalSettingOidList(settings.getOid());
        }
        catch(SQLException e)
        {
            tranz.setRollbackOnly();
            // The exception is rethrown so that init can log it and report it to the user.
            throw e;
        }
        finally
        {
            tranz.end();
        }
        
        return settings;
    }

    // decoded string table
	private static final String[] decodedStrings = new String[35];
     
	static {
		decodedStrings[0] = xorToString(toXorChars(""));
		decodedStrings[1] = xorToString(toXorChars(""));
		decodedStrings[2] = xorToString(toXorChars(""));
		decodedStrings[3] = xorToString(toXorChars(""));
		decodedStrings[4] = xorToString(toXorChars(""));
		decodedStrings[5] = xorToString(toXorChars(""));
		decodedStrings[6] = xorToString(toXorChars(""));
		decodedStrings[7] = xorToString(toXorChars(""));
		decodedStrings[8] = xorToString(toXorChars(""));
		decodedStrings[9] = xorToString(toXorChars(""));
		decodedStrings[10] = xorToString(toXorChars(""));
		decodedStrings[11] = xorToString(toXorChars(""));
		decodedStrings[12] = xorToString(toXorChars(""));
		decodedStrings[13] = xorToString(toXorChars(""));
		decodedStrings[14] = xorToString(toXorChars(""));
		decodedStrings[15] = xorToString(toXorChars(""));
		decodedStrings[16] = xorToString(toXorChars(""));
		decodedStrings[17] = xorToString(toXorChars(""));
		decodedStrings[18] = xorToString(toXorChars(""));
		decodedStrings[19] = xorToString(toXorChars(""));
		decodedStrings[20] = xorToString(toXorChars(""));
		decodedStrings[21] = xorToString(toXorChars(""));
		decodedStrings[22] = xorToString(toXorChars(""));
		decodedStrings[23] = xorToString(toXorChars(""));
		decodedStrings[24] = xorToString(toXorChars(""));
		decodedStrings[25] = xorToString(toXorChars(""));
		decodedStrings[26] = xorToString(toXorChars(""));
		decodedStrings[27] = xorToString(toXorChars(""));
		decodedStrings[28] = xorToString(toXorChars(""));
		decodedStrings[29] = xorToString(toXorChars(""));
		decodedStrings[30] = xorToString(toXorChars(""));
		decodedStrings[31] = xorToString(toXorChars(""));
		decodedStrings[32] = xorToString(toXorChars(""));
		decodedStrings[33] = xorToString(toXorChars(""));
		decodedStrings[34] = xorToString(toXorChars(""));
	}

	//
	// toXorChars
	//
	// Convert the passed string into a character array; a string shorter than
	// two characters gets its first character xored with 0x61.
	//
	private static char[] toXorChars(final String string)
	{
		char[] chars = string.toCharArray();

		if (chars.length < 2)
		{
			chars[0] ^= 0x61;
		}

		return chars;
	}

	//
	// xorToString
	//
	// Decode the xor encoded character array into a string and intern the string.
	//
	private static String xorToString(final char[] chars)
	{
		for (int i = 0; i < chars.length; ++i)
		{
			// The XOR key cycles every five characters by position. For example, index 7 gives 7 %
			// 5 = 2, so that character is XORed with 80. Applying the same pass twice restores the
			// input.
			switch (i % 5)
			{
				case 0:
					chars[i] ^= 26;
					break;
				case 1:
					chars[i] ^= 124;
					break;
				case 2:
					chars[i] ^= 80;
					break;
				case 3:
					chars[i] ^= 93;
					break;
				default:
					chars[i] ^= 97;
			}
		}

		// The characters are changed in place in the passed array before the string is built from
		// it.
		return new String(chars).intern();
	}
}

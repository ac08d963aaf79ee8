/*
 * Serves the server settings page for automatic topology updates: init puts the stored Settings
 * and connection-type data into the request and form, creating and defaulting the Settings in
 * prepareSettings when needed. startAction then writes the submitted form back into a Settings
 * object it expects to find in the request, saves it, and writes an audit entry. Both methods
 * share the static injected transaction manager and pass data through request attributes and the
 * DynaActionForm. Property keys and message texts come from the positional strings table, read by
 * index.
 */
package com.valtarex.dsview.server.action.system.server.unitsync;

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

public class AutoTopologyUpdateAction extends AbstractDSViewAction
{
    /**
     * Built at class load through toXorChars and xorToString, like the entries of strings.
     */
    public static final String TRACE_CONTEXT = xorToString(toXorChars(""));
    /**
     * Static and injected, so every instance shares one transaction manager. Each method that
     * saves brackets its work with begin and a finally end, and marks rollback only on
     * SQLException.
     */
    @Inject
    protected static TransactionManager tranz;
    /**
     * Each call builds a new RightsRule from a fixed entry of strings.
     */
    @Override
    public RightsRule getReadRightsRule()
    {
		return new RightsRule(strings[6]);
    }
    @Override
    public RightsRule getWriteRightsRule()
    {
		return new RightsRule(strings[7]);
    }
    /**
     * Fills the request and form before the page is shown. bool decides whether the form is
     * overwritten from the stored settings or keeps what it holds.
     */
    @Override
    public void init( ActionMapping actionMapping, ActionForm actionForm, ActionErrors actionErrors, HttpServletRequest httpServletRequest, boolean bool)
    {
        DynaActionForm dynaActionForm = (DynaActionForm)actionForm;
        try
        {
            // Users outside the top-level domain get the request marked unauthorized and nothing
            // else happens, so neither the form nor the request attributes are set.
            if(!User.getThreadUser().isTopLevelDomainMember())
            {
                markUnauthorized(httpServletRequest);
                return;
            }
            // The connection-type list goes into the form as it is. It is also joined into one
            // string by getConnTypes, which is stored both as a request attribute and as a form
            // property.
            List connTypeSettings = UnitSyncGlobalSettingsHelper.getAutoTopologyUpdateConnTypeSettings();
            dynaActionForm.set(strings[18],connTypeSettings);
            String connTypes = GlobalSettingsHelper.getConnTypes(connTypeSettings);
            httpServletRequest.setAttribute(strings[15],connTypes);
            dynaActionForm.set(strings[8],connTypes);
            // prepareSettings may create and save the Settings, so loading the page can itself
            // write to the database. Its SQLException lands in the catch below.
            Settings settings = prepareSettings(httpServletRequest);
            httpServletRequest.setAttribute(strings[14],settings);
            // Only when bool is true is the form overwritten from settings.
            // BeanUtils.copyProperties copies from its second argument into its first.
            if(bool)
            {
                try
                {
                    BeanUtils.copyProperties(dynaActionForm, settings);
                }
                catch(IllegalAccessException illegalaccessexception)
                {
                    Trace.logError(strings[10], strings[19], illegalaccessexception);
                }
                catch(InvocationTargetException invocationtargetexception)
                {
                    Trace.logError(strings[11],strings[12], invocationtargetexception);
                }
            }
        }
        catch(SQLException sqlexception)
        {
            // A database failure is logged and also reported to the page as an ActionError.
            Trace.logError(strings[16], strings[17], sqlexception);
	    actionErrors.add(strings[9],new ActionError(strings[13]));	
        }
    }
    /**
     * Saves the submitted form into the Settings held in the request and always returns the input
     * forward, whatever happened.
     */
    @Override
    public ActionForward startAction(ActionMapping actionMapping,ActionForm actionForm,ActionErrors actionErrors,HttpServletRequest httpServletRequest)
    {
        DynaActionForm dynaactionform = (DynaActionForm)actionForm;
        try
        {
            // The transaction opened here is ended in finally on every path. The reflection
            // failures caught below do not mark it for rollback.
            tranz.begin();
            // A Settings object must already be stored under this request attribute; nothing here
            // loads one.
            Settings settings = (Settings)httpServletRequest.getAttribute(strings[60]);
            Properties properties = settings.getProperties();
  			// When this form flag is enabled, four fixed boolean keys plus one key per connection
  			// type are copied from the form. Otherwise only a single other key is copied.
  			if(GlobalSettingsHelper.isFormPropertyEnabled(dynaactionform,strings[69]))
            {
                GlobalSettingsHelper.updateBooleanPropertyFromFormData(settings, dynaactionform, strings[27]);
                GlobalSettingsHelper.updateBooleanPropertyFromFormData(settings, dynaactionform, strings[32]);
                GlobalSettingsHelper.updateBooleanPropertyFromFormData(settings, dynaactionform, strings[22]);
                GlobalSettingsHelper.updateBooleanPropertyFromFormData(settings, dynaactionform, strings[43]);
                // Connection types are read again from the helper rather than from the request, so
                // the keys updated are whatever the helper reports at save time.
                String connTypes = GlobalSettingsHelper.getConnTypes(UnitSyncGlobalSettingsHelper.getAutoTopologyUpdateConnTypeSettings());
				StringTokenizer st = new StringTokenizer(connTypes,"");
				while(st.hasMoreTokens())
                {
					String token = st.nextToken();
					GlobalSettingsHelper.updateBooleanPropertyFromFormData(settings, dynaactionform, token);
					// The loop stops after the first token whenever Handler.Y is true.
					if(Handler.Y)
						break ;
                }
            } else
            {
	 			GlobalSettingsHelper.updateBooleanPropertyFromFormData(settings, dynaactionform, strings[45]);
            }
            // Entries of the map form property are merged into properties, and a key that is
            // already present takes the map's value.
            properties.putAll((Map)dynaactionform.get(strings[46]));
            settings.setProperties(properties);
            // After the properties are set, copyProperties refreshes the form from settings before
            // the save.
            BeanUtils.copyProperties(dynaactionform, settings);
            settings.save(tranz);
            // The cache is invalidated and the audit entry written only after save returns. A
            // thrown SQLException skips both.
            GlobalSettingsHelper.invalidateCache();
			String txt = strings[31];
            AuditLogService.log(AuditEvent.EVENT_SERVER_CONFIGURATION_UPDATE, User.getThreadUser().getName(), new String[]{txt});
		}
        catch(InvocationTargetException invocationtargetexception)
        {
            Trace.logError(strings[48],strings[28], invocationtargetexception);
        }
        catch(IllegalAccessException illegalaccessexception)
        {
            Trace.logError(strings[33],strings[41], illegalaccessexception);
        }
        catch(SQLException sqlexception)
        {
            // Only a database failure marks the transaction for rollback; tranz.end in finally
            // then ends it.
            tranz.setRollbackOnly();
            Trace.logError(strings[30],strings[52], sqlexception);
			actionErrors.add(strings[70],new ActionError(strings[47]));		
        }
        finally
        {
            tranz.end();
            // Whatever happened above, the mapped form properties are rebuilt from
            // UnitSyncGlobalSettingsHelper. Each boolean is turned into text by concatenation, so
            // false becomes "false".
            dynaactionform.set(strings[65],strings[50],""+UnitSyncGlobalSettingsHelper.isAutoTopologyMergeTdsEnabled());
            dynaactionform.set(strings[21],strings[37],""+UnitSyncGlobalSettingsHelper.isAutoTopologyDeleteTdsEnabled());
            dynaactionform.set(strings[44],strings[26],""+UnitSyncGlobalSettingsHelper.isAutoTopologyAddTdNewConnEnabled());
            String connTypes = GlobalSettingsHelper.getConnTypes(UnitSyncGlobalSettingsHelper.getAutoTopologyUpdateConnTypeSettings());
            StringTokenizer st = new StringTokenizer(connTypes,"");                	
            while(st.hasMoreTokens())
            {
                String token=st.nextToken();
        		dynaactionform.set(strings[64],token,""+UnitSyncGlobalSettingsHelper.isAutoTopologyUpdateConnTypeEnabled(token));
				if(Handler.Y)
					break ;
            }
        }
        return actionMapping.getInputForward();
    }
    /**
     * Returns the named Settings, creating one owned by and targeting the current user's active
     * domain if none exists, then applying defaults and saving. It is synchronized on this
     * instance, so two calls on one action instance cannot both create it.
     */
    private synchronized Settings prepareSettings( HttpServletRequest request)
        throws SQLException
    {
        Settings settings = GlobalSettingsHelper.getSettings(settingName);
        if(settings == null)
        {
            settings = (Settings)GlobalInjectService.getService(Settings.class);
            settings.setOwnerId(User.getThreadUser().getActiveDomainId());
            settings.setTargetId(User.getThreadUser().getActiveDomainId());
            settings.setName(settingName);
        }
        try
        {
            tranz.begin();
            // Boolean.valueOf(true).toString() is the text "true", so the four fixed keys are
            // given true as their default.
            GlobalSettingsHelper.initSetting(settings, strings[4],Boolean.valueOf(true).toString());
            GlobalSettingsHelper.initSetting(settings, strings[2],Boolean.valueOf(true).toString());
            GlobalSettingsHelper.initSetting(settings, strings[0],Boolean.valueOf(true).toString());
            GlobalSettingsHelper.initSetting(settings, strings[3],Boolean.valueOf(true).toString());
            // This request attribute must be set before the call, because a null value makes the
            // StringTokenizer constructor throw NullPointerException.
            String connTypes = (String)request.getAttribute(strings[1]);
            StringTokenizer st = new StringTokenizer(connTypes,"");
            while(st.hasMoreTokens())
            {
                String token=st.nextToken();
                // Each connection-type key takes its default from the helper's current enabled
                // state for that type, as the text true or false.
                GlobalSettingsHelper.initSetting(settings,token,Boolean.valueOf(UnitSyncGlobalSettingsHelper.isAutoTopologyUpdateConnTypeEnabled(token)).toString());
				if(Handler.Y)
					break ;
            }
            settings.save(tranz);
            // After the save, the settings' oid is registered through updateGlobalSettingOidList.
            GlobalSettingsHelper.updateGlobalSettingOidList(settings.getOid());
            return settings;
        }
       	catch(SQLException sqlexception)
        {
            // On a database error the transaction is marked for rollback and the exception is
            // rethrown to init, which reports it.
            tranz.setRollbackOnly();
            throw sqlexception;
        }
        finally
        {
            tranz.end();
        }
    }
	/**
	 * Returns the characters of txt. For a one-character input, that character is first XORed with
	 * a fixed value before xorToString applies its key.
	 */
	static private char[] toXorChars(String txt)
	{
		char[] ca=txt.toCharArray();
		if(ca.length<2) ca[0]^=0x6a;
		return ca;
	}
	// decodes a string by XOR with a five-value repeating key
	static private String xorToString(char[] ca)
	{
		// Each character is XORed in place with the key picked by its index modulo 5. Indexes 0
		// and 5 share a key, and 4 and 9 both use the default key. XOR with the same key twice
		// restores the character.
		for(int i=0;i<ca.length;i++)
		{
			int key;
			switch(i%5)
			{
				case 0: key=48; break;
				case 1: key=97; break;
				case 2: key=123; break;
				case 3: key=32; break;
				default: key=106; break;
			}
			ca[i]^=key;
		}
		// intern returns the pooled String, so equal results share one instance.
		return new String(ca).intern();
	}
	/**
	 * Instance field that prepareSettings uses as the settings name. It can read strings because
	 * that static array is filled at class load, before any instance exists.
	 */
	private String settingName = strings[5]; 
	/**
	 * Positional table of keys and texts, read by index throughout, so inserting or removing an
	 * entry shifts every later key.
	 */
	private static final String[] strings={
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
}

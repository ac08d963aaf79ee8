/*
 * Backs a Struts page that edits the stored defaults for the add-unit wizard. init runs only for
 * top-level domain members. It loads or creates a named Settings record, makes sure its boolean
 * entries exist, and exposes the record on the request and, when asked, in the form. startAction
 * copies the submitted checkbox values and the preserved extra properties back into that Settings
 * and saves it. Both paths share one static TransactionManager and pair each begin with an end in
 * a finally block, while keys, messages and rights come from a string table filled at class load.
 */
package com.valtarex.dsview.server.action.system.server.wizards;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.system.server.GlobalSettingsHelper;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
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

public class AddUnitWizardDefaultsAction extends AbstractDSViewAction
{    
    /**
     * Static, so every instance and every request share one transaction manager.
     */
    @Inject
    protected static TransactionManager tranz;

    /**
     * This instance initializer reads the table after the static block has filled it, so every
     * instance looks up and creates the record under the same name.
     */
    private String settingName = strings[17];
    
    @Override
    public RightsRule getReadRightsRule()
    {
        // A new rule object is built on each call, and read access is checked against a different
        // table entry than write access.
        return new RightsRule(strings[31]);
    }
    
    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[12]);
    }
    
    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean ignore)
    {
        DynaActionForm theForm = (DynaActionForm) form;
        
        try
        {
            // Users outside the top-level domain get no data; the request is only marked
            // unauthorized.
            if(User.getThreadUser().isTopLevelDomainMember())
            {
                List dynamicConnProps = WizardDefaultGlobalSettingsHelper.getAddUnitWizardConnTypeSettings();
                theForm.set(strings[8], dynamicConnProps);
                
                // The type string is stored both on the request and in the form bean, so the page
                // and the form each carry it.
                String connTypes = GlobalSettingsHelper.getConnTypes(dynamicConnProps);
                request.setAttribute(strings[3], connTypes);
                theForm.set(strings[10], connTypes);
                
                // The type list is put on the request before this call because initSettings takes
                // the types it initialises from a request attribute rather than recomputing them.
                Settings settings = initSettings(request);
                request.setAttribute(strings[6], settings);
                // When ignore is true the form is prefilled from the bean; copy failures are only
                // logged and the page still renders.
                if (ignore)
                {
                    try
                    {
                        BeanUtils.copyProperties(theForm, settings);
                    }
                    catch (IllegalAccessException e)
                    {
                        Trace.logError(strings[2], strings[9], e);
                    }
                    catch (InvocationTargetException e)
                    {
                        Trace.logError(strings[7], strings[0], e);
                    }
                }
            } else
            {
                markUnauthorized(request);
            }
        }
        catch (SQLException e)
        {
            // A database failure leaves the form unfilled and reports one form error.
            Trace.logError(strings[4], strings[1], e);
            errors.add(strings[5], new ActionError(strings[11]));
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, 
                                     ActionForm form, 
                                     ActionErrors errors,
                                     HttpServletRequest request)          
    {
        
        DynaActionForm theForm = (DynaActionForm) form;
        
        try
        {
            // save the sucker...
            
            tranz.begin();
            
            // Precondition: a Settings bean must already be on the request under this key before
            // the submit is handled.
            Settings settings = (Settings)request.getAttribute(strings[18]);
            Properties props = settings.getProperties();
            
            // set default properties:
            GlobalSettingsHelper.updateBooleanPropertyFromFormData(
                    settings, theForm, strings[30]);

            GlobalSettingsHelper.updateBooleanPropertyFromFormData(
                    settings, theForm, strings[22]);

            GlobalSettingsHelper.updateBooleanPropertyFromFormData(
                    settings, theForm, strings[24]);
            
            // Recomputed here rather than read from the form, so each current connection type
            // token updates the boolean property of the same name; tokens X and Y would update
            // properties X and Y.
            List dynamicConnProps = WizardDefaultGlobalSettingsHelper.getAddUnitWizardConnTypeSettings();
            String connTypes =
                GlobalSettingsHelper.getConnTypes(dynamicConnProps);
            StringTokenizer st = new StringTokenizer(connTypes, "");
            while (st.hasMoreTokens())
            {
                GlobalSettingsHelper.updateBooleanPropertyFromFormData(
                        settings, theForm, st.nextToken());
            }
            
            // add the preserved additional props from the form that came in:
            props.putAll((Map) theForm.get(strings[25]));
            // Entries in the preserved form map win over existing props with the same key when
            // merged above.
            settings.setProperties(props);
            
            // Copies the merged bean back into the form so the redisplayed page shows what is
            // being saved.
            BeanUtils.copyProperties(theForm, settings);
            settings.save(tranz);
        }
        catch (InvocationTargetException e)
        {
            // Reflection failures are only logged, and because copyProperties runs before save,
            // the save is skipped while the transaction still ends without rollback.
            Trace.logError(strings[19], strings[26], e);
        }
        catch (IllegalAccessException e)
        {
            Trace.logError(strings[20], strings[29], e);
        }
        catch (SQLException e)
        {
            // Marks the transaction so that end in the finally block undoes the work, then reports
            // a form error.
            tranz.setRollbackOnly();
            Trace.logError(strings[28], strings[21], e);
            errors.add(strings[23], new ActionError(strings[27]));
        }
        finally
        {
            tranz.end();
        }
        // The input page is redisplayed on success and on every handled failure.
        return mapping.getInputForward();
    }
    
    /**
     * synchronized serialises calls on one action instance only, so two such calls cannot
     * interleave the lookup, creation and save.
     */
    private synchronized Settings initSettings(HttpServletRequest request)
        throws SQLException
    {
        Settings settings = GlobalSettingsHelper.getSettings(settingName);
        
        if(settings == null)
        {
            // A fresh bean is owned by the caller's active domain and also targets it; it is
            // persisted only by the save further down.
            settings = GlobalInjectService.getService(Settings.class);
            settings.setOwnerId(User.getThreadUser().getActiveDomainId());
            settings.setTargetId(User.getThreadUser().getActiveDomainId());
            settings.setName(settingName);
        }
        try
        {
            tranz.begin();
            
            // Make sure these values exist
            
            GlobalSettingsHelper.initSetting(
                    settings, strings[14], 
                    Boolean.valueOf(true).toString());
            GlobalSettingsHelper.initSetting(
                    settings, strings[13], 
                    Boolean.valueOf(true).toString());
            GlobalSettingsHelper.initSetting(
                    settings, strings[16], 
                    Boolean.valueOf(true).toString());
        
            // Each connection type token gets a default of "true" or "false", taken from whether
            // that type is enabled for the wizard.
            String connTypes = (String)request.getAttribute(strings[15]);
            StringTokenizer st = new StringTokenizer(connTypes, "");
            while(st.hasMoreTokens())
            {
                String connProp = st.nextToken();
                boolean hasProp = WizardDefaultGlobalSettingsHelper.isAddUnitWizardConnTypeEnabled(connProp);
                GlobalSettingsHelper.initSetting(
                        settings, 
                        connProp, 
                        Boolean.valueOf(hasProp).toString());
            }

            // The record is saved even when it already existed, so newly added defaults are
            // stored, and the oid list is updated only after the save returns.
            settings.save(tranz);
            GlobalSettingsHelper.updateGlobalSettingOidList(settings.getOid());
            return settings;
        }
        catch (SQLException e)
        {
            // The caller receives the original SQLException after the transaction is marked for
            // rollback.
            tranz.setRollbackOnly();
            throw e;
        }
        finally
        {
            tranz.end();
        }
    }
    
	public static final String TRACE_CONTEXT =
			xorToString(toXorChars(""));

	/**
	 * Holds 32 entries, indexes 0 to 31, all filled by the static block below before any instance
	 * is created.
	 */
	private static final String strings[] = new String[32];
	static {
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
	}

	/**
	 * Arrays shorter than two characters have their first char XORed with 6 before the positional
	 * pass.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 6;
		}
		return chars;
	}

	/**
	 * XORs each char in place with a key chosen by its index modulo 5: 85, 54, 70 and 86 for
	 * remainders 0 to 3, and the default 6 for remainder 4. Index 7, for example, gives remainder
	 * 2 and key 70. The result is interned, so equal strings share one instance.
	 */
	private static String xorToString(char[] chars) {
		int n = chars.length;
		for (int i = 0; i < n; i++) {
			char c = chars[i];
			int k = 6;
			switch (i % 5) {
			case 0:
				k = 85;
				break;
			case 1:
				k = 54;
				break;
			case 2:
				k = 70;
				break;
			case 3:
				k = 86;
				break;
			}
			chars[i] = (char) (c ^ k);
		}

		return new String(chars).intern();
	}
}

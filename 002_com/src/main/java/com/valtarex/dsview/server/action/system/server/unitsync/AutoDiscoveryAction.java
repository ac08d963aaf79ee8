/*
 * Struts action that shows and saves one named global Settings record made of boolean flags,
 * including one flag for each connection type in the add-unit wizard defaults. init checks that
 * the user belongs to the top-level domain, puts the wizard connection-type list and its joined
 * string on the form and request, loads or creates the record through loadOrCreateSettings and,
 * when asked, fills the form from it. startAction reads a Settings object from a request
 * attribute, updates its flags and properties from the form inside a transaction, and saves it.
 * Keys, messages and rights names are read by index from decodedStrings, which the static block
 * fills once.
 */
package com.valtarex.dsview.server.action.system.server.unitsync;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.system.server.GlobalSettingsHelper;
import com.valtarex.dsview.server.action.system.server.wizards.WizardDefaultGlobalSettingsHelper;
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

public class AutoDiscoveryAction extends AbstractDSViewAction
{
    /**
     * Static, so every instance shares one TransactionManager; each method that uses it calls
     * begin and then calls end in a finally block.
     */
    @Inject
    protected static TransactionManager tranz;

    public static final String TRACE_CONTEXT = (xorToString(toXorChars("")));
    /**
     * Name of the record that loadOrCreateSettings looks up or creates; the constructor sets it
     * once.
     */
    private String settingsName;
    /**
     * The static block fills the slots out of index order, and all other code reads them by fixed
     * index.
     */
    private static final String[] decodedStrings = new String[32];
    static {
        // Runs once when the class loads, before any constructor, so instance methods read an
        // array that is already filled.
        decodedStrings[1] = (xorToString(toXorChars("")));

        decodedStrings[0] = (xorToString(toXorChars("")));
        decodedStrings[5] = (xorToString(toXorChars("")));
        decodedStrings[6] = (xorToString(toXorChars("")));
        decodedStrings[2] = (xorToString(toXorChars("")));
        decodedStrings[3] = (xorToString(toXorChars("")));
        decodedStrings[4] = (xorToString(toXorChars("")));

        decodedStrings[13] = (xorToString(toXorChars("")));
        decodedStrings[7] = (xorToString(toXorChars("")));
        decodedStrings[12] = (xorToString(toXorChars("")));
        decodedStrings[14] = (xorToString(toXorChars("")));
        decodedStrings[27] = (xorToString(toXorChars("")));
        decodedStrings[31] = (xorToString(toXorChars("")));
        decodedStrings[26] = (xorToString(toXorChars("")));
        decodedStrings[20] = (xorToString(toXorChars("")));
        decodedStrings[21] = (xorToString(toXorChars("")));
        decodedStrings[30] = (xorToString(toXorChars("")));

        decodedStrings[17] = (xorToString(toXorChars("")));
        decodedStrings[18] = (xorToString(toXorChars("")));
        decodedStrings[24] = (xorToString(toXorChars("")));
        decodedStrings[25] = (xorToString(toXorChars("")));
        decodedStrings[15] = (xorToString(toXorChars("")));
        decodedStrings[16] = (xorToString(toXorChars("")));
        decodedStrings[11] = (xorToString(toXorChars("")));
        decodedStrings[22] = (xorToString(toXorChars("")));
        decodedStrings[23] = (xorToString(toXorChars("")));
        decodedStrings[28] = (xorToString(toXorChars("")));
        decodedStrings[29] = (xorToString(toXorChars("")));
        decodedStrings[10] = (xorToString(toXorChars("")));
        decodedStrings[8] = (xorToString(toXorChars("")));
        decodedStrings[9] = (xorToString(toXorChars("")));
    }

    public AutoDiscoveryAction()
    {
        // Every instance gets the same name from slot 0, so all of them work on the same stored
        // record.
        settingsName = decodedStrings[0];
    }

    @Override
    public RightsRule getReadRightsRule()
    {
        // A new RightsRule is built from a fixed name on each call.
        return new RightsRule(decodedStrings[2]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        // Same pattern as the read rule, with a different fixed name.
        return new RightsRule(decodedStrings[1]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean initializeValuesFromDB)
    {
        DynaActionForm theForm = (DynaActionForm) form;
        try
        {
            // Users outside the top-level domain are marked unauthorized, and the method returns
            // before the form, request or database are touched.
            if(!User.getThreadUser().isTopLevelDomainMember())
            {
                markUnauthorized(request);
                return;
            }
            // The wizard list goes on the form, and its joined string goes both on the request and
            // on the form, so the page can read either.
            List addUnitWizardConnTypeSettings = WizardDefaultGlobalSettingsHelper
                    .getAddUnitWizardConnTypeSettings();
            theForm.set(decodedStrings[20], addUnitWizardConnTypeSettings);
            String connTypes = GlobalSettingsHelper
                    .getConnTypes(addUnitWizardConnTypeSettings);
            request.setAttribute(decodedStrings[27], connTypes);
            theForm.set(decodedStrings[30], connTypes);
            // May write to the database while creating or seeding the record; a SQLException here
            // is caught at the bottom.
            Settings thisSettings = loadOrCreateSettings(request);
            request.setAttribute(decodedStrings[21], thisSettings);

            // Stored values overwrite the form only when initializeValuesFromDB is true; otherwise
            // the submitted form values are kept.
            if(initializeValuesFromDB)
            {
                try
                {
                    BeanUtils.copyProperties(theForm, thisSettings);
                } catch(IllegalAccessException e)
                {
                    // Reflection failures are only logged, with no error for the user, so the form
                    // may be partly filled.
                    Trace.logError(decodedStrings[26], decodedStrings[28], e);
                } catch(InvocationTargetException e)
                {
                    Trace.logError(decodedStrings[24], decodedStrings[22], e);
                }
            }
        } catch(SQLException e)
        {
            // A database failure is logged and reported through an ActionError; whatever was
            // already set on the form and request stays.
            Trace.logError(decodedStrings[25], decodedStrings[23], e);
            errors.add(decodedStrings[31], new ActionError(
                    decodedStrings[29]));
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request)
    {
        DynaActionForm theForm = (DynaActionForm) form;

        try
        {
            // Opened here and always closed in the finally block, even when a reflection exception
            // is caught.
            tranz.begin();
            Settings settings = (Settings) request
                    .getAttribute(decodedStrings[16]);
            // The same Properties object is updated through the flag calls and the putAll below,
            // and is then set back on settings.
            Properties properties = settings.getProperties();
            GlobalSettingsHelper.updateBooleanPropertyFromFormData(settings,
                    theForm, decodedStrings[7]);
            GlobalSettingsHelper.updateBooleanPropertyFromFormData(settings,
                    theForm, decodedStrings[13]);
            GlobalSettingsHelper.updateBooleanPropertyFromFormData(settings,
                    theForm, decodedStrings[12]);
            // The connection-type list is built again instead of being read from the form; each
            // type name is used as the name of the form field for its flag.
            List addUnitWizardConnTypeSettings = WizardDefaultGlobalSettingsHelper.getAddUnitWizardConnTypeSettings();
            String connTypes = GlobalSettingsHelper.getConnTypes(addUnitWizardConnTypeSettings);
            StringTokenizer stringTokenizer = new StringTokenizer(connTypes, "");
            while (stringTokenizer.hasMoreTokens())
            {
                String type = stringTokenizer.nextToken();
                GlobalSettingsHelper.updateBooleanPropertyFromFormData(settings, theForm, type);
            }
            // Entries from this form map are merged on top, so a key that is already present takes
            // the form's value.
            properties.putAll((Map)theForm.get(decodedStrings[14]));
            settings.setProperties(properties);
            // BeanUtils takes the destination first, so this copies the updated settings into the
            // form and refreshes what the input page shows; the save writes settings itself.
            BeanUtils.copyProperties(theForm, settings);
            settings.save(tranz);
        } catch(InvocationTargetException x)
        {
            // Reflection failures are logged, but unlike the SQL case they do not mark the
            // transaction rollback-only.
            Trace.logError(decodedStrings[17], decodedStrings[10], x);
        } catch(IllegalAccessException y)
        {
            Trace.logError(decodedStrings[15], decodedStrings[8], y);
        } catch(SQLException z)
        {
            // Marked before the finally block calls end, so the pending changes are not kept.
            tranz.setRollbackOnly();
            Trace.logError(decodedStrings[11], decodedStrings[9], z);
            errors.add(decodedStrings[18], new ActionError(
                    decodedStrings[19]));
        } finally
        {
            tranz.end();
        }
        // Returns the input page whether or not the save worked; errors carries any failure.
        return mapping.getInputForward();
    }

    /**
     * Synchronized on the instance, so two calls on one action cannot both create and seed the
     * record at once.
     */
    private synchronized Settings loadOrCreateSettings(
            HttpServletRequest request) throws SQLException
    {
        // Reuses an existing record; otherwise a new injected Settings is owned by and aimed at
        // the user's active domain.
        Settings tmpSettings = GlobalSettingsHelper.getSettings(settingsName);
        if(tmpSettings == null)
        {
            tmpSettings = GlobalInjectService.getService(Settings.class);
            tmpSettings.setOwnerId(User.getThreadUser().getActiveDomainId());
            tmpSettings.setTargetId(User.getThreadUser().getActiveDomainId());
            tmpSettings.setName(settingsName);
        }
        try
        {
            tranz.begin();
            // Each of three fixed flags is given a default of true through initSetting.
            GlobalSettingsHelper.initSetting(tmpSettings, decodedStrings[5],
                    Boolean.valueOf(true).toString());
            GlobalSettingsHelper.initSetting(tmpSettings, decodedStrings[6],
                    Boolean.valueOf(true).toString());
            GlobalSettingsHelper
                    .initSetting(tmpSettings, decodedStrings[3],
                            Boolean.valueOf(true).toString());

            // The connection-type string comes from a request attribute, so init must set it
            // before this method runs.
            String connTypes = (String)request.getAttribute(decodedStrings[4]);
            StringTokenizer stringTokenizer = new StringTokenizer(connTypes, "");
            while (stringTokenizer.hasMoreTokens())
            {
                String type = stringTokenizer.nextToken();
                // The default for each type is whether the wizard enables that type.
                GlobalSettingsHelper.initSetting(tmpSettings, type, Boolean.valueOf(WizardDefaultGlobalSettingsHelper.isAddUnitWizardConnTypeEnabled(type)).toString());
            }

            // Saved on every call, even when the record was only loaded, and its oid is then added
            // to the global settings list.
            tmpSettings.save(tranz);
            GlobalSettingsHelper.updateGlobalSettingOidList(tmpSettings.getOid());
        } catch(SQLException e)
        {
            tranz.setRollbackOnly();
            // Rethrown after the rollback mark, so init catches it and reports it.
            throw e;
        } finally
        {
            tranz.end();
        }
        return tmpSettings;
    }

    private static char[] toXorChars(String c)
    {
        // Returns a fresh char array that xorToString then changes in place.
        char[] chars = c.toCharArray();
        if(chars.length < 2)
        {
            // Strings shorter than two characters get an extra XOR on the first character.
            chars[0] ^= 0x75;
        }
        return chars;
    }
    
    /**
     * Works directly on the given array rather than a copy; the result is rebuilt from those
     * changed chars.
     */
    private static String xorToString(char[] chars)
    {
        // Each character is XORed with a five-value repeating key.
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            int key;
            switch (index % 5)
            {
            case 0:
                key = 0x27;
                break;
            case 1:
                key = 0x44;
                break;
            case 2:
                key = 0x42;
                break;
            case 3:
                key = 0x7F;
                break;
            default:
                key = 0x75;
                break;
            }
            chars[index] ^= key;
        }
        // Interning makes equal results share one String instance.
        return (new String(chars)).intern();
    }
}

package com.valtarex.dsview.server.action.system.server.naming;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.system.server.GlobalSettingsHelper;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Struts action for retrieving and updating the global target device naming settings.
 */
public class TargetDeviceNamingAction extends AbstractDSViewAction
{
    public static final String TRACE_CONTEXT = xorToString(toXorChars(""));
    public static final boolean DEFAULT_TARGET_DEVICE_NAMING_OPTION = false;
    public static final boolean DEFAULT_AUTOMATIC_NAMING_OPTION     = true;
    public static final boolean DEFAULT_NAMING_CONVENTION_BEGIN_FIXED_NAME = false;
    public static final boolean DEFAULT_NAMING_CONVENTION_END_FIXED_NAME = false;
    public static final String DEFAULT_FIXED_NAME = ""; //$NON-NLS-1$
    public static final int MAX_FIXED_NAME_LEN = 63;
    @Inject 
    protected static TransactionManager tranz;

    // encoded string table, decoded once when the class is loaded
    private static final String[] STRINGS;

    static
    {
        String[] strings = new String[53];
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
        strings[33] = xorToString(toXorChars(""));
        strings[34] = xorToString(toXorChars(""));
        strings[35] = xorToString(toXorChars(""));
        strings[36] = xorToString(toXorChars(""));
        strings[37] = xorToString(toXorChars(""));
        strings[38] = xorToString(toXorChars(""));
        strings[39] = xorToString(toXorChars(""));
        strings[40] = xorToString(toXorChars(""));
        strings[41] = xorToString(toXorChars(""));
        strings[42] = xorToString(toXorChars(""));
        strings[43] = xorToString(toXorChars(""));
        strings[44] = xorToString(toXorChars(""));
        strings[45] = xorToString(toXorChars(""));
        strings[46] = xorToString(toXorChars(""));
        strings[47] = xorToString(toXorChars(""));
        strings[48] = xorToString(toXorChars(""));
        strings[49] = xorToString(toXorChars(""));
        strings[50] = xorToString(toXorChars(""));
        strings[51] = xorToString(toXorChars(""));
        strings[52] = xorToString(toXorChars(""));
        STRINGS = strings;
    }

    private String settingName = STRINGS[0];

    /**
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#getReadRightsRule()
     */
    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule( STRINGS[44] );
    }

    /**
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#getWriteRightsRule()
     */
    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule( STRINGS[19] );
    }

    /**
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#init(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors,
     *      javax.servlet.http.HttpServletRequest, boolean)
     */
    @Override
    public void init( ActionMapping mapping,
                      ActionForm form,
                      ActionErrors errors,
                      HttpServletRequest request,
                      boolean prepareInput )
    {
        DynaActionForm daform = (DynaActionForm) form;

        try
        {
            User user = User.getThreadUser();

            if ( !user.isTopLevelDomainMember() )
            {
                markUnauthorized( request );
            }
            else
            {

                Settings settings = loadSettings( form, request );
                request.setAttribute(STRINGS[13], settings);
    
                if ( prepareInput )
                {
                    prepareSettings( daform, settings );
                }
            }
        }
        catch ( SQLException ex )
        {
            Trace.logError( STRINGS[15], STRINGS[14], ex );
            errors.add( STRINGS[12], new ActionError( STRINGS[16] ) );
        }
    }

    /**
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#startAction(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors,
     *      javax.servlet.http.HttpServletRequest)
     */
    @Override
    public ActionForward startAction( ActionMapping mapping,
                                      ActionForm form,
                                      ActionErrors errors,
                                      HttpServletRequest request )
    {
        if ( validate( mapping, form, errors, request ) )
        {
            saveSettings( form,
                          (Settings) request.getAttribute( STRINGS[45] ),
                          errors );
        }

        return mapping.getInputForward();
    }

    /*
     * --- Private methods
     */

    /**
     * Save the settings to the DB
     * 
     * @param form - struts form
     * @param settings - global settings object to be saved
     * @param errors - struts errors
     */
    private synchronized void saveSettings( ActionForm form, Settings settings, ActionErrors errors )
    {
        DynaActionForm daForm = (DynaActionForm) form;

        try
        {
            tranz.begin();
            Properties props = settings.getProperties();

            if ( GlobalSettingsHelper.isFormPropertyEnabled( daForm,
                                                             STRINGS[37] ) )
            {
                GlobalSettingsHelper.updatePropertyFromFormData( settings,
                                                                 daForm,
                                                                 STRINGS[21] );
            }
            else
            {
                GlobalSettingsHelper.updateBooleanPropertyFromFormData( settings,
                                                                        daForm,
                                                                        STRINGS[28] );
            }

            if ( GlobalSettingsHelper.isFormPropertyEnabled( daForm,
                                                             STRINGS[27] ) )
            {
                GlobalSettingsHelper.updatePropertyFromFormData( settings,
                                                                 daForm,
                                                                 STRINGS[29] );

                FixedNameInfo[] fixedNameList = (FixedNameInfo[]) daForm.get( STRINGS[20] );

                for ( int i = 0; i < fixedNameList.length
                                 && i < 48; i++ )
                {
                    FixedNameInfo info = fixedNameList[i];
                    String fixedName = info.getFixedName();
                    if ( fixedName == null || fixedName.length() == 0 )
                    {
                        fixedName = DEFAULT_FIXED_NAME;
                    }
                    GlobalSettingsHelper.updateSetting( settings,
                                                        STRINGS[31] + info.getPort(),
                                                        fixedName );
                }
            }
            else
            {
                GlobalSettingsHelper.updateBooleanPropertyFromFormData( settings,
                                                                        daForm,
                                                                        STRINGS[25] );
            }

            // Make sure that any property we haven't updated somewhere above does not get lost.
            props.putAll( (Map) daForm.get( STRINGS[23] ) );
            settings.setProperties( props );

            // Copy the settings back into the form
            BeanUtils.copyProperties( daForm, settings );

            // Save to the DB
            settings.save( tranz );

            GlobalSettingsHelper.invalidateCache();

            String details = STRINGS[35];
            AuditLogService.log( AuditEvent.EVENT_SERVER_CONFIGURATION_UPDATE,
                                User.getThreadUser().getName(),
                                new String[] { details } );
        }
        catch ( InvocationTargetException ex )
        {
            Trace.logError( STRINGS[33], STRINGS[36], ex );
        }
        catch ( IllegalAccessException ex )
        {
            Trace.logError( STRINGS[26], STRINGS[34], ex );
        }
        catch ( SQLException ex )
        {
            tranz.setRollbackOnly();
            Trace.logError( STRINGS[30], STRINGS[24], ex );
            errors.add( STRINGS[22], new ActionError( STRINGS[32] ) );
        }
        finally
        {
            tranz.end();
        }
    }

    /**
     * Load the settings from the DB
     * 
     * @param form - struts form
     * @param request - servlet request
     * @return a global settings object
     * @throws SQLException
     */
    private synchronized Settings loadSettings( ActionForm form, HttpServletRequest request )
        throws SQLException
    {
        DynaActionForm daForm = (DynaActionForm) form;
        Settings settings = GlobalSettingsHelper.getSettings( settingName );

        // null means there are no stored settings yet, so create a new settings object
        if ( settings == null )
        {
            settings = GlobalInjectService.getService(Settings.class);
            settings.setOwnerId( User.getThreadUser().getActiveDomainId() );
            settings.setTargetId( User.getThreadUser().getActiveDomainId() );
            settings.setName( settingName );
        }
        try
        {
            tranz.begin();
            // initialize setting values if not already set.
            GlobalSettingsHelper.initSetting( settings,
                                              STRINGS[52],
                                              Boolean.valueOf(false).toString());
            GlobalSettingsHelper.initSetting( settings,
                                              STRINGS[49],
                                              STRINGS[51] );

            FixedNameInfo[] fixedNameList = (FixedNameInfo[]) daForm.get( STRINGS[50] );

            for ( int i = 0; i < fixedNameList.length
                             && i < 48; i++ )
            {
                FixedNameInfo info = fixedNameList[i];
                GlobalSettingsHelper.initSetting( settings,
                                                  STRINGS[48] + info.getPort(),
                                                  "" ); //$NON-NLS-1$
            }

            settings.save( tranz );

            GlobalSettingsHelper.updateGlobalSettingOidList( settings.getOid() );
        }
        catch ( SQLException e )
        {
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
     * Initialize the form with the settings
     * 
     * @param form - a dynamic struts form
     * @param settings - global target device naming settings
     */
    private void prepareSettings( ActionForm form, Settings settings )
    {
        DynaActionForm daForm = (DynaActionForm) form;

        // clear the list in the form to make sure there's no
        // outdated data in there before populating the form
        resetFixedNames( daForm );
        setPortNumbers( daForm );

        loadFixedNamesFromSettings( daForm, settings );
    }

    /**
     * Load the fixed names from settings into the form. If there is no fixed name for the port,
     * leave blank
     */
    private void loadFixedNamesFromSettings( ActionForm form, Settings settings )
    {
        DynaActionForm daForm = (DynaActionForm) form;

        FixedNameInfo[] fixedNameList = (FixedNameInfo[]) daForm.get( STRINGS[11] );

        // loop over the ports in the form and fill in the stored fixed names
        for ( int i = 0; i < fixedNameList.length
                         && i < 48; i++ )
        {
            FixedNameInfo info = fixedNameList[i];
            String value = (String) GlobalSettingsHelper.getSettingValue( STRINGS[8], STRINGS[9] + info.getPort() );
            if ( value != null )
            {
                info.setFixedName( value );
            }
        }

        try
        {
            BeanUtils.copyProperties( daForm, settings );
        }
        catch ( IllegalAccessException e )
        {
            Trace.logError( STRINGS[7], STRINGS[10], e );
        }
        catch ( InvocationTargetException e )
        {
            Trace.logError( STRINGS[5], STRINGS[6], e );
        }
    }

    /**
     * Initialize all fixed names before we populate the form object with the data from the DB
     */
    private void resetFixedNames( ActionForm form )
    {
        DynaActionForm daForm = (DynaActionForm) form;

        FixedNameInfo[] fixedNameList =
                                        (FixedNameInfo[]) daForm.get( STRINGS[46] );

        for ( int i = 0; i < fixedNameList.length
                         && i < 48; i++ )
        {
            fixedNameList[i] = new FixedNameInfo();
        }
    }

    /**
     * Set the port number in the form
     * 
     * @param form
     */
    private void setPortNumbers( ActionForm form )
    {
        DynaActionForm daForm = (DynaActionForm) form;

        FixedNameInfo[] fixedNameList =
                                        (FixedNameInfo[]) daForm.get( STRINGS[43] );

        for ( int i = 0; i < fixedNameList.length
                         && i < 48; i++ )
        {
            FixedNameInfo info = fixedNameList[i];
            info.setPort( i + 1 );
        }
    }

    /**
     * Validation
     * 
     * @param mapping - struts mapping
     * @param form - struts form
     * @param errors - struts errors
     * @param request - servlet request
     * @return true if validation was successful, else false
     */
    private boolean validate( ActionMapping mapping,
                              ActionForm form,
                              ActionErrors errors,
                              HttpServletRequest request )
    {
        if ( !validateRequiredName( form, errors ) )
        {
            return false;
        }
        return validateFixedNames( form, errors );
    }

    /**
     * If the naming convention option was selected, we need to make sure the naming convention
     * string is not null or empty.
     * 
     * @param form
     * @param errors
     * @return true if the string is valid or the option was not selected, otherwise false.
     */
    private boolean validateRequiredName( ActionForm form, ActionErrors errors )
    {
        DynaActionForm daform = (DynaActionForm) form;
        Map propValues = (Map) daform.get( STRINGS[41] );

        if ( GlobalSettingsHelper.isFormPropertyEnabled( daform, STRINGS[39] ) )
        {
            String namingConvention = (String) propValues.get( STRINGS[42] );
            if ( namingConvention == null || namingConvention.length() == 0 )
            {
                errors.add( STRINGS[40], new ActionError( STRINGS[38] ) );
                return false;
            }
        }

        return true;
    }

    /**
     * Validate the fixed names in the form
     * 
     * @param form - struts form
     * @param errors - struts errors
     * @return true if the names were valid
     */
    private boolean validateFixedNames( ActionForm form, ActionErrors errors )
    {
        DynaActionForm daForm = (DynaActionForm) form;
        boolean allOK = true;

        FixedNameInfo[] fixedNameList =
                                        (FixedNameInfo[]) daForm.get( STRINGS[4] );

        // Construct a hash with fixed names as keys and the number of times it has been used as the
        // value
        Map fixedNameHash = buildNameCounts( form );

        for ( int i = 0; i < fixedNameList.length
                         && i < 48; i++ )
        {
            String fixedName = fixedNameList[i].getFixedName();

            // only validate non blank fixed names
            if ( fixedName != null && fixedName.length() != 0 )
            {
                String property = STRINGS[2] + i + STRINGS[3];

                if ( !checkLength( property, fixedName, errors ) )
                {
                    allOK = false;
                }

                // make sure the fixed name is unique
                if ( checkDuplicate( fixedNameHash, property, fixedName, errors ) )
                {
                    allOK = false;
                }
            }
        }

        return allOK;
    }

    /**
     * Hash with fixed name as the key and the number of occurrences for this fixed name as the
     * value
     */
    private Map buildNameCounts( ActionForm form )
    {
        DynaActionForm daForm = (DynaActionForm) form;
        Map fixedNameHash = new HashMap();

        FixedNameInfo[] fixedNameList =
                                        (FixedNameInfo[]) daForm.get( STRINGS[47] );

        // create a list of all the fixed names without blank names.
        for ( int i = 0; i < fixedNameList.length
                         && i < 48; i++ )
        {

            FixedNameInfo info = fixedNameList[i];
            String name = info.getFixedName();

            if ( name != null && name.length() != 0 )
            {
                // if we haven't seen this fixed name before, initialize the value to one.
                Integer i1 = (Integer) fixedNameHash.get( name );
                if ( i1 == null )
                {
                    fixedNameHash.put( name, new Integer( 1 ) );
                }
                else
                {
                    fixedNameHash.put( name, new Integer( i1.intValue() + 1 ) );
                }
            }
        }
        return fixedNameHash;
    }

    /**
     * Check if the current fixed name has already been used for another port
     * 
     * @param fn_hash - hash table with fixed name as key and number of occurrences as the data
     * @param property - property string used for sending the error message to the GUI
     * @param desc - fixed name
     * @param errors - struts errors
     * @return true if the fixed names is a duplicate, otherwise false
     */
    private boolean checkDuplicate( Map fn_hash,
                                    String property,
                                    String desc,
                                    ActionErrors errors )
    {
        Integer usage = (Integer) fn_hash.get( desc );
        if ( usage != null && usage.intValue() > 1 )
        {
            errors.add( property, new ActionError( STRINGS[1] ) );
            return true;
        }
        return false;
    }

    /**
     * Check the length of the fixed name
     * 
     * @param property The key for the error message
     * @param name The value for the key
     * @param errors The Struts action errors
     * @return true if the fixed name is allowed else false.
     */
    private boolean checkLength( String property, String name, ActionErrors errors )
    {
        ResourceBundle rb = DSViewI18n.getResourceBundle();
        String fixedName = rb.getString( STRINGS[18] );

        if ( name.length() == 0 )
        {
            return true;
        }

        if ( name.length() > MAX_FIXED_NAME_LEN )
        {
            errors.add( property, new ActionError( STRINGS[17],
                                                   fixedName,
                                                   Integer.toString( MAX_FIXED_NAME_LEN ) ) );
            return false;
        }
        return true;
    }

    // first step of decoding an obfuscated string: single-character strings get an extra XOR
    private static char[] toXorChars(String strToProc) {
    	char[] charArray = strToProc.toCharArray();

    	int charKey = 82;
    	if (charArray.length < 2) {
    		charArray[0] = (char)(charArray[0] ^ charKey);
    	}
    	
    	return charArray;
    }
    
    // second step of decoding: XOR each character with a key that cycles every five positions
    private static String xorToString(char[] strToProc) {
    	char charKey = 0;
    	
    	for (int i = 0, len = strToProc.length; i < len ; i++) {
    		switch (i % 5) {
    			case 0:
    				charKey = 26;
        			break;
        		case 1:
        			charKey = 15;
        			break;
        		case 2:
        			charKey = 118;
        			break;
        		case 3:
        			charKey = 6;
        			break;
        		default:
        			charKey = 82;
        			break;
    		}
    		strToProc[i] = (char)(strToProc[i] ^ charKey);
    	}

    	return new String(strToProc).intern();
    }
}

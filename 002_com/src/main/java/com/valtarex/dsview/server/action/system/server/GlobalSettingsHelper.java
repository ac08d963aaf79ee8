package com.valtarex.dsview.server.action.system.server;

import com.valtarex.dsview.server.action.system.server.unitsync.UnitSyncGlobalSettingsHelper;
import com.valtarex.dsview.server.action.system.server.wizards.WizardDefaultGlobalSettingsHelper;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.ModelListener;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.UnitConnectionTypeHelper;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.struts.action.DynaActionForm;

public class GlobalSettingsHelper implements ModelListener
{
    public static final String TRACE_CONTEXT = decode(toChars(""));
 
    static private final String[] strings =
    {decode(toChars("")) /* 00 */,
    decode(toChars("")) /* 01 */,
    decode(toChars("")) /* 02 */,
    decode(toChars("")) /* 03 */,
    decode(toChars("")) /* 04 */,
    decode(toChars("")) /* 05 */,
    decode(toChars("")) /* 06 */,
    decode(toChars("")) /* 07 */,
    decode(toChars("")) /* 08 */,
    decode(toChars("")) /* 09 */,
    decode(toChars("")) /* 10 */,
    decode(toChars("")) /* 11 */,
    decode(toChars("")) /* 12 */,
    decode(toChars("")) /* 13 */,
    decode(toChars("")) /* 14 */,
    decode(toChars("")) /* 15 */,
    decode(toChars("")) /* 16 */,
    decode(toChars("")) /* 17 */,
    decode(toChars("")) /* 18 */,
    decode(toChars("")) /* 19 */,
    decode(toChars("")) /* 20 */,
    decode(toChars("")) /* 21 */,
    decode(toChars("")) /* 22 */,
    decode(toChars("")) /* 23 */,
    decode(toChars("")) /* 24 */,
    decode(toChars("")) /* 25 */,
    decode(toChars("")) /* 26 */,
    decode(toChars("")) /* 27 */,
    decode(toChars("")) /* 28 */,
    decode(toChars("")) /* 29 */,
    decode(toChars("")) /* 30 */,
    decode(toChars("")) /* 31 */,
    decode(toChars("")) /* 32 */,
    decode(toChars("")) /* 33 */,
    decode(toChars("")) /* 34 */,
    decode(toChars("")) /* 35 */,
    decode(toChars("")) /* 36 */,
    decode(toChars("")) /* 37 */,
    decode(toChars("")) /* 38 */,
    decode(toChars("")) /* 39 */,
    decode(toChars("")) /* 40 */,
    decode(toChars("")) /* 41 */,
    decode(toChars("")) /* 42 */,
    decode(toChars("")) /* 43 */,
    decode(toChars("")) /* 44 */,
    decode(toChars("")) /* 45 */,
    decode(toChars("")) /* 46 */,
    decode(toChars("")) /* 47 */,
    decode(toChars("")) /* 48 */,
    decode(toChars("")) /* 49 */,
    decode(toChars("")) /* 50 */,
    decode(toChars("")) /* 51 */,
    decode(toChars("")) /* 52 */,
    decode(toChars("")) /* 53 */};

    private static String separator = "";
    private static List oidList = new ArrayList();
    private static Map valueCache = new HashMap();
    private static String[] settingTypes = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};
    private static boolean cacheInvalid = false;

    // Created last, since the constructor uses the fields above.
    private static GlobalSettingsHelper instance = new GlobalSettingsHelper();

    private GlobalSettingsHelper()
    {
        // Listen for Settings changes so that the cache can be invalidated.
        Settings.addModelListener(this);

        updateGlobalSettingOidList();
    }

    /**
     * Setting this forces a re-read of all the cached values on the next access.
     */
    public static void invalidateCache()
    {
        cacheInvalid = true;
    }

    /**
     * By default, this only caches the change notification for Settings objects that already exist.
     * If a Settings object is created at some time after server startup, this method needs to be
     * called at that time.
     * 
     * This avoids processing Settings change notification for Settings objects that don't contain
     * our values.
     */
    public static void updateGlobalSettingOidList()
    {
        for (int i = 0; i < settingTypes.length; i++)
        {
            updateGlobalSettingOidListByType(settingTypes[i]);
        }
    }

    public static void updateGlobalSettingOidListByType(String settingType)
    {
        Settings settings = getSettings(settingType);

        if (settings != null)
        {
            updateGlobalSettingOidList(settings.getOid());
        }
    }

    public static void updateGlobalSettingOidList(long settingsOid)
    {
        if (oidList.contains(new Long(settingsOid)) == false)
        {
            oidList.add(new Long(settingsOid));
        }
    }

    /**
     * Get the Settings object
     *
     * @param settingsName
     *            - identifies the setting
     * @return Settings or null
     */
    public static Settings getSettings(String settingsName)
    {
        Settings settings = null;

        try
        {
            Domain d = getDomain();
            settings = Settings.findByOwnerAndTargetAndName(d, d, settingsName);
        }
        catch (Exception e)
        {
            // getSettings should never throw
        }

        return settings;
    }

    /**
     * Init the setting in the Settings object.
     *
     * @param s
     *            - the Settings object
     * @param name
     *            - name of the property
     * @param value
     *            - value of the property
     */
    public static void initSetting(Settings s, String name, String value)
    {
        if (s.getProperty(name) == null)
        {
            s.setProperty(name, value);
        }
    }

    /**
     * Update the setting in the Settings object.
     *
     * @param s
     *            - the Settings object
     * @param name
     *            - name of the property
     * @param value
     *            - value of the property
     */
    public static void updateSetting(Settings s, String name, String value)
    {
        s.setProperty(name, value);
    }

    /**
     * Get the cached value of a property stored in a global Settings object. The values are kept
     * cached locally and are reloaded when the cache is empty or invalid.
     *
     * @param cacheKey
     *            - the cache key built from the settings type and property name
     * @return Object - the property value or null
     */
    public static Object getValue(String cacheKey)
    {
        // Note that there is an 'expected' race condition here.
        // If two different threads call at the exact same moment,
        // they could both enter this if statement, and both attempt
        // to read the settings. That's ok, no synchronization is used
        // to avoid unnecessary blocking.
        if (( valueCache.isEmpty() ) || cacheInvalid)
        {
            loadSettingValues();
            cacheInvalid = false;
        }

        return valueCache.get(cacheKey);
    }

    /**
     * Get the cached value of a property stored in a global Settings object
     *
     * @param settingType
     *            - the settings object key
     * @param propertyName
     *            - the property key
     * @return Object - the property value or null
     */
    public static Object getValue(String settingType, String propertyName)
    {
        return getValue(buildCacheKey(settingType, propertyName));
    }

    /**
     * Get the value of a property stored in a global Settings object
     *
     * @param settingType
     *            - the settings object key
     * @param propertyName
     *            - the property key
     * @return Object - the property value or null
     */
    public static Object getSettingValue(String settingType, String propertyName)
    {
        Settings settings = getSettings(settingType);
        if (settings != null)
            return settings.getProperty(propertyName);

        return null;
    }

    private static void loadSettingValues()
    {
        Settings settings;
        List<ConnTypeSetting> knownConnTypeSettings;

        // putSettingValue() combines the setting and property key into a
        // single key for lookup into the cache; lookups have to combine them
        // in the same way.
        settings = getSettings(strings[34]);
        if ( settings != null )
        {
            updateGlobalSettingOidListByType(strings[14]);
            putSettingValue(settings, strings[26], strings[29]);
            putSettingValue(settings, strings[9], strings[18]);
        }

        settings = getSettings(strings[3]);
        if ( settings != null )
        {
            updateGlobalSettingOidListByType(strings[3]);
            putSettingValue(settings, strings[41], strings[21]);
            putSettingValue(settings, strings[15], strings[2]);
            putSettingValue(settings, strings[8], strings[10]);
        }

        settings = getSettings(strings[40]);
        if ( settings != null )
        {
            updateGlobalSettingOidListByType(strings[4]);
            putSettingValue(settings, strings[12], strings[28]);

            // put an entry for each of the connection type settings
            knownConnTypeSettings = UnitSyncGlobalSettingsHelper.getAutoNamePushConnTypeSettings();
            putConnTypeSettings(settings, strings[19], knownConnTypeSettings);
        }

        settings = getSettings(strings[38]);
        if ( settings != null )
        {
            updateGlobalSettingOidListByType(strings[35]);
            putSettingValue(settings, strings[24], strings[5]);
            putSettingValue(settings, strings[30], strings[43]);
            putSettingValue(settings, strings[31], strings[17]);
            putSettingValue(settings, strings[22], strings[11]);

            // connection type specific stuff
            knownConnTypeSettings = UnitSyncGlobalSettingsHelper.getAutoTopologyUpdateConnTypeSettings();
            putConnTypeSettings(settings, strings[27], knownConnTypeSettings);
        }

        settings = getSettings(strings[16]);
        if ( settings != null )
        {
            updateGlobalSettingOidListByType(strings[1]);
            putSettingValue(settings, strings[23], strings[6]);
            putSettingValue(settings, strings[44], strings[39]);

            // put an entry for each of the connection type settings
            knownConnTypeSettings = WizardDefaultGlobalSettingsHelper.getAddUnitWizardConnTypeSettings();
            putConnTypeSettings(settings, strings[7], knownConnTypeSettings);
        }

        settings = getSettings(strings[36]);
        if ( settings != null )
        {
            updateGlobalSettingOidListByType(strings[20]);
            putSettingValue(settings, strings[37], strings[33]);
            putSettingValue(settings, strings[32], strings[13]);
            putSettingValue(settings, strings[42], strings[45]);

            // put an entry for each of the connection type settings
            knownConnTypeSettings = WizardDefaultGlobalSettingsHelper.getResyncWizardConnTypeSettings();
            putConnTypeSettings(settings, strings[25], knownConnTypeSettings);
        }

    }

    private static void putSettingValue(Settings settings, String setting, String settingProperty)
    {
        String key = buildCacheKey(setting, settingProperty);
        Object value = settings.getProperty(settingProperty);
        valueCache.put(key, value);
    }

    private static void putConnTypeSettings(Settings settings, String cacheSetting, List settingsProperty)
    {
        boolean done = false;
        String connTypes = getConnTypes(settingsProperty);
        StringTokenizer st = new StringTokenizer(connTypes, "");

        while (st.hasMoreTokens())
        {
            putSettingValue(settings, cacheSetting, st.nextToken());
            if (done == true)
            {
                break;
            }
        }
    }

    /**
     * Determine if an option is enabled.
     *
     * @param settingType
     *            - the settings
     * @param propertyName
     *            - the property name
     * @param defaultValue
     *            - the value to return if the property value is null
     * @return boolean - true if the cached value is an enabled value
     */
    public static boolean isSettingEnabled(String settingType, String propertyName, boolean defaultValue)
    {
        String key = buildCacheKey(settingType, propertyName);
        String setting = (String) getValue(key);
        return (setting == null) ? defaultValue : isValueEnabled(key);
    }

    /**
     * Determine if an option is enabled.
     *
     * @param settingType
     *            - the settings type key
     * @param propertyName
     *            - the property key
     * @param defaultValue
     *            - the value to return if the property value is null
     * @return boolean - true if the value is an enabled value
     */
    public static boolean isOptionEnabled(String settingType, String propertyName, boolean defaultValue)
    {
        String name = (String) getSettingValue(settingType, propertyName);

        return (name == null) ? defaultValue : isTrueValue(name);
    }

    /**
     * Determine if an option has a particular value.
     *
     * @param settingType
     *            - the settings type key
     * @param propertyName
     *            - the property key
     * @param expectedValue
     *            - the associated value to check
     * @param defaultValue
     *            - the value to return if the property value is null
     * @return boolean - true if the value equals the expected value
     */
    public static boolean isOptionEnabled(String settingType, String propertyName, String expectedValue, boolean defaultValue)
    {
        boolean result = true;
        String value = (String) getSettingValue(settingType, propertyName);

        if (value == null)
        {
            result = defaultValue;
        }
        else
        {
            if (!value.equals(expectedValue))
            {
                result = false;
            }
        }
        return result;
    }

    private static boolean isValueEnabled(String key)
    {
        boolean enabled = false;
        String value = (String) getValue(key);

        if (value != null)
        {
            enabled = isTrueValue(value);
        }

        return enabled;
    }

    private static String buildCacheKey(String setting, String settingProperty)
    {
        String key = setting + separator + settingProperty;

        return key;
    }

    private static boolean isTrueValue(String value)
    {
        return (value.equalsIgnoreCase(strings[51]) || value.equalsIgnoreCase(strings[50]));
    }

    /**
     * Determine if a property is enabled.
     * 
     * @param form
     *            - the DynaActionForm
     * @param propertyName
     *            - the property name
     * @return boolean - true if the value is an enabled value
     */
    public static boolean isFormPropertyEnabled(DynaActionForm form, String propertyName)
    {
        boolean result = false;
        String property = (String) form.get(strings[00], propertyName);

        if (property != null)
            result = isTrueValue(property);

        return result;
    }

    /**
     * Update a boolean property stored in the Settings object based on the value
     * from the named property in the DynaActionForm
     *
     * @param settings
     *            - the Settings object
     * @param form
     *            - the DynaActionForm
     * @param propertyName
     *            - the property name
     */
    public static void updateBooleanPropertyFromFormData(Settings settings, DynaActionForm form, String propertyName)
    {
        String value = Boolean.FALSE.toString();
        String property = (String) form.get(strings[49], propertyName);

        if (property != null)
            if (isTrueValue(property))
                value = Boolean.TRUE.toString();

        settings.setProperty(propertyName, value);
    }

    /**
     * Update a property stored in the Settings object based on the value from the
     * named property in the DynaActionForm
     * 
     * @param settings
     *            - the Settings object
     * @param form
     *            - the DynaActionForm
     * @param propertyName
     *            - the property name
     */
    public static void updatePropertyFromFormData(Settings settings, DynaActionForm form, String propertyName)
    {
        String value = Boolean.FALSE.toString();
        String property = (String) form.get(strings[48], propertyName);

        if (property != null)
            settings.setProperty(propertyName, property);
    }

    /**
     * The domain that the current thread's user is working under, or the top-level domain when
     * there is no thread user.
     * 
     * @return Domain - the Domain object
     * @throws SQLException
     *             - persistence access violation
     */
    public static Domain getDomain() throws SQLException
    {
        Domain domain = null;
        User user = User.getThreadUser();

        if (user != null)
        {
            domain = user.getActiveDomain();
        }
        else // user = null
        {
            domain = Domain.findTopLevelDomain();
        }

        return domain;
    }

    // ModelListener callback
    @Override
    public void modelEvent(Class clazz, long oid, String user)
    {
        if (clazz == Settings.class)
        {
            modelSettingsEvent(clazz, oid, user);
        }
    }

    // ModelListener callback
    public void modelSettingsEvent(Class clazz, long oid, String user)
    {
        Long objectOid = new Long(oid);
        if (oidList.contains(objectOid) == false)
        {
            return;
        }

        // If any of our relevant Settings objects are modified, the
        // simplest approach is to just acknowledge that our in-memory
        // cache is invalid.
        cacheInvalid = true;

        if (Trace.isTraceEnabled()) Trace.logInfo(strings[46], strings[47]);
    }

    /**
     * Get a list of well known Target related connection types
     * 
     * @return List
     */

    public static List getConnTypeSettings()
    {
        boolean done = false;
        List connTypes = new ArrayList();
        
        try
        {
            Iterator it = UnitConnectionTypeHelper.getTargetRelatedConnectionTypes().iterator();
            
            while (it.hasNext())
            {
                int type = ((Integer)it.next()).intValue();
            
                boolean enableValue = false;
                String hint = "" + type;
                int value = type; 
                String displayName = TypeUtil.getConnectionDisplayType(type, -1, false);
            
                if (displayName == null || displayName.length() == 0)
                    displayName = "";

                ConnTypeSetting s = new ConnTypeSetting(hint, value, displayName, enableValue);
                connTypes.add(s);

                if (done == true)
                {
                    break;
                }
            }
        
        } 
        catch (SQLException e)
        {
           Trace.logError(strings[53], strings[52], e);
        }

        return connTypes;
    }

    /**
     * Get the displayed names of the given connection type settings
     * 
     * @param knownConnTypeSettings
     *            - the connection type settings
     * @return String
     */
    public static String getConnTypes(List knownConnTypeSettings)
    {
        boolean done = false;
        String value, connTypes = "";
        int index = 0;
        int maxIndex = knownConnTypeSettings.size() - 1;

        for (Iterator iterator = knownConnTypeSettings.iterator(); iterator.hasNext();)
        {
            ConnTypeSetting s = (ConnTypeSetting) iterator.next();
            value = s.getDisplayValue();

            if (value == null || value.length() == 0)
            {
                index++;
                continue;
            }

            connTypes = connTypes + value;

            if (index++ != maxIndex)
            {
                connTypes = connTypes + "";
            }

            if (done == true)
            {
                break;
            }
        }

        return connTypes;
    }

    // Prepares a masked string constant for decoding.
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    // Unmasks a string constant.
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

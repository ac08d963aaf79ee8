package com.valtarex.dsview.server.action.system.server.unitsync;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.system.server.ConnTypeSetting;
import com.valtarex.dsview.server.action.system.server.GlobalSettingsHelper;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Provides helper methods to retrieve or format auto topology options
 */
public class UnitSyncGlobalSettingsHelper {

    /**
     * The trace context for errors/logging
     */
    public static final String TRACE_CONTEXT;

    public static final boolean DEFAULT_AUTO_NAME_PULL_OPTION = false;

    public static final boolean DEFAULT_AUTO_NAME_PUSH_OPTION = true;

    public static final boolean DEFAULT_AUTO_TOPOLOGY_UPDATE_OPTION = true;

    public static final boolean DEFAULT_AUTO_TOPOLOGY_UPDATE_MERGE_OPTION = true;

    public static final boolean DEFAULT_AUTO_TOPOLOGY_UPDATE_DELETE_TDS_OPTION = true;

    public static final boolean DEFAULT_AUTO_TOPOLOGY_UPDATE_ADD_TD_NEW_CONN_OPTION = true;

    public static final boolean DEFAULT_AUTO_TOPOLOGY_UPDATE_CONN_TYPE_OPTION = true;

    /*
     * The values, found in the database that represent default names, that are not supported as
     * auto name pull topology update options.
     */
    private static Integer[] autoNamePullUnsupportedDbaseValues;

    private static Integer[] autoTopologyUpdateUnsupportedDbaseValues;

    /*
     * Decoded setting names, keys and values used by this helper.
     */
    private static final String[] settingStrings;

    static {
        String[] strings = new String[19];
        TRACE_CONTEXT = decodeChars(prepareChars(""));
        strings[0] = decodeChars(prepareChars(""));
        strings[1] = decodeChars(prepareChars(""));
        strings[2] = decodeChars(prepareChars(""));
        strings[3] = decodeChars(prepareChars(""));
        strings[4] = decodeChars(prepareChars(""));
        strings[5] = decodeChars(prepareChars(""));
        strings[6] = decodeChars(prepareChars(""));
        strings[7] = decodeChars(prepareChars(""));
        strings[8] = decodeChars(prepareChars(""));
        strings[9] = decodeChars(prepareChars(""));
        strings[10] = decodeChars(prepareChars(""));
        strings[11] = decodeChars(prepareChars(""));
        strings[12] = decodeChars(prepareChars(""));
        strings[13] = decodeChars(prepareChars(""));
        strings[14] = decodeChars(prepareChars(""));
        strings[15] = decodeChars(prepareChars(""));
        strings[16] = decodeChars(prepareChars(""));
        strings[17] = decodeChars(prepareChars(""));
        strings[18] = decodeChars(prepareChars(""));
        settingStrings = strings;
        autoNamePullUnsupportedDbaseValues = new Integer[]
        {
            new Integer(5)
        };
        autoTopologyUpdateUnsupportedDbaseValues = new Integer[]
        {
            new Integer(5)
        };
    }

    // Named Methods //

    /**
     * The method used to get the connection types, in order, that Auto Pull names will support.
     * 
     * @return - The order of connection types that Auto Pull will support.
     */
    public static String getAutoNamePullConnTypes() {
        String connTypes = (String)GlobalSettingsHelper.getValue(settingStrings[17], settingStrings[18]);

        if (connTypes == null || connTypes.length() == 0) {
            connTypes = "";
            connTypes += TypeUtil.getConnectionDisplayType(1, -1, false) + "";
            connTypes += TypeUtil.getConnectionDisplayType(2, -1, false) + "";
            connTypes += TypeUtil.getConnectionDisplayType(12, -1, false) + "";
            connTypes += TypeUtil.getConnectionDisplayType(3, -1, false) + "";

            List addOnNmmConnTypes = getAddOnNmmConnTypeSettings();
            Iterator iterator = addOnNmmConnTypes.iterator();

            while (iterator.hasNext()) {
                ConnTypeSetting setting = (ConnTypeSetting) iterator.next();
                String connType = setting.getDisplayValue();
                if (connType == null || connType.length() == 0) {
                    continue;
                }

                connTypes += connType + "";
            }
        }
        else {
            List orderedConnTypes = getConnTypeOrderList(connTypes);
            connTypes = buildAutoNamePullConnTypes(orderedConnTypes);
        }

        return connTypes;
    }

    /**
     * The method used to get the connection types, in order, that Auto Push names will support.
     * 
     * @return - The order of connection types that Auto Push will support.
     */
    public static String getAutoNamePushConnTypes() {
        String connTypes = "";
        List connTypeSettings = getAutoNamePushConnTypeSettings();
        Iterator iterator = connTypeSettings.iterator();

        while (iterator.hasNext()) {
            ConnTypeSetting setting = (ConnTypeSetting) iterator.next();
            String connType = setting.getDisplayValue();
            if (connType == null || connType.length() == 0) {
                continue;
            }

            // Only build string of enabled conn types
            if (isAutoNamePushConnTypeEnabled(connType)) {
                int connTypeValue = setting.getDbaseValue();

                if (connTypeValue == 3) {
                    connTypes += settingStrings[8];
                }
                else {
                    connTypes += connTypeValue + "";
                }
            }
        }

        return connTypes;
    }

    /**
     * The method used to get the connection types, in order, that to which Auto Topology Update
     * will support.
     * 
     * @return - The order of connection types that Auto Topology Update will support.
     */
    public static String getAutoTopologyUpdateConnTypes() {
        String connTypes = "";
        List connTypeSettings = getAutoTopologyUpdateConnTypeSettings();

        Iterator iterator = connTypeSettings.iterator();

        while (iterator.hasNext()) {
            ConnTypeSetting setting = (ConnTypeSetting) iterator.next();
            String connType = setting.getDisplayValue();
            if (connType == null || connType.length() == 0) {
                continue;
            }

            connTypes += setting.getDisplayValue() + "";
        }

        return connTypes;
    }

    /**
     * The method used to find each conn type supported by the Auto Name Pull request.
     * 
     * @return - The settings that are supported by Auto Name Pull.
     */
    public static List getAutoNamePullConnTypeSettings() {
        List autoNamePullConnTypeSettings = new ArrayList();
        List connTypeSettings = GlobalSettingsHelper.getConnTypeSettings();
        Iterator iterator = connTypeSettings.iterator();

        while (iterator.hasNext()) {
            ConnTypeSetting setting = (ConnTypeSetting) iterator.next();
            if (isAutoNamePullConnTypeSupported(setting.getDbaseValue())) {
                autoNamePullConnTypeSettings.add(setting);
            }
        }

        return (autoNamePullConnTypeSettings);
    }

    /**
     * Simply returns the list of connection type settings used for auto name push.
     * 
     * @return - The connections type list.
     */
    public static List getAutoNamePushConnTypeSettings() {
        return GlobalSettingsHelper.getConnTypeSettings();
    }

    /**
     * The method used to find each conn type supported by Auto Topology Update.
     * 
     * @return - The settings that are supported by Auto Topology Update.
     */
    public static List getAutoTopologyUpdateConnTypeSettings() {
        List autoTopologyUpdateConnTypeSettings = new ArrayList();
        List connTypeSettings = GlobalSettingsHelper.getConnTypeSettings();
        List unsupportedConnTypes = TypeUtil.getUnsupportedConnTypesForDefaultNames();

        Iterator connTypeIterator = connTypeSettings.iterator();

        while (connTypeIterator.hasNext()) {
            ConnTypeSetting setting = (ConnTypeSetting) connTypeIterator.next();
            int connType = setting.getDbaseValue();

            // First, check if the type is unsupported
            if (isAutoTopologyUpdateConnTypeSupported(connType) == false) {
                continue;
            }

            // Next, check if handled for default names

            if (unsupportedConnTypes.contains("" + connType)) {
                continue;
            }

            autoTopologyUpdateConnTypeSettings.add(setting);
        }

        return (autoTopologyUpdateConnTypeSettings);
    }

    /**
     * Method used to determine if the conn type is supported by auto name pull
     * 
     * @param connType - The database value of the connection type
     * @return - True if the conn type is supported
     */
    public static boolean isAutoNamePullConnTypeSupported(int connType) {
        for (int j = 0; j < autoNamePullUnsupportedDbaseValues.length; j++) {
            if (autoNamePullUnsupportedDbaseValues[j].intValue() == connType) {
                return false;
            }
        }
        return true;
    }

    /**
     * Method used to determine if the conn type is supported by auto topology update
     * 
     * @param connType - The database value of the connection type
     * @return - True if the conn type is supported
     */
    public static boolean isAutoTopologyUpdateConnTypeSupported(int connType) {
        for (int j = 0; j < autoNamePullUnsupportedDbaseValues.length; j++) {
            if (autoTopologyUpdateUnsupportedDbaseValues[j].intValue() == connType) {
                return false;
            }
        }
        return true;
    }

    /**
     * Method used to get all the add-on NMM connection types.
     * 
     * @return - The list of add-on NMM connection types.
     */
    public static List getAddOnNmmConnTypeSettings() {
        List addOnNmmSettings = new ArrayList();
        List connTypeSettings = GlobalSettingsHelper.getConnTypeSettings();
        Iterator iterator = connTypeSettings.iterator();

        while (iterator.hasNext()) {
            ConnTypeSetting setting = (ConnTypeSetting) iterator.next();
            // Add on NMMs have external ID but no subtype.
            try {
                if (TypeMapping.isExternalType(GlobalInjectService.getService(TransactionManager.class), 1,
                        setting.getDbaseValue(), -1L)) {
                    addOnNmmSettings.add(setting);
                }
            } catch (SQLException e) {
                Trace.logError(TRACE_CONTEXT, setting.getHint(), e);
            }
        }

        return (addOnNmmSettings);
    }

    /**
     * Method used to get an ordered list of the connection types.
     * 
     * @return - The list of ordered connection types.
     */
    public static List getConnTypeOrderList(String connTypes) {
        List orderList = new ArrayList();
        StringTokenizer delim = new StringTokenizer(connTypes, "");

        while (delim.hasMoreTokens()) {
            String connType = delim.nextToken();
            orderList.add(connType);
        }

        return orderList;
    }

    /**
     * Method used to get the connection type order, joined by the delimiter, from the list.
     * 
     * @return - The string of all the ordered conn types.
     */
    public static String getConnTypeOrderFromList(List connTypeOrderList) {
        String connTypeString = "";
        Iterator iterator = connTypeOrderList.iterator();
        int currIndx = 0;
        int lastIndx = connTypeOrderList.size() - 1;

        while (iterator.hasNext()) {
            String connType = (String) iterator.next();

            connTypeString += connType;
            if (currIndx != lastIndx) {
                connTypeString += "";
            }
            currIndx++;
        }

        return connTypeString;
    }

    // Private Methods //

    /**
     * Method used to build the Auto Name Pull conn types. First starting with any configured
     * ordering. Then, appending any unordered, supported types.
     * 
     * @param orderedTypes
     * @return - The ordered list of types, as a string.
     */
    private static String buildAutoNamePullConnTypes(List orderedTypes) {
        String connTypes = "";

        Iterator orderedIterator = orderedTypes.iterator();

        // First, find the supported order
        while (orderedIterator.hasNext()) {
            String connType = (String) orderedIterator.next();

            if (isAutoNamePullConnTypeSupported(connType)) {
                connTypes += connType + "";
            }

        }

        List autoNamePullConnTypeSettings = GlobalSettingsHelper.getConnTypeSettings();
        Iterator iterator = autoNamePullConnTypeSettings.iterator();

        while (iterator.hasNext()) {
            ConnTypeSetting setting = (ConnTypeSetting) iterator.next();
            String connType = setting.getDisplayValue();
            if (connType == null || connType.length() == 0) {
                continue;
            }

            // Filter unsupported
            if (isAutoNamePullConnTypeSupported(setting.getDbaseValue()) == false) {
                continue;
            }

            // If already added, skip it
            if (orderedTypes.contains(connType)) {
                continue;
            }

            connTypes += connType + "";
        }

        return connTypes;
    }

    /**
     * Method used to determine if the conn type, given by its display value, is supported by
     * auto name pull.
     * 
     * @param connType - The display value of the connection type
     * @return - True if the conn type is supported
     */
    public static boolean isAutoNamePullConnTypeSupported(String connType) {
        String connTypes = "";
        List autoNamePullConnTypeSettings = GlobalSettingsHelper.getConnTypeSettings();
        Iterator iterator = autoNamePullConnTypeSettings.iterator();

        while (iterator.hasNext()) {
            ConnTypeSetting setting = (ConnTypeSetting) iterator.next();
            String ct = setting.getDisplayValue();
            if (ct == null || ct.length() == 0) {
                continue;
            }

            // Filter unsupported
            if (isAutoNamePullConnTypeSupported(setting.getDbaseValue()) == false) {
                continue;
            }

            if (connType.equals(ct)) {
                return true;
            }
        }

        return false;    
    }
    
    /**
     * Method used to determine if the Auto Name Pull option is enabled
     * 
     * @return - The value of the setting
     */
    public static boolean isAutoNamePullEnabled() {
        return (GlobalSettingsHelper.isSettingEnabled(settingStrings[14], settingStrings[13], false));
    }

    /**
     * Method used to determine if the Auto Name Push option is enabled
     * 
     * @return - The value of the setting
     */
    public static boolean isAutoNamePushEnabled() {
        return (GlobalSettingsHelper.isSettingEnabled(settingStrings[5], settingStrings[6], true));
    }

    /**
     * Method used to determine if the Auto Name Push option is enabled for the connection type
     * 
     * @return - The value of the setting
     */
    public static boolean isAutoNamePushConnTypeEnabled(String connType) {
        return (GlobalSettingsHelper.isSettingEnabled(settingStrings[0], connType, true));
    }

    /**
     * Method used to determine if the Auto Topology Update option is enabled
     * 
     * @return - The value of the setting
     */
    public static boolean isAutoTopologyUpdateEnabled() {
        return (GlobalSettingsHelper.isSettingEnabled(settingStrings[10], settingStrings[9], true));
    }

    /**
     * Method used to determine if the Auto Topology Merge TDS option is enabled
     * 
     * @return - The value of the setting
     */
    public static boolean isAutoTopologyMergeTdsEnabled() {
        return (GlobalSettingsHelper.isSettingEnabled(settingStrings[2], settingStrings[1], true));
    }

    /**
     * Method used to determine if the Auto Topology Delete TDS option is enabled
     * 
     * @return - The value of the setting
     */
    public static boolean isAutoTopologyDeleteTdsEnabled() {
        return (GlobalSettingsHelper.isSettingEnabled(settingStrings[12], settingStrings[11], true));
    }

    /**
     * Method used to determine if the Auto Topology Add TD | New Connection option is enabled
     * 
     * @return - The value of the setting
     */
    public static boolean isAutoTopologyAddTdNewConnEnabled() {
        return (GlobalSettingsHelper.isSettingEnabled(settingStrings[15], settingStrings[16], true));
    }

    /**
     * Method used to determine if the Auto Topology Update option is enabled for the provided
     * conn type.
     * 
     * @param connType - The connections type
     * @return - The value of the setting
     */
    public static boolean isAutoTopologyUpdateConnTypeEnabled(String connType) {
        List connTypeSettings = getAutoTopologyUpdateConnTypeSettings();
        Iterator iterator = connTypeSettings.iterator();

        while (iterator.hasNext()) {
            ConnTypeSetting setting = (ConnTypeSetting) iterator.next();
            int connTypeValue = setting.getDbaseValue();
            String connTypeString = setting.getDisplayValue();

            if (connTypeValue == 3) {
                if (connTypeString.equals(connType)) {
                    return (GlobalSettingsHelper.isSettingEnabled(settingStrings[3], connType, false));
                }
            }
        }

        return (GlobalSettingsHelper.isSettingEnabled(settingStrings[4], connType, true));
    }

    /**
     * Method used to determine if the Auto Topology Update option is enabled for the provided
     * conn type.
     * 
     * @param connTypeValue - The database value of the connections type
     * @return - The value of the setting
     */
    public static boolean isAutoTopologyUpdateConnTypeEnabled(int connTypeValue) {
        List connTypeSettings = getAutoTopologyUpdateConnTypeSettings();
        Iterator iterator = connTypeSettings.iterator();

        while (iterator.hasNext()) {
            ConnTypeSetting setting = (ConnTypeSetting) iterator.next();
            int ct = setting.getDbaseValue();
            String connTypeString = setting.getDisplayValue();

            if (ct == connTypeValue) {
                return (GlobalSettingsHelper.isSettingEnabled(settingStrings[7], connTypeString, false));
            }
        }
        return false;
    }

    /**
     * Prepares an encoded string for decoding; single characters are masked first.
     */
    private static char[] prepareChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    /**
     * Decodes the characters with a repeating five byte XOR key.
     */
    private static String decodeChars(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}

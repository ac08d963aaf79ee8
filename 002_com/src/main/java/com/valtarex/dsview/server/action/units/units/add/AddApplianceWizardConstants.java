/*
 * Gathers the string names and small Integer codes that the add-appliance wizard classes share:
 * names of wizard pages and of stored values, flag codes, back-navigation codes and the IP
 * protocol enum. Every field is a static constant of an interface, so a class implementing it
 * reads the fields unqualified, and nothing here holds state. Several constants share one value,
 * so they address the same entry and cannot be told apart at runtime.
 */
package com.valtarex.dsview.server.action.units.units.add;

public interface AddApplianceWizardConstants
{
    // tracing context
    public static final String TRACE_CTXT = "AddApplianceWizard";

    public static final String SUCCESS_PAGE = "newAppSuccess";
    /**
     * FAILURE_PAGE and FAILED_PAGE hold the same string, so either one leads to the same page.
     * Changing one value without the other would split them.
     */
    public static final String FAILURE_PAGE = "newAppFailed";
    public static final String UNCONFIGURED_FOUND_PAGE = "newUAppFound";

    public static final String FOUND_PAGE = "newAppFound";
    public static final String IP_INFO_PAGE = "newAppIpInfo";
    public static final String FAILED_PAGE = "newAppFailed";
    public static final String UNCONFIGURED_UNIT_SETTINGS_PAGE = "newUAppSettings";
    public static final String SWITCH_CONFIG_PAGE = "newAppSwitchConfig";
    public static final String UNCONFIGURED_OPTIONS_PAGE = "newUAppOptions";
    public static final String ADD_PAGE = "newAppAddDevice";
    public static final String ADD_UNIT_ENROLL_EXTENSION = "addUnitEnrollExtension";
    public static final String MULTI_IP_INFO_PAGE = "newMultiUnitAdd";
    public static final String SELECT_CONFIG_TEMPLATE_PAGE = "initAppConfigTemplate";

    public static final String WIZARD_MODE = "wizardMode";
    public static final String ELEMENT_VIEW = "unitView";

    public static final String UNCONFIGURED_IP_ADDR = "unconfiguredIpAddr";
    public static final String UNCONFIGURED_MASK = "unconfiguredNetMask";
    public static final String UNCONFIGURED_GATEWAY = "unconfiguredGateway";
    public static final String UNCONFIGURED_NETPREFIX = "unconfiguredPrefixLength";

    public static final String IP_ADDRESS_BEAN = "newDeviceIpAddr";
    public static final String LEGACY_UNITS = "numLegacyUnits";

    public static final String CURRENT_VIEW = "currentView";

    /**
     * Holds the same value as DEVICE_TYPE_ID, so both constants address one entry. A write through
     * either name is seen through the other.
     */
    public static final String INDEX_OF_DEVICE_TO_ADD = "newDeviceTypeId";

    public static final String DISCOVERED_UNIT_LIST = "discoverDuList";
    
    public static final String PAUSE_FOR_IP_CONFIG = "pauseForIpConfig";
    /**
     * Kept as a String, not a number, so any numeric use needs a parse: Integer.parseInt on this
     * value gives 30000.
     */
    public static final String DEFAULT_IPCONFIG_WAIT = "30000";

    public static final String DISCOVERED_UNIT = "newDeviceDiscoveredUnit";
    public static final String NEW_UNIT = "newDeviceUnit";
    public static final String OLD_UNIT = "oldDeviceUnit";
    public static final String DISCOVERED_UNIT_NAME = "newDeviceDuName";
    public static final String SECURE_MODE = "secureMode";
    public static final String SSL_ENCRYPT_SIZE = "sslEncryptSize";
    public static final String INHERITANCE_MODE = "inheritanceMode";
    public static final String HAS_SECURITY_CONTROL = "secureModeControlAvailable";
    public static final String AT_LEAST_ONE_OPTION = "atLeastOneOption";

    public static final String IPTYPE_RADIO_NAME = "IPaddressType";
    public static final String IPTYPE_RADIO_IPV4 = "";
    public static final String IPTYPE_RADIO_IPV6 = "";

    public static final String DEFAULT_NAMES = "discoverDefaultName";
    public static final String ALLOW_SAME_NAME  = "discoverAllowSameName";
    public static final String DISPLAY_MERGE_TD_SAME_NAME  = "displayMergeTDWithSameName";

    public static final String DEVICE_TYPE_ID = "newDeviceTypeId";

    public static final String SORTED_CONNECTIONS_BEAN  = "sortedConnections";
    public static final String PORTS_TO_MERGE = "portsToMerge";
    public static final String PORTS_TO_SPLIT = "portsToSplit";

    public static final String DEVICE_TYPE_STRING = "newDeviceTypeStr";
    public static final String NMM_BEAN = "newDeviceNmm";

    public static final String IS_GENERIC_APPLIANCE = "newDeviceGenericSwitch";
    public static final String SKIP_SELECT_PROC_PAGE = "skipSelectAddUnitProcedurePage";

    public static final String SKIP_WELCOME_PAGE = "skipWelcomePage";
    public static final String ADD_UNIT_SELECT_PROC_PAGE = "avctAddUnitSelectProcPage";

    public static final String UNSUPPORTED_OPERATIONS_LIST = "avctUnsupportedOpList";
    public static final String SELECTED_SWITCH_BEAN = "newDeviceSelectedSwitch";

    public static final String UNCONFIGURED_DEVICDE_INDEX = "unconfiguredDeviceIndex";
    public static final String DEVIDE_TYPES = "deviceTypes";

    // value of IS_GENERIC_APPLIANCE property
    public static final Integer IS_GENERIC_APPLIANCE_FALSE = new Integer( 1);
    /**
     * False is 1 and true is 2, so 0 or null means neither. Each constant is a separate object
     * made by new Integer, so compare with equals; == against another Integer holding 2 is not
     * guaranteed to be true.
     */
    public static final Integer IS_GENERIC_APPLIANCE_TRUE = new Integer( 2);

    /**
     * Uses the same 1-for-false, 2-for-true coding as the generic-appliance flag. The two pairs
     * are distinct objects with equal values, so a stored flag compares equal to either pair under
     * equals.
     */
    public static final Integer HAS_SWITCH_FLAG_FALSE = new Integer( 1);
    public static final Integer HAS_SWITCH_FLAG_TRUE = new Integer( 2);

    /**
     * The back-navigation codes run from 0 to 4, with 0 standing for no back page. The values must
     * stay distinct for equals to tell them apart.
     */
    public static final Integer NO_BACK_PAGE  = new Integer( 0);
    public static final Integer BACK_TO_IP = new Integer( 1);
    public static final Integer BACK_TO_SWITCH_CONFIG = new Integer( 2);
    public static final Integer BACK_TO_APP_SETTINGS = new Integer( 3);
    public static final Integer BACK_TO_MULTI_IP = new Integer( 4);

    public static final String MERGE = "merge";
    public static final String SPLIT = "split";

    public static final String SUPPORTS_CONFIG_TEMPLATES_TRUE = "yes";
    public static final String SUPPORTS_CONFIG_TEMPLATES_FALSE = "";

    /**
     * This constant has the same literal as SUPPORTS_CONFIG_TEMPLATES_TRUE. As interned string
     * literals, the two true constants are the same object.
     */
    public static final String CONFIG_TEMPLATES_ERRORS_TRUE = "yes";
    public static final String CONFIG_TEMPLATES_ERRORS_FALSE = "";

    public static final String FAILED_PAGE_BACK_SELECTOR = "newDeviceFailedLocation";

    public static final String HAS_SWITCH_FLAG = "newDeviceAddSwitch";
    public static final String HAS_TARGET_DEVICE_FLAG = "atLeastOneTargetDevice";

    public static final String CONN_TYPES = "connTypes";
    public static final String CONN_TYPE_SETTINGS = "connTypeSettings";

    public static final String CONFIG_TEMPLATES_ERRORS = "templateErrors";
    public static final String CONFIG_TEMPLATES_RESULTS = "templateResults";
    public static final String CONFIG_TEMPLATES_RESULTS_ERRORS = "errorsFieldMsg";

    // the IP protocol a search or an add runs with
    public static enum IpType
    {
        /**
         * Declaration order fixes ordinal(): IPv4 is 0 and IPv6 is 1. Reordering the constants
         * changes any ordinal that has been stored.
         */
        IPv4, IPv6
    }


}

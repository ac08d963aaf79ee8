/*
 * Defines, as String constants, the names of request attributes, the keys of system and server
 * settings, and default values for some of those settings. The constants fall into sections:
 * dial-up, network ports, SSH, proxy, syslog, various server options, virtualization, power
 * management and data logging. Every field has a literal initializer, so each is a compile-time
 * constant that javac copies into the classes that use it, and changing a value means recompiling
 * those classes too. Defaults are kept as text, even numeric ones, so any code that needs a number
 * must parse them itself.
 */
package com.valtarex.dsview.server.action.system.server;

/**
 * Request attribute names, setting keys and default values for system and server configuration.
 */
public interface InterfaceSysConstants {

    /**
     * The attribute names are compared as exact strings, so the two database certificate names,
     * which differ only by the 2048 suffix, must each be looked up through its own constant.
     */
    public static final String REQATT_DBCERT = "databaseCert";
    
    public static final String REQATT_DBCERT_2048 = "databaseCert2048";
    
    public static final String REQATT_SSLCERT = "sslCert";

    public static final String REQATT_BACKUPSVR = "backupServer";

    public static final String REQATT_PRIMARYSVR = "primaryServer";

    public static final String REQATT_HOSTLIST = "hostList";

    public static final String REQATT_ROLE = "role";

    public static final String REQATT_ITEM = "item";

    public static final String REQATT_SETTINGS = "settings";

    public static final String REQATT_SERVERNAME = "serverName";

    public static final String REQATT_CAPTION = "caption";

    public static final String REQATT_DISCLAIMER_TEXT = "disclaimerText";
    
    /**
     * Unlike the camel-case names around it, this value is all lower case, and Java string
     * comparison is case-sensitive, so "readOnly" would not match it.
     */
    public static final String REQATT_READONLY = "readonly";

    /**
     * Eight keys share the CS_ prefix, and each value starts with "cs".
     */
    public static final String CS_TIMEOUT = "csTimeout";

    public static final String CS_RESTRICT = "csRestrict";

    public static final String CS_WSONLY = "csWSonly";

    public static final String CS_ADDRLIST = "csAddrList";

    public static final String CS_CERT = "csCert";

    public static final String CS_SSO = "csSSO";

    public static final String CS_MS_AD = "csMSAD";

    public static final String CS_ALLOWMULT = "csAllowMultiple";

    /**
     * ---------------------- Dialup config constants -------------------------
     */
    public static final String DIALUPTIMEOUT = "dialupTimeout";

    /**
     * Several dial-up keys come in pairs, a plain key and a DIGITAL_ key whose value usually ends
     * in "Digital". DIGITAL_DIALUPPREFIX breaks that pattern: its value is "dialupPrefix", with no
     * digital marker.
     */
    public static final String DIALUPATTEMPT = "dialupAttempt";

    public static final String DIALBACKATTEMPT = "dialbackAttempt";

    public static final String DIALBACKPHONE = "dialbackPhone";

    public static final String DIGITAL_DIALUPPREFIX = "dialupPrefix";

    public static final String DIGITAL_DIALBACKPHONE = "dialbackPhoneDigital";
    
    public static final String DIGITAL_CONTROLLERMAP = "dialbackDigitalControllerMap";

    public static final String DIALBACKONHOOK = "dialbackOnHook";

    public static final String DIGITAL_DIALBACKONHOOK = "dialbackOnHookDigital";

    public static final String DIGITAL_PROTOCOL = "digitalProtocol";

    public static final String DIALUP_FROM_IP_ADDRESS = "dialupFromIp";

    public static final String DIALUP_TO_IP_ADDRESS = "dialupToIp";

    /**
     * The defaults from here to the end of the dial-up section are text, not numbers, so a caller
     * reads them with a parse such as Integer.parseInt.
     */
    public static final String DEFAULT_DIAL_PREFIX = "";

    /**
     * Default text for the setting stored under DIGITAL_PROTOCOL.
     */
    public static final String DEFAULT_DIGITAL_PROTOCOL = "ETSI";

    /**
     * Integer.parseInt gives 120 for this value. Its name is plural and it is not tied to one key
     * in this interface.
     */
    public static final String DEFAULT_DIAL_TIMEOUTS = "120";

    /**
     * The two on-hook defaults are kept apart, "4" here and "2" for the digital variant, so
     * changing one leaves the other as it is.
     */
    public static final String DEFAULT_DIALBACK_ON_HOOK = "4";
    
    public static final String DEFAULT_DIGITAL_DIALBACK_ON_HOOK = "2";

    public static final String DEFAULT_DIALBACK_PHONE = "";

    public static final String DEFAULT_DIGITAL_DIALBACK_PHONE = "";

    public static final String DEFAULT_DIGITAL_CONTROLLER_MAP = "";

    /**
     * ---------------------- network ports config constants -------------------------
     */

    public static final String NET_PORT = "netPort";

    /**
     * Java identifiers are case-sensitive, and these names mix "IPv6" and "IPV6", so
     * IPv6PROXY_PORT and IPV6PROXY_STATUS must each be typed exactly as declared.
     */
    public static final String IPv6PROXY_PORT = "ipv6ProxyPort";

    public static final String IPV6PROXY_STATUS = "ipv6ProxyStatus";

    public static final String IPv6PROXY_PROXY_PORT = "ipv6ProxyProxyPort";

    public static final String IPV6PROXY_PROXY_STATUS = "ipv6ProxyProxyStatus";

    /**
     * ---------------------- SSHD config constants -------------------------
     */

    public static final String SSH_PORT = "sshPort";

    /**
     * The key under which the SSH state is stored. SSH_DISABLED and SSH_ENABLED below give the two
     * values declared for it here.
     */
    public static final String SSH_STATUS = "sshStatus";

    /**
     * It has the same text as SSHPASS_DISABLED, so a comparison using either constant matches the
     * same stored value.
     */
    public static final String SSH_DISABLED = "disabled";

    public static final String SSH_ENABLED = "enabled";

    public static final String SSHPASS_STATUS = "sshPassStatus";

    public static final String SSHPASS_DISABLED = "disabled";

    public static final String SSHPASS_ENABLED = "enabled";

    /**
     * The feature keys for this group all start with "sshPass" in their values, matching the
     * SSHPASS_ constant names.
     */
    public static final String SSHPASS_DIALUP = "sshPassDialup";

    public static final String SSHPASS_PORTSHARING = "sshPassPortSharing";

    public static final String SSHPASS_HUBSPOKE = "sshPassHubSpoke";

    public static final String SSHPASS_WEBINIT = "sshPassWebInit";

    public static final String SSHPASS_BREAKDELAY = "sshPassBreakDelay";

    /**
     * A numeric value held as text, parsing to 250. The key it pairs with, SSHPASS_BREAKDELAY,
     * sits just above.
     */
    public static final String SSHPASS_BREAKDELAY_DEFAULT = "250";

    /**
     * There are ten description keys, numbered 0 to 9. Each value is the matching SSHPASS_BREAKn
     * value with "Desc" appended, so the two sets cannot be told apart without that suffix.
     */
    public static final String SSHPASS_BREAK0DESC = "sshPassBreak0Desc";

    public static final String SSHPASS_BREAK1DESC = "sshPassBreak1Desc";

    public static final String SSHPASS_BREAK2DESC = "sshPassBreak2Desc";

    public static final String SSHPASS_BREAK3DESC = "sshPassBreak3Desc";

    public static final String SSHPASS_BREAK4DESC = "sshPassBreak4Desc";

    public static final String SSHPASS_BREAK5DESC = "sshPassBreak5Desc";

    public static final String SSHPASS_BREAK6DESC = "sshPassBreak6Desc";

    public static final String SSHPASS_BREAK7DESC = "sshPassBreak7Desc";

    public static final String SSHPASS_BREAK8DESC = "sshPassBreak8Desc";

    public static final String SSHPASS_BREAK9DESC = "sshPassBreak9Desc";

    /**
     * There are ten break keys, numbered 0 to 9. Each describes a break whose text and label are
     * stored under separate keys.
     */
    public static final String SSHPASS_BREAK0 = "sshPassBreak0";

    public static final String SSHPASS_BREAK1 = "sshPassBreak1";

    public static final String SSHPASS_BREAK2 = "sshPassBreak2";

    public static final String SSHPASS_BREAK3 = "sshPassBreak3";

    public static final String SSHPASS_BREAK4 = "sshPassBreak4";

    public static final String SSHPASS_BREAK5 = "sshPassBreak5";

    public static final String SSHPASS_BREAK6 = "sshPassBreak6";

    public static final String SSHPASS_BREAK7 = "sshPassBreak7";

    public static final String SSHPASS_BREAK8 = "sshPassBreak8";

    public static final String SSHPASS_BREAK9 = "sshPassBreak9";

    /**
     * The ten default descriptions follow the form "Break n", with a space, and n runs from 0 to 9
     * to match the keys above.
     */
    public static final String SSHPASS_BREAK0_DEFAULTDESC = "Break 0";

    public static final String SSHPASS_BREAK1_DEFAULTDESC = "Break 1";

    public static final String SSHPASS_BREAK2_DEFAULTDESC = "Break 2";

    public static final String SSHPASS_BREAK3_DEFAULTDESC = "Break 3";

    public static final String SSHPASS_BREAK4_DEFAULTDESC = "Break 4";

    public static final String SSHPASS_BREAK5_DEFAULTDESC = "Break 5";

    public static final String SSHPASS_BREAK6_DEFAULTDESC = "Break 6";

    public static final String SSHPASS_BREAK7_DEFAULTDESC = "Break 7";

    public static final String SSHPASS_BREAK8_DEFAULTDESC = "Break 8";

    public static final String SSHPASS_BREAK9_DEFAULTDESC = "Break 9";

    /**
     * In Java source "\\z" gives two characters, a backslash followed by z, not an escape
     * sequence. Breaks 0 and 1 share this same default text.
     */
    public static final String SSHPASS_BREAK0_DEFAULT = "\\z";

    public static final String SSHPASS_BREAK1_DEFAULT = "\\z";

    /**
     * Because the escape is doubled, the stored text begins with a literal backslash and the
     * letter r, not a carriage return. Any meaning of these characters is decided by whatever
     * reads them.
     */
    public static final String SSHPASS_BREAK2_DEFAULT = "\\r~^h";

    /**
     * It ends with a literal backslash and r, for the same reason as the default above.
     */
    public static final String SSHPASS_BREAK3_DEFAULT = "#reset -x\\r";

    /**
     * Only breaks 0 to 3 have their own default constants. This single value is named for the
     * rest, 4 to 9.
     */
    public static final String SSHPASS_BREAK4_9_DEFAULT = "~break";

    /**
     * ---------------------- Proxy server config constants -------------------------
     */
    public static final String PROXY_PORT = "proxyPort";

    /**
     * OLD_PROXY_ENABLED and SPACESS_PROXY_ENABLED are separate keys, so each flag is stored on its
     * own.
     */
    public static final String OLD_PROXY_ENABLED = "oldProxyEnabled";

    public static final String SPACESS_PROXY_ENABLED = "spAccessProxyEnabled";

    /**
     * The port-range keys come in first/last pairs, one pair for the plain range and one for the
     * HTML5 range. Their defaults are declared at the end of this section.
     */
    public static final String FIRST_PORT_IN_RANGE = "firstPortInRange";

    public static final String LAST_PORT_IN_RANGE = "lastPortInRange";

    public static final String HTML5_FIRST_PORT_IN_RANGE = "html5firstPortInRange";

    public static final String HTML5_LAST_PORT_IN_RANGE = "html5lastPortInRange";

    public static final String USE_MODEM_DIAL = "useModemDial";

    public static final String PROXY_PROXYINV = "proxyInv";

    public static final String PROXY_PROXYSELECTION = "proxySelection";

    public static final String PROXY_UMGPROXYINV = "umgProxyInv";

    public static final String PROXY_ADDRLIST = "proxyAddrList";

    /**
     * There are four choice values. The "disabled" choice is stored as "none", so code must
     * compare against this constant and not against the word disabled.
     */
    public static final String PROXYINV_TYPE_ALL = "all";

    public static final String PROXYINV_TYPE_NONNETWORK = "nonNet";

    public static final String PROXYINV_TYPE_INRANGE = "inRange";

    public static final String PROXYINV_TYPE_DISABLED = "none";

    /**
     * "0" is a string, so a check against it is a string comparison, not an int or boolean test.
     */
    public static final String PROXY_SERVER_ENABLED_DEFAULT = "0";

    /**
     * The default ranges run from 10000 to 11000 and, for HTML5, from 9000 to 9050. Since 9050 is
     * below 10000, the two default ranges do not overlap. Whether the last port is included is
     * decided where the ranges are used.
     */
    public static final String SPACCESS_PROXY_FIRST_PORT_DEFAULT = "10000";

    public static final String SPACCESS_PROXY_LAST_PORT_DEFAULT = "11000";

    public static final String HTML5_PROXY_FIRST_PORT_DEFAULT = "9000";

    public static final String HTML5_PROXY_LAST_PORT_DEFAULT = "9050";

    /**
     * ---------------------- Syslog config constants -------------------------
     */
    public static final String SYSLOG_PORT = "syslogPort";

    /**
     * Syslog state uses "on" and "off", while SSH uses "enabled" and "disabled", so the value
     * constants of the two groups cannot be swapped.
     */
    public static final String SYSLOG_STATUS = "syslogStatus";

    public static final String SYSLOG_ENABLED = "on";

    public static final String SYSLOG_DISABLED = "off";

    public static final String SYSLOG_REMOTE_SERVERS_STATUS = "syslogRemoteServersStatus";

    /**
     * Five remote servers each have a host key, a port key and a facility key, fifteen keys in
     * all. Host values use "Server" while port and facility values use "Srv", so each key must be
     * spelled out as declared.
     */
    public static final String SYSLOG_REMOTE_SRV1 = "syslogRemoteServer1";

    public static final String SYSLOG_REMOTE_SRV2 = "syslogRemoteServer2";

    public static final String SYSLOG_REMOTE_SRV3 = "syslogRemoteServer3";

    public static final String SYSLOG_REMOTE_SRV4 = "syslogRemoteServer4";

    public static final String SYSLOG_REMOTE_SRV5 = "syslogRemoteServer5";

    public static final String SYSLOG_REMOTESRV1_PORT = "syslogRemoteSrv1Port";

    public static final String SYSLOG_REMOTESRV2_PORT = "syslogRemoteSrv2Port";

    public static final String SYSLOG_REMOTESRV3_PORT = "syslogRemoteSrv3Port";

    public static final String SYSLOG_REMOTESRV4_PORT = "syslogRemoteSrv4Port";

    public static final String SYSLOG_REMOTESRV5_PORT = "syslogRemoteSrv5Port";

    public static final String SYSLOG_REMOTESRV1_FACILITY = "syslogRemoteSrv1Facility";

    public static final String SYSLOG_REMOTESRV2_FACILITY = "syslogRemoteSrv2Facility";

    public static final String SYSLOG_REMOTESRV3_FACILITY = "syslogRemoteSrv3Facility";

    public static final String SYSLOG_REMOTESRV4_FACILITY = "syslogRemoteSrv4Facility";

    public static final String SYSLOG_REMOTESRV5_FACILITY = "syslogRemoteSrv5Facility";

    /**
     * ---------------------- Various server settings constants -------------------------
     */
    public static final String VS_SHARED = "vsShared";

    public static final String VS_VIEWIDENTITY = "vsViewIdentity";

    /**
     * SC_ALLOW_SC and SC_AUTOMAP are the two SC_ keys. Their values start with "sc".
     */
    public static final String SC_ALLOW_SC = "scAllowed";

    public static final String SC_AUTOMAP = "scAutomap";

    /**
     * Of the three USC_ keys, only the credential-cache value leaves out "Settable", so its value
     * is not the same pattern as the constant name.
     */
    public static final String USC_CERTIFICATES = "userSettableCertificate";

    public static final String USC_SSHKEY = "userSettableSshKey";

    public static final String USC_CREDENTIAL_CACHE = "userCredentialCache";

    public static final String USER_RESTRICTIONS = "userRestrictions";

    public static final String LEGAL_DISCLAIMER = "legalDisclaimer";

    /**
     * The push and pull options are separate keys, and AUTO_NAME_PULL_CONN_TYPES is a third key of
     * its own.
     */
    public static final String AUTO_NAME_PUSH_OPTION = "autoPushNamesOption";

    public static final String AUTO_NAME_PULL_OPTION = "autoPullNamesOption";

    public static final String AUTO_NAME_PULL_CONN_TYPES = "autoPullNameConnTypes";

    public static final String AUTO_TOPOLOGY_UPDATE_OPTION = "autoTopologyUpdateOption";

    public static final String AUTO_TOPOLOGY_UPDATE_MERGE_OPTION = "autoTopologyUpdateMergeOption";

    public static final String AUTO_TOPOLOGY_UPDATE_DELETE_TDS_OPTION = "autoTopologyUpdateDeleteTdsOption";

    public static final String AUTO_TOPOLOGY_UPDATE_ADD_TD_NEW_CONN_OPTION = "autoTopologyUpdateAddTdNewConnOption";

    public static final String AUTO_DISCOVERY_OPTION = "autoDiscoveryOption";

    /**
     * It has the same text as SYSLOG_ENABLED, "on", so a comparison with either constant gives the
     * same result.
     */
    public static final String AUTO_DISCOVERY_ENABLED = "on";

    public static final String AUTO_DISCOVERY_SECURE_MODE_OPTION = "autoDiscoverySecureModeOption";

    public static final String AUTO_DISCOVERY_MERGE_OPTION = "autoDiscoveryMergeOption";

    /**
     * The add-unit wizard and the resync wizard each have their own merge key, so the merge
     * setting for one does not carry over to the other.
     */
    public static final String ADD_UNIT_WIZARD_SECURE_MODE_OPTION = "addUnitWizardSecureModeOption";
    
    public static final String ADD_UNIT_WIZARD_INHERITANCE_MODE_OPTION = "addUnitWizardInheritanceModeOption";

    public static final String ADD_UNIT_WIZARD_MERGE_OPTION = "addUnitWizardMergeOption";
    
    public static final String RESYNC_WIZARD_REMOVE_OFFLINE_CONN_OPTION = "resyncWizardRemoveOfflineConnOption";
    
    public static final String RESYNC_WIZARD_DELETE_TDS_OPTION = "resyncWizardDeleteTdsOption";
    
    public static final String RESYNC_WIZARD_MERGE_OPTION = "resyncWizardMergeOption";

    public static final String EMAIL_SMTP_ADDRESS = "smtpServerAddress";

    public static final String EMAIL_SMTP_LOGIN_REQUIRED = "smtpLoginRequired";

    public static final String EMAIL_SMTP_USER_NAME = "smtpUserName";

    public static final String EMAIL_SMTP_USER_PASSWORD = "smtpUserPassword";

    /**
     * The confirmation is stored under its own key, separate from EMAIL_SMTP_USER_PASSWORD. Any
     * check that the two match is done by the code that reads them.
     */
    public static final String EMAIL_SMTP_CONFIRM_USER_PASSWORD = "smtpConfirmUserPassword";

    /** *********************************************************************************** */
    /** Virtualization Keys */
    /** *********************************************************************************** */
    public static final String VIRTUALIZATION_PROPERTYTABLE_KEY = "Virtualizationsettings";

    /**
     * This key's value is lower-camel and starts with "virtualization". The section's table key
     * above is "Virtualizationsettings", with a capital V, and the two are not the same string.
     */
    public static final String DISABLE_MOVE_ON_RESYNC = "virtualizationDisableMoveOnResync";

    /** *********************************************************************************** */
    /** Power Management Keys */
    /** *********************************************************************************** */
    public static final String POWER_MANAGEMENT_PROPERTYTABLE_KEY = "PMPsettings";

    /**
     * The archive location, login flag, user name and password keys all have values starting with
     * "powerManagementArchiveLocation". The section's table key is "PMPsettings".
     */
    public static final String POWER_MANAGEMENT_LOCATION = "powerManagementArchiveLocation";

    public static final String POWER_MANAGEMENT_LOGIN_REQUIRED = "powerManagementArchiveLocationLoginRequired";

    public static final String POWER_MANAGEMENT_USERNAME = "powerManagementArchiveLocationUserName";

    public static final String POWER_MANAGEMENT_PASSWORD = "powerManagementArchiveLocationUserPassword";

    public static final String POWER_MANAGEMENT_ARCHIVE_INTERVAL = "powerManagementArchiveInterval";

    /**
     * Three nomenclature keys, one each for temperature, three-phase and currency.
     */
    public static final String POWER_MANAGEMENT_NOMENCLATURE_TEMP = "powerManagementNomenclatureTemp";

    public static final String POWER_MANAGEMENT_NOMENCLATURE_3PHASE = "powerManagementNomenclature3Phase";

    public static final String POWER_MANAGEMENT_NOMENCLATURE_CURRENCY = "powerManagementNomenclatureCurrency";

    public static final String POWER_MANAGEMENT_COLLECTOR_INTERVAL = "powerManagementCollectorInterval";

    /** *********************************************************************************** */
    /** Datalogging Keys */
    /** *********************************************************************************** */

    public static final String DATALOGGING_LOCATION_LOCATION = "dataloggingLocation";

    /**
     * The location keys repeat the power-management pattern of location, login flag, user name and
     * password, with values prefixed "dataloggingLocation".
     */
    public static final String DATALOGGING_LOCATION_LOGIN_REQUIRED = "dataloggingLocationLoginRequired";

    public static final String DATALOGGING_LOCATION_USERNAME = "dataloggingLocationUserName";

    public static final String DATALOGGING_LOCATION_PASSWORD = "dataloggingLocationUserPassword";

    /**
     * These archive values, "byFrequency", "bySize" and "numArchiveVersions", have no datalogging
     * prefix, so they are the only keys in this section not marked by section in their value.
     */
    public static final String DATALOGGING_ARCHIVE_FREQUENCY = "byFrequency";

    public static final String DATALOGGING_ARCHIVE_SIZE = "bySize";

    public static final String DATALOGGING_ARCHIVE_MAX_NUMBER = "numArchiveVersions";

    public static final String TARGET_DEVICE_NAMING_OPTION = "targetDeviceNamingOption";

    public static final String NAMING_CONVENTION_OPTION = "namingConventionOption";

    public static final String NAMING_CONVENTION_BEGIN_FIXED_NAME = "beginFixedName";

    public static final String NAMING_CONVENTION_END_FIXED_NAME = "endFixedName";

    /**
     * Unlike the other values, which are in camel case, this value is in upper case and is the
     * same as the constant's own name.
     */
    public static final String FIXED_NAME_COL = "FIXED_NAME_COL";

    public static final String ONLINE_HELP_LOCATION = "helpLocation";
    
    /**
     * The two help-location choices are the value constants VALTAREX_SITE_HELP and
     * LOCAL_SERVER_HELP, set beside the key ONLINE_HELP_LOCATION.
     */
    public static final String VALTAREX_SITE_HELP = "valtarexSite";
    
    public static final String LOCAL_SERVER_HELP = "localServer";
    
    /**
     * There are four domain-login keys: the main option, plus list, text and concatenation keys,
     * each with its own value.
     */
    public static final String DOMAIN_LOGIN="loginDomain";
    
    public static final String DOMAIN_LOGIN_LIST="domainList";
    
    public static final String DOMAIN_LOGIN_TEXT="domainText";
    
    public static final String DOMAIN_LOGIN_CONCAT="domainConcat";
    
    public static final String APPLIANCE_TD_OPTION="applianceTD";
    
    /**
     * Automatic and manual deletion are separate keys, each with its own value, so each can be set
     * on its own.
     */
    public static final String AUTO_DELETE_TD="autoDeleteTD";

    public static final String MANUALY_DELETE_TD="manualDeleteTD";

    public static final String ENABLE_TD_INHERITANCE="enableTdInheritance";

    public static final String AUTOMATIC_NAMING_OPTION ="automaticNamingOption";    
    
    /**
     * HAS_NEW_LICENSE and UPGRADE_DATE close the interface and, like every other value here, are
     * plain strings with no type of their own.
     */
    public static final String HAS_NEW_LICENSE = "hasNewLicense";
    
    public static final String UPGRADE_DATE = "upgradeDate";
}

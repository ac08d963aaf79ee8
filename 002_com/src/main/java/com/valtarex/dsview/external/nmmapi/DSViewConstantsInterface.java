/*
 * Defines one shared vocabulary of strings for attribute maps and messages. Keys are built on
 * VALTAREX_ATTR and start with "Avct", while values are built on VALTAREX_VALUE and start with
 * "avct". A few plain literals and five arrays of TLS cipher-suite names sit alongside them. Code
 * uses the fields either by implementing the interface or by naming it. There are no methods and
 * no mutable state, so no order of calls matters. Many names share one text, so they read the same
 * map entry or match the same value; the comments below point out those groups.
 */
package com.valtarex.dsview.external.nmmapi;

/**
 * Commonly used constants used when talking to DSView.
 *
 */
public interface DSViewConstantsInterface  {
	
	// plugin specific keys
	public static final String ClientAddress = "ClientAddress";
	
	// Attributes - Keys and values
	public static final String VALTAREX_ATTR = "Avct";
	/**
	 * VALTAREX_ATTR ("Avct") starts attribute keys and VALTAREX_VALUE ("avct") starts attribute
	 * values. The two differ only in the case of the first letter, so String.equals keeps a key
	 * apart from a value, but equalsIgnoreCase or a lower-cased lookup would merge them. Every
	 * field built from these two is a compile-time constant expression, so javac copies the
	 * finished text into each class that reads it. After a value here changes, a class that was
	 * not recompiled still holds the old text. Constant strings are also interned, so two fields
	 * with the same text are the same object. Text read from a message or a map need not be, so
	 * compare with equals, not ==.
	 */
	public static final String VALTAREX_VALUE = "avct";
	
	// classification, NMM API attribute key
	public static final String CLASSIFICATION = VALTAREX_ATTR + "Classification";
	/**
	 * VALTAREX_VALUE + "Unit" gives "avctUnit". Classification values share the lower-case prefix
	 * with every other value here, so a classification is told apart from, say, an event category
	 * only by the key it is stored under.
	 */
	public static final String CLASSIFICATION_UNIT = VALTAREX_VALUE + "Unit";
	/**
	 * "avctUnitProperties" starts with CLASSIFICATION_UNIT's "avctUnit". So do
	 * "avctUnitCustomizedColumn", "avctUnitFilter", "avctUnitExtendedPropertiesFilter" and
	 * "avctUnitConnectionFilter". A startsWith test on CLASSIFICATION_UNIT therefore accepts six
	 * classifications. Only equals picks out exactly one.
	 */
	public static final String CLASSIFICATION_UNIT_PROPERTIES = VALTAREX_VALUE + "UnitProperties";
	public static final String CLASSIFICATION_CONNECTION = VALTAREX_VALUE + "Connection";
	/**
	 * "avctEvent" is the start of "avctEventCategory" and "avctEventId" on the next two lines. A
	 * prefix test on this constant also accepts those two classifications, so compare with equals
	 * when the exact kind matters.
	 */
	public static final String CLASSIFICATION_EVENT = VALTAREX_VALUE + "Event";
	/**
	 * "avctEventCategory" differs from the EVENT_CATEGORY key "AvctEventCategory" only in its
	 * first letter. String.equals keeps them apart, but equalsIgnoreCase, or a map whose keys are
	 * lower-cased, treats the classification and the key as one string.
	 */
	public static final String CLASSIFICATION_EVENT_CATEGORY = VALTAREX_VALUE + "EventCategory";
	/**
	 * Three near-identical texts exist. This value is "avctEventId", the EVENT_ID key is
	 * "AvctEventID" with a capital D, and SYSLOG_EVENT_ID is "AvctEventId". Exact equals keeps all
	 * three apart. A case-insensitive compare merges all three, so copy the constant rather than
	 * retyping the text.
	 */
	public static final String CLASSIFICATION_EVENT_ID = VALTAREX_VALUE + "EventId";
	/**
	 * "avctTrap" is a prefix of EVENT_CATEGORY_TRAPS ("avctTraps") and of
	 * CLASSIFICATION_TRAP_CONFIGURATION ("avctTrapConfiguration"). So
	 * text.startsWith(CLASSIFICATION_TRAP) is true for all three, while equals is true only for
	 * this one.
	 */
	public static final String CLASSIFICATION_TRAP = VALTAREX_VALUE + "Trap";
	public static final String CLASSIFICATION_EMAIL_CONFIG = VALTAREX_VALUE + "EmailConfig";
	public static final String CLASSIFICATION_POWER_MANAGEMENT_FILTER = VALTAREX_VALUE + "PowerManagementFilter";
	public static final String CLASSIFICATION_NOTIFICATION_UNIT_FILTER = VALTAREX_VALUE + "UnitFilter";
	public static final String CLASSIFICATION_NOTIFICATION_UNIT_EXTENDED_PROPERITES_FILTER = VALTAREX_VALUE + "UnitExtendedPropertiesFilter";
	public static final String CLASSIFICATION_NOTIFICATION_UNIT_CONNECTION_FILTER = VALTAREX_VALUE + "UnitConnectionFilter";
	/**
	 * A syslog event carries its fields under SYSLOG_EVENT_TIME_STAMP, SYSLOG_EVENT_ID and
	 * SYSLOG_EVENT_MESSAGE, declared further down. The first of these has the same text as the
	 * trap time-stamp keys.
	 */
	public static final String CLASSIFICATION_SYSLOG_EVENT = VALTAREX_VALUE + "SyslogEvent";
	public static final String CLASSIFICATION_CONFIGURED_DISCOVERY = VALTAREX_VALUE + "ConfiguredDiscovery";
	public static final String CLASSIFICATION_RANGE_DISCOVERY = VALTAREX_VALUE + "RangeDiscovery";
	public static final String CLASSIFICATION_ADDRESS_CONFIGURATION = VALTAREX_VALUE + "AddressConfiguration";
	public static final String CLASSIFICATION_FILE = VALTAREX_VALUE + "File";
	public static final String CLASSIFICATION_UNIT_CUSTOMIZED_COLUMN = VALTAREX_VALUE + "UnitCustomizedColumn";
	public static final String CLASSIFICATION_FILE_OPERATION = VALTAREX_VALUE + "FileOperation";
	public static final String CLASSIFICATION_NMM_UPGRADE_DATA = VALTAREX_VALUE + "NmmUpgradeData";
	public static final String CLASSIFICATION_NMM_CONSOLIDATION_DATA = VALTAREX_VALUE + "NmmConsolidateData";
	public static final String CLASSIFICATION_NMM_TOOL_DATA = VALTAREX_VALUE + "NmmToolData";
	public static final String CLASSIFICATION_TOOL_SETUP = VALTAREX_VALUE + "ToolSetup";
	/**
	 * QUERY_FILTER_CLASSIFICATION, QUERY_FILTER_ATTRIBUTES and QUERY_FILTER_RETURN_TYPE further
	 * down are the keys that start "AvctQuery". The RETURN_* constants supply "avctJava..." values
	 * that can be stored under the return-type key.
	 */
	public static final String CLASSIFICATION_QUERY_FILTER = VALTAREX_VALUE + "QueryFilter";
	public static final String CLASSIFICATION_SEARCH_FILTER = VALTAREX_VALUE + "SearchFilter";
	public static final String CLASSIFICATION_SNMP_TRAP_FILTER = VALTAREX_VALUE + "SnmpTrapFilter";
	public static final String CLASSIFICATION_SYSLOG_FILTER = VALTAREX_VALUE + "SyslogFilter";
	public static final String CLASSIFICATION_SERVER_PROPERTIES_FILTER = VALTAREX_VALUE + "ServerPropertiesFilter";
	public static final String CLASSIFICATION_EMAIL_CONFIG_FILTER = VALTAREX_VALUE + "EmailConfigFilter";
	/**
	 * "avctSnmpTrapProperties" differs from the SNMP_TRAP_PROPERTIES key "AvctSnmpTrapProperties"
	 * only in the first letter. The same one-letter difference separates the next two
	 * classifications from SYSLOG_PROPERTIES and SERVER_PROPERTIES. Only a case-sensitive compare
	 * tells the classification from the key.
	 */
	public static final String CLASSIFICATION_SNMP_TRAP_PROPERTIES = VALTAREX_VALUE + "SnmpTrapProperties";
	public static final String CLASSIFICATION_SYSLOG_PROPERTIES = VALTAREX_VALUE + "SyslogProperties";
	public static final String CLASSIFICATION_SERVER_PROPERTIES = VALTAREX_VALUE + "ServerProperties";
	public static final String CLASSIFICATION_EMAIL_CONFIG_PROPERTIES = VALTAREX_VALUE + "EmailConfigProperties";
	public static final String CLASSIFICATION_MIGRATE_PROPERTIES = VALTAREX_VALUE + "MigrateProperties";
	public static final String CLASSIFICATION_LICENSE = VALTAREX_VALUE + "License";
	public static final String CLASSIFICATION_TOOL_SETUP_REPLY = VALTAREX_VALUE + "ToolSetupReply";
	/**
	 * "avctServer" is a prefix of "avctServerProperties" and "avctServerPropertiesFilter", so a
	 * startsWith test on it matches three classifications.
	 */
	public static final String CLASSIFICATION_SERVER = VALTAREX_VALUE + "Server";
	public static final String CLASSIFICATION_DSVIEW = VALTAREX_VALUE + "DSView";
	/**
	 * "avctSession" is exactly the text of EVENT_CATEGORY_SESSION, so equals cannot tell this
	 * classification from that event category; only the key they are stored under can. It is also
	 * a prefix of "avctSessionStatus", "avctSessionShareable" and "avctSessionPreempted".
	 */
	public static final String CLASSIFICATION_SESSION = VALTAREX_VALUE + "Session";
	public static final String CLASSIFICATION_MODEM_SESSION = VALTAREX_VALUE + "ModemSession";
	public static final String CLASSIFICATION_TOPOLOGY_UPDATE_PROPERTIES = VALTAREX_VALUE + "TopologyUpdateProperties";
	/**
	 * "avctDefaultNameSettings" differs from the TOPOLOGY_UPDATE_DEFAULT_NAMES_SETTINGS key
	 * "AvctDefaultNameSettings" only in the case of its first letter.
	 */
	public static final String CLASSIFICATION_DEFAULT_NAMES_SETTINGS = VALTAREX_VALUE + "DefaultNameSettings";
	/**
	 * "avctData" begins many other values, for example DATA_NMM_ID ("avctDataNmmId"),
	 * OPERATION_DATA_BACKUP ("avctDataBackup") and DATA_INTERVAL_HOURLY
	 * ("avctDataIntervalHourly"). A prefix test on this classification is not selective.
	 */
	public static final String CLASSIFICATION_DATA = VALTAREX_VALUE + "Data";
	public static final String CLASSIFICATION_PROPERTY_TABLE = VALTAREX_VALUE + "PropertyTable";
	public static final String CLASSIFICATION_WEB_REQUEST = VALTAREX_VALUE + "WebRequest";
	public static final String CLASSIFICATION_EMAIL_MESSAGE = VALTAREX_VALUE + "EmailMessage";
	/**
	 * "avctClientSession" is a prefix of the five CLASSIFICATION_CLIENT_SESSION_* values and of
	 * the six CLIENT_SESSION_STATUS_* values, for example "avctClientSessionSuccess".
	 */
	public static final String CLASSIFICATION_CLIENT_SESSION = VALTAREX_VALUE + "ClientSession";
	public static final String CLASSIFICATION_AUTH_SERVICE = VALTAREX_VALUE + "AuthService";
	public static final String CLASSIFICATION_USER_GROUP_SERVICE = VALTAREX_VALUE + "UserGroupService";
	/**
	 * "avctOperation" starts "avctOperationData", "avctOperationGetList", "avctOperationExecute"
	 * and "avctOperationStatus". The first of these is also OPERATION_DATA.
	 */
	public static final String CLASSIFICATION_OPERATION = VALTAREX_VALUE + "Operation";
	/**
	 * "avctPowerInfo" differs from the DATA_POWER_INFO key "AvctPowerInfo" only in the first
	 * letter. CLASSIFICATION_ENVIRONMENT_INFO and DATA_ENVIRONMENT_INFO on the next line pair up
	 * in the same way.
	 */
	public static final String CLASSIFICATION_POWER_INFO = VALTAREX_VALUE + "PowerInfo";
    public static final String CLASSIFICATION_ENVIRONMENT_INFO = VALTAREX_VALUE + "EnvironmentInfo";
    /**
     * The fields of this classification use the TRAP_CONFIG_* keys near the end, which all start
     * "AvctTrapConfig". Those keys share no prefix with this "avctTrapConfiguration" value.
     */
    public static final String CLASSIFICATION_TRAP_CONFIGURATION = VALTAREX_VALUE + "TrapConfiguration";
	
	/**
	 * "UTF-8" is a charset every Java platform must support. It can be passed to Charset.forName
	 * or String.getBytes(String). The String-named overloads still declare
	 * UnsupportedEncodingException, which StandardCharsets.UTF_8 avoids.
	 */
	public static final String ENCODING_UTF8 = "UTF-8";
	
	// license count, NMM API attribute key
	public static final String LICENSE_TYPE = VALTAREX_ATTR + "LicenseType";
	
	/**
	 * Each LICENSE_TYPE_* value goes under the LICENSE_TYPE key "AvctLicenseType". Every one
	 * starts with "avctLicenseType", which itself starts with CLASSIFICATION_LICENSE
	 * ("avctLicense"). The seven from LICENSE_TYPE_VIRTUALIZATION down share
	 * "avctLicenseTypeAddon".
	 */
	public static final String LICENSE_TYPE_POWER = VALTAREX_VALUE + "LicenseTypePower";
	public static final String LICENSE_TYPE_AUDITOR = VALTAREX_VALUE + "LicenseTypeAuditor";
	public static final String LICENSE_TYPE_WEBSERVICES_API = VALTAREX_VALUE + "LicenseTypeWebservicesApi";
	public static final String LICENSE_TYPE_DATA_LOGGING = VALTAREX_VALUE + "LicenseTypeDataLogging";
	public static final String LICENSE_TYPE_VIRTUALIZATION = VALTAREX_VALUE + "LicenseTypeAddonVirtual";
	/**
	 * The four port-count texts differ only in the digits, for example
	 * "avctLicenseTypeAddonAvr8Port". Constants exist only for 4, 8, 16 and 32, so any other count
	 * has no matching license type.
	 */
	public static final String LICENSE_TYPE_AVR_4_PORT = VALTAREX_VALUE + "LicenseTypeAddonAvr4Port";
	public static final String LICENSE_TYPE_AVR_8_PORT = VALTAREX_VALUE + "LicenseTypeAddonAvr8Port";
	public static final String LICENSE_TYPE_AVR_16_PORT = VALTAREX_VALUE + "LicenseTypeAddonAvr16Port";
	public static final String LICENSE_TYPE_AVR_32_PORT = VALTAREX_VALUE + "LicenseTypeAddonAvr32Port";
	public static final String LICENSE_TYPE_3RD_PARTY_PMDS = VALTAREX_VALUE + "LicenseTypeAddon3rdPartyPmds";
	public static final String LICENSE_TYPE_CISCO_MERGEPOINT = VALTAREX_VALUE + "LicenseTypeAddonCiscoMergepoint";
	
	/**
	 * These three keys, together with LICENSE_TYPE, all start with "AvctLicense". A scan over keys
	 * with that prefix therefore returns four entries: one license type and three counts.
	 */
	public static final String TOTAL_LICENSE_COUNT = VALTAREX_ATTR + "LicenseCount";
	public static final String TOTAL_LICENSE_AVAILABLE = VALTAREX_ATTR + "LicenseAvailableCount";
	public static final String TOTAL_LICENSE_RESERVED = VALTAREX_ATTR + "LicenseReservedCount";
	
	// file and file category, NMM API attribute key
	public static final String FILE_CATEGORY_FIRMWARE = VALTAREX_VALUE + "Firmware";
	/**
	 * "avctConfig" is a prefix of FILE_CATEGORY_TEMPLATE ("avctConfigTemplate"), so choose a file
	 * category with equals. Otherwise a template file is taken as a configuration file.
	 */
	public static final String FILE_CATEGORY_CONFIG = VALTAREX_VALUE + "Config";
	/**
	 * The text is "avctUserConfig", so a lookup must use this constant rather than text rebuilt
	 * from the field name.
	 */
	public static final String FILE_CATEGORY_USER_DB = VALTAREX_VALUE + "UserConfig";
	public static final String FILE_CATEGORY_TEMPLATE = VALTAREX_VALUE + "ConfigTemplate";
	public static final String FILE_CATEGORY_PKCS12 = VALTAREX_VALUE + "PKCS12";
	/**
	 * "avctPKCS12FileList" starts with FILE_CATEGORY_PKCS12 ("avctPKCS12"). A startsWith test on
	 * the category also accepts this list value.
	 */
	public static final String FILE_PKCS12_LIST = VALTAREX_VALUE + "PKCS12FileList";
	
	/**
	 * The two values that follow both start with "avctFilePushReason" and are stored under this
	 * "AvctFilePushReason" key.
	 */
	public static final String FILE_PUSH_REASON = VALTAREX_ATTR + "FilePushReason";
	public static final String FILE_PUSH_REASON_REPLACEMENT =  VALTAREX_VALUE + "FilePushReasonReplacement";
	public static final String FILE_PUSH_REASON_PROVISIONING=  VALTAREX_VALUE + "FilePushReasonProvisioning";
	
	/**
	 * Built on the value prefix, giving "avctFilePushResultMessage", unlike the FILE_PUSH_REASON
	 * key above. Reads and writes must use this exact text with its lower-case first letter.
	 */
	public static final String FILE_PUSH_RESULT_MESSAGE = VALTAREX_VALUE + "FilePushResultMessage";

	// event related, NMM API attribute key
	public static final String EVENT_ID =				VALTAREX_ATTR + "EventID";
	/**
	 * EVENT_NAME is the key "AvctEventName". Every constant whose name starts with EVENT_NAME_ is
	 * a value with the "avct" prefix, stored under this key.
	 */
	public static final String EVENT_NAME = 			VALTAREX_ATTR + "EventName";
	public static final String EVENT_UNIT = 			VALTAREX_ATTR + "EventUnit";
	public static final String EVENT_USER = 			VALTAREX_ATTR + "EventUser";
	public static final String EVENT_DOMAIN_OID = 		VALTAREX_ATTR + "EventDomainOid";
	/**
	 * "AvctTimeStamp" is the same text as TRAP_EVENT_TIME_STAMP and SYSLOG_EVENT_TIME_STAMP. One
	 * map holds a single time stamp reached by all three names, and writing through any one of
	 * them replaces the others' value.
	 */
	public static final String EVENT_TRAP_TIME_STAMP = 	VALTAREX_ATTR + "TimeStamp";
	/**
	 * This and the next two keys equal TRAP_EVENT_ENTERPRISE_ID, TRAP_EVENT_GENERIC_ID and
	 * TRAP_EVENT_SPECIFIC_ID. Using both names of a pair as case labels in one switch on String
	 * fails to compile with a duplicate label.
	 */
	public static final String EVENT_TRAP_ENTERPRISE_ID = VALTAREX_ATTR + "EnterpriseId";
	public static final String EVENT_TRAP_GENERIC_ID = 	VALTAREX_ATTR + "GenericId";
	public static final String EVENT_TRAP_SPECIFIC_ID = VALTAREX_ATTR + "SpecificId";
	public static final String EVENT_ARGS = 			VALTAREX_ATTR + "EventArgs";
	/**
	 * "AvctSourceAddress" is a separate entry from UNIT_ADDRESS ("AvctAddress") and
	 * TRAP_EVENT_AGENT_ADDRESS ("AvctAgentAddress"), so all three can sit in one map.
	 */
	public static final String EVENT_SOURCE_ADDRESS =	VALTAREX_ATTR + "SourceAddress";
	
	// Relationship
	public static final String ELEM_ID_ROOT = VALTAREX_VALUE + "Root";
	/**
	 * VALTAREX_VALUE + "Id" gives "avctId", which differs from SESSION_ID ("AvctId") only in the
	 * first letter.
	 */
	public static final String ELEM_RELATIONSHIP_ID = VALTAREX_VALUE + "Id";
	/**
	 * String.split takes a regular expression, and there "|" means alternation of two empty
	 * patterns. Splitting "a|b" on this constant as-is yields single characters. Pass
	 * Pattern.quote(ELEM_RELATIONSHIP_ID_DELIMETER) instead to split on the bar itself.
	 */
	public static final String ELEM_RELATIONSHIP_ID_DELIMETER = "|";
	/**
	 * The comma is not special in a regular expression, so split(",") works directly. It drops
	 * trailing empty parts, though: "a,b,".split(",") gives two elements, and "".split(",") gives
	 * one empty element, not zero.
	 */
	public static final String ELEM_CONNECTION_ID_DELIMETER = ",";
    
	// Event Category
	public static final String EVENT_CATEGORY = 				VALTAREX_ATTR + "EventCategory";
	public static final String EVENT_CATEGORY_TRAPS = 			VALTAREX_VALUE + "Traps";
	/**
	 * "avctSystem" is also the text of CLASSIFICATION_SCOPE_SYSTEM. Only the key it sits under
	 * tells an event category from a scope.
	 */
	public static final String EVENT_CATEGORY_SYSTEM = 			VALTAREX_VALUE + "System";
	/**
	 * "avctAuthentication" is a prefix of EVENT_NAME_AUTHENTICATION_FAILURE
	 * ("avctAuthenticationFailure"). A prefix test on the category also matches that event name.
	 */
	public static final String EVENT_CATEGORY_AUTHENTICATION = 	VALTAREX_VALUE + "Authentication";
	public static final String EVENT_CATEGORY_USERS = 			VALTAREX_VALUE + "Users";
	/**
	 * "avctUnits" starts with CLASSIFICATION_UNIT ("avctUnit"), so startsWith(CLASSIFICATION_UNIT)
	 * is true for this category too.
	 */
	public static final String EVENT_CATEGORY_UNITS = 			VALTAREX_VALUE + "Units";
	public static final String EVENT_CATEGORY_SCHEDULER = 		VALTAREX_VALUE + "Scheduler";
	/**
	 * "avctUnitStatus" starts the two UNIT_STATUS event names below and the literal
	 * "avctUnitStatusAutoNamePush" and its neighbours. A prefix test on this category accepts all
	 * of them.
	 */
	public static final String EVENT_CATEGORY_UNIT_STATUS =		VALTAREX_VALUE + "UnitStatus";
	/**
	 * "avctAccessControl" is a prefix of EVENT_NAME_ACCESS_CONTROL_MODIFIED's
	 * "avctAccessControlModified".
	 */
	public static final String EVENT_CATEGORY_ACCESS_CONTROL =	VALTAREX_VALUE + "AccessControl";
	public static final String EVENT_CATEGORY_SESSION = 		VALTAREX_VALUE + "Session";
	/**
	 * "avctExternal" is a prefix of EVENT_NAME_EXTERNAL_INFO, _WARN and _CRIT ("avctExternalInfo",
	 * and so on).
	 */
	public static final String EVENT_CATEGORY_EXTERNAL =		VALTAREX_VALUE + "External";
	
	/**
	 * "avctIpmi" is also the text of CONNECTION_TYPE_IPMI, VIEWER_TYPE_IPMI and
	 * UNIT_TYPE_IPMI_APPLIANCE. It is the start of the OPERATION_IPMI_* values such as
	 * "avctIpmiPowerOn".
	 */
	public static final String EVENT_CATEGORY_IPMI =		VALTAREX_VALUE + "Ipmi";

	
	// Event Severity key
	public static final String EVENT_SEVERITY = 					VALTAREX_ATTR +  "EventSeverity";
	// Event Severity
	public static final String EVENT_SEVERITY_NONRECOVERABLE = 		VALTAREX_VALUE + "NonRecoverable";
	/**
	 * "avctCritical" ends the text of EVENT_SEVERITY_NONCRITICAL ("avctNonCritical"). So
	 * endsWith("Critical") or contains("Critical") is true for both severities, and only equals
	 * separates them.
	 */
	public static final String EVENT_SEVERITY_CRITICAL = 			VALTAREX_VALUE + "Critical";
	public static final String EVENT_SEVERITY_NONCRITICAL = 		VALTAREX_VALUE + "NonCritical";
	/**
	 * The text is "avctOk". Severities are chosen by exact match, so "avctOK" or "avctok" matches
	 * none of these six.
	 */
	public static final String EVENT_SEVERITY_OK = 					VALTAREX_VALUE + "Ok";
	public static final String EVENT_SEVERITY_INFORMATION = 		VALTAREX_VALUE + "Information";
	public static final String EVENT_SEVERITY_MONITOR = 			VALTAREX_VALUE + "Monitor";
	
	// Event Name
	public static final String EVENT_NAME_UNRECOGNIZED_APPLIANCE_EVENT = VALTAREX_VALUE + "UnrecognizedApplianceEvent";
	public static final String EVENT_NAME_COLD_START =			VALTAREX_VALUE + "ColdStart";
	public static final String EVENT_NAME_WARM_START =			VALTAREX_VALUE + "WarmStart";
	/**
	 * contains("SessionStarted") is true for both "avctSessionStarted" and
	 * EVENT_NAME_APPLIANCE_SESSION_STARTED ("avctApplianceSessionStarted"). The same holds for the
	 * Stopped and Terminated pairs, so use equals.
	 */
	public static final String EVENT_NAME_SESSION_STARTED = 	VALTAREX_VALUE + "SessionStarted";
	public static final String EVENT_NAME_SESSION_STOPPED = VALTAREX_VALUE + "SessionStopped";
	public static final String EVENT_NAME_SESSION_TERMINATED = VALTAREX_VALUE + "SessionTerminated";
	public static final String EVENT_NAME_APPLIANCE_SESSION_STARTED =		VALTAREX_VALUE + "ApplianceSessionStarted";
	/**
	 * The text is "avctApplianceSessionStoppedUnit". Matching must go through this constant, not
	 * through text built from the field name.
	 */
	public static final String EVENT_NAME_APPLIANCE_SESSION_STOPPED = VALTAREX_VALUE + "ApplianceSessionStoppedUnit";
	public static final String EVENT_NAME_APPLIANCE_SESSION_TERMINATED = VALTAREX_VALUE + "ApplianceSessionTerminated";
	public static final String EVENT_NAME_COMPONENT_ADDED = VALTAREX_VALUE + "ComponentAdded";
	public static final String EVENT_NAME_COMPONENT_REMOVED = VALTAREX_VALUE + "ComponentRemoved";
	public static final String EVENT_NAME_COMPONENT_RESTARTED = VALTAREX_VALUE + "ComponentRestarted";
	public static final String EVENT_NAME_CHANGE_OF_STATE =		VALTAREX_VALUE + "ChangeOfState";
	public static final String EVENT_NAME_UPGRADE_STARTED =		VALTAREX_VALUE + "UpgradeStarted";
	public static final String EVENT_NAME_UPGRADE_RESULT = 		VALTAREX_VALUE + "UpgradeResult";
	/**
	 * Three distinct values exist: "avctAuthenticationFailure" here, EVENT_NAME_AUTH_FAILURE
	 * ("avctAuthFailure") and EVENT_NAME_SERVER_AUTH_FAILURE ("avctServerAuthFailure").
	 * endsWith("AuthFailure") matches the last two but not this one.
	 */
	public static final String EVENT_NAME_AUTHENTICATION_FAILURE = VALTAREX_VALUE + "AuthenticationFailure";
	public static final String EVENT_NAME_DIAGNOSTIC_INFORMATION = VALTAREX_VALUE + "DiagnosticInformation";
	/**
	 * "avctUserLoggedIn" and "avctUserLoggedOut" are separate values from EVENT_NAME_AUTH_LOGIN
	 * ("avctAuthLogin") and EVENT_NAME_AUTH_LOGOUT further down.
	 */
	public static final String EVENT_NAME_USER_LOGGED_IN = 		VALTAREX_VALUE + "UserLoggedIn";
	public static final String EVENT_NAME_USER_LOGGED_OUT =		VALTAREX_VALUE + "UserLoggedOut";
	public static final String EVENT_NAME_ALERT_FROM_ATTACHED_TD = VALTAREX_VALUE + "AlertFromAttachedTD";
	public static final String EVENT_NAME_CONFIGURATION_CHANGE = VALTAREX_VALUE + "ConfigurationChange";
	public static final String EVENT_NAME_COMMAND_ISSUED = 		VALTAREX_VALUE + "CommandIssued";
	public static final String EVENT_NAME_INCORRECT_STATE_DETECTED = VALTAREX_VALUE + "IncorrectStateDetected";
	/**
	 * "avctThresholdExceeded" shares no prefix with OPERATION_THRESHOLD ("avctOperThresholds"), so
	 * the event and the operation cannot be confused by a prefix test.
	 */
	public static final String EVENT_NAME_THRESHOLD_EXCEEDED =	VALTAREX_VALUE + "ThresholdExceeded";
	public static final String EVENT_NAME_COMPONENT_MOVED =	VALTAREX_VALUE + "ComponentMoved";	
	public static final String EVENT_NAME_SERVER_STARTED_SUCCESSFUL = VALTAREX_VALUE + "ServerStartedSuccessful";
	public static final String EVENT_NAME_SERVER_STARTED_ERROR = VALTAREX_VALUE + "ServerStartedError";
	public static final String EVENT_NAME_SERVICE_STARTED_ERROR = VALTAREX_VALUE + "ServiceStartedError";
	
	public static final String EVENT_NAME_SERVER_STOPPED_SUCCESSFUL = VALTAREX_VALUE + "ServerStoppedSuccessful";
	/**
	 * This and the next line form a start and end pair, as do EVENT_NAME_TOO_MANY_TRAPS_START and
	 * _END. The two pairs differ only in "Events" versus "Traps".
	 */
	public static final String EVENT_NAME_TOO_MANY_EVENTS_START = VALTAREX_VALUE + "TooManyEventsStart";
	public static final String EVENT_NAME_TOO_MANY_EVENTS_END = VALTAREX_VALUE + "TooManyEventsEnd";
	public static final String EVENT_NAME_SYSTEM_DISABLED_DUPLICATE_KEY = VALTAREX_VALUE + "SystemDisabledDuplicateKey";
	public static final String EVENT_NAME_SERVER_LICENSE_VIOLATION = VALTAREX_VALUE + "ServerLicenseViolation";
	/**
	 * The four client-violation names share "avctClientViolation" and differ in the last word:
	 * First, Second, Third and Expired. No numeric order is encoded in the text.
	 */
	public static final String EVENT_NAME_CLIENT_VIOLATION_FIRST = VALTAREX_VALUE + "ClientViolationFirst";
	public static final String EVENT_NAME_CLIENT_VIOLATION_SECOND = VALTAREX_VALUE + "ClientViolationSecond";
	public static final String EVENT_NAME_CLIENT_VIOLATION_THIRD = VALTAREX_VALUE + "ClientViolationThird";
	public static final String EVENT_NAME_CLIENT_VIOLATION_EXPIRED = VALTAREX_VALUE + "ClientViolationExpired";
	public static final String EVENT_NAME_SERVER_CERTIFICATE_UPDATED = VALTAREX_VALUE + "ServerCertificateExpired";
	public static final String EVENT_NAME_SERVER_CONFIGURATION_UPDATE = VALTAREX_VALUE + "ServerConfigurationUpdate";
	public static final String EVENT_NAME_SERVER_DELETED = VALTAREX_VALUE + "ServerDeleted";
	public static final String EVENT_NAME_SERVER_ADDED = VALTAREX_VALUE + "ServerAdded";
	public static final String EVENT_NAME_TOO_MANY_TRAPS_START = VALTAREX_VALUE + "TooManyTrapsStart";
	public static final String EVENT_NAME_TOO_MANY_TRAPS_END = VALTAREX_VALUE + "TooManyTrapsEnd";
	/**
	 * Success and failure names here pair up by stem, for example "avctBackupRegisteredSuccess"
	 * with "avctBackupRegisterFailed". The stems differ ("Registered" versus "Register"), so one
	 * cannot be built from the other by swapping the last word.
	 */
	public static final String EVENT_NAME_BACKUP_REGISTERED_SUCCESS = VALTAREX_VALUE + "BackupRegisteredSuccess";
	public static final String EVENT_NAME_BACKUP_REGISTER_FAILED = VALTAREX_VALUE + "BackupRegisterFailed";
	public static final String EVENT_NAME_SERVER_PROMOTE_SUCCESS = VALTAREX_VALUE + "ServerPromoteSuccess";
	public static final String EVENT_NAME_SERVER_PROMOTE_FAILED = VALTAREX_VALUE + "ServerPromoteFailed";
	public static final String EVENT_NAME_SERVER_REGISTER_WITH_PRIMARY_FAILED = VALTAREX_VALUE + "ServerRegisterWithPrimaryFailed";
	
	/**
	 * The DB names share "avctDb". "avctDbReplicationSnapshot" here and
	 * EVENT_NAME_DB_REPLICATION_FAILED further down both start with "avctDbReplication".
	 */
	public static final String EVENT_NAME_DB_DUPLICATES_RENAMED = VALTAREX_VALUE + "DbDuplicatesRenamed";
	public static final String EVENT_NAME_DB_REPLICATION_SNAPSHOT = VALTAREX_VALUE + "DbReplicationSnapshot";
	public static final String EVENT_NAME_DB_BACKUP_SUCCESS = VALTAREX_VALUE + "DbBackupSuccess";
	public static final String EVENT_NAME_DB_BACKUP_FAILED = VALTAREX_VALUE + "DbBackupFailed";
	public static final String EVENT_NAME_DB_RESTORE_SUCCESS = VALTAREX_VALUE + "DbRestoreSuccess";
	public static final String EVENT_NAME_DB_RESTORE_FAILED = VALTAREX_VALUE + "DbRestoreFailed";
	
	/**
	 * The text uses upper-case "KVM", as in "avctKVMSessionProfileAdded". It shares no prefix with
	 * PROPERTY_KVM_PROFILE ("avctKvmProfile"), which uses "Kvm".
	 */
	public static final String EVENT_NAME_KVM_SESSION_PROFILE_ADDED =VALTAREX_VALUE + "KVMSessionProfileAdded";
	public static final String EVENT_NAME_KVM_SESSION_PROFILE_MODIFIED =VALTAREX_VALUE + "KVMSessionProfileModified";
	public static final String EVENT_NAME_KVM_SESSION_PROFILE_DELETED =VALTAREX_VALUE + "KVMSessionProfileDeleted";
	
	public static final String EVENT_NAME_AUTH_LOGIN =			VALTAREX_VALUE + "AuthLogin";
	public static final String EVENT_NAME_AUTH_LOGOUT = 		VALTAREX_VALUE + "AuthLogout";
	public static final String EVENT_NAME_AUTH_FAILURE = 		VALTAREX_VALUE + "AuthFailure";
	/**
	 * "avctAuthServer" starts EVENT_NAME_AUTHSERVER_ADDED, _MODIFIED and _DELETED
	 * ("avctAuthServerAdded", and so on). A prefix test on it matches four event names.
	 */
	public static final String EVENT_NAME_AUTH_SERVER =			VALTAREX_VALUE + "AuthServer";
	public static final String EVENT_NAME_SERVER_AUTH_FAILURE =	VALTAREX_VALUE + "ServerAuthFailure";
	public static final String EVENT_NAME_AUTHSERVER_ADDED = VALTAREX_VALUE + "AuthServerAdded";
	public static final String EVENT_NAME_AUTHSERVER_MODIFIED = VALTAREX_VALUE + "AuthServerModified";
	public static final String EVENT_NAME_AUTHSERVER_DELETED = VALTAREX_VALUE + "AuthServerDeleted";
	public static final String EVENT_NAME_LDAP_PARTIAL_RESULTS = VALTAREX_VALUE + "LDAPPartialResults";
	/**
	 * The RSA names mix "PIN" and "Pin": "avctRSANewPINRequired" against "avctRSAPinAccepted". A
	 * case-sensitive contains("PIN") misses the Accepted and Rejected names.
	 */
	public static final String EVENT_NAME_RSA_NEW_PIN_REQUIRED = VALTAREX_VALUE + "RSANewPINRequired";
	public static final String EVENT_NAME_RSA_PIN_ACCEPTED = VALTAREX_VALUE + "RSAPinAccepted";
	public static final String EVENT_NAME_RSA_PIN_REJECTED = VALTAREX_VALUE + "RSAPinRejected";
	public static final String EVENT_NAME_RSA_NEXT_CODE_REQUIRED = VALTAREX_VALUE + "RSANextCodeRequired";
	public static final String EVENT_NAME_RSA_NEXT_CODE_BAD = VALTAREX_VALUE + "RSANextCodeBad";
	public static final String EVENT_NAME_RSA_SECRET_CLEARED = VALTAREX_VALUE + "RSASecretCleared";
	public static final String EVENT_NAME_RSA_SECRET_CLEAR_FAIL = VALTAREX_VALUE + "RSASecretClearFail";
	public static final String EVENT_NAME_RSA_CONFIG_UPDATED = VALTAREX_VALUE + "RSAConfigUpdated";
	public static final String EVENT_NAME_RSA_CONFIG_FAILED  = VALTAREX_VALUE + "RSAConfigFailed";

	public static final String EVENT_NAME_AUTH_LOCKOUT = 		VALTAREX_VALUE + "AuthLockout";
	public static final String EVENT_NAME_AUTH_UNLOCKED = VALTAREX_VALUE + "AuthUnlocked";
	/**
	 * startsWith("avctUser") is true for these three, for the EVENT_NAME_USERGROUP_* names, for
	 * "avctUserLoggedIn" and for "avctUserSwitchedDomain". Pick an exact name with equals.
	 */
	public static final String EVENT_NAME_USER_ADDED = VALTAREX_VALUE + "UserAdded";
	public static final String EVENT_NAME_USER_MODIFIED = VALTAREX_VALUE + "UserModified";
	public static final String EVENT_NAME_USER_DELETED = VALTAREX_VALUE + "UserDeleted";
	public static final String EVENT_NAME_USERGROUP_ADDED = VALTAREX_VALUE + "UserGroupAdded";
	public static final String EVENT_NAME_USERGROUP_MODIFIED = VALTAREX_VALUE + "UserGroupModified";
	public static final String EVENT_NAME_USERGROUP_DELETED =  VALTAREX_VALUE + "UserGroupDeleted";
	/**
	 * Unlike its neighbours, the identifier has no NAME_ part, but the value uses the same "avct"
	 * prefix as every other event name and is stored the same way.
	 */
	public static final String EVENT_USERGROUP_LISTED= VALTAREX_VALUE + "UserGroupListed";
    /**
     * The group, site, location and department names follow one pattern: "avctUnit" + kind +
     * Added, Modified or Deleted, for example "avctUnitSiteModified".
     */
    public static final String EVENT_NAME_UNIT_GROUP_ADDED = VALTAREX_VALUE + "UnitGroupAdded";
    public static final String EVENT_NAME_UNIT_GROUP_DELETED = VALTAREX_VALUE + "UnitGroupDeleted";
    public static final String EVENT_NAME_UNIT_GROUP_MODIFIED = VALTAREX_VALUE + "UnitGroupModified";  
    public static final String EVENT_NAME_UNIT_SITE_ADDED = VALTAREX_VALUE + "UnitSiteAdded";
    public static final String EVENT_NAME_UNIT_SITE_MODIFIED = VALTAREX_VALUE + "UnitSiteModified"; 
    public static final String EVENT_NAME_UNIT_SITE_DELETED = VALTAREX_VALUE + "UnitSiteDeleted";  
    public static final String EVENT_NAME_UNIT_LOCATION_ADDED=VALTAREX_VALUE+ "UnitLocationAdded";
    public static final String EVENT_NAME_UNIT_LOCATION_MODIFIED=VALTAREX_VALUE+ "UnitLocationModified";
    public static final String EVENT_NAME_UNIT_LOCATION_DELETED=VALTAREX_VALUE+ "UnitLocationDeleted";
    public static final String EVENT_NAME_UNIT_DEPT_ADDED=VALTAREX_VALUE+ "UnitDeptAdded";
    public static final String EVENT_NAME_UNIT_DEPT_MODIFIED=VALTAREX_VALUE+ "UnitDeptModified";
    public static final String EVENT_NAME_UNIT_DEPT_DELETED=VALTAREX_VALUE+ "UnitDeptDeleted";
    
	/**
	 * The firmware, configuration, configuration-template and user-file names each come in Added,
	 * Modified and Deleted forms. The template set adds Applied and a replacement name.
	 */
	public static final String EVENT_NAME_FIRMWAREFILE_ADDED = VALTAREX_VALUE+ "FirmwareFileAdded";
	public static final String EVENT_NAME_FIRMWAREFILE_MODIFIED= VALTAREX_VALUE +"FirmwareFileModified";
	public static final String EVENT_NAME_FIRMWAREFILE_DELETED=VALTAREX_VALUE+ "FirmwareFileDeleted";
	/**
	 * "avctUnitAdded" is a prefix of nothing else, but startsWith("avctUnit") matches dozens of
	 * unit event names. Select unit events with equals.
	 */
	public static final String EVENT_NAME_UNIT_ADDED = VALTAREX_VALUE + "UnitAdded";
	public static final String EVENT_NAME_UNIT_MODIFIED = VALTAREX_VALUE + "UnitModified";
	public static final String EVENT_NAME_UNIT_DELETED = VALTAREX_VALUE + "UnitDeleted";
	public static final String EVENT_NAME_UNIT_CUSTOM_FIELDS_MODIFIED= VALTAREX_VALUE + "UnitCustomFieldsModified";
	/**
	 * EVENT_NAME_UNIT_MERGE_TARGET ("avctUnitMergeTarget") is separate from
	 * OPERATION_MERGE_TARGET_DEVICE ("avctMergeTargetDevice"). The event name and the operation
	 * name are not interchangeable.
	 */
	public static final String EVENT_NAME_UNIT_MERGE_TARGET = VALTAREX_VALUE + "UnitMergeTarget";
	public static final String EVENT_NAME_CONFIGURATIONFILE_ADDED =VALTAREX_VALUE+ "ConfigurationFileAdded";
	public static final String EVENT_NAME_CONFIGURATIONFILE_MODIFIED= VALTAREX_VALUE +"ConfigurationFileModified";
	public static final String EVENT_NAME_CONFIGURATIONFILE_DELETED= VALTAREX_VALUE+ "ConfigurationFileDeleted";
	public static final String EVENT_NAME_CONFIGURATION_TEMPLATE_FILE_ADDED = VALTAREX_VALUE + "ConfigurationTemplateFileAdded";
	public static final String EVENT_NAME_CONFIGURATION_TEMPLATE_FILE_MODIFIED = VALTAREX_VALUE + "ConfigurationTemplateFileModified";
	public static final String EVENT_NAME_CONFIGURATION_TEMPLATE_FILE_DELETED = VALTAREX_VALUE + "ConfigurationTemplateFileDeleted";
	public static final String EVENT_NAME_CONFIGURATION_TEMPLATE_APPLIED = VALTAREX_VALUE + "ConfigurationTemplateApplied";
	/**
	 * The text is "avctConfigurationTemplateFileReplacement". It starts with
	 * "avctConfigurationTemplateFile", as do the three template-file names above it.
	 */
	public static final String EVENT_NAME_CONFIGURATION_TEMPLATE_REPLACEMENT = VALTAREX_VALUE + "ConfigurationTemplateFileReplacement";
	/**
	 * The text uses "Userfile" with a lower-case f, so a case-sensitive match against "UserFile"
	 * fails.
	 */
	public static final String EVENT_NAME_USERFILE_ADDED = VALTAREX_VALUE + "UserfileAdded";
	public static final String EVENT_NAME_USERFILE_MODIFIED = VALTAREX_VALUE+"UserfileModified";
	public static final String EVENT_NAME_USERFILE_DELETED= VALTAREX_VALUE + "UserfileDeleted";
	public static final String EVENT_NAME_UNIT_RENAMED = VALTAREX_VALUE + "UnitRenamed";
	/**
	 * The power names cover on, off and cycle. Reboot, reset, identity and graceful shutdown
	 * follow as separate values, each with its own text.
	 */
	public static final String EVENT_NAME_UNIT_POWERED_ON = VALTAREX_VALUE + "UnitPoweredOn";
	public static final String EVENT_NAME_UNIT_POWERED_OFF = VALTAREX_VALUE + "UnitPoweredOff";
	public static final String EVENT_NAME_UNIT_POWER_CYCLED = VALTAREX_VALUE + "UnitPowerCycled";
	public static final String EVENT_NAME_UNIT_REBOOTED = VALTAREX_VALUE + "UnitRebooted";
	public static final String EVENT_NAME_UNIT_RESET= VALTAREX_VALUE + "UnitReset";
	public static final String EVENT_NAME_UNIT_IDENTITY_ON= VALTAREX_VALUE + "UnitIdentityOn";
	public static final String EVENT_NAME_UNIT_GRACEFUL_SHUTDOWN= VALTAREX_VALUE + "UnitGracefulShutdown";
	public static final String EVENT_NAME_UNIT_SEL_CLEARED= VALTAREX_VALUE + "UnitSelCleared";
	public static final String EVENT_NAME_UNIT_IDENTITY_OFF= VALTAREX_VALUE + "UnitIdentityOff";
	/**
	 * Port groups have Added, Deleted and Modified names. The SOL port set below has only Added
	 * and Deleted.
	 */
	public static final String EVENT_NAME_UNIT_PORTGROUP_ADDED= VALTAREX_VALUE + "UnitPortGroupAdded";
	public static final String EVENT_NAME_UNIT_PORTGROUP_DELETED= VALTAREX_VALUE + "UnitPortGroupDeleted";
	public static final String EVENT_NAME_UNIT_PORTGROUP_MODIFIED= VALTAREX_VALUE + "UnitPortGroupModified";
	public static final String EVENT_NAME_UNIT_SOLPORT_ADDED= VALTAREX_VALUE + "UnitSolPortAdded";
	public static final String EVENT_NAME_UNIT_SOLPORT_DELETED= VALTAREX_VALUE + "UnitSolPortDeleted";
	
	// Task Events
	public static final String EVENT_NAME_TASK_STARTED = VALTAREX_VALUE + "TaskStarted";
	/**
	 * "avctTaskStarted" and "avctTaskManuallyStarted" are distinct. contains("Started") matches
	 * both.
	 */
	public static final String EVENT_NAME_TASK_FINISHED = VALTAREX_VALUE + "TaskFinished";
	public static final String EVENT_NAME_TASK_MANUALLY_STARTED = VALTAREX_VALUE + "TaskManuallyStarted";
	/**
	 * The text is "avctTaskERROR", with upper-case ERROR. An exact match on "avctTaskError" does
	 * not find it.
	 */
	public static final String EVENT_NAME_TASK_ERROR = VALTAREX_VALUE + "TaskERROR";
	public static final String EVENT_NAME_TASK_EXPORT_AUDIT_LOG_ERROR = VALTAREX_VALUE + "TaskExportAuditLogError";
	public static final String EVENT_NAME_TASK_ADDED = VALTAREX_VALUE + "TaskAdded";
	public static final String EVENT_NAME_TASK_MODIFIED = VALTAREX_VALUE + "TaskModified";
	public static final String EVENT_NAME_TASK_DELETED = VALTAREX_VALUE + "TaskDeleted";
    
    // Database Replication
	public static final String EVENT_NAME_DB_REPLICATION_FAILED = VALTAREX_VALUE + "DbReplicationFailed";
	
	// Unit Status
	public static final String EVENT_NAME_UNIT_STATUS_LCM = VALTAREX_VALUE + "UnitStatusLCM";
	/**
	 * "avctUnitStatusRCM" differs from EVENT_NAME_UNIT_STATUS_LCM only in its fourth-last letter.
	 * Both start with EVENT_CATEGORY_UNIT_STATUS.
	 */
	public static final String EVENT_NAME_UNIT_STATUS_RCM = VALTAREX_VALUE + "UnitStatusRCM";
	/**
	 * Written as a literal rather than VALTAREX_VALUE + "...". The text starts with the same "avct"
	 * prefix today, but it will not follow a change to VALTAREX_VALUE. The same holds for the next
	 * three constants.
	 */
	public static final String EVENT_NAME_UNIT_STATUS_AUTO_NAME_PUSH ="avctUnitStatusAutoNamePush";
	public static final String EVENT_NAME_UNIT_STATUS_AUTO_NAME_PULL ="avctUnitStatusAutoNamePull";
	public static final String EVENT_NAME_UNIT_STATUS_AUTO_TOPOLOGY ="avctUnitStatusAuotTopology";
	public static final String EVENT_NAME_ACCESS_CONTROL_MODIFIED ="avctAccessControlModified";
	public static final String EVENT_NAME_SESSION_PREEMPTED = VALTAREX_VALUE + "SessionPreempted";
	public static final String EVENT_NAME_SESSION_FAILOVER = VALTAREX_VALUE + "SessionFailover";
	
	/**
	 * startsWith("avctGlobalMacro") matches all six macro names. The group ones carry "Group"
	 * before the action, for example "avctGlobalMacroGroupAdded".
	 */
	public static final String EVENT_NAME_GLOBAL_MACRO_ADDED = VALTAREX_VALUE + "GlobalMacroAdded";
	public static final String EVENT_NAME_GLOBAL_MACRO_MODIFIED= VALTAREX_VALUE + "GlobalMacroModified";
	public static final String EVENT_NAME_GLOBAL_MACRO_DELETED= VALTAREX_VALUE + "GlobalMacroDeleted";
	public static final String EVENT_NAME_GLOBAL_MACRO_GROUP_ADDED = VALTAREX_VALUE + "GlobalMacroGroupAdded";
	public static final String EVENT_NAME_GLOBAL_MACRO_GROUP_MODIFIED= VALTAREX_VALUE + "GlobalMacroGroupModified";
	public static final String EVENT_NAME_GLOBAL_MACRO_GROUP_DELETED= VALTAREX_VALUE + "GlobalMacroGroupDeleted";
	/**
	 * The external and DLS names end in Info, Warn or Crit. The suffix alone does not say which
	 * family a name belongs to; the "External" or "DLS" stem does.
	 */
	public static final String EVENT_NAME_EXTERNAL_INFO = VALTAREX_VALUE + "ExternalInfo";
	public static final String EVENT_NAME_EXTERNAL_WARN = VALTAREX_VALUE + "ExternalWarn";
	public static final String EVENT_NAME_EXTERNAL_CRIT = VALTAREX_VALUE + "ExternalCrit";
	public static final String EVENT_NAME_DLS_INFO = VALTAREX_VALUE + "DLSInfo";
	public static final String EVENT_NAME_DLS_WARN = VALTAREX_VALUE + "DLSWarn";
	public static final String EVENT_NAME_DLS_CRIT = VALTAREX_VALUE + "DLSCrit";
	/**
	 * The DLS file names share "avctDLS". "avctDLSArchived" is a prefix of
	 * "avctDLSArchivedFailed", so a prefix test on the first also accepts the second.
	 */
	public static final String EVENT_NAME_DLS_FILE_DELETED =VALTAREX_VALUE + "DLSFileDeleted";
	public static final String EVENT_NAME_DLS_FILE_ARCHIVED =VALTAREX_VALUE +"DLSArchived";
	public static final String EVENT_NAME_DLS_FILE_ARCHIVED_FAILED =VALTAREX_VALUE +"DLSArchivedFailed";
	public static final String EVENT_NAME_DLS_VERIFICATION_FAILED =VALTAREX_VALUE +"DLSVerifyFailed";
	public static final String EVENT_NAME_DLS_VERIFICATION_PASSED =VALTAREX_VALUE + "DLSVerifyPassed";
	public static final String EVENT_NAME_DLS_FILE_NOT_FOUND =VALTAREX_VALUE +"DLSFileNotFound";
	/**
	 * The domain names follow the Added, Renamed, Modified and Deleted pattern.
	 * "avctUserSwitchedDomain" does not start with "avctDomain".
	 */
	public static final String EVENT_NAME_DOMAIN_ADDED =VALTAREX_VALUE +"DomainAdded";
	public static final String EVENT_NAME_DOMAIN_RENAMED =VALTAREX_VALUE +"DomainRenamed";
	public static final String EVENT_NAME_DOMAIN_MODIFIED =VALTAREX_VALUE +"DomainModified";
	public static final String EVENT_NAME_DOMAIN_DELETED =VALTAREX_VALUE +"DomainDeleted";
	public static final String EVENT_NAME_USER_SWITCHED_DOMAIN =VALTAREX_VALUE +"UserSwitchedDomain";
	// end Event related attributes
	
	// trap related attributes, NMM API attribute key
	public static final String TRAP_EVENT_TIME_STAMP = VALTAREX_ATTR + "TimeStamp";
	public static final String TRAP_EVENT_ENTERPRISE_ID = VALTAREX_ATTR + "EnterpriseId";
	public static final String TRAP_EVENT_GENERIC_ID = VALTAREX_ATTR + "GenericId";
	public static final String TRAP_EVENT_SPECIFIC_ID = VALTAREX_ATTR + "SpecificId";
	/**
	 * "AvctAgentAddress" and "AvctAgentPort" are separate entries from UNIT_ADDRESS
	 * ("AvctAddress") and SESSION_PORT ("AvctPort").
	 */
	public static final String TRAP_EVENT_AGENT_ADDRESS = VALTAREX_ATTR + "AgentAddress";
	public static final String TRAP_EVENT_AGENT_PORT = VALTAREX_ATTR + "AgentPort";
	/**
	 * "AvctCommunityString" is a different key from DISCOVERY_READ_COMMUNITY ("AvctReadCommunity")
	 * and DISCOVERY_WRITE_COMMUNITY.
	 */
	public static final String TRAP_EVENT_COMMUNITY_STRING = VALTAREX_ATTR + "CommunityString";
	public static final String TRAP_EVENT_SNMP_VAR_BINDINGS = VALTAREX_ATTR + "SnmpVarBindings";
	// end trap related attributes
	
	// unit related attributes, NMM API attribute key
	public static final String UNIT = VALTAREX_ATTR + "Unit";	
	/**
	 * "AvctActions" is a different key from UNIT_OPERATIONS ("AvctUnitOperations"), so both can
	 * sit in one map.
	 */
	public static final String UNIT_ACTIONS = VALTAREX_ATTR + "Actions";
	/**
	 * "AvctAddress" is also the text of DISCOVERY_ADDRESS, ADDRESS_CONFIGURATION_ADDRESS,
	 * SERVER_ADDRESS and DSVIEW_ADDRESS. A map holding a unit address and a server address under
	 * these names keeps only the last one written.
	 */
	public static final String UNIT_ADDRESS = VALTAREX_ATTR + "Address";
	/**
	 * "AvctName" is shared with SERVER_NAME, AUTH_SERVICE_NAME and USER_GROUP_NAME, so these four
	 * names read and write one map entry.
	 */
	public static final String UNIT_NAME = VALTAREX_ATTR + "Name";
	public static final String UNIT_IS_DEFAULT_NAME = VALTAREX_ATTR + "IsDefaultName";
	public static final String UNIT_IS_MANAGABLE = VALTAREX_ATTR + "IsManagable";
	/**
	 * VALTAREX_ATTR + "Oid" gives "AvctOid". CONNECTION_OID, SERVER_OID, PROPERTY_ID,
	 * AUTH_SERVICE_OID and USER_GROUP_OID are built the same way, so all six names read and write
	 * one map entry. One map cannot hold a unit oid and a server oid side by side.
	 */
	public static final String UNIT_OID = VALTAREX_ATTR + "Oid";
	public static final String UNIT_ZONE_OID = VALTAREX_ATTR + "UnitZoneOid";
	public static final String UNIT_ZONE_NAME = VALTAREX_ATTR + "UnitZoneName";
	/**
	 * "AvctType" is shared with CONNECTION_TYPE, SESSION_TYPE, CLIENT_SESSION_AUTH_SERVICE_TYPE,
	 * AUTH_SERVICE_TYPE and USER_GROUP_TYPE: six names, one key.
	 */
	public static final String UNIT_TYPE = VALTAREX_ATTR + "Type";
	/**
	 * The key is "AvctCategory", and its values are the UNIT_CATEGORY_* constants further down,
	 * each starting "avctCategory".
	 */
	public static final String UNIT_CATEGORY = VALTAREX_ATTR + "Category";
	public static final String UNIT_MOBILE_DEVICE_ACCESS=  VALTAREX_ATTR+"MobileDeviceAccess";
	public static final String UNIT_DISPLAY_TYPE = VALTAREX_ATTR + "DisplayType";
	/**
	 * "AvctAConnections" and "AvctZConnections" are separate keys from CONNECTION_AEND
	 * ("AvctAEnd") and CONNECTION_ZEND ("AvctZEnd").
	 */
	public static final String UNIT_ACONNECTIONS = VALTAREX_ATTR + "AConnections";
	public static final String UNIT_ZCONNECTIONS = VALTAREX_ATTR + "ZConnections";
	/**
	 * "AvctMacAddress" is also ADDRESS_CONFIGURATION_MAC_ADDRESS, so the unit MAC and the
	 * address-configuration MAC share one entry.
	 */
	public static final String UNIT_MAC_ADDRESS =		VALTAREX_ATTR + "MacAddress";
	public static final String UNIT_DESCRIPTION =		VALTAREX_ATTR + "Description";
	public static final String UNIT_CONTACT_NAME =		VALTAREX_ATTR + "ContactName";
	public static final String UNIT_ASSET_TAG =			VALTAREX_ATTR + "AssetTag";
	public static final String UNIT_MODEL = 			VALTAREX_ATTR + "Model";
	public static final String UNIT_PART_NUMBER = 		VALTAREX_ATTR + "PartNumber";
	public static final String UNIT_SERIAL_NUMBER =		VALTAREX_ATTR + "SerialNumber";
	/**
	 * UNIT_POWER_STATUS and POWER_STATUS are both "AvctPowerStatus". UNIT_POWER_STATUS_ON and _OFF
	 * below equal POWER_STATUS_ON and _OFF ("avctOn", "avctOff").
	 */
	public static final String UNIT_POWER_STATUS = 		VALTAREX_ATTR + "PowerStatus";
	public static final String UNIT_MIGRATION_NEEDED =		VALTAREX_ATTR + "MigrationNeeded";
	public static final String UNIT_POWER_STATUS_ON = 	VALTAREX_VALUE + "On";
	public static final String UNIT_POWER_STATUS_OFF = 	VALTAREX_VALUE + "Off";
	/**
	 * "AvctUnitCertificatePrivateKey" starts with UNIT_CERTIFICATE's "AvctUnitCertificate". A
	 * prefix scan over keys for the certificate also returns the private-key entry.
	 */
	public static final String UNIT_CERTIFICATE = 		VALTAREX_ATTR+"UnitCertificate";
	public static final String UNIT_CERTIFICATE_PRIVATE_KEY = 		VALTAREX_ATTR+"UnitCertificatePrivateKey";
	
    /**
     * The key is "AvctCertificateKeySize". The next two lines are values with the "avct" prefix,
     * not keys.
     */
    public static final String UNIT_CERTIFICATE_KEY_SIZE = VALTAREX_ATTR + "CertificateKeySize";
    public static final String UNIT_CERTIFICATE_NEW_KEY_SIZE = VALTAREX_VALUE + "UnitCertificateNewKeySize";
    public static final String OPERATION_CERTIFICATE_KEY_SIZE_CHANGE = VALTAREX_VALUE + "CertificateKeySizeChange";
    /**
     * "AvctCertificate2048" and "AvctPrivateKey2048" extend DSVIEW_CERTIFICATE ("AvctCertificate")
     * and DSVIEW_PRIVATE_KEY by the digits only.
     */
    public static final String DSVIEW_CERTIFICATE_2048 = VALTAREX_ATTR+"Certificate2048";
	public static final String DSVIEW_PRIVATE_KEY_2048 = VALTAREX_ATTR+"PrivateKey2048";

	/**
	 * "AvctServerOid" is a different entry from SERVER_OID ("AvctOid"), so a unit can carry its
	 * server's oid next to its own oid.
	 */
	public static final String UNIT_SERVER_OID=  VALTAREX_ATTR+"ServerOid";
	/**
	 * "AvctServerName" is a different key from SERVER_NAME ("AvctName").
	 */
	public static final String UNIT_SERVER_NAME=  VALTAREX_ATTR+"ServerName";
    
	public static final String UNIT_BROWSER_URL=  VALTAREX_ATTR+"BrowserUrl";
	public static final String UNIT_TELNET_PORT=  VALTAREX_ATTR+"TelnetPort";
	
	/**
	 * The contact and custom keys each have their own text. UNIT_CONTACT_NAME ("AvctContactName")
	 * is a separate entry from UNIT_FIRST_CONTACT_NAME ("AvctFirstContactName").
	 */
	public static final String UNIT_ACCOUNT_INFO= VALTAREX_ATTR+"AccountInfo";
	public static final String UNIT_FIRST_CONTACT_NAME= VALTAREX_ATTR+"FirstContactName";
	public static final String UNIT_FIRST_CONTACT_PHONE= VALTAREX_ATTR+"FirstContactPhone";
	public static final String UNIT_SECOND_CONTACT_NAME= VALTAREX_ATTR+"SecondContactName";
	public static final String UNIT_SECOND_CONTACT_PHONE= VALTAREX_ATTR+"SecondContactPhone";
	/**
	 * Three custom slots exist, numbered 0 to 2 ("AvctCustom0" to "AvctCustom2"). No constant
	 * exists for a fourth.
	 */
	public static final String UNIT_CUSTOM_0= VALTAREX_ATTR+"Custom0";
	public static final String UNIT_CUSTOM_1= VALTAREX_ATTR+"Custom1";
	public static final String UNIT_CUSTOM_2= VALTAREX_ATTR+"Custom2";
	public static final String UNIT_NOTES=  VALTAREX_ATTR+"Notes";
	public static final String UNIT_OPERATION_USER = VALTAREX_ATTR + "UnitOperationUser";
	public static final String UNIT_OPERATION_USER_OID = VALTAREX_ATTR + "UnitOperationUserOid";
	/**
	 * The key is "AvctDialupStatus". The three values below share "avctDialupStatus" and end in
	 * AdminTerminated, Succeeded or Failed.
	 */
	public static final String UNIT_DIALUP_STATUS = VALTAREX_ATTR + "DialupStatus";
	public static final String UNIT_DIALUP_STATUS_ADMIN_TERMINATED=VALTAREX_VALUE + "DialupStatusAdminTerminated";
	public static final String UNIT_DIALUP_STATUS_SUCCEEDED=VALTAREX_VALUE + "DialupStatusSucceeded";
	public static final String UNIT_DIALUP_STATUS_FAILED=VALTAREX_VALUE + "DialupStatusFailed";
	public static final String UNIT_DIALUP_FAIL_REASON = VALTAREX_ATTR + "DialupFailReason";
	/**
	 * The UNIT_MODEM_ keys from here to UNIT_MODEM_TO_IP_ADDRESS have texts that begin
	 * "AvctServerDial". The ones after them begin "AvctUnitModem".
	 */
	public static final String UNIT_MODEM_DIALUP_PREFIX = VALTAREX_ATTR + "ServerDialupPrefix";
	public static final String UNIT_MODEM_ANALOG_DIALBACK_NUMBER = VALTAREX_ATTR + "ServerDialbackAnalogNumber";
	public static final String UNIT_MODEM_DIGITAL_DIALBACK_NUMBER = VALTAREX_ATTR + "ServerDialbackDigitalNumber";
	public static final String UNIT_MODEM_DIGITAL_MSN_POOL = VALTAREX_ATTR + "ServerDigitalMsnPool";
	public static final String UNIT_MODEM_DIALUP_INACTIVITY = VALTAREX_ATTR + "ServerDialupInactivity";
	public static final String UNIT_MODEM_DIALUP_ATTEMPT = VALTAREX_ATTR + "ServerDialupAttempt";
	public static final String UNIT_MODEM_DIALBACK_ATTEMPT = VALTAREX_ATTR + "ServerDialbackAttempt";
	public static final String UNIT_MODEM_ANALOG_DIALBACK_ON_HOOK = VALTAREX_ATTR + "ServerDialbackAnalogOnHook";
	public static final String UNIT_MODEM_DIGITAL_DIALBACK_ON_HOOK = VALTAREX_ATTR + "ServerDialbackDigitalOnHook";
	public static final String UNIT_MODEM_DIGITAL_PROTOCOL = VALTAREX_ATTR + "ServerDialDigitalProtocol";
	public static final String UNIT_MODEM_FROM_IP_ADDRESS=  VALTAREX_ATTR+"ServerDialFromIpAddr";
	public static final String UNIT_MODEM_TO_IP_ADDRESS=  VALTAREX_ATTR+"ServerDialToIpAddr";
	public static final String UNIT_MODEM_SESSION_IP = VALTAREX_ATTR + "UnitModemSessionIp";
	public static final String UNIT_MODEM_SESSION_REMOTE_IP = VALTAREX_ATTR + "UnitModemSessionRemoteIp";
	public static final String UNIT_MODEM_MODE = VALTAREX_ATTR + "UnitModemMode";
	public static final String UNIT_MODEM_TYPE = VALTAREX_ATTR + "UnitModemType";
	public static final String UNIT_MODEM_DIALBACK_PREFIX = VALTAREX_ATTR + "UnitModemDialbackPrefix";
	public static final String UNIT_MODEM_NUMBER1 = VALTAREX_ATTR + "UnitModemNumber1";
	public static final String UNIT_MODEM_NUMBER2 = VALTAREX_ATTR + "UnitModemNumber2";
	public static final String UNIT_MODEM_NUMBER3 = VALTAREX_ATTR + "UnitModemNumber3";
	public static final String UNIT_MODEM_NUMBER4 = VALTAREX_ATTR + "UnitModemNumber4";
	public static final String UNIT_MODEM_PPP_USERNAME = VALTAREX_ATTR + "UnitModemPPPUsername";
	public static final String UNIT_MODEM_PPP_PASSWORD = VALTAREX_ATTR + "UnitModemPPPPassword";
	public static final String UNIT_MODEM_PPP_AUTH = VALTAREX_ATTR + "UnitModemPPPAuth";
	public static final String UNIT_MODEM_DIALBACK_ENABLE = VALTAREX_ATTR + "UnitModemDialbackEnable";
	public static final String UNIT_MODEM_OTP_ENABLE = VALTAREX_ATTR + "UnitModemOtpEnable";
	public static final String UNIT_MODEM_OTP_PREV_ENABLE = VALTAREX_ATTR + "UnitModemOtpPrevEnable";
	public static final String UNIT_MODEM_OTP_AUTO_REFRESH = VALTAREX_ATTR + "UnitModemOtpAutoRefresh";
	/**
	 * The text is "AvctUnitModemOtpPendingRefresh", so it shares the "AvctUnitModemOtpP" start
	 * with the two OTP_PREV keys.
	 */
	public static final String UNIT_MODEM_OTP_PENDING = VALTAREX_ATTR + "UnitModemOtpPendingRefresh";
	public static final String UNIT_MODEM_OTP_USERNAME = VALTAREX_ATTR + "UnitModemOtpUsername";
	public static final String UNIT_MODEM_OTP_PASSWORD = VALTAREX_ATTR + "UnitModemOtpPassword";
	public static final String UNIT_MODEM_OTP_PREV_USERNAME = VALTAREX_ATTR + "UnitModemOtpPrevUsername";
	public static final String UNIT_MODEM_OTP_PREV_PASSWORD = VALTAREX_ATTR + "UnitModemOtpPrevPassword";
	/**
	 * "AvctExtendedProperties" is also CONNECTION_EXTENDED_PROPERTIES, so unit and connection
	 * extended properties share one map entry.
	 */
	public static final String UNIT_EXTENDED_PROPERTIES= VALTAREX_ATTR+"ExtendedProperties";
	public static final String UNIT_OPERATIONS= VALTAREX_ATTR+"UnitOperations";
	/**
	 * Built on the value prefix ("avctSecureMode"), unlike the UNIT_ keys around it.
	 * OPERATION_SECURE_ENABLE and _DISABLE are separate values.
	 */
	public static final String UNIT_SECURE_OPTION = VALTAREX_VALUE + "SecureMode";
	public static final String MIGRATE_FIRMWARE_LIST = VALTAREX_VALUE + "MigrateFirmwareList";
	public static final String MIGRATE_FIRMWARE_NAME = VALTAREX_VALUE + "MigrateFirmwareName";
	public static final String MIGRATE_FIRMWARE_TYPE = VALTAREX_VALUE + "MigrateFirmwareType";
	/**
	 * Both firmware types are built on the key prefix ("AvctBootType", "AvctApplicationType"), so
	 * a check for the "avct" value prefix does not match them.
	 */
	public static final String FIRMWARE_TYPE_BOOT= VALTAREX_ATTR + "BootType";
	public static final String FIRMWARE_TYPE_APPLICATION= VALTAREX_ATTR + "ApplicationType";
	public static final String MIGRATE_TFTP_SERVER = VALTAREX_VALUE + "MigrateTftpServer";
	public static final String FILE_TYPE = VALTAREX_ATTR + "FileType";
	/**
	 * The key is "AvctFileCategory", and its values are the FILE_CATEGORY_* constants above, each
	 * starting "avct".
	 */
	public static final String FILE_CATEGORY = VALTAREX_ATTR + "FileCategory";
	/**
	 * Only the key name is fixed here. The type of object stored under "AvctFileDataInputstream"
	 * is set by whatever code writes the map.
	 */
	public static final String FILE_DATA_INPUTSTREAM = VALTAREX_ATTR + "FileDataInputstream";
	public static final String FILE_OID = VALTAREX_ATTR + "FileOid";
	/**
	 * "AvctReboot" is a key, while OPERATION_REBOOT is the value "avctReboot". The two differ only
	 * in the first letter.
	 */
	public static final String FILE_REBOOT = VALTAREX_ATTR + "Reboot";
	public static final String FILE_STATUS = VALTAREX_ATTR + "FileStatus";
	// end Unit related attributes
	
	
	// connection related attributes, NMM API attribute key
	public static final String CONNECTION_URL =			VALTAREX_ATTR + "Url";
	/**
	 * "AvctUrl" is separate from UMG_SERVICE_TARGET_URL, the plain literal "url".
	 */
	public static final String CONNECTION_AEND =		VALTAREX_ATTR + "AEnd";
	public static final String CONNECTION_AEND_PORT = 	VALTAREX_ATTR + "AEndPort";
	public static final String CONNECTION_AEND_LABEL = 	VALTAREX_ATTR + "AEndLabel";
	public static final String CONNECTION_ZEND_PORT = 	VALTAREX_ATTR + "ZEndPort";
	public static final String CONNECTION_ZEND_LABEL = 	VALTAREX_ATTR + "ZEndLabel";
	public static final String CONNECTION_ZEND =		VALTAREX_ATTR + "ZEnd";
	/**
	 * "AvctIdentifier" is its own entry, distinct from CONNECTION_OID ("AvctOid").
	 */
	public static final String CONNECTION_IDENTIFIER = 	VALTAREX_ATTR + "Identifier";
	public static final String CONNECTION_OID = 		VALTAREX_ATTR+ "Oid";
	/**
	 * "AvctType" is also UNIT_TYPE, so one map cannot hold a connection type and a unit type at
	 * once.
	 */
	public static final String CONNECTION_TYPE =		VALTAREX_ATTR + "Type";
	/**
	 * "AvctConnection" differs from CLASSIFICATION_CONNECTION ("avctConnection") only in the first
	 * letter.
	 */
	public static final String CONNECTION = VALTAREX_ATTR+"Connection";
	public static final String CONNECTION_EXTENDED_PROPERTIES = VALTAREX_ATTR+"ExtendedProperties";
	
	//BEGIN connection status related
	public static final String CONNECTION_STATUS = VALTAREX_ATTR + "Status";
	/**
	 * "avctOnline" and "avctOffline" are also DATA_VALUE_ONLINE and DATA_VALUE_OFFLINE, so
	 * connection status and data values compare equal.
	 */
	public static final String CONNECTION_STATUS_ONLINE = VALTAREX_VALUE + "Online";
	public static final String CONNECTION_STATUS_OFFLINE = VALTAREX_VALUE + "Offline";
	//END connection status related
	// connection types
	public static final String CONNECTION_TYPE_KVM = 		VALTAREX_VALUE + "Kvm";
	/**
	 * "avctSerial" is also SESSION_TYPE_SERIAL, SESSION_MODE_SERIAL and VIEWER_TYPE_SERIAL.
	 * "avctKvm" on the line above is also SESSION_TYPE_KVM and VIEWER_TYPE_KVM.
	 */
	public static final String CONNECTION_TYPE_SERIAL = 	VALTAREX_VALUE + "Serial";
	public static final String CONNECTION_TYPE_POWER = 		VALTAREX_VALUE + "Power";
	public static final String CONNECTION_TYPE_SPC = 		VALTAREX_VALUE + "Spc";
	public static final String CONNECTION_TYPE_IPMI = 		VALTAREX_VALUE + "Ipmi";
	/**
	 * The three KVM variants start with CONNECTION_TYPE_KVM's "avctKvm", so
	 * startsWith(CONNECTION_TYPE_KVM) accepts all four KVM connection types.
	 */
	public static final String CONNECTION_TYPE_KVM_DVCEMB = 	VALTAREX_VALUE + "KvmDvcEmb";
	public static final String CONNECTION_TYPE_KVM_NECIPF = 	VALTAREX_VALUE + "KvmNecIpf";
	public static final String CONNECTION_TYPE_KVM_DELLDRAC = 	VALTAREX_VALUE + "KvmDellDrac";
	public static final String CONNECTION_TYPE_IBM_RSA = 	VALTAREX_VALUE + "IbmRsa";
	public static final String CONNECTION_TYPE_CLI = 		VALTAREX_VALUE + "Cli";
	public static final String CONNECTION_TYPE_PMD = 		VALTAREX_VALUE + "Pmd";
	/**
	 * "avctSol" is also SESSION_TYPE_SOL and VIEWER_TYPE_SOL.
	 */
	public static final String CONNECTION_TYPE_SOL = VALTAREX_VALUE +"Sol";
	public static final String CONNECTION_TYPE_SERVICE_TERMINAL_SERVICES = VALTAREX_VALUE+"TerminalServices";
	public static final String CONNECTION_TYPE_SERVICE_VNC = VALTAREX_VALUE+"Vnc";
	public static final String CONNECTION_TYPE_SERVICE_XTERM = VALTAREX_VALUE+"Xterm";
	public static final String CONNECTION_TYPE_SERVICE_NX = VALTAREX_VALUE+"Nx";
	/**
	 * "avctSsh" equals SESSION_TYPE_SSH but differs in case from VIEWER_TYPE_SSH ("avctSSH"). Only
	 * equalsIgnoreCase treats them as one.
	 */
	public static final String CONNECTION_TYPE_SERVICE_SSH = VALTAREX_VALUE+"Ssh";
	//network related connection types
	public static final String CONNECTION_TYPE_RELATIONSHIP = 	VALTAREX_VALUE + "Relationship";
	public static final String CONNECTION_TYPE_CONTAINMENT = 	VALTAREX_VALUE + "Containment";
	public static final String CONNECTION_TYPE_DATA_MONITORING = 	VALTAREX_VALUE + "DataMonitoring";
	//power
	public static final String CONNECTION_ZEND_RELATIONSHIP = VALTAREX_ATTR + "ConnZendRelationship"; 
	/**
	 * Four of these Z-end values share a stem with A-end values below: RunsOn and Runs,
	 * ConnectedTo and ConnectsTo, ActivatedBy and Activates, SupportedBy and Supports, ManagedBy
	 * and Manages. InstalledOn has no A-end partner.
	 */
	public static final String CONNECTION_RELATIONSHIP_RUNS_ON = VALTAREX_VALUE + "RunsOn";
	public static final String CONNECTION_RELATIONSHIP_CONNECTED_TO = VALTAREX_VALUE + "ConnectedTo";
	public static final String CONNECTION_RELATIONSHIP_ACTIVATED_BY = VALTAREX_VALUE + "ActivatedBy";
	public static final String CONNECTION_RELATIONSHIP_INSTALLED_ON = VALTAREX_VALUE + "InstalledOn";
	public static final String CONNECTION_RELATIONSHIP_SUPPORTED_BY = VALTAREX_VALUE + "SupportedBy";
	public static final String CONNECTION_RELATIONSHIP_MANAGED_BY = VALTAREX_VALUE + "ManagedBy";
	//A-end, network
	public static final String CONNECTION_AEND_RELATIONSHIP = VALTAREX_ATTR + "ConnAendRelationship";
	public static final String CONNECTION_RELATIONSHIP_RUNS = VALTAREX_VALUE + "Runs";
	public static final String CONNECTION_RELATIONSHIP_CONNECTS_TO = VALTAREX_VALUE + "ConnectsTo";
	public static final String CONNECTION_RELATIONSHIP_ACTIVATES = VALTAREX_VALUE + "Activates";
	public static final String CONNECTION_RELATIONSHIP_CONTAINS = VALTAREX_VALUE + "Contains";
	public static final String CONNECTION_RELATIONSHIP_SUPPORTS = VALTAREX_VALUE + "Supports";
	public static final String CONNECTION_RELATIONSHIP_MANAGES = VALTAREX_VALUE + "Manages";

	// end connection attributes	
	
	// OPERTATIONAL STATUS
	public static final String OPERATIONAL_STATUS =						VALTAREX_ATTR +  "OperationalStatus";
	// Operation status
	public static final String OPERATIONAL_STATUS_RESPONDING = 		VALTAREX_VALUE + "Responding";
	/**
	 * "avctResponding" and "avctNotResponding" are also the texts of every
	 * DISCOVERY_INFO_*_RESPONDING and _NOT_RESPONDING constant, so operational and discovery
	 * statuses compare equal.
	 */
	public static final String OPERATIONAL_STATUS_NOT_RESPONDING = 	VALTAREX_VALUE + "NotResponding";
	public static final String OPERATIONAL_STATUS_NOT_AVAILABLE = 	VALTAREX_VALUE + "NotAvailable";
	public static final String OPERATIONAL_STATUS_CONSISTENCY_ERROR =VALTAREX_VALUE + "ConsistencyError";
	
	// Operation related attributes
	public static final String OPERATION_DATA = VALTAREX_VALUE + "OperationData";
	public static final String OPERATION_ADD = VALTAREX_VALUE + "Add";
	public static final String OPERATION_DELETE = VALTAREX_VALUE + "Delete";
	/**
	 * "avctScan" is also SESSION_MODE_SCAN.
	 */
	public static final String OPERATION_SCAN = VALTAREX_VALUE + "Scan";
	public static final String OPERATION_TOGGLE_VIEW_MODE= VALTAREX_VALUE+"ToggleViewMode";
	public static final String OPERATION_HIDE= VALTAREX_VALUE+"Hide";
	public static final String OPERATION_UNHIDE= VALTAREX_VALUE+"Unhide";
	public static final String OPERATION_RIGHTS= VALTAREX_VALUE+"Rights";
	/**
	 * "avctReboot" differs from the FILE_REBOOT key only in the first letter.
	 */
	public static final String OPERATION_REBOOT= VALTAREX_VALUE+"Reboot";
	public static final String OPERATION_SHOW_VERSIONS= VALTAREX_VALUE+"ShowVersions";
	public static final String OPERATION_PUSH_NAMES= VALTAREX_VALUE+"PushNames";
	public static final String OPERATION_PULL_NAMES= VALTAREX_VALUE+"PullNames";
	//power management
	public static final String OPERATION_POWER_ON = VALTAREX_VALUE + "PowerOn";
	/**
	 * The plain, appliance, IPMI and soft power operations are all distinct texts.
	 * contains("PowerOn") matches "avctPowerOn", "avctAppliancePowerOn", "avctIpmiPowerOn" and
	 * "avctSoftPowerOn".
	 */
	public static final String OPERATION_POWER_OFF = VALTAREX_VALUE + "PowerOff";
	public static final String OPERATION_POWER_CYCLE = VALTAREX_VALUE + "PowerCycle";
	public static final String OPERATION_APPLIANCE_POWER_ON = VALTAREX_VALUE + "AppliancePowerOn";
	public static final String OPERATION_APPLIANCE_POWER_OFF = VALTAREX_VALUE + "AppliancePowerOff";
	public static final String OPERATION_APPLIANCE_POWER_CYCLE = VALTAREX_VALUE + "AppliancePowerCycle";
	public static final String OPERATION_POWER_LOCK = VALTAREX_VALUE + "PowerLock";
	public static final String OPERATION_POWER_UNLOCK = VALTAREX_VALUE + "PowerUnlock";
	public static final String OPERATION_IPMI_POWER_ON = VALTAREX_VALUE + "IpmiPowerOn";
	public static final String OPERATION_IPMI_POWER_OFF = VALTAREX_VALUE + "IpmiPowerOff";
	public static final String OPERATION_IPMI_POWER_CYCLE = VALTAREX_VALUE + "IpmiPowerCycle";
    public static final String OPERATION_IPMI_RESET = VALTAREX_VALUE + "IpmiReset";
    public static final String OPERATION_IPMI_SOFT_SHUTDOWN = VALTAREX_VALUE + "IpmiSoftShutdown";
	public static final String OPERATION_IPMI_IDENTITY_ON = VALTAREX_VALUE + "IpmiIdentityOn";
	public static final String OPERATION_IPMI_IDENTITY_OFF = VALTAREX_VALUE + "IpmiIdentityOff";
	/**
	 * "avctProperties" differs from DISCOVERY_PROPERTIES and ADDRESS_CONFIGURATION_PROPERTIES
	 * ("AvctProperties") only in the first letter.
	 */
	public static final String OPERATION_PROPERTIES = VALTAREX_VALUE + "Properties";
	public static final String OPERATION_RESYNC = VALTAREX_VALUE + "Resync";
	/**
	 * "avctUnMergeTargetDevice" on the next line contains "MergeTargetDevice". So contains or
	 * endsWith on this text matches the unmerge operation too.
	 */
	public static final String OPERATION_MERGE_TARGET_DEVICE = VALTAREX_VALUE + "MergeTargetDevice";
	public static final String OPERATION_UNMERGE_TARGET_DEVICE = VALTAREX_VALUE + "UnMergeTargetDevice";
	public static final String OPERATION_MOVE = VALTAREX_VALUE+ "Move";
	public static final String OPERATION_ATTACH_DEVICE = VALTAREX_VALUE+ "AttachDevice";
	/**
	 * The template operations share "ConfigTemplate": Apply, ApplyLKG and ApplyCurrent, then
	 * SaveLKG and SaveCurrent. startsWith("avctApply") matches the first three only.
	 */
	public static final String OPERATION_APPLY_CONFIGURATION_TEMPLATE = VALTAREX_VALUE+ "ApplyConfigTemplate";
	public static final String OPERATION_APPLY_LKG_CONFIGURATION_TEMPLATE = VALTAREX_VALUE+ "ApplyLKGConfigTemplate";
	public static final String OPERATION_APPLY_CURRENT_CONFIGURATION_TEMPLATE = VALTAREX_VALUE+ "ApplyCurrentConfigTemplate";
	public static final String OPERATION_SAVE_LKG_CONFIGURATION_TEMPLATE = VALTAREX_VALUE+ "SaveLKGConfigTemplate";
	public static final String OPERATION_SAVE_CURRENT_CONFIGURATION_TEMPLATE = VALTAREX_VALUE+ "SaveCurrentConfigTemplate";
	public static final String OPERATION_SECURE_ENABLE = VALTAREX_VALUE+ "SecureEnable";
	public static final String OPERATION_SECURE_DISABLE = VALTAREX_VALUE+ "SecureDisable";
	public static final String OPERATION_MOVE_TO_MANAGED = VALTAREX_VALUE+ "MoveToManaged";
	/**
	 * "avctDataMaintenance" is a prefix of "avctDataMaintenanceDir", and "avctDataBackup" of
	 * "avctDataBackupDir" and "avctDataBackupFiles".
	 */
	public static final String OPERATION_DATA_MAINTENANCE = VALTAREX_VALUE + "DataMaintenance";
	public static final String OPERATION_DATA_MAINTENANCE_DIR = VALTAREX_VALUE + "DataMaintenanceDir";
	public static final String OPERATION_DATA_BACKUP  = VALTAREX_VALUE + "DataBackup";
	public static final String OPERATION_DATA_BACKUP_DIR  = VALTAREX_VALUE + "DataBackupDir";
	public static final String OPERATION_DATA_BACKUP_FILES  = VALTAREX_VALUE + "DataBackupFiles";
	public static final String OPERATION_DATA_USERNAME  = VALTAREX_VALUE + "DataUsername";
	public static final String OPERATION_DATA_PASSWORD  = VALTAREX_VALUE + "DataPassword";
	/**
	 * "avctDataMonitoring" is also CONNECTION_TYPE_DATA_MONITORING.
	 */
	public static final String OPERATION_DATA_MONITORING = VALTAREX_VALUE + "DataMonitoring";
	public static final String OPERATION_ENVIRONMENTAL_MONITORING =  VALTAREX_VALUE + "EnvironmentalMonitoring";
	public static final String OPERATION_POWER_MONITORING =  VALTAREX_VALUE + "PowerMonitoring";
	public static final String OPERATION_POWER_CONTROL =  VALTAREX_VALUE + "PowerControl";
	/**
	 * The texts are "avctOperThresholds" and "avctOperMultiThresholds". Neither starts the other.
	 */
	public static final String OPERATION_THRESHOLD =  VALTAREX_VALUE + "OperThresholds";
    public static final String OPERATION_MULTI_THRESHOLDS = VALTAREX_VALUE + "OperMultiThresholds";
	public static final String OPERATION_ADJUST_TARGET_DEVICE_NAMES  = VALTAREX_VALUE + "AdjustTargetDeviceNames";
    /**
     * The soft operations share "avctSoft", and startsWith("avctSoftPower") matches the first
     * three only.
     */
    public static final String OPERATION_SOFT_POWER_ON = VALTAREX_VALUE + "SoftPowerOn";
    public static final String OPERATION_SOFT_POWER_OFF = VALTAREX_VALUE + "SoftPowerOff";
	public static final String OPERATION_SOFT_POWER_CYCLE = VALTAREX_VALUE + "SoftPowerCycle";
    public static final String OPERATION_SOFT_SHUTDOWN = VALTAREX_VALUE + "SoftShutdown";
    public static final String OPERATION_SOFT_REBOOT = VALTAREX_VALUE + "SoftReboot";
	public static final String OPERATION_BULK_EDIT_TARGET_DEVICE = VALTAREX_VALUE + "BulkEditTargetDevice";
	public static final String OPERATION_PROPERTIES_BULK_EDIT = VALTAREX_VALUE + "PropertiesBulkEdit";	
	/**
	 * Carries no "avct" prefix, unlike the other OPERATION_* values, so a test that an operation
	 * name starts with VALTAREX_VALUE is false for "pduApplyTemplateOperation".
	 */
	public static final String OPERATION_EDIT_GLOBAL_PARAMETERS = "pduApplyTemplateOperation";
	public static final String OPERATION_ESTIMATED_DELAY_TIME = VALTAREX_VALUE + "OperDelayTime";
	//power
	
	public static final String POWER_STATUS = VALTAREX_ATTR + "PowerStatus";
	/**
	 * "avctOn" and "avctOff" are also UNIT_POWER_STATUS_ON and _OFF. Both are prefixes of nothing
	 * else here, but "avctOn" starts "avctOnline".
	 */
	public static final String POWER_STATUS_ON = VALTAREX_VALUE + "On";
	public static final String POWER_STATUS_OFF = VALTAREX_VALUE + "Off";
	public static final String POWER_LOCKED_STATUS = VALTAREX_VALUE + "LockedStatus";
	/**
	 * startsWith("avctPending") matches the three pending states, and startsWith("avctLocked")
	 * matches the two locked states and POWER_LOCKED_STATUS.
	 */
	public static final String POWER_STATUS_LOCKED_ON = VALTAREX_VALUE + "LockedOn";
	public static final String POWER_STATUS_LOCKED_OFF = VALTAREX_VALUE + "LockedOff";
	public static final String POWER_STATUS_PENDING_ON = VALTAREX_VALUE + "PendingOn";
	public static final String POWER_STATUS_PENDING_OFF = VALTAREX_VALUE + "PendingOff";
	public static final String POWER_STATUS_PENDING_CYCLE= VALTAREX_VALUE + "PendingCycle";
	/**
	 * "avctDelayOnTime" and "avctDelayOffTime" are separate values from POWER_DELAY_ON_TIME and
	 * POWER_DELAY_OFF_TIME ("avctPowerDelayOnTime" and "avctPowerDelayOffTime").
	 */
	public static final String POWER_STATUS_DELAY_ON_TIME= VALTAREX_VALUE + "DelayOnTime";
    public static final String POWER_STATUS_DELAY_OFF_TIME= VALTAREX_VALUE + "DelayOffTime";
	public static final String POWER_STATUS_UNKNOWN = VALTAREX_VALUE + "Unknown";
	public static final String POWER_SETTINGS_INFO = VALTAREX_VALUE + "PowerSettingsInfo";
	public static final String POWER_DELAY_ON_TIME = VALTAREX_VALUE + "PowerDelayOnTime";
	public static final String POWER_DELAY_OFF_TIME = VALTAREX_VALUE + "PowerDelayOffTime";
	public static final String POWER_LOCK_STATE = VALTAREX_VALUE + "PowerLockState";
	public static final String POWER_SETTINGS_LIST = VALTAREX_VALUE + "PowerSettingsList";
	/**
	 * "avctPowerNoStatus" and "avctPowerUnknown" differ from POWER_STATUS_UNKNOWN ("avctUnknown"),
	 * so three distinct texts mean some form of unknown.
	 */
	public static final String STATUS_POWER_NO_STATUS = VALTAREX_VALUE + "PowerNoStatus";
	public static final String STATUS_POWER_UNKNOWN = VALTAREX_VALUE + "PowerUnknown";
	// end operation related attributes
	
	// session related attributes, NMM API attribute key
	public static final String SESSION_LIST = (VALTAREX_ATTR + "List");
	
	public static final String SESSION_ATTRIBUTES =	VALTAREX_ATTR + "Attributes";
	/**
	 * "AvctId" is a separate key from CLIENT_SESSION_SESSION_ID ("AvctSessionId").
	 */
	public static final String SESSION_ID =	VALTAREX_ATTR + "Id";	
	public static final String SESSION_OWNER =	VALTAREX_ATTR + "Owner";
	public static final String SESSION_USER =	VALTAREX_ATTR + "User";
	public static final String SESSION_START_TIME =	VALTAREX_ATTR + "StartTime";
	public static final String SESSION_IP_ADDRESS =	VALTAREX_ATTR + "IpAddress";
	/**
	 * "AvctPort" is also SERVER_PORT, so a session port and a server port share one entry.
	 */
	public static final String SESSION_PORT =	VALTAREX_ATTR + "Port";
	public static final String SESSION_SWITCH_PORT =	VALTAREX_ATTR + "SwitchPort";
	public static final String SESSION_CERTIFICATE_SERIAL_NUMBER =	VALTAREX_ATTR + "CertificateSerialNumber";
	/**
	 * "AvctPreemptionLevel" is a different key from USER_GROUP_PREEMPT_LEVEL ("AvctPreemptLevel").
	 */
	public static final String SESSION_PREEMPTION_LEVEL = VALTAREX_ATTR + "PreemptionLevel";
	/**
	 * "AvctType" is shared with UNIT_TYPE and four other type keys.
	 */
	public static final String SESSION_TYPE = VALTAREX_ATTR+"Type";
	/**
	 * "avctNative" is also SESSION_MODE_NATIVE.
	 */
	public static final String SESSION_TYPE_NATIVE = VALTAREX_VALUE+"Native";
    public static final String SESSION_TYPE_KVM = VALTAREX_VALUE+"Kvm";
	public static final String SESSION_TYPE_SERIAL = VALTAREX_VALUE+"Serial";
	public static final String SESSION_TYPE_SOL = VALTAREX_VALUE+"Sol";
	public static final String SESSION_TYPE_VM = VALTAREX_VALUE+"Vm";
	public static final String SESSION_TYPE_SSH = VALTAREX_VALUE+"Ssh";
	public static final String SESSION_TYPE_PLUGIN_DEFINED = VALTAREX_VALUE+"PluginDefined";
	public static final String SESSION_TYPE_DIRECT_CMD = VALTAREX_VALUE+"DirectCmd";
	/**
	 * startsWith("avctSPAccess") matches the three SPAccess session types. The KVM one ends in
	 * "VKVM".
	 */
	public static final String SESSION_TYPE_SPACCESS_BROWSER = VALTAREX_VALUE+"SPAccessBrowser";
	public static final String SESSION_TYPE_SPACCESS_AUTOLOGIN = VALTAREX_VALUE+"SPAccessAutologin";
	public static final String SESSION_TYPE_SPACCESS_KVM = VALTAREX_VALUE+"SPAccessVKVM";
	//state	
	public static final String SESSION_STATE_SHAREABLE =	VALTAREX_VALUE + "SessionShareable";	
	/**
	 * Together with SESSION_STATE_SHAREABLE, this value starts with CLASSIFICATION_SESSION
	 * ("avctSession").
	 */
	public static final String SESSION_STATE_STEALTHABLE =	VALTAREX_VALUE + "SessionStealthable";
	//status
	public static final String SESSION_STATUS =	VALTAREX_VALUE + "SessionStatus";
	/**
	 * startsWith(CLASSIFICATION_SESSION) does not match these statuses, because they are bare
	 * words such as "avctIdle". The key SESSION_STATUS is "avctSessionStatus".
	 */
	public static final String SESSION_STATUS_IDLE =	VALTAREX_VALUE + "Idle";
	public static final String SESSION_STATUS_ACTIVE =	VALTAREX_VALUE + "Active";
	public static final String SESSION_STATUS_BLOCKED =	VALTAREX_VALUE + "Blocked";
	public static final String SESSION_STATUS_SUSPENDED =	VALTAREX_VALUE + "Suspended";
	public static final String SESSION_STATUS_NOERROR =	VALTAREX_VALUE+"NoError";
	public static final String SESSION_STATUS_BUSY =	VALTAREX_VALUE+"Busy";
	public static final String SESSION_STATUS_UNAVAILABLE =	VALTAREX_VALUE+"Unavailable";
	public static final String SESSION_STATUS_UPGRADING =	VALTAREX_VALUE+"Upgrading";
	/**
	 * The text is "avctTooManySession".
	 */
	public static final String SESSION_STATUS_TOOMANYSESSIONS=	VALTAREX_VALUE+"TooManySession";
	//channel
	public static final String SESSION_CHANNEL = VALTAREX_VALUE+"SessionChannel";
	/**
	 * Every channel value starts with SESSION_CHANNEL ("avctSessionChannel"), so a prefix test on
	 * it accepts all six others.
	 */
	public static final String SESSION_CHANNEL_PORT = VALTAREX_VALUE+"SessionChannelPort";
	public static final String SESSION_CHANNEL_ENCRYPTED = VALTAREX_VALUE+"SessionChannelEncrypted";
	public static final String SESSION_CHANNEL_KM = VALTAREX_VALUE+"SessionChannelKM";
	public static final String SESSION_CHANNEL_VIDEO =VALTAREX_VALUE+"SessionChannelVideo";
	public static final String SESSION_CHANNEL_VIRTUALMEDIA =VALTAREX_VALUE+"SessionChannelVirtualMedia";
	public static final String SESSION_CHANNEL_SERIAL = VALTAREX_VALUE+"SessionChannelSerial";

	//mode
	public static final String SESSION_MODE = VALTAREX_ATTR+"Mode";
	public static final String SESSION_MODE_NORMAL =     VALTAREX_VALUE + "Normal";
	public static final String SESSION_MODE_STEALTH = 	VALTAREX_VALUE + "Stealth";
	public static final String SESSION_MODE_SCAN = 	VALTAREX_VALUE + "Scan";
	//channels
	public static final String SESSION_MODE_NATIVE =     VALTAREX_VALUE + "Native";
	public static final String SESSION_MODE_SERIAL = 	VALTAREX_VALUE + "Serial";
	public static final String SESSION_MODE_VIDEO = 	VALTAREX_VALUE+"Video";
	public static final String SESSION_MODE_VIRTUAL_MEDIA = VALTAREX_VALUE+"VirtualMedia";
	//preemption  
	public static final String SESSION_MODE_EXCLUSIVE =   VALTAREX_VALUE + "Exclusive";
	public static final String SESSION_MODE_PREEMPT_NON_EXCLUSIVE = VALTAREX_VALUE + "PreemptNonExclusive";
	public static final String SESSION_MODE_PREEMPT_EXCLUSIVE = VALTAREX_VALUE + "PreemptExclusive";
	
	//sharing
	public static final String SESSION_MODE_SHARE = VALTAREX_VALUE + "Share";
	/**
	 * "avctShare" is a prefix of "avctShareNonExclusive" and of SESSION_MODE_PASSIVE_NON_EXCLUSIVE
	 * ("avctSharePassiveNonExclusive"). startsWith(SESSION_MODE_SHARE) is true for all three.
	 */
	public static final String SESSION_MODE_SHARE_NON_EXCLUSIVE = VALTAREX_VALUE + "ShareNonExclusive";
	public static final String SESSION_MODE_PASSIVE= 	VALTAREX_VALUE + "Passive";
	public static final String SESSION_MODE_PASSIVE_NON_EXCLUSIVE = 	VALTAREX_VALUE + "SharePassiveNonExclusive";	
	/**
	 * "avctPassive" is a prefix of this "avctPassiveShare" and of "avctPassiveForceShare", but not
	 * of "avctSharePassiveNonExclusive".
	 */
	public static final String SESSION_MODE_PASSIVE_SHARE = 	VALTAREX_VALUE + "PassiveShare";
	
	public static final String SESSION_MODE_FORCE_SHARE = VALTAREX_VALUE + "ForceShare";
	public static final String SESSION_MODE_PASSIVE_FORCE_SHARE = VALTAREX_VALUE + "PassiveForceShare";	
	public static final String SESSION_APCP = VALTAREX_VALUE+"Apcp";	
	// end session attributes	
	
	// Indicator related attributes
	public static final String INDICATOR =			VALTAREX_ATTR + "Indicator";
	/**
	 * Built on the key prefix ("AvctNameChange"), while INDICATOR_TOPOLOGY_CHANGE on the next line
	 * uses the value prefix ("avctTopologyChange").
	 */
	public static final String INDICATOR_NAME_CHANGE =	VALTAREX_ATTR + "NameChange";
	public static final String INDICATOR_TOPOLOGY_CHANGE =		VALTAREX_VALUE + "TopologyChange";
	
	public static final String INDICATOR_NAME_CHANGE_OCCURRED =	VALTAREX_VALUE + "NameChangeOccurred";
	public static final String INDICATOR_TOPOLOGY_CHANGE_OCCURRED =		VALTAREX_VALUE + "TopologyChangeOccurred";
	
	// Command result related atrributes
	public static final String RESULT_CODE =		VALTAREX_ATTR + "ResultCode";	
	/**
	 * "avctSuccess" is also OPERATION_STATUS_SUCCESS. The failure texts differ: "avctFailed" here
	 * against "avctFailure" there.
	 */
	public static final String RESULT_CODE_SUCCESS =    VALTAREX_VALUE + "Success";
	public static final String RESULT_CODE_FAILED =    VALTAREX_VALUE + "Failed";
	
	public static final String RESULT_CODE_NO_CHANGE =    VALTAREX_VALUE + "NoChange";
	
	// classification scope
	public static final String CLASSIFICATION_SCOPE = VALTAREX_ATTR + "ClassificationScope";
	/**
	 * The scope values are stored under CLASSIFICATION_SCOPE. "avctSystem" also equals
	 * EVENT_CATEGORY_SYSTEM.
	 */
	public static final String CLASSIFICATION_SCOPE_LOCAL = VALTAREX_VALUE + "Local";
	public static final String CLASSIFICATION_SCOPE_DOMAIN = VALTAREX_VALUE +"Domain";
	public static final String CLASSIFICATION_SCOPE_GLOBAL =   VALTAREX_VALUE + "Global";
	public static final String CLASSIFICATION_SCOPE_SYSTEM = VALTAREX_VALUE + "System";
	
	public static final String SCOPE_MODIFY =  VALTAREX_VALUE + "ModifyScope";
	
	// Discovery related attributes, NMM API attribute key
	public static final String DISCOVERY_ADDRESS = VALTAREX_ATTR+"Address";
	/**
	 * The community keys here are separate from TRAP_EVENT_COMMUNITY_STRING
	 * ("AvctCommunityString").
	 */
	public static final String DISCOVERY_READ_COMMUNITY = VALTAREX_ATTR+"ReadCommunity";
	public static final String DISCOVERY_WRITE_COMMUNITY = VALTAREX_ATTR+"WriteCommunity";
	public static final String DISCOVERY_HTTP_PORT = VALTAREX_ATTR+"DiscoverHttpPort";
	public static final String DISCOVERY_HTTPS_PORT = VALTAREX_ATTR+"DiscoverHttpsPort";
	
	/**
	 * "AvctProperties" is also ADDRESS_CONFIGURATION_PROPERTIES.
	 */
	public static final String DISCOVERY_PROPERTIES = VALTAREX_ATTR+"Properties";
	public static final String DISCOVER_REASON = VALTAREX_ATTR+"DiscoverReason";
	/**
	 * The IPv4 start and end keys hold the two ends of one range. The IPv6 keys below describe a
	 * network plus bits and a level instead.
	 */
	public static final String DISCOVERY_IPV4_START = VALTAREX_ATTR+"DiscoverIpv4Start";
	public static final String DISCOVERY_IPV4_END = VALTAREX_ATTR+"DiscoverIpv4End";
	public static final String DISCOVERY_IPV6_NETWORK = VALTAREX_ATTR+"DiscoverIpv6Network";
	public static final String DISCOVERY_IPV6_BITS = VALTAREX_ATTR+"DiscoverIpv6Bits";
	public static final String DISCOVERY_IPV6_LEVEL = VALTAREX_ATTR+"DiscoverIpv6Level";
	/**
	 * The three level keys are built on the key prefix ("AvctDiscoverIpv6LinkLocal" and so on). A
	 * check for the "avct" value prefix does not match them.
	 */
	public static final String DISCOVERY_IPV6_LEVEL_LL = VALTAREX_ATTR+"DiscoverIpv6LinkLocal";
	public static final String DISCOVERY_IPV6_LEVEL_UL = VALTAREX_ATTR+"DiscoverIpv6UniqueLocal";
	public static final String DISCOVERY_IPV6_LEVEL_GL = VALTAREX_ATTR+"DiscoverIpv6LinkGlobal";
	/**
	 * Each status key here pairs with RESPONDING and NOT_RESPONDING values that are the same two
	 * texts, "avctResponding" and "avctNotResponding". Only the key tells which protocol answered.
	 */
	public static final String DISCOVERY_INFO_SYSOBJECTID = VALTAREX_ATTR+"SysObjectId";
	public static final String DISCOVERY_INFO_SNMP_TYPE = VALTAREX_ATTR+"SnmpType";
	public static final String DISCOVERY_INFO_SNMP_STATUS = VALTAREX_ATTR+"SnmpStatus";
	public static final String DISCOVERY_INFO_SNMP_STATUS_RESPONDING = VALTAREX_VALUE+"Responding";
	public static final String DISCOVERY_INFO_SNMP_STATUS_NOT_RESPONDING = VALTAREX_VALUE+"NotResponding";
	public static final String DISCOVERY_INFO_AIDP_STATUS = VALTAREX_ATTR+"AidpStatus";
	public static final String DISCOVERY_INFO_AIDP_STATUS_RESPONDING = VALTAREX_VALUE+"Responding";
	public static final String DISCOVERY_INFO_AIDP_STATUS_NOT_RESPONDING = VALTAREX_VALUE+"NotResponding";
	public static final String DISCOVERY_INFO_AIDP_TYPE = VALTAREX_ATTR+"AidpType";
	public static final String DISCOVERY_INFO_ASMP_STATUS = VALTAREX_ATTR+"AsmpStatus";
	public static final String DISCOVERY_INFO_ASMP_STATUS_RESPONDING = VALTAREX_VALUE+"Responding";
	public static final String DISCOVERY_INFO_ASMP_STATUS_NOT_RESPONDING = VALTAREX_VALUE+"NotResponding";
	public static final String DISCOVERY_INFO_ASMP_TYPE = VALTAREX_ATTR+"AsmpType";
	public static final String DISCOVERY_INFO_EMB2_TYPE = VALTAREX_ATTR+"Emb2Type";
	public static final String DISCOVERY_INFO_EMB2_STATUS = VALTAREX_ATTR+"Emb2Status";
	public static final String DISCOVERY_INFO_EMB2_STATUS_RESPONDING = VALTAREX_VALUE+"Responding";
	public static final String DISCOVERY_INFO_EMB2_STATUS_NOT_RESPONDING = VALTAREX_VALUE+"NotResponding";
	public static final String DISCOVERY_INFO_EMB1_STATUS = VALTAREX_ATTR+"Emb1Status";
	public static final String DISCOVERY_INFO_EMB1_STATUS_RESPONDING = VALTAREX_VALUE+"Responding";
	public static final String DISCOVERY_INFO_EMB1_STATUS_NOT_RESPONDING = VALTAREX_VALUE+"NotResponding";
	public static final String DISCOVERY_INFO_HTTP_STATUS = VALTAREX_ATTR+"HTTPStatus";
	public static final String DISCOVERY_INFO_HTTP_STATUS_RESPONDING = VALTAREX_VALUE+"Responding";
	public static final String DISCOVERY_INFO_HTTP_STATUS_NOT_RESPONDING = VALTAREX_VALUE+"NotResponding";

	/**
	 * Every ADDRESS_CONFIGURATION_ key except SUBNET and SUBNET_MASK has the same text as another
	 * key: "AvctAddress", "AvctMacAddress" and "AvctProperties" are shared with unit or discovery
	 * keys, and the gateway key is unique.
	 */
	public static final String ADDRESS_CONFIGURATION_ADDRESS = VALTAREX_ATTR+"Address";
	public static final String ADDRESS_CONFIGURATION_SUBNET = VALTAREX_ATTR+"Subnet";
	public static final String ADDRESS_CONFIGURATION_SUBNET_MASK = VALTAREX_ATTR+"SubnetMask";
	public static final String ADDRESS_CONFIGURATION_MAC_ADDRESS = VALTAREX_ATTR+"MacAddress";
	public static final String ADDRESS_CONFIGURATION_GATEWAY = VALTAREX_ATTR+"Gateway";
	public static final String ADDRESS_CONFIGURATION_PROPERTIES = VALTAREX_ATTR+"Properties";
	
	
	public static final String TOOL_REDIRECT = VALTAREX_VALUE + "ToolRedirect";
	public static final String TOOL_KEY = VALTAREX_VALUE+"Tool";
	public static final String TOOL_SESSION_MODE = VALTAREX_VALUE+"ToolSessionMode";
	public static final String TOOL_SESSION_TYPE = VALTAREX_VALUE+"ToolSessionType";
	/**
	 * Plain lower-case literals with no prefix: "viewer" and "standard".
	 */
	public static final String TOOL_CLASSIFICATION_VIEWER = "viewer";
	public static final String TOOL_CLASSIFICATION_STANDARD = "standard";
	/**
	 * "avctToolSetup" is also CLASSIFICATION_TOOL_SETUP. It is a prefix of every TOOL_SETUP_*
	 * value and of CLASSIFICATION_TOOL_SETUP_REPLY.
	 */
	public static final String TOOL_SETUP_ACTION = VALTAREX_VALUE+"ToolSetup";  
	public static final String TOOL_SETUP_PREAUTH = VALTAREX_VALUE+"ToolSetupPreAuth";  
	public static final String TOOL_SETUP_USER = VALTAREX_VALUE+"ToolSetupUser";  	
	public static final String TOOL_SETUP_RIGHTS = VALTAREX_VALUE+"ToolSetupRights";
	public static final String TOOL_SETUP_PREEMPTION = VALTAREX_VALUE+"ToolSetupPreemption";
	public static final String TOOL_SETUP_REPLY_CERT = VALTAREX_VALUE+"ToolSetupReplyCert";  
	public static final String TOOL_SETUP_REPLY_SSH_SERVER_CERT = VALTAREX_VALUE+"ToolSetupReplySshServerCert";
	public static final String TOOL_SETUP_REPLY_KEYPAIR = VALTAREX_VALUE+"ToolSetupReplyKeyPair";
	public static final String TOOL_SETUP_VM_CONSOLE = VALTAREX_VALUE+"ToolSetupVmConsole";
	public static final String TOOL_SETUP_APPLIANCE_RIGHTS = VALTAREX_VALUE+"ToolSetupApplianceRights";
	public static final String TOOL_SETUP_TARGET_RIGHTS = VALTAREX_VALUE+"ToolSetupTargetRights";
	/**
	 * "avctRightUser" is a prefix of "avctRightUserAdmin", so use equals. RIGHTS_RULE is
	 * "avctRightsRule", spelled with "Rights".
	 */
	public static final String RIGHTS_USER = VALTAREX_VALUE+"RightUser";
	public static final String RIGHTS_USER_ADMIN = VALTAREX_VALUE+"RightUserAdmin";
	public static final String RIGHTS_CONTROLLER_ADMIN = VALTAREX_VALUE+"RightControllerAdmin";
	public static final String RIGHTS_RULE = VALTAREX_VALUE+"RightsRule";
	
	/**
	 * The key is "AvctNmmOperationalStatus". The status values below all start "avctNmm".
	 */
	public static final String NMM_OPER_STATUS = VALTAREX_ATTR+"NmmOperationalStatus";
	public static final String NMM_OPER_STATUS_DETAILED_STATUS = VALTAREX_ATTR+"NmmDetailedStatus";
	public static final String NMM_OPER_STATUS_DETAILED_STATUS_KEY = VALTAREX_ATTR+"NmmDetailedStatusKey";
	public static final String NMM_OPER_STATUS_INACTIVE = VALTAREX_VALUE+"NmmInactive";
	public static final String NMM_OPER_STATUS_ACTIVE = VALTAREX_VALUE+"NmmActive";
	public static final String NMM_OPER_STATUS_INITIALIZING= VALTAREX_VALUE+"NmmInitializing";
	public static final String NMM_OPER_STATUS_SHUTTING_DOWN= VALTAREX_VALUE+"NmmShuttingDown";
	public static final String NMM_OPER_STATUS_UPGRADING = VALTAREX_VALUE+"NmmUpgrading";
	public static final String NMM_OPER_STATUS_CONSOLIDATING = VALTAREX_VALUE+"NmmConsolidating";
	/**
	 * "avctConsolidatedNmms" is separate from NMM_OPER_STATUS_CONSOLIDATING
	 * ("avctNmmConsolidating").
	 */
	public static final String CONSOLIDATED_NMMS = VALTAREX_VALUE+"ConsolidatedNmms";
	
	public static final String NMM_UPGRADE_LAST_VERSION = VALTAREX_VALUE+"LastVersion";
	
	// Viewer types
	public static final String VIEWER_TYPE_KVM = VALTAREX_VALUE + "Kvm";
	/**
	 * Many viewer types equal connection or session types: "avctKvm", "avctSerial", "avctIpmi",
	 * "avctSol", "avctVnc", "avctXterm", "avctNx" and "avctTerminalServices".
	 */
	public static final String VIEWER_TYPE_SERIAL = VALTAREX_VALUE + "Serial";
	public static final String VIEWER_TYPE_BROWSER = VALTAREX_VALUE + "Browser";
	public static final String VIEWER_TYPE_TELNET = VALTAREX_VALUE + "Telnet";
	public static final String VIEWER_TYPE_IPMI = VALTAREX_VALUE + "Ipmi";
	public static final String VIEWER_TYPE_KVM_DVCEMB = VALTAREX_VALUE + "KvmDvcEmb";
	public static final String VIEWER_TYPE_KVM_NECIPF = VALTAREX_VALUE + "KvmNecIpf";
	public static final String VIEWER_TYPE_KVM_DELLEMB = VALTAREX_VALUE + "KvmDellEmb";
	public static final String VIEWER_TYPE_KVM_IBMEMB = VALTAREX_VALUE + "KvmIbmEmb";
	public static final String VIEWER_TYPE_SOL = VALTAREX_VALUE + "Sol";
	/**
	 * VIEWER_TYPE_SSH and VIEWER_TYPE_SSH_SERVICE are both "avctSSH", so equals cannot tell them
	 * apart.
	 */
	public static final String VIEWER_TYPE_SSH = VALTAREX_VALUE + "SSH";
    /**
     * "SSH_" has no "avct" prefix, so a startsWith test on it never matches an "avct" value.
     */
    public static final String SSH_PREFIX = "SSH_";
    public static final String HTML5_SSH_TYPE = "html5ssh";
    public static final String VIEWER_SUB_TOOL_TYPE = "subToolType";
    public static final String VIEWER_TYPE_TERMINALSERVICES = VALTAREX_VALUE + "TerminalServices";
	public static final String VIEWER_TYPE_VNC = VALTAREX_VALUE + "Vnc";
	public static final String VIEWER_TYPE_XTERM = VALTAREX_VALUE + "Xterm";
	public static final String VIEWER_TYPE_NX = VALTAREX_VALUE + "Nx";
	public static final String VIEWER_TYPE_SSH_SERVICE = VALTAREX_VALUE + "SSH";
	public static final String VIEWER_TYPE_GENERIC = VALTAREX_VALUE + "Generic";
	/**
	 * A literal "avctWebStart", not built from VALTAREX_VALUE, so it keeps this exact text even if
	 * the shared prefix changes.
	 */
	public static final String VIEWER_TYPE_WEBSTART = "avctWebStart";
	/**
	 * "avctSshTool" uses "Ssh" while VIEWER_TYPE_SSH uses "SSH". startsWith(VIEWER_TYPE_SSH) is
	 * false for it.
	 */
	public static final String VIEWER_TYPE_SSH_TOOL = VALTAREX_VALUE+"SshTool";
	// Server related attributes
	public static final String SERVER_OID =	VALTAREX_ATTR + "Oid";
	/**
	 * "AvctOid" is shared with UNIT_OID and four other oid keys. "AvctGuid" on the next line is
	 * separate.
	 */
	public static final String SERVER_GUID =	VALTAREX_ATTR + "Guid";
	public static final String SERVER_PORT =	VALTAREX_ATTR + "Port";
	public static final String SERVER_ADDRESS =	VALTAREX_ATTR + "Address";
	public static final String SERVER_INSTALL_DIR =	VALTAREX_ATTR + "InstallDir";
	/**
	 * The key is "AvctRole", with its values SERVER_ROLE_UNAFFILIATED, _PRIMARY and _BACKUP below.
	 */
	public static final String SERVER_ROLE =	VALTAREX_ATTR + "Role";
	public static final String SERVER_NAME =	VALTAREX_ATTR + "Name";

	/**
	 * "AvctSshPort" is a prefix of nothing, but "AvctSshProxyPort" and "AvctProxyPort" are
	 * separate entries.
	 */
	public static final String SERVER_SSH_PORT =	VALTAREX_ATTR + "SshPort";
	public static final String SERVER_SSH_PROXY_PORT =	VALTAREX_ATTR + "SshProxyPort";
	public static final String SERVER_HTTPS_PORT =	VALTAREX_ATTR + "HttpsPort";
	public static final String SERVER_HTTP_PORT =	VALTAREX_ATTR + "HttpPort";
	public static final String SERVER_SYSLOG_PORT = VALTAREX_ATTR + "SyslogPort";
	public static final String SERVER_PROXY_PORT = VALTAREX_ATTR + "ProxyPort";
	/**
	 * "AvctCertificate" is also DSVIEW_CERTIFICATE.
	 */
	public static final String SERVER_CERTIFICATE = VALTAREX_ATTR + "Certificate";
	
	public static final String SERVER_ROLE_UNAFFILIATED	=	VALTAREX_VALUE + "Unaffiliated";	
	public static final String SERVER_ROLE_PRIMARY		=	VALTAREX_VALUE + "Primary";
	public static final String SERVER_ROLE_BACKUP		=	VALTAREX_VALUE + "Backup";
	/**
	 * A plain "localhost" literal with no prefix.
	 */
	public static final String SERVER_ADDRESS_LOCALHOST	= "localhost";
	// DSView Server related attributes
	public static final String DSVIEW_CERTIFICATE = VALTAREX_ATTR+"Certificate";
	public static final String DSVIEW_PRIVATE_KEY = VALTAREX_ATTR+"PrivateKey";
	/**
	 * The global key and certificate keys add "Global" after the prefix. The 2048 forms add the
	 * digits, as in "AvctGlobalCertificate2048".
	 */
	public static final String DSVIEW_GLOBAL_PRIVATE_KEY = VALTAREX_ATTR+"GlobalPrivateKey";
	public static final String DSVIEW_GLOBAL_CERTIFICATE = VALTAREX_ATTR+"GlobalCertificate";
	public static final String DSVIEW_GLOBAL_PRIVATE_KEY_2048 = VALTAREX_ATTR+"GlobalPrivateKey2048";
	public static final String DSVIEW_GLOBAL_CERTIFICATE_2048 = VALTAREX_ATTR+"GlobalCertificate2048";
	public static final String DSVIEW_ADDRESS = VALTAREX_ATTR+"Address";
    public static final String DSVIEW_SERVERS = VALTAREX_ATTR + "Servers";
	
	// Query filter related attributes
	public static final String QUERY_FILTER_CLASSIFICATION = VALTAREX_ATTR + "QueryClassification";
	public static final String QUERY_FILTER_ATTRIBUTES = VALTAREX_ATTR + "QueryAttributes";
	public static final String QUERY_FILTER_RETURN_TYPE = VALTAREX_ATTR + "QueryReturnType";
	
	// Search filter related attributes
	public static final String SEARCH_FILTER_CLASSIFICATION = VALTAREX_ATTR + "SearchClassification";
	public static final String SEARCH_FILTER_STRING = VALTAREX_ATTR + "SearchString";
	public static final String SEARCH_FILTER_FIELDS = VALTAREX_ATTR + "SearchFields";
	
	// NMM Server Properties
	public static final String SERVER_PROPERTIES = VALTAREX_ATTR + "ServerProperties";
	
	// NMM SNMP trap properties
	public static final String SNMP_TRAP_PROPERTIES = VALTAREX_ATTR + "SnmpTrapProperties";
	public static final String SNMP_TRAP_FILTER_ENTERPRISE = VALTAREX_ATTR + "FilterEnterprise";
	public static final String SNMP_TRAP_FILTER_SPECIFIC = VALTAREX_ATTR + "FilterSpecific";
	public static final String SNMP_TRAP_FILTER_GENERIC = VALTAREX_ATTR + "FilterGeneric";
	
	// Client Session
	public static final String CLIENT_SESSION_CLASSIFICATION = VALTAREX_ATTR + "ClientSessionClassification";
	/**
	 * Each of these values starts with CLASSIFICATION_CLIENT_SESSION ("avctClientSession").
	 */
	public static final String CLASSIFICATION_CLIENT_SESSION_ESTABLISH = VALTAREX_VALUE + "ClientSessionEstablish";
	public static final String CLASSIFICATION_CLIENT_SESSION_TERMINATE = VALTAREX_VALUE + "ClientSessionTerminate";
	public static final String CLASSIFICATION_CLIENT_SESSION_RESULTS = VALTAREX_VALUE + "ClientSessionResults";
	public static final String CLASSIFICATION_CLIENT_SESSION_KEEP_ALIVE = VALTAREX_VALUE + "ClientSessionKeepAlive";
	public static final String CLASSIFICATION_CLIENT_SESSION_IS_ALIVE = VALTAREX_VALUE + "ClientSessionIsAlive";
	
	public static final String CLIENT_SESSION_HTTP_REQUEST = VALTAREX_ATTR + "HttpRequest";
	public static final String CLIENT_SESSION_HTTP_RESPONSE = VALTAREX_ATTR + "HttpResponse";
	/**
	 * "AvctUserName" is also DISCOVERY_SNMPV3_USERNAME, so a client-session user name and an
	 * SNMPv3 user name share one entry.
	 */
	public static final String CLIENT_SESSION_USER_NAME = VALTAREX_ATTR + "UserName";
	public static final String CLIENT_SESSION_USER_PASSWORD = VALTAREX_ATTR + "UserPassword";
	public static final String CLIENT_SESSION_DOMAIN_NAME = VALTAREX_ATTR + "DomainName";
	/**
	 * "AvctType" is shared with UNIT_TYPE and AUTH_SERVICE_TYPE.
	 */
	public static final String CLIENT_SESSION_AUTH_SERVICE_TYPE = VALTAREX_ATTR + "Type";
	public static final String CLIENT_SESSION_AUTH_SERVICE_OID = VALTAREX_ATTR + "AuthServerOid";
	/**
	 * "AvctSessionId" and "AvctSessionStatus" differ from SESSION_ID ("AvctId") and from
	 * SESSION_STATUS ("avctSessionStatus", first letter lower-case).
	 */
	public static final String CLIENT_SESSION_SESSION_ID = VALTAREX_ATTR + "SessionId";
	public static final String CLIENT_SESSION_SESSION_STATUS = VALTAREX_ATTR + "SessionStatus";
		
	/**
	 * All six statuses start "avctClientSession", so a prefix test on
	 * CLASSIFICATION_CLIENT_SESSION also matches these result values.
	 */
	public static final String CLIENT_SESSION_STATUS_SUCCESS = VALTAREX_VALUE + "ClientSessionSuccess";
	public static final String CLIENT_SESSION_STATUS_INVALID_CREDENTIALS = VALTAREX_VALUE + "ClientSessionInvalidCredentials";
	public static final String CLIENT_SESSION_STATUS_USER_PASSWORD_EXPIRED = VALTAREX_VALUE + "ClientSessionUserPasswordExpired";
	public static final String CLIENT_SESSION_STATUS_USER_DISABLED_OR_LOCKED = VALTAREX_VALUE + "ClientSessionUserDisabledLocked";
	public static final String CLIENT_SESSION_STATUS_LICENSE_LIMIT_REACHED = VALTAREX_VALUE + "ClientSessionLicenseLimitReached";
	public static final String CLIENT_SESSION_STATUS_PROMPTING_REQUIRED = VALTAREX_VALUE + "ClientSessionPromptingRequired";
	
	// Operation related attributes
	public static final String OPERATION_CLASSIFICATION = VALTAREX_ATTR + "OperationClassification";
	
	/**
	 * "avctOperationData" is exactly OPERATION_DATA.
	 */
	public static final String CLASSIFICATION_OPERATION_DATA = VALTAREX_VALUE + "OperationData";
	public static final String CLASSIFICATION_OPERATION_GET_LIST = VALTAREX_VALUE + "OperationGetList";
	public static final String CLASSIFICATION_OPERATION_EXECUTE = VALTAREX_VALUE + "OperationExecute";
	public static final String CLASSIFICATION_OPERATION_STATUS = VALTAREX_VALUE + "OperationStatus";
	
	public static final String OPERATION_ID = VALTAREX_ATTR + "OperationId";
	public static final String OPERATION_NAME = VALTAREX_ATTR + "OperationName";
	/**
	 * The text is "AvctOperationSelectedOids".
	 */
	public static final String OPERATION_SELECTED_IDS =  VALTAREX_ATTR + "OperationSelectedOids";
	/**
	 * "AvctStatus" is also CONNECTION_STATUS.
	 */
	public static final String OPERATION_STATUS =  VALTAREX_ATTR + "Status";
	
	/**
	 * "avctFailure" is a prefix of "avctFailureMessage" and "avctFailureException". Use equals
	 * when only the plain failure is meant.
	 */
	public static final String OPERATION_STATUS_SUCCESS =  VALTAREX_VALUE + "Success";
	public static final String OPERATION_STATUS_FAILURE =  VALTAREX_VALUE + "Failure";
	public static final String OPERATION_STATUS_FAILURE_MESSAGE =  VALTAREX_VALUE + "FailureMessage";
	public static final String OPERATION_STATUS_FAILURE_EXCEPTION =  VALTAREX_VALUE + "FailureException";
	public static final String OPERATION_STATUS_UNKNOWN_OPERATION =  VALTAREX_VALUE + "UnknownOperation";
	public static final String OPERATION_STATUS_INVALID_USER =  VALTAREX_VALUE + "InvalidUser";
	public static final String OPERATION_STATUS_INSUFFICIENT_RIGHTS =  VALTAREX_VALUE + "InsufficientRights";
	public static final String OPERATION_STATUS_NO_POWER_CONNECTION =  VALTAREX_VALUE + "NoPowerConnection";
	public static final String OPERATION_STATUS_NO_IPMI_CONNECTION = VALTAREX_VALUE + "NoIpmiConnection";
	public static final String OPERATION_STATUS_NOT_SUPPORTED = VALTAREX_VALUE + "NotSupported";
	
	// Authentication server types
	public static final String AUTH_SERVICE_TYPE_INTERNAL = VALTAREX_VALUE + "Internal";
	/**
	 * The auth-service types are stored under AUTH_SERVICE_TYPE ("AvctType").
	 */
	public static final String AUTH_SERVICE_TYPE_LDAP = VALTAREX_VALUE + "Ldap";
	public static final String AUTH_SERVICE_TYPE_ACTIVE_DIRECTORY = VALTAREX_VALUE + "ActiveDirectory";
	public static final String AUTH_SERVICE_TYPE_RADIUS = VALTAREX_VALUE + "Radius";
	public static final String AUTH_SERVICE_TYPE_NT = VALTAREX_VALUE + "Nt";
	public static final String AUTH_SERVICE_TYPE_TACACS = VALTAREX_VALUE + "Tacacs";
	
	// UMG Service keys
	public static final String UMG_SERVICE_CLIENT_IP = "clientIp";
	/**
	 * The UMG keys are plain camel-case literals with no prefix.
	 */
	public static final String UMG_SERVICE_IS_PROXY = "isProxy";
	public static final String UMG_SERVICE_DSVIEW_IP = "dsviewIp";
	public static final String UMG_SERVICE_NUMBER_OF_PORTS = "numPorts";
	public static final String UMG_SERVICE_TIME_LIMIT = "timeLimit";
	public static final String UMG_SERVICE_RESERVATION_ID= "reservationId";
	public static final String UMG_SERVICE_UMG_IP = "umgIP";
	public static final String UMG_SERVICE_LOCAL_PORT_LIST = "umgLocalPortList";
	public static final String UMG_SERVICE_PROXY_PORT_LIST = "proxyPortList";
	public static final String UMG_SERVICE_DCSESSION_ID = "dcSessionId";
	public static final String UMG_SERVICE_DSVIEW_USER = "dsviewUser";
	public static final String UMG_SERVICE_PROXY_PORT = "proxyPort";
	public static final String UMG_SERVICE_TARGET_URL = "url";
	public static final String UMG_SERVICE_ISHTTPS_LIST = "isHttpsList";
	public static final String UMG_SERVICE_INACTIVITY = "umgInactivity";
	public static final String SPACCESS_ERROR_MESSAGE ="spaccessErrorMsg";
	public static final String SPACCESS_LOCALE = "spaccessLocale";
	/**
	 * Both values use the "avct" prefix, unlike the UMG and SPAccess literals above.
	 */
	public static final String OPERATION_USER_LOG_OUT = VALTAREX_VALUE + "UserLogOut";
	public static final String TOOL_SETUP_SPACCESS = VALTAREX_VALUE + "ToolSetupSpaccess";

	
	// User Group Types
	public static final String USER_GROUP_TYPE_BUILT_IN = "1";
	/**
	 * The group types are the strings "1" and "2". Text such as "01" does not equal them, and
	 * Integer.parseInt on them gives 1 and 2.
	 */
	public static final String USER_GROUP_TYPE_USER_DEFINED = "2";
	
	// Syslog Properties
	public static final String SYSLOG_PROPERTIES = VALTAREX_ATTR + "SyslogProperties";
	/**
	 * "AvctFilterEventId" differs from SYSLOG_EVENT_ID ("AvctEventId").
	 */
	public static final String SYSLOG_FILTER_EVENT_ID	= VALTAREX_ATTR + "FilterEventId";	
	
	// Syslog Event
	public static final String SYSLOG_EVENT_TIME_STAMP = VALTAREX_ATTR + "TimeStamp";
	/**
	 * "AvctTimeStamp" is shared with the trap time-stamp keys. "AvctEventId" differs from EVENT_ID
	 * ("AvctEventID") only in the case of its last letter.
	 */
	public static final String SYSLOG_EVENT_ID = VALTAREX_ATTR + "EventId";
	public static final String SYSLOG_EVENT_MESSAGE = VALTAREX_ATTR + "Message";
	
	// Topology Update Properties
	public static final String TOPOLOGY_UPDATE_REMOVE_OFFLINE_CONNECTIONS = VALTAREX_ATTR + "RemoveOfflineConnections";
    public static final String TOPOLOGY_UPDATE_MERGE_UNITS_BY_NAME = VALTAREX_ATTR + "MergeUnitsByName";
    public static final String TOPOLOGY_UPDATE_DELETE_UNITS_WITH_NO_CONNECTIONS = VALTAREX_ATTR + "DeleteUnitsNoConnections";
    public static final String TOPOLOGY_UPDATE_INCLUDE_PMD_CONNECTIONS = VALTAREX_ATTR + "IncludePmdConnections";
    /**
     * "AvctDefaultNameSettings" differs from CLASSIFICATION_DEFAULT_NAMES_SETTINGS only in the
     * first letter.
     */
    public static final String TOPOLOGY_UPDATE_DEFAULT_NAMES_SETTINGS = VALTAREX_ATTR + "DefaultNameSettings";
	/**
	 * The scope key is "AvctTopologyUpdateScope", and the four values below share
	 * "avctTopologyUpdate".
	 */
	public static final String TOPOLOGY_UPDATE_SCOPE = VALTAREX_ATTR + "TopologyUpdateScope";
	public static final String TOPOLOGY_UPDATE_SCOPE_ALL = VALTAREX_VALUE + "TopologyUpdateAll";
	public static final String TOPOLOGY_UPDATE_SCOPE_POWER = VALTAREX_VALUE + "TopologyUpdatePower";
	public static final String TOPOLOGY_UPDATE_SCOPE_CONTAINMENT = VALTAREX_VALUE + "TopologyUpdateContainment";
	public static final String TOPOLOGY_UPDATE_SCOPE_DATA_MONITORING = VALTAREX_VALUE + "TopologyUpdateDataMonitoring";
	/**
	 * A bare "port" literal with no prefix.
	 */
	public static final String TOPOLOGY_UPDATE_POWER_PORT = "port";
	
	/**
	 * "AvctMacInfo" is a prefix of "AvctMacInfoInUse" and "AvctMacInfoFailOver".
	 */
	public static final String DATA_MAC = VALTAREX_ATTR + "MacInfo";
	public static final String DATA_MAC_INUSE = VALTAREX_ATTR + "MacInfoInUse";
	public static final String DATA_MAC_FAILOVER = VALTAREX_ATTR + "MacInfoFailOver";
	public static final String DATA_VERSIONS = VALTAREX_ATTR + "Versions";
	public static final String DATA_VERSION_APP= VALTAREX_ATTR + "VersionApp";
	public static final String DATA_VERSION_BOOT = VALTAREX_ATTR + "VersionBoot";
	public static final String DATA_REBOOT_REQUIRED= VALTAREX_ATTR + "RebootRequired";
	/**
	 * Every DATA_PROPERTY_ key starts "AvctDataProperty", including "AvctDataPropertyInfo".
	 */
	public static final String DATA_PROPERTY_MODEL = VALTAREX_ATTR + "DataPropertyModel";
	public static final String DATA_PROPERTY_VENDOR = VALTAREX_ATTR + "DataPropertyVendor";
	public static final String DATA_PROPERTY_NUM_PHASES = VALTAREX_ATTR + "DataPropertyNumPhases";
	public static final String DATA_PROPERTY_NUM_CIRCUITS = VALTAREX_ATTR + "DataPropertyNumCircuits";
	public static final String DATA_PROPERTY_OUTLETS_PER_CIRCUIT = VALTAREX_ATTR + "DataPropertyOutletsPerCircuit";
	public static final String DATA_PROPERTY_NUM_OUTLETS = VALTAREX_ATTR + "DataPropertyNumOutlets";
	public static final String DATA_PROPERTY_INFO = VALTAREX_ATTR +"DataPropertyInfo";
	
	/**
	 * These data values use the "avct" value prefix. The DATA_ keys above use "Avct".
	 */
	public static final String DATA_NMM_ID = VALTAREX_VALUE+"DataNmmId";
	public static final String DATA_HISTORICAL_INFO = VALTAREX_VALUE+"DataHistoricalInfo";
	public static final String DATA_HIST_PARAMETERS = VALTAREX_VALUE+"DataHistParameters";
	public static final String DATA_HIST_METHOD = VALTAREX_VALUE+"DataHistMethod";
	public static final String HIST_METHOD_MDX = VALTAREX_VALUE+"HistMethodMdx";
	public static final String HIST_METHOD_EVENT = VALTAREX_VALUE+"HistMethodEvent";
	public static final String HIST_METHOD_THRESHOLD = VALTAREX_VALUE+"HistMethodThreshold";
	public static final String DATA_STATUS_INFO = VALTAREX_VALUE+"DataStatusInfo";
	public static final String DATA_SENSORS_INFO = VALTAREX_VALUE+"DataSensorsInfo";
	public static final String HIST_METHOD_PDU_STATUS = VALTAREX_VALUE+"HistMethodPduStatus";
	public static final String HIST_METHOD_PDU_POWER_RANGE = VALTAREX_VALUE+"HistMethodPduPowerRange";
	
	/**
	 * The key is "AvctPowerInfo". The DATA_POWER_* names below are "avctPower" values.
	 */
	public static final String DATA_POWER_INFO = VALTAREX_ATTR +"PowerInfo";
	public static final String DATA_POWER_AMPS = VALTAREX_VALUE +"PowerAmps";
	public static final String DATA_POWER_MAX_AMPS = VALTAREX_VALUE +"PowerMacAmps";
	public static final String DATA_POWER_VOLTS_EST= VALTAREX_VALUE + "PowerVoltsEst";
	public static final String DATA_POWER_VOLTS_READ= VALTAREX_VALUE + "PowerVoltsRead";
	public static final String DATA_POWER_WATTS_EST= VALTAREX_VALUE + "PowerWattsEst";
	public static final String DATA_POWER_WATTS_READ= VALTAREX_VALUE + "PowerWattsRead";
	public static final String DATA_POWER_PDU_STATUS= VALTAREX_VALUE + "PowerPduStatus";
	public static final String DATA_POWER_OVERCURRENT= VALTAREX_VALUE + "PowerOverCurrentState";
	public static final String DATA_POWER_TURN_ON_INTERVAL= VALTAREX_VALUE + "PowerTurnOnInterval";
	public static final String DATA_POWER_BUZZER= VALTAREX_VALUE + "PowerBuzzerState";
	public static final String DATA_POWER_OVERALL= VALTAREX_VALUE + "PowerOverall";
	public static final String DATA_POWER_PER_PHASE= VALTAREX_VALUE + "PowerPerPhase";
	public static final String DATA_POWER_PER_CIRCUIT= VALTAREX_VALUE + "PowerPerCircuit";
	public static final String DATA_POWER_PER_OUTLET=  VALTAREX_VALUE + "PowerPerOutlet";
	
	/**
	 * "avctEnvPerTd" starts with "avctEnv", the same start as the DATA_ENV_* values below.
	 */
	public static final String DATA_ENV_PER_TD = VALTAREX_VALUE + "EnvPerTd";
	public static final String DATA_PROPERTY_INFO_PER_TD = VALTAREX_VALUE + "PropertyInfoPerTd";
	
	/**
	 * The key is "AvctEnvironmentInfo". The sensor names below share "avctEnv".
	 */
	public static final String DATA_ENVIRONMENT_INFO = VALTAREX_ATTR +"EnvironmentInfo";
	public static final String DATA_ENV_TEMP_C = VALTAREX_VALUE +"EnvTempC";
	public static final String DATA_ENV_HUMIDITY = VALTAREX_VALUE +"EnvHumidity";
	public static final String DATA_ENV_WATER_SENSOR= VALTAREX_VALUE + "EnvWaterSensor";
	public static final String DATA_ENV_DOOR_SENSOR= VALTAREX_VALUE + "EnvDoorSensor";
	public static final String DATA_ENV_AIRFLOW= VALTAREX_VALUE + "EnvAirflow";
	public static final String DATA_ENV_SECURITY= VALTAREX_VALUE + "EnvSecuritySensor";
	public static final String DATA_ENV_SMOKE= VALTAREX_VALUE + "EnvSmokeDetector";
	public static final String DATA_ENV_DRY_CONTACT= VALTAREX_VALUE + "EnvDryContactSensor";
	public static final String DATA_ENV_VOLTAGE_SENSOR= VALTAREX_VALUE + "EnvVoltageSensor";
	
	/**
	 * "avctDataHistStart" and "avctDataHistEnd" differ from DATA_HIST_PARAMETERS
	 * ("avctDataHistParameters").
	 */
	public static final String DATA_CURRENT_VALUES = VALTAREX_VALUE +"DataCurrentValues";
	public static final String DATA_HISTORICAL_START = VALTAREX_VALUE +"DataHistStart";
	public static final String DATA_HISTORICAL_END = VALTAREX_VALUE +"DataHistEnd";
	public static final String DATA_INTERVAL= VALTAREX_VALUE +"DataInterval";
	/**
	 * startsWith("avctDataInterval") matches DATA_INTERVAL and the four interval values.
	 */
	public static final String DATA_INTERVAL_HOURLY= VALTAREX_VALUE +"DataIntervalHourly";
	public static final String DATA_INTERVAL_DAILY= VALTAREX_VALUE +"DataIntervalDaily";
	public static final String DATA_INTERVAL_WEEKLY= VALTAREX_VALUE +"DataIntervalWeekly";
    public static final String DATA_INTERVAL_MONTLY= VALTAREX_VALUE +"DataIntervalMonthly";
    
    /**
     * "avctOffline", "avctOnline" and "avctError" are also CONNECTION_STATUS_OFFLINE,
     * CONNECTION_STATUS_ONLINE and VM_ERROR.
     */
    public static final String DATA_VALUE_OFFLINE= VALTAREX_VALUE +"Offline";
    public static final String DATA_VALUE_ONLINE= VALTAREX_VALUE +"Online";
    public static final String DATA_VALUE_ERROR= VALTAREX_VALUE +"Error";
    
    /**
     * "avctActive" is also SESSION_STATUS_ACTIVE. endsWith("Active") is true for "avctInActive" on
     * the next line as well.
     */
    public static final String DATA_VALUE_ACTIVE= VALTAREX_VALUE +"Active";
    public static final String DATA_VALUE_INACTIVE= VALTAREX_VALUE +"InActive";
    public static final String DATA_VALUE_DISCONNECTED= VALTAREX_VALUE +"Disconnected";
    
    /**
     * Every virtual value starts "avctVirtual", so startsWith(DATA_VIRTUAL_INFO) matches only
     * itself.
     */
    public static final String DATA_VIRTUAL_INFO= VALTAREX_VALUE +"VirtualInfo";
    public static final String DATA_VIRTUAL_CPU_MHZ= VALTAREX_VALUE +"VirtualCpuMHZ";
    public static final String DATA_VIRTUAL_NUMBER_VMS= VALTAREX_VALUE +"VirtualNumberVms";
    public static final String DATA_VIRTUAL_NUMBER_NICS= VALTAREX_VALUE +"VirtualNumberNics";
    public static final String DATA_VIRTUAL_NUMBER_PHISICAL_CPUS= VALTAREX_VALUE +"VirtualNumberPhysicalCpu";
    public static final String DATA_VIRTUAL_NUMBER_DATA_STORES= VALTAREX_VALUE +"VirtualNumberDataStores";
    public static final String DATA_VIRTUAL_CPU_USAGE_MHZ= VALTAREX_VALUE +"VirtualCpuUsageMHZ";
    public static final String DATA_VIRTUAL_PHYSICAL_MEMORY_USAGE_MB= VALTAREX_VALUE +"VirtualPhysicalMemoryUsageMB";
    public static final String DATA_VIRTUAL_PHYSICAL_MEMORY_AVAILABLE_MB= VALTAREX_VALUE +"VirtualPhysicalMemoryAvailMB";
    public static final String DATA_VIRTUAL_PHYSICAL_MEMORY_SYSTEM_MB= VALTAREX_VALUE +"VirtualPhysicalMemorySystemMB";
    public static final String DATA_VIRTUAL_BOOT_TIME_SEC= VALTAREX_VALUE +"VirtualBootTimeSec";
    public static final String DATA_VIRTUAL_PHYSICAL_NET_ADAPTERS= VALTAREX_VALUE +"VirtualPhyNetAdapters";
    public static final String DATA_VIRTUAL_NET_ADAPTER_SPEED_MBS= VALTAREX_VALUE +"VirtualNetAdapterSpeedMBS";
    public static final String DATA_VIRTUAL_NUMBER_ESX= VALTAREX_VALUE +"VirtualEsxHosts";
    public static final String DATA_VIRTUAL_NUMBER_CLUSTER_PROCESSORS= VALTAREX_VALUE +"VirtualClusterProcessors";
    
    public static final String DATA_VIRTUAL_DEVICE_STATUS= VALTAREX_VALUE +"VirtualDeviceStatus";
    public static final String DATA_VIRTUAL_TOTAL_PHYSICAL_MEMORY= VALTAREX_VALUE +"VirtualPhysicalMemoryTotalMB";
    public static final String DATA_VIRTUAL_MEMORY_OVERHEAD_MB= VALTAREX_VALUE +"VirtualMemoryOverheadMB";
    public static final String DATA_VIRTUAL_DISK_SIZE_MB= VALTAREX_VALUE +"VirtualDiskSizeMB";
    public static final String DATA_VIRTUAL_DISK_SIZE_FREE_MB= VALTAREX_VALUE +"VirtualDiskSizeFreeMB";
    
    public static final String DATA_VIRTUAL_MACHINE_SUSPEND_TIME_SEC= VALTAREX_VALUE +"VirtualMachineSuspendTimeSec";
    public static final String DATA_VIRTUAL_MACHINE_HOST_MEMORY_USAGE_MB= VALTAREX_VALUE +"VirtualMachineHostMemoryUsageMB";
    public static final String DATA_VIRTUAL_MACHINE_GUEST_MEMORY_USAGE_MB= VALTAREX_VALUE +"VirtualMachineGuestMemoryUsageMB";
    
    public static final String DATA_VIRTUAL_DATA_STORE_CAPACITY_MB= VALTAREX_VALUE +"VirtualDatastoreCapacityMB";
    public static final String DATA_VIRTUAL_DATA_STORE_FREE_MB= VALTAREX_VALUE +"VirtualDatastoreFreeMB";
    
    public static final String DATA_VIRTUAL_MACHINE_STATUS= VALTAREX_VALUE +"VirtualMachineStatus";
    
    public static final String DATA_VIRTUAL_RESOURCE_POOL_CPU_USAGE= VALTAREX_VALUE +"VirtualResourcePoolCpuUsage";
    public static final String DATA_VIRTUAL_RESOURCE_POOL_MEMORY_USAGE= VALTAREX_VALUE +"VirtualResourcePoolMemoryUsage";
    public static final String DATA_VIRTUAL_NUMBER_LOGICAL_CPU= VALTAREX_VALUE +"VirtualNumberLogicalCPU";
    
    public static final String DATA_VIRTUAL_CLUSTER_CPU_RESOURCE= VALTAREX_VALUE +"VirtualClusterCPUResource";
    public static final String DATA_VIRTUAL_CLUSTER_MEMORY_RESOURCE= VALTAREX_VALUE +"VirtualClusterMemory";
	
	
    // Unit type related definition
	public static final String UNIT_TYPE_CPS810 = VALTAREX_VALUE + "Cps810";
	/**
	 * Every unit type is a value with the "avct" prefix, compared by exact text. Several share
	 * text with FILE_TYPE_* values.
	 */
	public static final String UNIT_TYPE_CPS1610 = VALTAREX_VALUE + "Cps1610";

    public static final String UNIT_TYPE_DSR1161 = VALTAREX_VALUE + "Dsr1161";
    public static final String UNIT_TYPE_DSR2161 = VALTAREX_VALUE + "Dsr2161";
    public static final String UNIT_TYPE_DSR4160 = VALTAREX_VALUE + "Dsr4160";
    public static final String UNIT_TYPE_DSR1010 = VALTAREX_VALUE + "Dsr1010";
    public static final String UNIT_TYPE_DSR2010 = VALTAREX_VALUE + "Dsr2010";
    public static final String UNIT_TYPE_DSR4010 = VALTAREX_VALUE + "Dsr4010";
    public static final String UNIT_TYPE_DSR8010 = VALTAREX_VALUE + "Dsr8010";
    /**
     * "avctDsr800" is also FILE_TYPE_DSR800, and "avctDs1800" on the next line is also
     * FILE_TYPE_DS1800.
     */
    public static final String UNIT_TYPE_DSR800 = VALTAREX_VALUE + "Dsr800";
    public static final String UNIT_TYPE_DS1800 = VALTAREX_VALUE + "Ds1800";

    public static final String UNIT_TYPE_DSR1021 = VALTAREX_VALUE + "Dsr1021";
    public static final String UNIT_TYPE_EVR1500 = VALTAREX_VALUE + "Evr1500";
    public static final String UNIT_TYPE_DSR1020 = VALTAREX_VALUE + "Dsr1020";
    public static final String UNIT_TYPE_DSR2020 = VALTAREX_VALUE + "Dsr2020";
    public static final String UNIT_TYPE_DSR4020 = VALTAREX_VALUE + "Dsr4020";
    public static final String UNIT_TYPE_DSR8020 = VALTAREX_VALUE + "Dsr8020";
    public static final String UNIT_TYPE_DSR1022 = VALTAREX_VALUE + "Dsr1022";
    /**
     * "avctDsr1024" is also FILE_TYPE_DSR1024, and "avctDsr8020" above is also FILE_TYPE_DSR8020.
     */
    public static final String UNIT_TYPE_DSR1024 = VALTAREX_VALUE + "Dsr1024";
    
    public static final String UNIT_TYPE_CPS820 = VALTAREX_VALUE + "Cps820";
    public static final String UNIT_TYPE_CPS1620 = VALTAREX_VALUE + "Cps1620";
    public static final String UNIT_TYPE_CPS4820 = VALTAREX_VALUE + "Cps4820";
    
    public static final String UNIT_TYPE_SPC400 = VALTAREX_VALUE + "Spc400";
	public static final String UNIT_TYPE_SPC800_810 = VALTAREX_VALUE + "Spc800_810";
	public static final String UNIT_TYPE_SPC1600_1610 = VALTAREX_VALUE + "Spc1600_1610";
    public static final String UNIT_TYPE_GENERIC_MA = VALTAREX_VALUE + "GenericManagedAppliance";
    public static final String UNIT_TYPE_GENERIC_TD = VALTAREX_VALUE + "GenericTargetDevice";
	
	public static final String UNIT_TYPE_AUTOVIEW_2000 = VALTAREX_VALUE+"AutoView_2000";
	public static final String UNIT_TYPE_AUTOVIEW_200_1X4 = VALTAREX_VALUE+"AutoView_200_1X4";
	public static final String UNIT_TYPE_AUTOVIEW_200_1X8 = VALTAREX_VALUE+"AutoView_200_1X8";
	/**
	 * The identifiers end in lower-case x while the texts use upper-case X, for example
	 * "avctAutoView_200_2X4".
	 */
	public static final String UNIT_TYPE_AUTOVIEW_200_2x4 =VALTAREX_VALUE+"AutoView_200_2X4";
	public static final String UNIT_TYPE_AUTOVIEW_200_2x8 = VALTAREX_VALUE+"AutoView_200_2X8";
	public static final String UNIT_TYPE_AUTOVIEW_400_1X4 = VALTAREX_VALUE+"AutoView_400_1X4";
	public static final String UNIT_TYPE_AUTOVIEW_400_1X8 = VALTAREX_VALUE+"AutoView_400_1X8";
	public static final String UNIT_TYPE_AUTOVIEW_400_2X8 = VALTAREX_VALUE+"AutoView_400_2X8";
	public static final String UNIT_TYPE_AUTOVIEW_416_1X16 = VALTAREX_VALUE+"AutoView_416_1X16";
	public static final String UNIT_TYPE_AUTOVIEW_416_2X16 = VALTAREX_VALUE+"AutoView_416_2X16";
	public static final String UNIT_TYPE_AUTOVIEW_424_1X24 = VALTAREX_VALUE+"AutoView_424_1X24";
	public static final String UNIT_TYPE_AUTOVIEW_424_2X24 = VALTAREX_VALUE+"AutoView_424_2X24";
	
	public static final String UNIT_TYPE_OUTLOOK_140ES = VALTAREX_VALUE + "Outlook_140ES";
	public static final String UNIT_TYPE_OUTLOOK_180ES = VALTAREX_VALUE + "Outlook_180ES";
	public static final String UNIT_TYPE_OUTLOOK_280ES = VALTAREX_VALUE + "Outlook_280ES";
	public static final String UNIT_TYPE_OUTLOOK_1160ES = VALTAREX_VALUE + "Outlook_1160ES";
	public static final String UNIT_TYPE_OUTLOOK_2160ES = VALTAREX_VALUE + "Outlook_2160ES";
	public static final String UNIT_TYPE_OUTLOOK_4160ES = VALTAREX_VALUE + "Outlook_4160ES";

	public static final String UNIT_TYPE_GENERIC_SW_1X4 = VALTAREX_VALUE + "Generic_SW_1X4";
	public static final String UNIT_TYPE_GENERIC_SW_1X8 =VALTAREX_VALUE + "Generic_SW_1X8";
	public static final String UNIT_TYPE_GENERIC_SW_1X16 =VALTAREX_VALUE + "Generic_SW_1X16";
	public static final String UNIT_TYPE_GENERIC_SW_1X24 =VALTAREX_VALUE + "Generic_SW_1X24";
	public static final String UNIT_TYPE_GENERIC_SW_2X4 =VALTAREX_VALUE + "Generic_SW_2X4";
	public static final String UNIT_TYPE_GENERIC_SW_2X8 =VALTAREX_VALUE + "Generic_SW_2X8";
	public static final String UNIT_TYPE_GENERIC_SW_2X16 =VALTAREX_VALUE + "Generic_SW_2X16";
	public static final String UNIT_TYPE_GENERIC_SW_2X24 =VALTAREX_VALUE + "Generic_SW_2X24";
	/**
	 * "avctIpmi" is also CONNECTION_TYPE_IPMI, so a unit type and a connection type compare equal.
	 */
	public static final String UNIT_TYPE_IPMI_APPLIANCE =VALTAREX_VALUE + "Ipmi"; 
	
	public static final String UNIT_TYPE_CCM850 = VALTAREX_VALUE + "Ccm850";
	public static final String UNIT_TYPE_CCM1650 = VALTAREX_VALUE + "Ccm1650";
	/**
	 * "avctCcm4850" is also FILE_TYPE_CCM4850.
	 */
	public static final String UNIT_TYPE_CCM4850 = VALTAREX_VALUE + "Ccm4850";
	
	public static final String UNIT_TYPE_DSR1030 = VALTAREX_VALUE + "Dsr1030";
	public static final String UNIT_TYPE_DSR2030 = VALTAREX_VALUE + "Dsr2030";
	public static final String UNIT_TYPE_DSR4030 = VALTAREX_VALUE + "Dsr4030";
	public static final String UNIT_TYPE_DSR8030 = VALTAREX_VALUE + "Dsr8030";
	/**
	 * "avctDsr1031" is also FILE_TYPE_DSR1031.
	 */
	public static final String UNIT_TYPE_DSR1031 = VALTAREX_VALUE + "Dsr1031";
	public static final String UNIT_TYPE_DSR1032 = VALTAREX_VALUE + "Dsr1032";
    public static final String UNIT_TYPE_DSR1034 = VALTAREX_VALUE + "Dsr1034";
    public static final String UNIT_TYPE_DSR2035 = VALTAREX_VALUE + "Dsr2035";
	public static final String UNIT_TYPE_DSR8035 = VALTAREX_VALUE + "Dsr8035";
	public static final String UNIT_TYPE_CCM4852 = VALTAREX_VALUE + "Ccm4852";
	public static final String UNIT_TYPE_GENERIC_SPC_VALTAREX= VALTAREX_VALUE + "GenericSpc";
	
	public static final String UNIT_TYPE_GENERIC_PMD_SERVER_TECH = VALTAREX_VALUE + "GenericPmdServerTech";
	public static final String UNIT_TYPE_GENERIC_PMD_BAY_TECH = VALTAREX_VALUE + "GenericPmdBayTech";
	public static final String UNIT_TYPE_BLADE_1X10 =			VALTAREX_VALUE + "Blade_1X10";
	/**
	 * "avctAcs" is a prefix of the ACS types below. startsWith("avctAcs1") matches both "avctAcs1"
	 * and "avctAcs16".
	 */
	public static final String UNIT_TYPE_ACS =			VALTAREX_VALUE + "Acs";
	/**
	 * "avctKvmNet" is a prefix of "avctKvmNetPlus", "avctKvmNet16" and their variants, so select
	 * with equals.
	 */
	public static final String UNIT_TYPE_KVM_NET =			VALTAREX_VALUE + "KvmNet";
	public static final String UNIT_TYPE_KVM_NET_PLUS =			VALTAREX_VALUE + "KvmNetPlus";
	public static final String UNIT_TYPE_KVM_EXPANDER_2X8 =			VALTAREX_VALUE + "KvmExpander_2X8";
	public static final String UNIT_TYPE_KVM_EXPANDER_2X16 =			VALTAREX_VALUE + "KvmExpander_2X16";
	public static final String UNIT_TYPE_KVM_16_2X16 =			VALTAREX_VALUE + "Kvm16_2X16";
	public static final String UNIT_TYPE_KVM_32_2X32 =			VALTAREX_VALUE + "Kvm32_2X32";
	public static final String UNIT_TYPE_KVM_NET_2X16 =			VALTAREX_VALUE + "KvmNet_2X16";
	public static final String UNIT_TYPE_KVM_NET_2X32 =			VALTAREX_VALUE + "KvmNet_2X32";
	public static final String UNIT_TYPE_KVM_NET_PLUS_2X16 =			VALTAREX_VALUE + "KvmNetPlus_2X16";
	public static final String UNIT_TYPE_KVM_NET_PLUS_2X32 =			VALTAREX_VALUE + "KvmNetPlus_2X32";
	public static final String UNIT_TYPE_KVM_NET_16 =			VALTAREX_VALUE + "KvmNet16";
	public static final String UNIT_TYPE_KVM_NET_32 =			VALTAREX_VALUE + "KvmNet32";
	public static final String UNIT_TYPE_KVM_NET_PLUS_16 =			VALTAREX_VALUE + "KvmNetPlus16";
	public static final String UNIT_TYPE_KVM_NET_PLUS_32 =			VALTAREX_VALUE + "KvmNetPlus32";
	
	
	/**
	 * "avctPm10" is a prefix of "avctPm1024" and "avctPm1010"/"avctPm1020", so use equals.
	 */
	public static final String UNIT_TYPE_PM8 = VALTAREX_VALUE + "Pm8";
	public static final String UNIT_TYPE_PM10 = VALTAREX_VALUE + "Pm10";
	public static final String UNIT_TYPE_PM20 = VALTAREX_VALUE + "Pm20";
	public static final String UNIT_TYPE_PM42 = VALTAREX_VALUE + "Pm42";
	public static final String UNIT_TYPE_PM1024 = VALTAREX_VALUE + "Pm1024";
	public static final String UNIT_TYPE_PM2003 = VALTAREX_VALUE + "Pm2003";
	public static final String UNIT_TYPE_PM2006 = VALTAREX_VALUE + "Pm2006";	
	public static final String UNIT_TYPE_PM2024 = VALTAREX_VALUE + "Pm2024";
	public static final String UNIT_TYPE_PM3003 = VALTAREX_VALUE + "Pm3003";
	public static final String UNIT_TYPE_PM3006 = VALTAREX_VALUE + "Pm3006";	
	public static final String UNIT_TYPE_PM3024 = VALTAREX_VALUE + "Pm3024";
	
	public static final String UNIT_TYPE_ACS1 =	VALTAREX_VALUE + "Acs1";	
	public static final String UNIT_TYPE_ACS4 = VALTAREX_VALUE + "Acs4";
	public static final String UNIT_TYPE_ACS8 = VALTAREX_VALUE + "Acs8";
	public static final String UNIT_TYPE_ACS16 = VALTAREX_VALUE+"Acs16";
	public static final String UNIT_TYPE_ACS32 = VALTAREX_VALUE+"Acs32";
	public static final String UNIT_TYPE_ACS48 = VALTAREX_VALUE + "Acs48";	
	
	public static final String UNIT_TYPE_GENERIC_SW_1X32 = VALTAREX_VALUE+"Generic_SW_1X32";
	public static final String UNIT_TYPE_GENERIC_SW_2X32 = VALTAREX_VALUE+"Generic_SW_2X32";
	
	public static final String UNIT_TYPE_DELL_DRAC4_APPLIANCE = VALTAREX_VALUE + "DellDrac4";
	public static final String UNIT_TYPE_IBM_ASM_RSAII_APPLIANCE = VALTAREX_VALUE + "IbmAsmRsaii";
	public static final String UNIT_TYPE_DVC_EMB_APPLIANCE = VALTAREX_VALUE + "DvcEmb";
	public static final String UNIT_TYPE_NEC_IPF_APPLIANCE = VALTAREX_VALUE + "NecIpf";
	public static final String UNIT_TYPE_COMPAQ_ILO_APPLIANCE = VALTAREX_VALUE + "CompaqIlo";
	
	/**
	 * The suffix text uses upper-case X, as in "avctDsr1021_1X8".
	 */
	public static final String UNIT_TYPE_DSR1021_1X8 = VALTAREX_VALUE + "Dsr1021_1X8";
	public static final String UNIT_TYPE_DSR1022_1X4 = VALTAREX_VALUE + "Dsr1022_1X4";
	public static final String UNIT_TYPE_DSR1031_1X8 = VALTAREX_VALUE + "Dsr1031_1X8";
	
	public static final String UNIT_TYPE_DSR1020_1X16 = VALTAREX_VALUE + "Dsr1020_1X16";
	public static final String UNIT_TYPE_DSR2020_1X16 = VALTAREX_VALUE + "Dsr2020_1X16";
	public static final String UNIT_TYPE_DSR4020_1X16 = VALTAREX_VALUE + "Dsr4020_1X16";
	public static final String UNIT_TYPE_DSR8020_1X16 = VALTAREX_VALUE + "Dsr8020_1X16";
	
	public static final String UNIT_TYPE_DSR1030_1X16 = VALTAREX_VALUE + "Dsr1030_1X16";
	public static final String UNIT_TYPE_DSR2030_1X16 = VALTAREX_VALUE + "Dsr2030_1X16";
	public static final String UNIT_TYPE_DSR4030_1X16 = VALTAREX_VALUE + "Dsr4030_1X16";
	public static final String UNIT_TYPE_DSR8030_1X16 = VALTAREX_VALUE + "Dsr8030_1X16";
	
    public static final String UNIT_TYPE_DELL_BLADE =			VALTAREX_VALUE + "DellBlade";
    
	public static final String UNIT_TYPE_PM1010 = VALTAREX_VALUE + "Pm1010";
	public static final String UNIT_TYPE_PM1020 = VALTAREX_VALUE + "Pm1020";
	public static final String UNIT_TYPE_PM2010 = VALTAREX_VALUE + "Pm2010";
	public static final String UNIT_TYPE_PM2020 = VALTAREX_VALUE + "Pm2020";
	public static final String UNIT_TYPE_PM3010 = VALTAREX_VALUE + "Pm3010";
	public static final String UNIT_TYPE_PM3020 = VALTAREX_VALUE + "Pm3020";
	
	public static final String UNIT_TYPE_FW_SPM = VALTAREX_VALUE + "FwSPM";
	public static final String UNIT_TYPE_SERVERTECH_CW = VALTAREX_VALUE + "ServerTechCW";
	public static final String UNIT_TYPE_SERVERTECH_CS = VALTAREX_VALUE + "ServerTechCS";
	public static final String UNIT_TYPE_SERVERTECH_CWP = VALTAREX_VALUE + "ServerTechCWP";
	
	public static final String UNIT_TYPE_SERVERTECH_SENTRY3_PDU = VALTAREX_VALUE + "ServerTechSentry3PDU";
	public static final String UNIT_TYPE_SERVERTECH_SENTRY4_PDU = VALTAREX_VALUE + "ServerTechSentry4PDU";
	public static final String UNIT_TYPE_SERVERTECH_PRO3X_PDU = VALTAREX_VALUE + "ServerTechPro3xPDU";
	public static final String UNIT_TYPE_LIEBERT_MPH_NB = VALTAREX_VALUE + "LiebertMPHNB";
	public static final String UNIT_TYPE_LIEBERT_MPH_NC = VALTAREX_VALUE + "LiebertMPHNC";
	public static final String UNIT_TYPE_LIEBERT_MPX = VALTAREX_VALUE + "LiebertMPX";
	
	public static final String UNIT_TYPE_LIEBERT_RPC2K_MPHB = VALTAREX_VALUE + "ENPMPH2B";
	public static final String UNIT_TYPE_LIEBERT_RPC2K_MPHC = VALTAREX_VALUE + "ENPMPH2C";
	public static final String UNIT_TYPE_LIEBERT_RPC2K_MPHR = VALTAREX_VALUE + "ENPMPH2R";
	public static final String UNIT_TYPE_LIEBERT_RPC2K_MPHM = VALTAREX_VALUE + "ENPMPH2M";
	public static final String UNIT_TYPE_LIEBERT_RPC2K_MPX2 = VALTAREX_VALUE + "ENPMPX2";
	public static final String UNIT_TYPE_LIEBERT_RPC2K_MPHNB = VALTAREX_VALUE + "ENPMPHNB";
	public static final String UNIT_TYPE_LIEBERT_RPC2K_MPHNC = VALTAREX_VALUE + "ENPMPHNC";
	public static final String UNIT_TYPE_AP_8632 = VALTAREX_VALUE + "AP8632";
	public static final String UNIT_TYPE_RARITAN_PX2_5453 = VALTAREX_VALUE + "PX25453";
	public static final String UNIT_TYPE_EATON_EPDU_112_10 = VALTAREX_VALUE + "EMA11210";

    public static final String UNIT_TYPE_SERVERTECH_CWG = VALTAREX_VALUE + "CWG24V1A425";

    public static final String UNIT_TYPE_GEIST_MONITORED_PDU = VALTAREX_VALUE + "GeistMonitored";
    public static final String UNIT_TYPE_GEIST_SWITCHED_PDU = VALTAREX_VALUE + "GeistSwitched";
	
	// Firmware file types
	public static final String FILE_TYPE_CPSX10 = VALTAREX_VALUE + "Cpsx10";
	/**
	 * The file types are values with the "avct" prefix. Several share text with unit types, so
	 * only the key tells a file type from a unit type.
	 */
	public static final String FILE_TYPE_DSRX16X = VALTAREX_VALUE + "Dsrx16x";
	public static final String FILE_TYPE_DSRX10 = VALTAREX_VALUE + "Dsrx10";
	public static final String FILE_TYPE_DSR800 = VALTAREX_VALUE + "Dsr800";
	public static final String FILE_TYPE_DS1800 = VALTAREX_VALUE + "Ds1800";
	public static final String FILE_TYPE_DSR102X = VALTAREX_VALUE + "Dsr102x";
    public static final String FILE_TYPE_DSR1024 = VALTAREX_VALUE + "Dsr1024";
    public static final String FILE_TYPE_DSRX20 = VALTAREX_VALUE + "Dsrx20";
    public static final String FILE_TYPE_CCMX50 = VALTAREX_VALUE + "Ccmx50";
	public static final String FILE_TYPE_DSRX30 = VALTAREX_VALUE + "Dsrx30";
	public static final String FILE_TYPE_DSR1031= VALTAREX_VALUE + "Dsr1031";
	public static final String FILE_TYPE_DSRX35 = VALTAREX_VALUE + "Dsrx35";
	public static final String FILE_TYPE_CCM4850 = VALTAREX_VALUE + "Ccm4850";
	public static final String FILE_TYPE_DSI5100 = VALTAREX_VALUE + "Dsi5100";
	public static final String FILE_TYPE_DSR8020 = VALTAREX_VALUE + "Dsr8020";
    public static final String FILE_TYPE_DSRX20B = VALTAREX_VALUE + "Dsrx20b";
    public static final String FILE_TYPE_CYCLADES_PM = VALTAREX_VALUE + "CycladesPM";
	
	public static final String PAGE_ENTRY_FORM = VALTAREX_VALUE + "EntryForm";
	public static final String PAGE_EXIT_FORM = VALTAREX_VALUE + "ExitForm";
	
	/**
	 * The PROPERTY_ keys all start "AvctProperty" except PROPERTY_ID, DELETE_ALL, FIND_ALL and the
	 * consolidation keys.
	 */
	public static final String PROPERTY_NAME = VALTAREX_ATTR + "PropertyName";
	/**
	 * The text is "AvctPropertyTargetOid".
	 */
	public static final String PROPERTY_TARGET_ID = VALTAREX_ATTR + "PropertyTargetOid";
    public static final String PROPERTY_GROUP = VALTAREX_ATTR + "PropertyGroup";
	public static final String PROPERTY_VALUE = VALTAREX_ATTR + "PropertyValue";
	public static final String PROPERTY_OWNER_ID = VALTAREX_ATTR + "PropertyOwnerOid";
	public static final String PROPERTY_ID = VALTAREX_ATTR +"Oid";
	public static final String PROPERTY_ID_LIST = VALTAREX_ATTR +"PropertyOidList";
	public static final String PROPERTY_DELETE_ALL = VALTAREX_ATTR + "DeleteAll";
	public static final String PROPERTY_FIND_ALL = VALTAREX_ATTR + "FindAll";
	public static final String PROPERTY_CONSOLIDATION_REQUEST = VALTAREX_ATTR +"ConsolidationRequest";
	public static final String PROPERTY_CONSOLIDATION = VALTAREX_ATTR +"Consolidation";
	public static final String PROPERTY_CONSOLIDATED_OWNER_ID = VALTAREX_ATTR + "ConsolidateOwnerOid";
	public static final String PROPERTY_CONSOLIDATED_OWNER_DOMAIN = VALTAREX_ATTR +"ConsolidatedOwnerDomain";
	
	// Return type related attribute
	public static final String RETURN_STRING = VALTAREX_VALUE + "JavaString";
	/**
	 * The return types share "avctJava", except the two address types, which are "avctIpAddress"
	 * and "avctMacAddress".
	 */
	public static final String RETURN_PROPERTIES = VALTAREX_VALUE + "JavaProperties";	
	public static final String RETURN_BYTE_ARRAY = VALTAREX_VALUE + "JavaByteArray";
	public static final String RETURN_BYTE = VALTAREX_VALUE + "JavaByte";
	public static final String RETURN_CHAR  = VALTAREX_VALUE + "JavaChar";
	public static final String RETURN_DOUBLE = VALTAREX_VALUE + "JavaDouble";
	public static final String RETURN_FLOAT = VALTAREX_VALUE + "JavaFloat";
	public static final String RETURN_INTEGER = VALTAREX_VALUE + "JavaInteger";
	public static final String RETURN_LONG = VALTAREX_VALUE + "JavaLong";
	public static final String RETURN_SHORT = VALTAREX_VALUE + "JavaShort";
	public static final String RETURN_IP_ADDRESS = VALTAREX_VALUE + "IpAddress";
	public static final String RETURN_MAC_ADDRESS = VALTAREX_VALUE + "MacAddress";
	
	// WebRequest related attributes
	public static final String WEB_REQUEST_SERVLET_REQUEST = VALTAREX_ATTR + "WebRequestServletRequest";
	public static final String WEB_REQUEST_SERVLET_RESPONSE = VALTAREX_ATTR + "WebRequestServletResponse";

	// web
	public static final String WEB_REQUEST_URL_ROOT = "/dsview/plugins/webrequest/";
	
	public static final String WEB_REQUEST_TYPE_POST = VALTAREX_VALUE + "WebRequestDoPost";
	public static final String WEB_REQUEST_TYPE_GET = VALTAREX_VALUE + "WebRequestDoGet";
	
	/**
	 * Every category value starts "avctCategory".
	 */
	public static final String UNIT_CATEGORY_APPLIANCE = VALTAREX_VALUE + "CategoryAppliance";
	public static final String UNIT_CATEGORY_TARGET_DEVICE = VALTAREX_VALUE + "CategoryTargetDevice";
	public static final String UNIT_CATEGORY_CASCADE_DEVICE = VALTAREX_VALUE + "CategoryCascadeDevice";
	public static final String UNIT_CATEGORY_CHASSIS= VALTAREX_VALUE + "CategoryChassis";
	public static final String UNIT_CATEGORY_SOFTWARE= VALTAREX_VALUE + "CategorySoftware";
	public static final String UNIT_CATEGORY_CARD= VALTAREX_VALUE + "CategoryCard";
	public static final String UNIT_CATEGORY_SENSOR= VALTAREX_VALUE + "CategorySensor";
	public static final String UNIT_CATEGORY_UNMANAGED= VALTAREX_VALUE + "CategoryUnmanaged";
	public static final String UNIT_CATEGORY_CONTROLLER= VALTAREX_VALUE + "CategoryController";
	public static final String UNIT_CATEGORY_RACK= VALTAREX_VALUE + "CategoryRack";
	public static final String UNIT_CATEGORY_RACKROW= VALTAREX_VALUE + "CategoryRackRow";
	public static final String UNIT_CATEGORY_DATA_CENTER= VALTAREX_VALUE + "CategoryDataCenter";
	public static final String UNIT_CATEGORY_COMPANY= VALTAREX_VALUE + "CategoryCompany";
	public static final String UNIT_CATEGORY_PDU= VALTAREX_VALUE + "CategoryPdu";
	public static final String UNIT_CATEGORY_UPS= VALTAREX_VALUE + "CategoryUps";
	public static final String UNIT_OWNER_PRIMARY=VALTAREX_VALUE+ "OwnerPrimary";
	public static final String UNIT_OWNER_SECONDARY= VALTAREX_VALUE+ "OwnerSecondary";
	
	public static final String UNIT_OVERRIDE_REASON_EXTEND=VALTAREX_VALUE+ "Extend";
	public static final String UNIT_OVERRIDE_REASON_REPLACE=VALTAREX_VALUE+ "Replace";
	
	public static final String EMAIL_MESSAGE_TO_ADDRESSES = VALTAREX_ATTR + "EmailMessageToAddresses";
	public static final String EMAIL_MESSAGE_SUBJECT = VALTAREX_ATTR + "EmailMessageSubject";
	public static final String EMAIL_MESSAGE_FROM_ADDRESS = VALTAREX_ATTR + "EmailMessageFromAddress";
	public static final String EMAIL_MESSAGE_BODY = VALTAREX_ATTR + "EmailMessageBody";
	public static final String EMAIL_MESSAGE_MIME_TYPE = VALTAREX_ATTR + "EmailMimeType";
	
	public static final String EMAIL_CONFIG_NOTIFICATION = VALTAREX_ATTR + "EmailConfigNotification";
	public static final String EMAIL_CONFIG_SERVER_ADDRESSES = VALTAREX_ATTR + "EmailConfigServerAddresses";
	
	/**
	 * "AvctName", "AvctType", "AvctOid" and "AvctDomain" are shared with user-group and unit keys.
	 */
	public static final String AUTH_SERVICE_NAME			= VALTAREX_ATTR + "Name";
	public static final String AUTH_SERVICE_TYPE			= VALTAREX_ATTR + "Type";
	public static final String AUTH_SERVICE_OID			= VALTAREX_ATTR + "Oid";
	public static final String AUTH_SERVICE_DOMAIN		= VALTAREX_ATTR + "Domain";
	public static final String AUTH_SERVICE_USER_FOLDER	= VALTAREX_ATTR + "UserFolder";
	public static final String AUTH_SERVICE_GROUP_FOLDER	= VALTAREX_ATTR + "GroupFolder";
	public static final String AUTH_SERVICE_USERNAME_PREFERENCE	= VALTAREX_ATTR + "UsernamePreference";
	public static final String AUTH_SERVICE_SSL_MODE				= VALTAREX_ATTR + "SslMode";
	public static final String AUTH_SERVICE_KERBEROS				= VALTAREX_ATTR + "Kerberos";
	public static final String AUTH_SERVICE_GLOBAL_CATALOG			= VALTAREX_ATTR + "GlobalCatalog";
	public static final String AUTH_SERVICE_REFERRAL_CHASING		= VALTAREX_ATTR + "ReferralChasing";
	public static final String AUTH_SERVICE_BROWSE_MODE				= VALTAREX_ATTR + "BrowseMode";
	public static final String AUTH_SERVICE_CERTIFICATE_CHAIN		= VALTAREX_ATTR + "CertChain";
	public static final String AUTH_SERVICE_BROWSE_USER             = VALTAREX_ATTR + "BrowseUser";
	public static final String AUTH_SERVICE_BROWSE_PASSWORD         = VALTAREX_ATTR + "BrowsePassword";
	public static final String AUTH_SERVICE_USERNAME_TYPE_FULL_WIN2K = VALTAREX_VALUE + "FullWin2k";
	public static final String AUTH_SERVICE_USERNAME_TYPE_PARTIAL_WIN2K = VALTAREX_VALUE + "PartialWin2k";
	public static final String AUTH_SERVICE_USERNAME_TYPE_FULL_PREWIN2K = VALTAREX_VALUE + "FullPreWin2k";
	public static final String AUTH_SERVICE_USERNAME_TYPE_PARTIAL_PREWIN2K = VALTAREX_VALUE + "PartialPreWin2k";
	/**
	 * "avctNone", "avctTrustAll" and "avctCertificate" are the SSL-mode values. "avctCertificate"
	 * differs from SERVER_CERTIFICATE only in the first letter.
	 */
	public static final String AUTH_SERVICE_SSL_MODE_NONE	= VALTAREX_VALUE + "None";
	public static final String AUTH_SERVICE_SSL_MODE_TRUST_ALL	= VALTAREX_VALUE + "TrustAll";
	public static final String AUTH_SERVICE_SSL_MODE_CERTIFICATE	= VALTAREX_VALUE + "Certificate";
	public static final String AUTH_SERVICE_BROWSE_MODE_ANONYMOUS	= VALTAREX_VALUE + "Anonymous";
	public static final String AUTH_SERVICE_BROWSE_MODE_CREDENTIALS	= VALTAREX_VALUE + "Credentials";
		


	/**
	 * The user-group keys share text with the auth-service keys.
	 */
	public static final String USER_GROUP_NAME	= VALTAREX_ATTR + "Name";
	public static final String USER_GROUP_TYPE	= VALTAREX_ATTR + "Type";
	public static final String USER_GROUP_OID	= VALTAREX_ATTR + "Oid";
	public static final String USER_GROUP_DOMAIN= VALTAREX_ATTR + "Domain";
	public static final String USER_GROUP_PREEMPT_LEVEL= VALTAREX_ATTR + "PreemptLevel";
	public static final String USER_GROUP_AUTH_SERVER_ID= VALTAREX_ATTR + "AuthServerId";
	public static final String USER_GROUPS_RIGHTS_MAPPING = VALTAREX_ATTR + "UserGroupsRightsMapping";
	public static final String USER_GROUP_ASSIGNED_NAME = VALTAREX_ATTR + "AssignedName";
	
	
	public static final String SERVICES_TYPE = VALTAREX_ATTR + "ServicesType";
	public static final String SERVICE_TYPE_VNC = VALTAREX_VALUE + "ServiceVnc";
	public static final String SERVICE_TYPE_TERMINALSERVICES = VALTAREX_VALUE + "ServiceTerminalServices";
	public static final String SERVICE_TYPE_SSH = VALTAREX_VALUE + "ServiceSsh";
	/**
	 * SERVICE_XTERM and SERVICE_NX lack TYPE_ in their identifiers but share the "avctService"
	 * prefix.
	 */
	public static final String SERVICE_XTERM = VALTAREX_VALUE+"ServiceXterm";
	public static final String SERVICE_NX=  VALTAREX_VALUE+"ServiceNx";
	public static final String SERVICE_TYPE_TELNET = VALTAREX_VALUE + "ServiceTelnet";
	
	public static final String VM_HOST_ADDRESS = VALTAREX_VALUE + "HostAddress";
	public static final String VM_CONSOLE_ID = VALTAREX_VALUE + "VmID";
    public static final String VM_SSL_THUMBPRINT = VALTAREX_VALUE + "SslThumbprint";
	public static final String VM_AUTH_PORT = VALTAREX_VALUE + "AuthPort";
	public static final String VM_CONSOLE_DATACENTER = VALTAREX_VALUE + "Datacenter";
	public static final String VM_CONFIG_PATH = VALTAREX_VALUE + "CfgPath";
	public static final String VM_TICKET = VALTAREX_VALUE + "Ticket";
	public static final String VM_TOKEN =  VALTAREX_VALUE + "Token";
	public static final String VM_ERROR = VALTAREX_VALUE + "Error";
	/**
	 * "avctOid" differs from UNIT_OID ("AvctOid") only in the first letter.
	 */
	public static final String VM_OID = VALTAREX_VALUE + "Oid";
	public static final String VM_UUID = VALTAREX_VALUE + "VmUUID";
	public static final String VM_HOST_DOMAIN = VALTAREX_VALUE + "HostDomain";
	public static final String VM_NAME = VALTAREX_VALUE + "VmName";
	public static final String VM_HOST_REMOTE_CONNECT_PORT = VALTAREX_VALUE + "HostRemoteConnectPort";
	/**
	 * Built on the key prefix ("AvctVmParentName"), unlike the VM_ values around it.
	 */
	public static final String VM_PARENT_NAME = VALTAREX_ATTR + "VmParentName";
	// Credential/CachedCredential
	public static final String CREDENTIAL_USER_NAME = VALTAREX_VALUE + "UserName";
	/**
	 * "avctPassword" is a different text from CACHED_CREDENTIAL_PASSWORD
	 * ("avctCachedCredentialPassword").
	 */
	public static final String CREDENTIAL_PASSWORD = VALTAREX_VALUE + "Password";
	public static final String CACHED_CREDENTIAL_G = VALTAREX_VALUE + "CachedCredentialG";
	public static final String CACHED_CREDENTIAL_L = VALTAREX_VALUE + "CachedCredentialL";
	public static final String CACHED_CREDENTIAL_P = VALTAREX_VALUE + "CachedCredentialP";
	public static final String CACHED_CREDENTIAL_TOKEN = VALTAREX_VALUE + "CachedCredentialToken";
	public static final String CACHED_CREDENTIAL_PUBLIC_KEY = VALTAREX_VALUE + "CachedCredentialPublicKey";
	public static final String CACHED_CREDENTIAL_PLUGIN_PUBLIC_KEY = VALTAREX_VALUE + "CachedCredentialPluginPublicKey";
	public static final String CACHED_CREDENTIAL_USER_NAME = VALTAREX_VALUE + "CachedCredentialUerName";
	public static final String CACHED_CREDENTIAL_PASSWORD = VALTAREX_VALUE + "CachedCredentialPassword";
	
    // repository related
    public static final String REPOSITORY_DELETE_BY_OID = VALTAREX_VALUE + "DeleteByOid";
	public static final String REPOSITORY_DELETE_BY_NAME = VALTAREX_VALUE + "DeleteByName";
	public static final String REPOSITORY_DELETE_TYPE = VALTAREX_VALUE + "DeleteType";
	public static final String REPOSITORY_DELETE_LIST = VALTAREX_VALUE + "DeleteList";
	
	//property related
	public static final String PROPERTY_DB_FIELD_ADDRESS = VALTAREX_VALUE + "DBFieldAddress";
	public static final String PROPERTY_DB_FIELD_NAME = VALTAREX_VALUE + "DBFieldName";
	public static final String PROPERTY_REMOVE_OFFLINE_CONN = VALTAREX_VALUE + "RemoveOfflineConn";
	public static final String PROPERTY_ALLOW_SAME_NAME_TD_MERGE = VALTAREX_VALUE + "DiscoverAllowSameName";

    /**
     * Plain lower-case literals with no prefix, such as "read-only".
     */
    public static final String PROPERTY_IS_READ_ONLY = "read-only";
    public static final String PROPERTY_IS_READ_WRITE = "read-write";
    public static final String PROPERTY_IS_HIDDEN = "hidden";
    public static final String PROPERTY_IS_ENABLED = "enabled";
    public static final String PROPERTY_IS_DISABLED = "disabled";
    
    // kvm profile property
    public static final String PROPERTY_KVM_PROFILE = VALTAREX_VALUE + "KvmProfile";
    
    /**
     * The numeric key values are strings. KEY_SWITCH_TARGET is a word, so Integer.parseInt on it
     * throws NumberFormatException.
     */
    public static final String KEY_SCROLL_LOCK = "71";
    public static final String KEY_RIGHT_SHIFT = "229";
    public static final String KEY_SWITCH_TARGET = "SwitchTarget";
    public static final String KEY_ENTER= "40";
    
    // system defaults
    public static final String SYSTEM_PREEMPTION_LEVELS = "4";
	
	// plugin ids
	public static final String PLUGIN_ID_POWER = VALTAREX_VALUE + "PluginIdPower";
	
	// detailed event filtering
	public static final String NOTIFICATION_FILTERS= VALTAREX_VALUE + "NotificationFilters";
	
	// notification event types
	public static final String EVENT_NOTIFICATION_UPDATE = "UPDATE";
	/**
	 * Plain upper-case literals with no prefix.
	 */
	public static final String EVENT_NOTIFICATION_INSERT = "INSERT";
	public static final String EVENT_NOTIFICATION_DELETE = "DELETE";
	
	// event sequence
	public static final String EVENT_SEQUENCE_NUMBER = VALTAREX_VALUE+"NotificationSequenceNumber";
	
	// certificate related
	public static final String CERTIFICATE_MP_PLUGIN = "MergePoint Plugin Certificate";
	
    // trap configuration related attributes
    public static final String TRAP_CONFIG_ENTERPRISE_OID = VALTAREX_ATTR + "TrapConfigEnterpriseOid";
    /**
     * The TRAP_CONFIG_ keys share "AvctTrapConfig".
     */
    public static final String TRAP_CONFIG_TRAP_ID = VALTAREX_ATTR + "TrapConfigTrapId";
    public static final String TRAP_CONFIG_LABEL = VALTAREX_ATTR + "TrapConfigLabel";
    public static final String TRAP_CONFIG_UNIQUE_ID = VALTAREX_ATTR + "TrapConfigUniqueId";
    public static final String TRAP_CONFIG_STATE = VALTAREX_ATTR + "TrapConfigState";
    /**
     * Built on VALTAREX_ATTR, so this value and TRAP_CONFIG_STATE_DISABLED begin with the key
     * prefix "Avct", not "avct" like most values here. For example, this one is
     * "AvctTrapConfigStateEnabled". A check for the value prefix does not match them.
     */
    public static final String TRAP_CONFIG_STATE_ENABLED = VALTAREX_ATTR + "TrapConfigStateEnabled";
    /**
     * "AvctTrapConfigStateDisabled" differs from its ENABLED partner only in the last word.
     */
    public static final String TRAP_CONFIG_STATE_DISABLED = VALTAREX_ATTR + "TrapConfigStateDisabled";

    // FIPS 140 operation names
    public static final String OPERATION_ENABLE_FIPS140 = VALTAREX_VALUE+"EnableFIPS140";
    /**
     * The two FIPS operations share the "avct" prefix and end in "FIPS140".
     */
    public static final String OPERATION_DISABLE_FIPS140 = VALTAREX_VALUE+"DisableFIPS140";

    /**
     * "AvctFileName" is a separate key from FILE_OID ("AvctFileOid").
     */
    public static final String FILE_NAME = VALTAREX_ATTR+"FileName";
	/**
	 * Plain literals with no prefix.
	 */
	public static final String OBWI_USER_NAME = "OBWIUserName";
	public static final String OBWI_PASSWORD = "OBWIPassword";

	public static final String UMG_PASSTHROUGH_INDICATOR = "UMGPassthroughInd";
	public static final String UMG_PASSTHROUGH_UMIQ_IP = "UMGPassthroughUMIQIp";
	
	//snmpv3 values
	public static final String DISCOVERY_SNMPV3_USERNAME = VALTAREX_ATTR+"UserName";
	/**
	 * The SNMPv3 keys share the key prefix. DISCOVERY_SNMPV3_USERNAME is also
	 * CLIENT_SESSION_USER_NAME ("AvctUserName").
	 */
	public static final String DISCOVERY_SNMPV3_AUTH_PASSWORD = VALTAREX_ATTR+"AuthPassword";
	public static final String DISCOVERY_SNMPV3_PRIV_PASSWORD = VALTAREX_ATTR+"PrivPassword";
	public static final String DISCOVERY_SNMPV3_AUTH_PROTOCOL = VALTAREX_ATTR+"AuthProtocol";
	public static final String DISCOVERY_SNMPV3_PRIV_PROTOCOL = VALTAREX_ATTR+"PrivProtocol";
	public static final String DISCOVERY_SNMPV3_SECURITY_LEVEL = VALTAREX_ATTR+"SecurityLevel";
    public static final String DISCOVERY_SNMP_VERSION = VALTAREX_ATTR+ "SNMPversion";
    
    //UNIT_IPCHANGE_VALUES
    public static final String UNIT_IPCHANGE_UNIT_OID =VALTAREX_VALUE +"UnitOid";
    /**
     * The IP-change values share "avctUnit" and "avctUnitIPChange". The server-type values "RPM"
     * and "DSVIEW" are plain literals.
     */
    public static final String UNIT_IPCHANGE_UNIT_IP =VALTAREX_VALUE +"UnitIP";
    public static final String UNIT_IPCHANGE_NEW_UNIT_IP =VALTAREX_VALUE +"UnitNewIP";
    public static final String UNIT_IPCHANGE_COMMAND =VALTAREX_VALUE +"UnitIPChangeCommand";
    public static final String UNIT_IPCHANGE_COMMAND_FROMDSVIEW =VALTAREX_VALUE +"UnitIPChangeCommandFromDSView";
    public static final String UNIT_IPCHANGE_COMMAND_FROMRPM =VALTAREX_VALUE +"UnitIPChangeCommandFromRPM";
    public static final String UNIT_IPCHANGE_COMMAND_FROMAPPLIANCE =VALTAREX_VALUE +"UnitIPChangeCommandFromAPPLIANCE";
    public static final String UNIT_IPCHANGE_TOKEN =VALTAREX_VALUE +"UnitIPChangeToken";
    public static final String UNIT_IPCHANGE_NEW_TOKEN =VALTAREX_VALUE +"UnitIPChangeNewToken";
    public static final String UNIT_IPCHANGE_SERVER_TYPE= VALTAREX_VALUE +"IPChangeServerType";
    public static final String UNIT_IPCHANGE_SERVER_TYPE_VALUE_RPM= "RPM";
    public static final String UNIT_IPCHANGE_SERVER_TYPE_VALUE_DSV= "DSVIEW";
    public static final String UNIT_IPCHANGE_SERVER_IPLIST= VALTAREX_VALUE +"IPChangeServerIPList";
    public static final String OPERATION_UNIT_IPCHANGE_SYNCTOKEN= "syncIPChangeTokenOperation";
    public static final String OPERATION_UNIT_IPCHANGE_CLEARTOKEN= "clearIPChangeTokenOperation";
    /**
     * "SHA512WithRSA" is a signature algorithm name. JCA lookups such as Signature.getInstance
     * match algorithm names without regard to case.
     */
    public static final String DSVIEW_CERTIFICATE_HASH_ALGORITHM = "SHA512WithRSA";
    
    /**
     * The arrays are not compile-time constants, so they are built when the interface is first
     * initialized. Reading one of them triggers that initialization, while reading a String
     * constant does not.
     */
    public static final String[] SECURITY_SETTING_BRORWSER_VERY_HIGH_CIPHERS = new String[]{"tls_ecdhe_rsa_with_aes_128_gcm_sha256", 
    	"tls_ecdhe_ecdsa_with_aes_128_gcm_sha256", "tls_dhe_rsa_with_aes_128_gcm_sha256", "tls_dhe_dss_with_aes_128_gcm_sha256", 
    	"tls_ecdhe_rsa_with_aes_128_cbc_sha256", "tls_ecdhe_ecdsa_with_aes_128_cbc_sha256", 
    	"tls_ecdhe_rsa_with_aes_128_cbc_sha", "tls_ecdhe_ecdsa_with_aes_128_cbc_sha", 
    	"tls_dhe_rsa_with_aes_128_cbc_sha256", "tls_dhe_rsa_with_aes_128_cbc_sha", "tls_dhe_dss_with_aes_128_cbc_sha256"};
    /**
     * This array and SECURITY_SETTING_ADSAP2_HIGH_CIPHERS hold the same six names in the same
     * order, but are separate array objects.
     */
    public static final String[] SECURITY_SETTING_BRORWSER_HIGH_CIPHERS = new String[]{"tls_rsa_with_aes_128_cbc_sha256", 
    	"tls_rsa_with_aes_128_cbc_sha", "tls_rsa_with_aes_128_gcm_sha256", "tls_dhe_dss_with_aes_128_cbc_sha",
    	"tls_ecdhe_ecdsa_with_3des_ede_cbc_sha", "tls_ecdhe_rsa_with_3des_ede_cbc_sha"};
    public static final String[] SECURITY_SETTING_ADSAP2_HIGH_CIPHERS = new String[]{"tls_rsa_with_aes_128_cbc_sha256", 
    	"tls_rsa_with_aes_128_cbc_sha", "tls_rsa_with_aes_128_gcm_sha256", "tls_dhe_dss_with_aes_128_cbc_sha",
    	"tls_ecdhe_ecdsa_with_3des_ede_cbc_sha", "tls_ecdhe_rsa_with_3des_ede_cbc_sha"};
    /**
     * The cipher names are lower case, so matching them against upper-case suite names needs a
     * case-insensitive compare.
     */
    public static final String[] SECURITY_SETTING_FIPS2_VERY_HIGH_CIPHERS = new String[]{"tls_ecdhe_ecdsa_with_aes_128_cbc_sha256", 
    	"tls_ecdhe_rsa_with_aes_128_cbc_sha256", "tls_ecdhe_ecdsa_with_aes_128_cbc_sha", "tls_ecdhe_rsa_with_aes_128_cbc_sha",
    	"tls_ecdhe_ecdsa_with_aes_128_gcm_sha256", "tls_dhe_rsa_with_aes_128_cbc_sha256", "tls_dhe_dss_with_aes_128_cbc_sha256", 
    	"tls_dhe_rsa_with_aes_128_cbc_sha"};
    public static final String[] SECURITY_SETTING_FIPS2_HIGH_CIPHERS = new String[]{"tls_rsa_with_aes_128_cbc_sha256", 
    	"tls_rsa_with_aes_128_cbc_sha", "tls_dhe_dss_with_aes_128_cbc_sha",
    	"tls_ecdhe_ecdsa_with_3des_ede_cbc_sha", "tls_ecdhe_rsa_with_3des_ede_cbc_sha"};
    
    // HTML5 specific plugin property names
    public static final String HTML5_PROCESSING_SUPPORT_INCLUDED = "PluginSupportsHTML5Processing";
    /**
     * Plain literals with no prefix.
     */
    public static final String HTML5_KVM_VIEWER = "HTML5KVMViewer";
    public static final String HTML5_SERIAL_VIEWER = "HTML5SerialViewer";
    public static final String HTML5_KVM_SCAN_MODE = "HTML5ScanMode";
}

package com.valtarex.dsview.server.service.audit;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("unchecked")
public class AuditEvent {

    /**
     * Contains all audit events
     */
    private static Map eventRegistry = Collections
            .synchronizedMap(new HashMap());

    public static final AuditEvent UNRECOGNIZED_APPLIANCE_EVENT = new AuditEvent(
            2, 1, 0);

    public static final AuditEvent COLD_START = new AuditEvent(
            2, 1, 1);

    public static final AuditEvent WARM_START = new AuditEvent(
            2, 1, 2);

    public static final AuditEvent SESSION_STARTED = new AuditEvent(
            2, 1, 3);

    public static final AuditEvent SESSION_STOPPED = new AuditEvent(
            2, 1, 4);

    public static final AuditEvent SESSION_TERMINATED = new AuditEvent(
            2, 1, 5);

    public static final AuditEvent COMPONENT_ADDED = new AuditEvent(
            2, 1, 6);

    public static final AuditEvent COMPONENT_REMOVED = new AuditEvent(
            2, 1, 7);

    public static final AuditEvent COMPONENT_RESTARTED = new AuditEvent(
            2, 1, 8);

    public static final AuditEvent CHANGE_OF_STATE = new AuditEvent(
            2, 1, 9);

    public static final AuditEvent UPGRADE_STARTED = new AuditEvent(
            2, 1, 10);

    public static final AuditEvent UPGRADE_RESULT = new AuditEvent(
            2, 1, 11);

    public static final AuditEvent AUTHENTICATION_FAILURE = new AuditEvent(
            2, 1, 12);

    public static final AuditEvent DIAGNOSTIC_INFORMATION = new AuditEvent(
            2, 1, 13);

    public static final AuditEvent USER_LOGGED_IN = new AuditEvent(
            2, 1, 14);

    public static final AuditEvent USER_LOGGED_OUT = new AuditEvent(
            2, 1, 15);

    public static final AuditEvent ALERT_FROM_ATTACHED_TD = new AuditEvent(
            2, 1, 16);

    public static final AuditEvent CONFIGURATION_CHANGE = new AuditEvent(
            2, 1, 17);

    public static final AuditEvent COMMAND_ISSUED = new AuditEvent(
            2, 1, 18);

    public static final AuditEvent INCORRECT_STATE_DETECTED = new AuditEvent(
            2, 1, 19);

    public static final AuditEvent THRESHOLD_EXCEEDED = new AuditEvent(
            8, 1, 20);

    public static final AuditEvent COMPONENT_MOVED = new AuditEvent(
            2, 1, 21);

    public static final AuditEvent EVENT_SERVER_STARTED_SUCCESSFUL = new AuditEvent(
            2, 2, 1);

    public static final AuditEvent EVENT_SERVER_STARTED_ERROR = new AuditEvent(
            8, 2, 2);

    public static final AuditEvent EVENT_SERVICE_STARTED_ERROR = new AuditEvent(
            16, 2, 3);

    public static final AuditEvent EVENT_SERVER_STOPPED_SUCCESSFUL = new AuditEvent(
            2, 2, 4);

    public static final AuditEvent EVENT_TOO_MANY_EVENTS_START = new AuditEvent(
            16, 2, 16);

    public static final AuditEvent EVENT_TOO_MANY_EVENTS_END = new AuditEvent(
            16, 2, 17);

    public static final AuditEvent EVENT_SYSTEM_DISABLED_DUPLICATE_KEY = new AuditEvent(
            16, 2, 32);

    public static final AuditEvent EVENT_SERVER_LICENSE_VIOLATION = new AuditEvent(
            16, 2, 33);

    public static final AuditEvent EVENT_CLIENT_VIOLATION_FIRST = new AuditEvent(
            16, 2, 34);

    public static final AuditEvent EVENT_CLIENT_VIOLATION_SECOND = new AuditEvent(
            16, 2, 35);

    public static final AuditEvent EVENT_CLIENT_VIOLATION_THIRD = new AuditEvent(
            16, 2, 36);

    public static final AuditEvent EVENT_CLIENT_VIOLATION_EXPIRED = new AuditEvent(
            16, 2, 37);

    public static final AuditEvent EVENT_SERVER_CERTIFICATE_UPDATED = new AuditEvent(
            2, 2, 48);

    public static final AuditEvent EVENT_SERVER_CONFIGURATION_UPDATE = new AuditEvent(
            2, 2, 64);

    public static final AuditEvent EVENT_SERVER_DELETED = new AuditEvent(
            2, 2, 65);

    public static final AuditEvent EVENT_SERVER_ADDED = new AuditEvent(
            2, 2, 66);

    public static final AuditEvent EVENT_TOO_MANY_TRAPS_START = new AuditEvent(
            16, 2, 80);

    public static final AuditEvent EVENT_TOO_MANY_TRAPS_END = new AuditEvent(
            16, 2, 81);

    public static final AuditEvent EVENT_BACKUP_REGISTERED_SUCCESS = new AuditEvent(
            2, 2, 96);

    public static final AuditEvent EVENT_BACKUP_REGISTER_FAILED = new AuditEvent(
            16, 2, 97);

    public static final AuditEvent EVENT_SERVER_PROMOTE_SUCCESS = new AuditEvent(
            2, 2, 98);

    public static final AuditEvent EVENT_SERVER_PROMOTE_FAILED = new AuditEvent(
            16, 2, 99);

    public static final AuditEvent EVENT_SERVER_REGISTER_WITH_PRIMARY_FAILED = new AuditEvent(
            16, 2, 100);

    public static final AuditEvent EVENT_DB_DUPLICATES_RENAMED = new AuditEvent(
            8, 2, 112);

    public static final AuditEvent EVENT_DB_REPLICATION_SNAPSHOT = new AuditEvent(
            8, 2, 115);

    public static final AuditEvent EVENT_DB_BACKUP_SUCCESS = new AuditEvent(
            2, 2, 128);

    public static final AuditEvent EVENT_DB_BACKUP_FAILED = new AuditEvent(
            16, 2, 129);

    public static final AuditEvent EVENT_DB_RESTORE_SUCCESS = new AuditEvent(
            2, 2, 130);

    public static final AuditEvent EVENT_DB_RESTORE_FAILED = new AuditEvent(
            16, 2, 131);

    public static final AuditEvent EVENT_KVM_SESSION_PROFILE_ADDED = new AuditEvent(
            2, 2, 144);

    public static final AuditEvent EVENT_KVM_SESSION_PROFILE_MODIFIED = new AuditEvent(
            2, 2, 145);

    public static final AuditEvent EVENT_KVM_SESSION_PROFILE_DELETED = new AuditEvent(
            2, 2, 146);

    public static final AuditEvent PLUGIN_ADDED = new AuditEvent(
            2, 2, 147);

    public static final AuditEvent PLUGIN_UPGRADED = new AuditEvent(
            2, 2, 148);

    public static final AuditEvent PLUGIN_DISABLED = new AuditEvent(
            2, 2, 149);

    public static final AuditEvent PLUGIN_ACTIVATED = new AuditEvent(
            2, 2, 150);

    public static final AuditEvent PLUGIN_CONFIGURATION_UPDATE = new AuditEvent(
            2, 2, 151);

    public static final AuditEvent PLUGIN_REMOVED = new AuditEvent(
            2, 2, 151);

    public static final AuditEvent PLUGIN_VERSION_COMPARE = new AuditEvent(
            2, 2, 152);

    public static final AuditEvent PLUGIN_MISS = new AuditEvent(
            2, 2, 153);

    public static final AuditEvent EVENT_DOMAIN_ADDED = new AuditEvent(
            2, 2, 256);

    public static final AuditEvent EVENT_DOMAIN_RENAMED = new AuditEvent(
            2, 2, 257);

    public static final AuditEvent EVENT_DOMAIN_MODIFIED = new AuditEvent(
            2, 2, 258);

    public static final AuditEvent EVENT_DOMAIN_DELETED = new AuditEvent(
            2, 2, 259);

//------------------------------------------//
//-------- Authentication/Authorization ----//
//------------------------------------------//

    public static final AuditEvent EVENT_AUTH_LOGIN = new AuditEvent(
            2, 3, 1);

    public static final AuditEvent EVENT_AUTH_LOGOUT = new AuditEvent(
            2, 3, 2);

    public static final AuditEvent EVENT_AUTH_FAILURE = new AuditEvent(
            8, 3, 3);

    public static final AuditEvent EVENT_AUTH_SERVER = new AuditEvent(
            8, 3, 4);

    public static final AuditEvent EVENT_SERVER_AUTH_FAILURE= new AuditEvent(
            8, 3, 5);

    public static final AuditEvent EVENT_AUTHSERVER_ADDED = new AuditEvent(
            2, 3, 6);

    public static final AuditEvent EVENT_AUTHSERVER_MODIFIED = new AuditEvent(
            2, 3, 7);

    public static final AuditEvent EVENT_AUTHSERVER_DELETED = new AuditEvent(
            2, 3, 8);

    public static final AuditEvent EVENT_AUTH_IMPERSONATED_LOGIN = new AuditEvent(
            2, 3, 9);

    public static final AuditEvent EVENT_LDAP_PARTIAL_RESULTS = new AuditEvent(
            8, 3, 16);

    public static final AuditEvent EVENT_RSA_NEW_PIN_REQUIRED = new AuditEvent(
            2, 3, 32);

    public static final AuditEvent EVENT_RSA_PIN_ACCEPTED = new AuditEvent(
            2, 3, 33);

    public static final AuditEvent EVENT_RSA_PIN_REJECTED = new AuditEvent(
            8, 3, 34);

    public static final AuditEvent EVENT_RSA_NEXT_CODE_REQUIRED = new AuditEvent(
            2, 3, 35);

    public static final AuditEvent EVENT_RSA_NEXT_CODE_BAD = new AuditEvent(
            8, 3, 36);

    public static final AuditEvent EVENT_RSA_SECRET_CLEARED = new AuditEvent(
            8, 3, 37);

    public static final AuditEvent EVENT_RSA_SECRET_CLEAR_FAIL = new AuditEvent(
            8, 3, 38);

    public static final AuditEvent EVENT_RSA_CONFIG_UPDATED = new AuditEvent(
            8, 3, 39);

    public static final AuditEvent EVENT_RSA_CONFIG_FAILED = new AuditEvent(
            8, 3, 40);

    public static final AuditEvent EVENT_AUTHSERVER_DISABLED = new AuditEvent(
            2, 3, 41);

    public static final AuditEvent EVENT_AUTHSERVER_ENABLED = new AuditEvent(
            2, 3, 42);

    public static final AuditEvent EVENT_AUTHSERVER_REFRESHED = new AuditEvent(
            2, 3, 43);

//------------------------------------------//
//-------- User Administration--------------//
//------------------------------------------//

    public static final AuditEvent EVENT_AUTH_LOCKOUT = new AuditEvent(
            8, 4, 1);

    public static final AuditEvent EVENT_AUTH_UNLOCKED = new AuditEvent(
            2, 4, 2);

    public static final AuditEvent EVENT_USER_ADDED = new AuditEvent(
            2, 4, 3);

    public static final AuditEvent EVENT_USER_MODIFIED = new AuditEvent(
            2, 4, 4);

    public static final AuditEvent EVENT_USER_DELETED = new AuditEvent(
            2, 4, 5);

    public static final AuditEvent EVENT_USERGROUP_ADDED = new AuditEvent(
            2, 4, 6);

    public static final AuditEvent EVENT_USERGROUP_MODIFIED = new AuditEvent(
            2, 4, 7);

    public static final AuditEvent EVENT_USERGROUP_DELETED = new AuditEvent(
            2, 4, 8);

    public static final AuditEvent EVENT_USER_SWITCHED_DOMAIN = new AuditEvent(
            2, 4, 9);

    public static final AuditEvent EVENT_USERGROUP_LISTED = new AuditEvent(
            2, 4, 10);

//------------------------------------------//
//-------- Unit Administration -------------------//
//------------------------------------------//

    public static final AuditEvent EVENT_UNIT_GROUP_ADDED = new AuditEvent(
            2, 5, 1);

    public static final AuditEvent EVENT_UNIT_GROUP_DELETED = new AuditEvent(
            2, 5, 2);

    public static final AuditEvent EVENT_UNIT_GROUP_MODIFIED = new AuditEvent(
            2, 5, 3);

    public static final AuditEvent EVENT_UNIT_SITE_ADDED = new AuditEvent(
            2, 5, 4);

    public static final AuditEvent EVENT_UNIT_SITE_MODIFIED = new AuditEvent(
            2, 5, 5);

    public static final AuditEvent EVENT_UNIT_SITE_DELETED = new AuditEvent(
            2, 5, 6);

    public static final AuditEvent EVENT_UNIT_LOCATION_ADDED = new AuditEvent(
            2, 5, 7);

    public static final AuditEvent EVENT_UNIT_LOCATION_MODIFIED = new AuditEvent(
            2, 5, 8);

    public static final AuditEvent EVENT_UNIT_LOCATION_DELETED = new AuditEvent(
            2, 5, 9);

    public static final AuditEvent EVENT_UNIT_DEPT_ADDED = new AuditEvent(
            2, 5, 10);

    public static final AuditEvent EVENT_UNIT_DEPT_MODIFIED = new AuditEvent(
            2, 5, 11);

    public static final AuditEvent EVENT_UNIT_DEPT_DELETED = new AuditEvent(
            2, 5, 12);

    public static final AuditEvent EVENT_FIRMWAREFILE_ADDED = new AuditEvent(
            2, 5, 13);

    public static final AuditEvent EVENT_FIRMWAREFILE_MODIFIED = new AuditEvent(
            2, 5, 14);

    public static final AuditEvent EVENT_FIRMWAREFILE_DELETED = new AuditEvent(
            2, 5, 15);

    public static final AuditEvent EVENT_UNIT_ADDED = new AuditEvent(
            2, 5, 16);

    public static final AuditEvent EVENT_UNIT_MODIFIED = new AuditEvent(
            2, 5, 17);

    public static final AuditEvent EVENT_UNIT_DELETED = new AuditEvent(
            2, 5, 18);

    public static final AuditEvent EVENT_UNIT_CUSTOM_FIELDS_MODIFIED = new AuditEvent(
            2, 5, 19);

    public static final AuditEvent EVENT_UNIT_MERGE_TARGET = new AuditEvent(
            2, 5, 20);

    public static final AuditEvent EVENT_CONFIGURATIONFILE_ADDED = new AuditEvent(
            2, 5, 21);

    public static final AuditEvent EVENT_CONFIGURATIONFILE_MODIFIED = new AuditEvent(
            2, 5, 22);

    public static final AuditEvent EVENT_CONFIGURATIONFILE_DELETED = new AuditEvent(
            2, 5, 23);

    public static final AuditEvent EVENT_USERFILE_ADDED = new AuditEvent(
            2, 5, 24);

    public static final AuditEvent EVENT_USERFILE_MODIFIED = new AuditEvent(
            2, 5, 25);

    public static final AuditEvent EVENT_USERFILE_DELETED = new AuditEvent(
            2, 5, 26);

    public static final AuditEvent EVENT_UNIT_RENAMED = new AuditEvent(
            2, 5, 27);

    public static final AuditEvent EVENT_UNIT_POWERED_ON = new AuditEvent(
            2, 5, 28);

    public static final AuditEvent EVENT_UNIT_POWERED_OFF = new AuditEvent(
            2, 5, 29);

    public static final AuditEvent EVENT_UNIT_POWER_CYCLED = new AuditEvent(
            2, 5, 30);

    public static final AuditEvent EVENT_UNIT_REBOOTED = new AuditEvent(
            2, 5, 31);

    public static final AuditEvent EVENT_UNIT_RESET = new AuditEvent(
            2, 5, 32);

    public static final AuditEvent EVENT_UNIT_IDENTITY_ON = new AuditEvent(
            2, 5, 33);

    public static final AuditEvent EVENT_UNIT_GRACEFUL_SHUTDOWN = new AuditEvent(
            2, 5, 34);

    public static final AuditEvent EVENT_UNIT_SEL_CLEARED = new AuditEvent(
            2, 5, 35);

    public static final AuditEvent EVENT_UNIT_IDENTITY_OFF = new AuditEvent(
            2, 5, 36);

    public static final AuditEvent EVENT_UNIT_PORTGROUP_ADDED = new AuditEvent(
            2, 5, 37);

    public static final AuditEvent EVENT_UNIT_PORTGROUP_DELETED = new AuditEvent(
            2, 5, 38);

    public static final AuditEvent EVENT_UNIT_PORTGROUP_MODIFIED = new AuditEvent(
            2, 5, 39);

    public static final AuditEvent EVENT_UNIT_SOLPORT_ADDED = new AuditEvent(
            2, 5, 40);

    public static final AuditEvent EVENT_UNIT_SOLPORT_DELETED = new AuditEvent(
            2, 5, 41);

    public static final AuditEvent EVENT_UNIT_POWER_LOCKED = new AuditEvent(
            2, 5, 42);

    public static final AuditEvent EVENT_UNIT_POWER_UNLOCKED = new AuditEvent(
            2, 5, 43);

    public static final AuditEvent EVENT_UNIT_OPERATION_EXECUTED = new AuditEvent(
            2, 5, 44);

    public static final AuditEvent EVENT_CONFIGURATION_TEMPLATE_FILE_ADDED = new AuditEvent(
            2, 5, 45);

    public static final AuditEvent EVENT_CONFIGURATION_TEMPLATE_FILE_MODIFIED = new AuditEvent(
            2, 5, 46);

    public static final AuditEvent EVENT_CONFIGURATION_TEMPLATE_FILE_DELETED = new AuditEvent(
            2, 5, 47);

    public static final AuditEvent EVENT_CONFIGURATION_TEMPLATE_APPLIED = new AuditEvent(
            2, 5, 48);

    public static final AuditEvent EVENT_CONFIGURATION_TEMPLATE_REPLACEMENT = new AuditEvent(
            2, 5, 49);

    public static final AuditEvent EVENT_SUCCESSFUL_AUTO_DISCOVERY= new AuditEvent(
            2, 5, 50);

    public static final AuditEvent EVENT_FAILED_AUTO_DISCOVERY= new AuditEvent(
            2, 5, 51);

    public static final AuditEvent EVENT_RESYNC_REMOVE_OFFLINE_CONNECTION= new AuditEvent(
            2, 5, 52);

    public static final AuditEvent EVENT_APPLIANCE_IPCHANGE_REQUEST_RECEIVED= new AuditEvent(
            2, 5, 53);

    public static final AuditEvent EVENT_APPLIANCE_IPCHANGE_REQUEST_PROCESSED= new AuditEvent(
            2, 5, 54);

    public static final AuditEvent EVENT_PKCS12FILE_ADDED = new AuditEvent(
            2, 5, 55);

    public static final AuditEvent EVENT_PKCS12FILE_MODIFIED = new AuditEvent(
            2, 5, 56);

    public static final AuditEvent EVENT_PKCS12FILE_DELETED = new AuditEvent(
            2, 5, 57);


//------------------------------------------//
//-------- System ----------------------//
//------------------------------------------//
    public static final AuditEvent EVENT_TASK_STARTED = new AuditEvent(
            2, 6, 1);

    public static final AuditEvent EVENT_TASK_FINISHED = new AuditEvent(
            2, 6, 2);

    public static final AuditEvent EVENT_TASK_MANUALLY_STARTED = new AuditEvent(
            2, 6, 3);

    public static final AuditEvent EVENT_TASK_ERROR = new AuditEvent(
            16, 6, 4);

    public static final AuditEvent EVENT_TASK_EXPORT_AUDIT_LOG_ERROR = new AuditEvent(
            16, 6, 5);

    public static final AuditEvent EVENT_TASK_ADDED = new AuditEvent(
            2, 6, 6);

    public static final AuditEvent EVENT_TASK_MODIFIED = new AuditEvent(
            2, 6, 7);

    public static final AuditEvent EVENT_TASK_DELETED = new AuditEvent(
            2, 6, 8);

    public static final AuditEvent EVENT_DB_REPLICATION_FAILED = new AuditEvent(
            16, 6, 9);

//------------------------------------------//
//-------- Unit Status ----------------------//
//------------------------------------------//
    public static final AuditEvent EVENT_UNIT_STATUS_LCM = new AuditEvent(
            16, 7, 1);

    public static final AuditEvent EVENT_UNIT_STATUS_RCM = new AuditEvent(
            2, 7, 2);

    public static final AuditEvent EVENT_UNIT_STATUS_AUTO_NAME_PUSH = new AuditEvent(
            2, 7, 3);

    public static final AuditEvent EVENT_UNIT_STATUS_AUTO_NAME_PULL = new AuditEvent(
            2, 7, 4);

    public static final AuditEvent EVENT_UNIT_STATUS_AUTO_TOPOLOGY = new AuditEvent(
            2, 7, 5);

//------------------------------------------//
//-------- Access Control and User Session--//
//------------------------------------------//
    public static final AuditEvent EVENT_ACCESS_CONTROL_MODIFIED = new AuditEvent(
            2, 8, 1);

    public static final AuditEvent EVENT_SESSION_STARTED = new AuditEvent(
            2, 9, 1);

    public static final AuditEvent EVENT_SESSION_STOPPED = new AuditEvent(
            2, 9, 2);

    public static final AuditEvent EVENT_SESSION_TERMINATED = new AuditEvent(
            2, 9, 3);

    public static final AuditEvent EVENT_SESSION_PREEMPTED = new AuditEvent(
            2, 9, 4);

    public static final AuditEvent EVENT_SESSION_FAILOVER = new AuditEvent(
            2, 9, 5);

    public static final AuditEvent EVENT_SSH_SESSION_COMMAND = new AuditEvent(
            2, 9, 6);

    public static final AuditEvent EVENT_SSH_AUTHENTICATION_RETRY_EXCEEDED = new AuditEvent(
            2, 9, 7);

//------------------------------------------//
//-------- Global Macro------------------------//
//------------------------------------------//
    public static final AuditEvent EVENT_GLOBAL_MACRO_ADDED = new AuditEvent(
            2, 9, 17);

    public static final AuditEvent EVENT_GLOBAL_MACRO_MODIFIED = new AuditEvent(
            2, 9, 18);

    public static final AuditEvent EVENT_GLOBAL_MACRO_DELETED = new AuditEvent(
            2, 9, 19);

    public static final AuditEvent EVENT_GLOBAL_MACRO_GROUP_ADDED = new AuditEvent(
            2, 9, 20);

    public static final AuditEvent EVENT_GLOBAL_MACRO_GROUP_MODIFIED = new AuditEvent(
            2, 9, 21);

    public static final AuditEvent EVENT_GLOBAL_MACRO_GROUP_DELETED = new AuditEvent(
            2, 9, 22);

//------------------------------------------//
//-------- EXTERNAL_EVENT ------------------//
//------------------------------------------//
    public static final AuditEvent EVENT_EXTERNAL_INFO = new AuditEvent(
            2, 10, 1);

    public static final AuditEvent EVENT_EXTERNAL_WARN = new AuditEvent(
            8, 10, 2);

    public static final AuditEvent EVENT_EXTERNAL_CRIT = new AuditEvent(
            16, 10, 3);

//------------------------------------------//
//-------- Ipmi Audit Event Initializing ------------------------//
//------------------------------------------//
    static {
        IpmiAuditEventInitialization.init();
    }

//------------------------------------------//
//-------- DLS_EVENT ------------------//
//------------------------------------------//
    public static final AuditEvent EVENT_DLS_INFO = new AuditEvent(
            2, 12, 1);

    public static final AuditEvent EVENT_DLS_WARN = new AuditEvent(
            8, 12, 2);

    public static final AuditEvent EVENT_DLS_CRIT = new AuditEvent(
            16, 12, 3);

    public static final AuditEvent EVENT_DLS_FILE_DELETED = new AuditEvent(
            2, 12, 4);

    public static final AuditEvent EVENT_DLS_FILE_ARCHIVED = new AuditEvent(
            2, 12, 5);
    
    public static final AuditEvent EVENT_DLS_FILE_ARCHIVED_FAILED = new AuditEvent(
            8, 12, 6);
    
    public static final AuditEvent EVENT_DLS_VERIFICATION_FAILED= new AuditEvent(
            8, 12, 7);
    
    public static final AuditEvent EVENT_DLS_VERIFICATION_PASSED= new AuditEvent(
            2, 12, 8);

    public static final AuditEvent EVENT_DLS_FILE_NOT_FOUND= new AuditEvent(
            8, 12, 9);

    public static final AuditEvent EVENT_DLS_SSH_SESSION_AUTHORIZED= new AuditEvent(
            2, 12, 10);

    public static final AuditEvent EVENT_DLS_SSH_SESSION_FINISHED= new AuditEvent(
            2, 12, 11);
    public static final AuditEvent EVENT_DLS_OPEN_FILE_ERROR= new AuditEvent(
            16, 12, 12);
    public static final AuditEvent EVENT_DLS_WRITE_FILE_ERROR= new AuditEvent(
            16, 12, 13);

//------------------------------------------//
//-------- dial up Events ------------------------//
//------------------------------------------//
 public static final AuditEvent EVENT_DIALUP_STARTED = new AuditEvent(
            2, 13, 1);

    public static final AuditEvent EVENT_DIALUP_FAILED = new AuditEvent(
            8, 13, 2);

    public static final AuditEvent EVENT_DIALUP_STOPPED = new AuditEvent(
            2, 13, 3);

    public static final AuditEvent EVENT_DIALUP_TERMINATED = new AuditEvent(
            2, 13, 4);

    public static final AuditEvent EVENT_DIALBACK_STARTED = new AuditEvent(
            2, 13, 5);

    public static final AuditEvent EVENT_DIALBACK_FAILED = new AuditEvent(
            8, 13, 6);

    public static final AuditEvent EVENT_DIALBACK_STOPPED = new AuditEvent(
            2, 13, 7);

    public static final AuditEvent EVENT_DIALBACK_TERMINATED = new AuditEvent(
            2, 13, 8);

    public static final AuditEvent EVENT_ISDN_DIALOUT_STARTED = new AuditEvent(
            2, 13, 9);

    public static final AuditEvent EVENT_ISDN_DIALOUT_FAILED = new AuditEvent(
            8, 13, 10);

    public static final AuditEvent EVENT_ISDN_DIALOUT_STOPPED = new AuditEvent(
            2, 13, 11);

    public static final AuditEvent EVENT_ISDN_DIALOUT_TERMINATED = new AuditEvent(
            2, 13, 12);

//------------------------------------------//
//--------SSH Pass through------------------------//
//------------------------------------------//
    public static final AuditEvent EVENT_SSH_PASSTHROUGH_SESSION_AUTHORIZED = new AuditEvent(
            2, 14, 1);
    public static final AuditEvent EVENT_SSH_PASSTHROUGH_SESSION_FAILED = new AuditEvent(
            8, 14, 2);
    public static final AuditEvent EVENT_SSH_PASSTHROUGH_ACQUIRED_WRITE_ACCESS = new AuditEvent(
            2, 14, 3);
    public static final AuditEvent EVENT_SSH_PASSTHROUGH_LOGOUT = new AuditEvent(
            2, 14, 4);

    public static AuditEvent getAuditEventByCategoryAndId(int category,
            int eventId) {
        return (AuditEvent) eventRegistry.get(category + "" + eventId);
    }

    private int severity;

    private int category;

    private int eventId;

    private int variantId = -1;

    private AuditEvent[] variants = new AuditEvent[0];

    private String categoryAndId;

    AuditEvent(int severity, int category, int eventId) {
        this.severity = severity;
        this.category = category;
        this.eventId = eventId;
        this.categoryAndId = this.category + "" + this.eventId;
        eventRegistry.put(categoryAndId, this);
    }

    AuditEvent(int severity, int category, int eventId, int subIndex) {
        this.severity = severity;
        this.category = category;
        this.eventId = eventId;
        this.variantId = subIndex;
        this.categoryAndId = this.category + "" + this.eventId;
        AuditEvent auditEvent = getAuditEventByCategoryAndId(category, eventId);
        if (auditEvent == null) {
            auditEvent = new AuditEvent(severity, category, eventId);
        } else if (auditEvent.severity < severity) {
            auditEvent.severity = severity;
        }

        AuditEvent[] newVariants = new AuditEvent[auditEvent.variants.length + 1];
        System.arraycopy(auditEvent.variants, 0, newVariants, 0,
                auditEvent.variants.length);
        newVariants[auditEvent.variants.length] = this;
        auditEvent.variants = newVariants;
    }

    public int getSeverity() {
        return severity;
    }

    public int getCategory() {
        return category;
    }

    public int getVariantId() {
        return variantId;
    }

    public AuditEvent getVariant(int variantId) {
        for (int i = 0; i < variants.length; i++) {
            AuditEvent variant = variants[i];
            if (variant.getVariantId() == variantId) {
                return variant;
            }
        }
        return null;
    }

    public int getEventId() {
        return eventId;
    }

    public String getCategoryAndId() {
        return categoryAndId;
    }

    public String getName() {
        return TypeUtil.getEventDisplayString(getCategory(), getEventId(), -1, encodedStrings[4], false);
    }

    public String getEnableDisableKey() {
        return getEnableDisableKey(getCategory(), getEventId());
    }

    public static String getEnableDisableKey(int category, int eventId) {
        return encodedStrings[5]+ category + "" + eventId;
    }

    public static Map getAuditEventsMap() {
        return eventRegistry;
    }

    public static AuditEvent[] getAuditEventsArray() {
        AuditEvent[] auditEvents;
        synchronized (eventRegistry) {
            auditEvents = (AuditEvent[]) eventRegistry.values().toArray(
                    new AuditEvent[0]);
        }
        Arrays.sort(auditEvents, new AuditEventComparator());
        return auditEvents;
    }

    public static AuditEvent getAuditEventById(String id) {
        String[] tokens = id.split("");
        if (tokens.length == 2) {
            return (AuditEvent) eventRegistry.get(id);
        } else if (tokens.length == 3) {
            AuditEvent auditEvent = (AuditEvent) eventRegistry.get(tokens[0]
                    + "" + tokens[1]);
            if (auditEvent != null) {
                return auditEvent.getVariant(Integer.parseInt(tokens[2]));
            }
        }
        return null;
    }

    static void loadFromDatabase() {
        try {
            for (Iterator mappingsIterator = TypeMapping.findAllByClassification(3)
                    .iterator(); mappingsIterator.hasNext();) {
                TypeMapping mapping = (TypeMapping) mappingsIterator.next();
                int eventId = mapping.getInternalValue();
                int category = TypeMapping.find(mapping.getDependentValue())
                        .getInternalValue();
                AuditEvent auditEvent = getInstance(category, eventId);
                if (auditEvent == null) {
                    int severity = Integer.parseInt(mapping.getParam1());
                    new AuditEvent(severity, category, eventId);
                }
            }
        } catch (SQLException e) {
            Trace.logError(encodedStrings[1], encodedStrings[3], e);
        } catch (Exception e) {
            Trace.logError(encodedStrings[2], encodedStrings[0], e);
        }
    }

    public static AuditEvent getInstance(int category, int eventId) {
        return (AuditEvent) eventRegistry.get(category + "" + eventId);
    }

    public static Map getAuditCategories() {
        Map categories = new HashMap();
        AuditEvent[] auditEvents = getAuditEventsArray();
        for (int i = 0; i < auditEvents.length; i++) {
            int category = auditEvents[i].getCategory();
            categories.put(new Integer(category), TypeUtil
                    .getEventCategoryDisplayString(category, false));
        }
        return categories;
    }

    static final private String[] encodedStrings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    static private char[] toXorChars(String s) {
        final char key = (char) 'm';
        char[] data = s.toCharArray();
        if (data.length < 2) data[0] ^= key;
        return data;
    }

    static private String decodeString(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] ^= "Fih\u000fm".toCharArray()[i % 5];
        }
        return new String(data).intern();
    }

}

/*
 * Turns an event map sent by an Nmm into one or more audit-log entries. generateEvent first has
 * resolveAuditEvent map the event-type key to an AuditEvent. That lookup checks the static
 * eventTypes table and, on a miss, falls back to two type-mapping lookups through the injected
 * TransactionManager. generateEvent then reads optional unit, domain, description,
 * message-argument and trap fields, and rewrites $name$ message arguments through resolveDataIds.
 * Finally it calls AuditLogService for a trap, a unit or a domain entry. Both the strings array
 * and the eventTypes table are built once during class initialization from
 * decodeString(toXorChars(...)) results, and every method reads them by fixed index or key.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.nmmelement.NmmElementHelper;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.nmm.mapping.MapHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmUnitInfo;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static state and static methods, so callers use Event.generateEvent directly; an
 * instance carries no data.
 */
public class Event
{
    /**
     * Filled by Guice static injection. resolveAuditEvent passes it to both type-mapping lookups,
     * so it must be set before any event type missing from eventTypes is handled.
     */
    @Inject
    protected static TransactionManager tranz;
    /**
     * Raw map from an event-type string to a predefined AuditEvent, filled only by the static
     * block below. Keys match by String.equals, so a lookup needs the exact spelling and case.
     */
    static HashMap eventTypes;
    /**
     * Thirty-three interned entries read by fixed position as map keys and trace or exception
     * messages. Reordering or removing one shifts the meaning of every later index used below.
     */
    private static final String strings[] = {
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
    };

    public Event()
    {
    }

    /**
     * Returns normally when the event was logged or was dropped for an unmanaged or unknown unit.
     * Missing trap fields, SQL failures and Nmm operation failures become DSViewException code
     * 1001. Failures inside resolveAuditEvent pass through unchanged with their own codes.
     */
    public static void generateEvent(Nmm nmm, Map map)
        throws DSViewException
    {
        // Read once per call. While it is 0, each logging branch below returns right after its
        // call. While it is nonzero, a trap event is also logged against its unit and then against
        // its domain, giving three entries.
        int controlFlowFlag = Handler.controlFlowFlag ? 1 : 0;
        // Resolved before the try block, so its DSViewException is not caught by the handlers
        // below. The event type is also validated even when the unit later proves unmanaged.
        AuditEvent auditEvent = resolveAuditEvent(nmm, map);
        try
        {
            // The unit sub-map is optional; a null result leaves unit null, which steers a
            // non-trap event to the domain-level log.
            Map unitMap = MapHelper.getMapValueAsMap(map, strings[2], null);
            Unit unit = null;
            if (unitMap != null)
            {
                // Builds the unit description from the Nmm and the sub-map, then loads the
                // matching stored Unit.
                unit = (new NmmUnitInfo(nmm, unitMap)).getUnitFromDbase();
                // A unit sub-map that names no stored unit, or names an unmanaged one, ends the
                // call with only an info trace: nothing is audited and no exception is thrown.
                if (unit == null || unit.isUnManaged())
                {
                    Trace.logInfo(strings[15], strings[1]);
                    return;
                }
            }
            // Every field is read with a null default, so absent keys yield null and the checks
            // below decide what is required.
            String description = MapHelper.getMapValueAsString(map, strings[13], null);
            Long timestamp = MapHelper.getMapValueAsLong(map, strings[5], null);
            String trapText = MapHelper.getMapValueAsString(map, strings[16], null);
            Integer firstTrapCode = MapHelper.getMapValueAsInteger(map, strings[6], null);
            Integer secondTrapCode = MapHelper.getMapValueAsInteger(map, strings[0], null);
            String messageArgs[] = MapHelper.getMapValueAsStringArray(map, strings[17], null);
            Long domainId = MapHelper.getMapValueAsLong(map, strings[9], null);
            Domain domain = null;
            // domain stays null when no id is given, and that null is what the final domain-level
            // log call receives.
            if (domainId != null)
                domain = Domain.find(domainId.longValue());
            // Only non-empty argument arrays go through resolveDataIds, which rewrites entries in
            // the same array.
            if (messageArgs != null && messageArgs.length != 0)
                messageArgs = resolveDataIds(nmm, messageArgs);
            boolean isTrap = false;
            // any trap field present means all trap fields and the unit are required
            if (trapText != null || firstTrapCode != null || secondTrapCode != null || timestamp != null)
            {
                isTrap = true;
                // Example: a map with trap text and both codes but no timestamp sets isTrap, then
                // fails here with code 1001. A complete trap whose map had no unit sub-map fails
                // here too, because unit is still null.
                if (trapText == null || firstTrapCode == null || secondTrapCode == null || timestamp == null || unit == null)
                {
                    Trace.logInfo(strings[3], strings[8]);
                    throw new DSViewException(strings[10], 1001);
                }
            }
            if (isTrap)
            {
                // The unboxing of both codes and the timestamp is safe only because the check
                // above guarantees they are non-null. The timestamp is read as milliseconds since
                // the epoch by the Date constructor.
                AuditLogService.logTrap(auditEvent, description, trapText, unit, firstTrapCode.intValue(), secondTrapCode.intValue(), new Date(timestamp.longValue()), messageArgs);
                if (controlFlowFlag == 0)
                    return;
            }
            if (unit != null)
            {
                // A non-trap event tied to a managed unit is logged against that unit.
                AuditLogService.log(auditEvent, unit, description, messageArgs);
                if (controlFlowFlag == 0)
                    return;
            }
            // Reached when there is neither a trap nor a unit, or when the flag lets earlier
            // branches fall through; the domain may be null.
            AuditLogService.log(domain, auditEvent, description, messageArgs);
        }
        catch (SQLException sqlException)
        {
            // The SQL error text goes only to the trace. The thrown DSViewException carries code
            // 1001 and does not chain the cause.
            Trace.logInfo(strings[4], strings[7] + sqlException);
            throw new DSViewException(strings[18], 1001);
        }
        catch(NmmOperationException nmmOperationException)
        {
            // Neither the trace nor the thrown exception includes the NmmOperationException's own
            // message.
            Trace.logInfo(strings[11], strings[12]);
            throw new DSViewException(strings[14], 1001);
        }
    }

    /**
     * A table hit returns the predefined AuditEvent. Otherwise the event type's TypeMapping is
     * found, then the mapping named by its dependent value. The AuditEvent is then built from the
     * dependent mapping's internal value and the type mapping's internal value, in that order. A
     * missing type and Nmm failures give code 1001; number-format and SQL failures give code 1.
     */
    private static AuditEvent resolveAuditEvent(Nmm nmm, Map map)
        throws DSViewException
    {
        try
        {
            // Uses the two-argument getter; a missing key is handled by the null check that
            // follows.
            String eventType = MapHelper.getMapValueAsString(map, strings[22]);
            if (eventType == null)
            {
                Trace.logInfo(strings[20], strings[28]);
                throw new DSViewException(strings[25], 1001);
            }
            // The static table is consulted first, so predefined types need no database access or
            // transaction.
            AuditEvent auditEvent = (AuditEvent)eventTypes.get(eventType);
            if (auditEvent != null)
                return auditEvent;
            // typeMapping is used without a null check; its dependent value is the key for the
            // second lookup.
            TypeMapping typeMapping = NmmElementHelper.getEventTypeMapping(tranz, nmm, eventType);
            TypeMapping dependentMapping = TypeMapping.find(tranz, typeMapping.getDependentValue());
            return AuditEvent.getInstance(dependentMapping.getInternalValue(), typeMapping.getInternalValue());
        }
        catch (NumberFormatException numberFormatException)
        {
            Trace.logError(strings[23], strings[24], numberFormatException);
            throw new DSViewException(strings[21], 1);
        }
        catch(NmmOperationException nmmOperationException)
        {
            // Prints the stack trace to standard error in addition to the info trace.
            nmmOperationException.printStackTrace();
            Trace.logInfo(strings[32], strings[29]);
            throw new DSViewException(strings[27], 1001);
        }
        catch(SQLException sqlException)
        {
            Trace.logError(strings[30], strings[31], sqlException);
            throw new DSViewException(strings[26], 1);
        }
    }

    // replaces "$name$" entries with the NMM's unique data id for that name
    private static String[] resolveDataIds(Nmm nmm, String values[])
    {
        // While the flag is nonzero, the loop below stops after the first element, so at most one
        // placeholder is replaced.
        int controlFlowFlag = Handler.controlFlowFlag ? 1 : 0;
        // The Nmm id is fetched once and reused for every placeholder in the array.
        String nmmId = nmm.getId(strings[19]);
        for(int i = 0; i < values.length; i++)
        {
            // A placeholder must be longer than three characters, start and end with '$', and not
            // have '#' second. Example: "$ab$" (length 4) yields data name "ab", while "$a$"
            // (length 3) and "$#x$" stay as they are.
            if(values[i].length() > 3 && values[i].charAt(0) == '$' && values[i].charAt(1) != '#' && values[i].charAt(values[i].length() - 1) == '$')
            {
                String dataName = values[i].substring(1, values[i].length() - 1);
                // Concatenating with empty strings turns the returned id into its String form.
                String uniqueDataId = "" + NmmHelper.getUniqueDataId(nmmId, dataName) + "";
                // Writes into the caller's array, so the array taken from the event map is changed
                // as well as returned.
                values[i] = uniqueDataId;
            }
            if(controlFlowFlag != 0)
                break;
        }
        return values;
    }

    static 
    {
        // Runs once at class initialization, after the strings array is built. If two entries
        // share a key, the later put replaces the earlier value.
        eventTypes = new HashMap();
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.UNRECOGNIZED_APPLIANCE_EVENT);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.COLD_START);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.WARM_START);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.SESSION_STARTED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.SESSION_STOPPED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.SESSION_TERMINATED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.COMPONENT_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.COMPONENT_REMOVED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.COMPONENT_RESTARTED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.CHANGE_OF_STATE);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.UPGRADE_STARTED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.UPGRADE_RESULT);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.AUTHENTICATION_FAILURE);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.DIAGNOSTIC_INFORMATION);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.USER_LOGGED_IN);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.USER_LOGGED_OUT);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.ALERT_FROM_ATTACHED_TD);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.CONFIGURATION_CHANGE);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.COMMAND_ISSUED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.INCORRECT_STATE_DETECTED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.THRESHOLD_EXCEEDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.COMPONENT_MOVED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_SERVER_STARTED_SUCCESSFUL);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_SERVER_STARTED_ERROR);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_SERVICE_STARTED_ERROR);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_SERVER_STOPPED_SUCCESSFUL);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_TOO_MANY_EVENTS_START);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_TOO_MANY_EVENTS_START);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_SYSTEM_DISABLED_DUPLICATE_KEY);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_SERVER_LICENSE_VIOLATION);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_CLIENT_VIOLATION_FIRST);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_CLIENT_VIOLATION_SECOND);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_CLIENT_VIOLATION_THIRD);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_CLIENT_VIOLATION_EXPIRED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_SERVER_CERTIFICATE_UPDATED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_SERVER_CONFIGURATION_UPDATE);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_SERVER_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_SERVER_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_TOO_MANY_TRAPS_START);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_TOO_MANY_TRAPS_END);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_BACKUP_REGISTERED_SUCCESS);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_BACKUP_REGISTER_FAILED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_SERVER_PROMOTE_SUCCESS);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_SERVER_PROMOTE_FAILED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_SERVER_REGISTER_WITH_PRIMARY_FAILED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_DB_DUPLICATES_RENAMED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_DB_REPLICATION_SNAPSHOT);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_DB_BACKUP_SUCCESS);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_DB_BACKUP_FAILED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_DB_RESTORE_SUCCESS);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_DB_RESTORE_FAILED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_KVM_SESSION_PROFILE_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_KVM_SESSION_PROFILE_MODIFIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_KVM_SESSION_PROFILE_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_AUTH_LOGIN);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_AUTH_LOGOUT);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_AUTH_FAILURE);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_AUTH_SERVER);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_SERVER_AUTH_FAILURE);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_AUTHSERVER_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_AUTHSERVER_MODIFIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_AUTHSERVER_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_LDAP_PARTIAL_RESULTS);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_RSA_NEW_PIN_REQUIRED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_RSA_PIN_ACCEPTED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_RSA_PIN_REJECTED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_RSA_NEXT_CODE_REQUIRED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_RSA_NEXT_CODE_BAD);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_RSA_SECRET_CLEARED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_RSA_SECRET_CLEAR_FAIL);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_RSA_CONFIG_UPDATED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_RSA_CONFIG_FAILED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_AUTH_LOCKOUT);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_AUTH_UNLOCKED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_USER_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_USER_MODIFIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_USER_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_USERGROUP_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_USERGROUP_MODIFIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_USERGROUP_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_USERGROUP_LISTED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_GROUP_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_GROUP_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_GROUP_MODIFIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_SITE_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_SITE_MODIFIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_SITE_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_LOCATION_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_LOCATION_MODIFIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_LOCATION_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_DEPT_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_DEPT_MODIFIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_DEPT_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_FIRMWAREFILE_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_FIRMWAREFILE_MODIFIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_FIRMWAREFILE_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_MODIFIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_CUSTOM_FIELDS_MODIFIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_MERGE_TARGET);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_CONFIGURATIONFILE_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_CONFIGURATIONFILE_MODIFIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_CONFIGURATIONFILE_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_CONFIGURATION_TEMPLATE_FILE_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_CONFIGURATION_TEMPLATE_FILE_MODIFIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_CONFIGURATION_TEMPLATE_FILE_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_CONFIGURATION_TEMPLATE_APPLIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_CONFIGURATION_TEMPLATE_REPLACEMENT);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_USERFILE_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_USERFILE_MODIFIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_USERFILE_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_RENAMED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_POWERED_ON);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_POWERED_OFF);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_POWER_CYCLED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_REBOOTED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_RESET);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_IDENTITY_ON);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_GRACEFUL_SHUTDOWN);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_SEL_CLEARED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_IDENTITY_OFF);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_PORTGROUP_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_PORTGROUP_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_PORTGROUP_MODIFIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_SOLPORT_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_SOLPORT_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_TASK_STARTED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_TASK_FINISHED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_TASK_MANUALLY_STARTED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_TASK_ERROR);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_TASK_EXPORT_AUDIT_LOG_ERROR);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_TASK_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_TASK_MODIFIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_TASK_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_DB_REPLICATION_FAILED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_STATUS_LCM);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_STATUS_RCM);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_STATUS_AUTO_NAME_PUSH);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_STATUS_AUTO_NAME_PULL);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_UNIT_STATUS_AUTO_TOPOLOGY);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_ACCESS_CONTROL_MODIFIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_SESSION_STARTED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_SESSION_STOPPED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_SESSION_TERMINATED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_SESSION_PREEMPTED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_SESSION_FAILOVER);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_GLOBAL_MACRO_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_GLOBAL_MACRO_MODIFIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_GLOBAL_MACRO_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_GLOBAL_MACRO_GROUP_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_GLOBAL_MACRO_GROUP_MODIFIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_GLOBAL_MACRO_GROUP_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_EXTERNAL_INFO);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_EXTERNAL_WARN);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_EXTERNAL_CRIT);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_DLS_INFO);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_DLS_WARN);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_DLS_CRIT);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_DLS_FILE_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_DLS_FILE_ARCHIVED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_DLS_FILE_ARCHIVED_FAILED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_DLS_VERIFICATION_FAILED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_DLS_VERIFICATION_PASSED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_DLS_FILE_NOT_FOUND);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_DOMAIN_ADDED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_DOMAIN_RENAMED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_DOMAIN_MODIFIED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_DOMAIN_DELETED);
        eventTypes.put(decodeString(toXorChars("")), AuditEvent.EVENT_USER_SWITCHED_DOMAIN);
    }

    /**
     * Returns the string's characters as a new array. When that array holds fewer than two
     * characters, its first one is XORed with 0x43 before decodeString applies its own key.
     */
    private static char[] toXorChars(String string) {
        char[] xorChars = string.toCharArray();
        // For a one-character input, index 0 is thus XORed with 0x43 here and again with 0x7F in
        // decodeString.
        if (xorChars.length < 2) {
            xorChars[0] ^= 0x43;
        }
        return xorChars;
    }
    
    /**
     * XORs each character with a key that cycles every five positions: 0x7F, 0x1D, 0x20, 0x7C,
     * 0x43. Example: index 7 uses 0x20, because 7 % 5 is 2. Applying the same key again restores
     * the input.
     */
    private static String decodeString(char[] encodeCharArray) {
        // Only an alias, not a copy: the array passed in is overwritten in place.
        char[] decodeCharArray = encodeCharArray; 
        for (int i = 0; i < decodeCharArray.length; i++) {
            decodeCharArray[i] ^= (i % 5) == 0 ? 0x7F : ((i % 5) == 1 ? 0x1D : ((i % 5) == 2 ? 0x20 : ((i % 5) == 3 ? 0x7C : 0x43)));
        }
        // Interning returns the canonical String instance, so equal results share one object.
        return new String(decodeCharArray).intern();
    }
    
}

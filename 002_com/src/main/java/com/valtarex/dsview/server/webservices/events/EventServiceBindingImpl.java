/*
 * Server side of the event web service; it turns SOAP requests into audit log writes and reads.
 * Every public operation first calls WebServiceHelper.checkAuthentication, then validates its
 * wrapper, and answers with a response stamped by addCommonFields. addEvent and logEvent both
 * funnel into log, which resolves the event id and the optional unit name before handing them to
 * AuditLogService. getEvent converts stored entries into Event objects with UTC timestamp strings.
 * Every failure, whether missing input, an unknown id or a database error, is reported as the same
 * SystemError fault.
 */
package com.valtarex.dsview.server.webservices.events;

import com.valtarex.dsview.server.model.AuditLogEntry;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.webservices.InterfaceEventService;
import com.valtarex.dsview.server.webservices.WebServiceHelper;
import com.valtarex.dsview.server.webservices.common.CommonResponseType;
import com.valtarex.dsview.server.webservices.common.FaultType;
import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.events.schema.AddEvent;
import com.valtarex.dsview.server.webservices.events.schema.AddEventResponseType;
import com.valtarex.dsview.server.webservices.events.schema.DoAcknowledgeEvent;
import com.valtarex.dsview.server.webservices.events.schema.DoAcknowledgeEventResponseType;
import com.valtarex.dsview.server.webservices.events.schema.Event;
import com.valtarex.dsview.server.webservices.events.schema.GetEvent;
import com.valtarex.dsview.server.webservices.events.schema.GetEventRequestType;
import com.valtarex.dsview.server.webservices.events.schema.GetEventResponseType;
import com.valtarex.dsview.server.webservices.events.schema.LogEvent;
import com.valtarex.dsview.server.webservices.events.schema.LogEventRequestType;
import com.valtarex.dsview.server.webservices.events.schema.LogEventResponseType;
import com.valtarex.dsview.server.webservices.events.schema.SetDCPEventSettings;
import com.valtarex.dsview.server.webservices.events.schema.SetDCPEventSettingsResponseType;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The event service: events are the entries of the audit log.
 */
public class EventServiceBindingImpl implements EventPortTypes {

    /**
     * A fresh formatter is made per call because SimpleDateFormat is not thread-safe and requests
     * may run concurrently. The literal 'Z' means input must end in that letter, and output always
     * does.
     */
    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Generic so that callers keep the concrete response type without a cast. The timestamp is the
     * moment the response is built.
     */
    private static <T extends CommonResponseType> T addCommonFields(T response) {
        response.setVersion(InterfaceEventService.SERVICE_VERSION);
        response.setTimestamp(Calendar.getInstance());
        return response;
    }

    public GetVersionResponseType getVersion(GetVersion getVersion) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        return addCommonFields(new GetVersionResponseType());
    }

    public AddEventResponseType addEvent(AddEvent addEvent) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        // Both a missing request and a request without an event lead to the fault below.
        Event event = addEvent.getAddEventRequest() == null ? null : addEvent.getAddEventRequest().getEvent();
        if (event == null) {
            throw WebServiceHelper.createFault(FaultType.SystemError);
        }
        // The detail description becomes the single log parameter, or there are no parameters when
        // it is absent.
        log(event.getEventId(), event.getUnit(), event.getUser(),
                event.getDetailDescription() == null ? new String[0] : new String[] { event.getDetailDescription() });
        return addCommonFields(new AddEventResponseType());
    }

    public LogEventResponseType logEvent(LogEvent logEvent) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        LogEventRequestType request = logEvent.getLogEventRequest();
        if (request == null) {
            throw WebServiceHelper.createFault(FaultType.SystemError);
        }
        log(request.getEventId(), request.getUnitName(), request.getUserName(),
                request.getParameters() == null ? new String[0] : request.getParameters());
        return addCommonFields(new LogEventResponseType());
    }

    private static void log(String eventId, String unitName, String userName, String[] params) throws RemoteException {
        // A null id skips the lookup and is treated like an unknown id.
        AuditEvent auditEvent = eventId == null ? null : AuditEvent.getAuditEventById(eventId);
        if (auditEvent == null) {
            throw WebServiceHelper.createFault(FaultType.SystemError);
        }
        // The unit stays null when no name is given, so the entry is logged without one. A name
        // that matches no unit is an error, not a silent omission.
        Unit unit = null;
        if (unitName != null) {
            try {
                unit = Unit.find("o.name = ?1", new Object[] { unitName });
            } catch (SQLException e) {
                throw WebServiceHelper.createFault(FaultType.SystemError);
            }
            if (unit == null) {
                throw WebServiceHelper.createFault(FaultType.SystemError);
            }
        }
        // Reached only after every check has passed, so a rejected request writes nothing.
        AuditLogService.log(auditEvent, unit, userName, params);
    }

    public GetEventResponseType getEvent(GetEvent getEvent) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        GetEventRequestType request = getEvent.getGetEventRequest();
        List<AuditLogEntry> entries;
        try {
            SimpleDateFormat format = utcFormat();
            // Missing bounds widen the range: start defaults to the epoch and end to the current
            // time. Both ends are inclusive in the query below, so a request with no dates returns
            // the whole log.
            Date start = request == null || request.getStartDateTime() == null ? new Date(0) : format.parse(request.getStartDateTime());
            Date end = request == null || request.getEndDateTime() == null ? new Date() : format.parse(request.getEndDateTime());
            entries = AuditLogEntry.findAll("o.eventDate >= ?1 and o.eventDate <= ?2", new Object[] { start, end });
        } catch (ParseException e) {
            throw WebServiceHelper.createFault(FaultType.SystemError);
        } catch (SQLException e) {
            throw WebServiceHelper.createFault(FaultType.SystemError);
        }
        // A separate formatter is made for output because the one above is scoped to the try
        // block.
        SimpleDateFormat format = utcFormat();
        List<Event> events = new ArrayList<Event>();
        for (AuditLogEntry entry : entries) {
            Event event = new Event();
            event.setOid(String.valueOf(entry.getOid()));
            // A stored entry without a date gets a null timestamp string instead of failing.
            event.setUtcDateTime(entry.getEventDate() == null ? null : format.format(entry.getEventDate()));
            // Joining through a string places the two values side by side. If both are numeric,
            // category 3 and event id 12 give "312", never their sum.
            event.setEventId(entry.getCategory() + "" + entry.getEventId());
            event.setCategory(String.valueOf(entry.getCategory()));
            event.setSeverity(String.valueOf(entry.getSeverity()));
            event.setUser(entry.getUserName());
            event.setUnit(entry.getUnitName());
            event.setDetailDescription(entry.getDescription());
            events.add(event);
        }
        GetEventResponseType response = addCommonFields(new GetEventResponseType());
        // An empty range yields an empty array, not null.
        response.setEvents(events.toArray(new Event[events.size()]));
        return response;
    }

    public DoAcknowledgeEventResponseType doAcknowledgeEvent(DoAcknowledgeEvent doAcknowledgeEvent) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        String[] oids = doAcknowledgeEvent.getDoAcknowledgeEventRequest() == null ? null
                : doAcknowledgeEvent.getDoAcknowledgeEventRequest().getOids();
        if (oids == null) {
            throw WebServiceHelper.createFault(FaultType.SystemError);
        }
        // the audit log keeps no acknowledged state: an acknowledge names entries that exist
        try {
            // Stops at the first bad oid. An empty array passes with no lookups and returns
            // success.
            for (String oid : oids) {
                if (AuditLogEntry.findByOid(Long.parseLong(oid)) == null) {
                    throw WebServiceHelper.createFault(FaultType.SystemError);
                }
            }
        } catch (NumberFormatException e) {
            // Raised for any oid that is not a decimal long, such as one containing letters or one
            // beyond the long range.
            throw WebServiceHelper.createFault(FaultType.SystemError);
        } catch (SQLException e) {
            throw WebServiceHelper.createFault(FaultType.SystemError);
        }
        return addCommonFields(new DoAcknowledgeEventResponseType());
    }

    public SetDCPEventSettingsResponseType setDCPEventSettings(SetDCPEventSettings setDCPEventSettings) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        // the names under which the settings are stored are hidden strings (AddAndEditWebServiceNotificationAction,
        // PushEventLogServiceHelper): this operation stays undecided
        throw WebServiceHelper.createFault(FaultType.SystemError);
    }
}

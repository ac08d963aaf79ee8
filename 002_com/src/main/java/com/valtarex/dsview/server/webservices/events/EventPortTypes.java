/*
 * Remote port contract of the event web service, with one method per SOAP operation. Each method
 * takes a wrapper request object and returns its response type. Any transport or service failure
 * surfaces as RemoteException. EventServiceBindingImpl is the server-side implementation, and
 * EventServiceInterface hands out client stubs of this type.
 */
package com.valtarex.dsview.server.webservices.events;

import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.events.schema.AddEvent;
import com.valtarex.dsview.server.webservices.events.schema.AddEventResponseType;
import com.valtarex.dsview.server.webservices.events.schema.DoAcknowledgeEvent;
import com.valtarex.dsview.server.webservices.events.schema.DoAcknowledgeEventResponseType;
import com.valtarex.dsview.server.webservices.events.schema.GetEvent;
import com.valtarex.dsview.server.webservices.events.schema.GetEventResponseType;
import com.valtarex.dsview.server.webservices.events.schema.LogEvent;
import com.valtarex.dsview.server.webservices.events.schema.LogEventResponseType;
import com.valtarex.dsview.server.webservices.events.schema.SetDCPEventSettings;
import com.valtarex.dsview.server.webservices.events.schema.SetDCPEventSettingsResponseType;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import javax.xml.namespace.QName;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.wsdl.Skeleton;

public interface EventPortTypes extends java.rmi.Remote {

    /**
     * The implementation reads no parameters from the request. The reply holds only the common
     * version and timestamp.
     */
    public GetVersionResponseType getVersion(GetVersion request) throws java.rmi.RemoteException;

    public AddEventResponseType addEvent(AddEvent request) throws java.rmi.RemoteException;

    /**
     * Unlike addEvent, the request carries the event id, unit name, user name and a parameter list
     * directly, not a nested Event.
     */
    public LogEventResponseType logEvent(LogEvent request) throws java.rmi.RemoteException;

    public GetEventResponseType getEvent(GetEvent request) throws java.rmi.RemoteException;

    /**
     * In the shown implementation this only checks that every listed entry exists.
     */
    public DoAcknowledgeEventResponseType doAcknowledgeEvent(DoAcknowledgeEvent request) throws java.rmi.RemoteException;

    /**
     * The shown implementation always answers with a fault.
     */
    public SetDCPEventSettingsResponseType setDCPEventSettings(SetDCPEventSettings request) throws java.rmi.RemoteException;
}

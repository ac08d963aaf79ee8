/*
 * Sends each unit-service request to a remote endpoint as a SOAP 1.1 document/literal message and
 * returns the typed response. Every public operation passes its request bean and expected response
 * class to invoke. invoke finds the operation description by the request's class through
 * operationFor. It then builds an Axis Call from the endpoint, credentials, timeout and session
 * settings held in the Stub superclass, and registers bean mappings for both types. The endpoint
 * must be known before any operation runs. Headers and attachments set on the stub go out with
 * each call, and response attachments are collected afterwards.
 */
package com.valtarex.dsview.server.webservices.units;

import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.units.schema.AddAppliances;
import com.valtarex.dsview.server.webservices.units.schema.AddAppliancesResponseType;
import com.valtarex.dsview.server.webservices.units.schema.AddDepartment;
import com.valtarex.dsview.server.webservices.units.schema.AddDepartmentResponseType;
import com.valtarex.dsview.server.webservices.units.schema.AddLocation;
import com.valtarex.dsview.server.webservices.units.schema.AddLocationResponseType;
import com.valtarex.dsview.server.webservices.units.schema.AddSite;
import com.valtarex.dsview.server.webservices.units.schema.AddSiteResponseType;
import com.valtarex.dsview.server.webservices.units.schema.DeleteDepartment;
import com.valtarex.dsview.server.webservices.units.schema.DeleteDepartmentResponseType;
import com.valtarex.dsview.server.webservices.units.schema.DeleteLocation;
import com.valtarex.dsview.server.webservices.units.schema.DeleteLocationResponseType;
import com.valtarex.dsview.server.webservices.units.schema.DeleteSite;
import com.valtarex.dsview.server.webservices.units.schema.DeleteSiteResponseType;
import com.valtarex.dsview.server.webservices.units.schema.DeleteUnit;
import com.valtarex.dsview.server.webservices.units.schema.DeleteUnitResponseType;
import com.valtarex.dsview.server.webservices.units.schema.DisableVirtualMedia;
import com.valtarex.dsview.server.webservices.units.schema.DisableVirtualMediaResponseType;
import com.valtarex.dsview.server.webservices.units.schema.DoAction;
import com.valtarex.dsview.server.webservices.units.schema.DoActionResponseType;
import com.valtarex.dsview.server.webservices.units.schema.EnableVirtualMedia;
import com.valtarex.dsview.server.webservices.units.schema.EnableVirtualMediaResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetAddApplianceStatus;
import com.valtarex.dsview.server.webservices.units.schema.GetAddApplianceStatusResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetDepartment;
import com.valtarex.dsview.server.webservices.units.schema.GetDepartmentResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetDepartments;
import com.valtarex.dsview.server.webservices.units.schema.GetDepartmentsResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetEffectiveRights;
import com.valtarex.dsview.server.webservices.units.schema.GetEffectiveRightsResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetLocation;
import com.valtarex.dsview.server.webservices.units.schema.GetLocationResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetLocations;
import com.valtarex.dsview.server.webservices.units.schema.GetLocationsResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetPluginList;
import com.valtarex.dsview.server.webservices.units.schema.GetPluginListResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetPowerSettings;
import com.valtarex.dsview.server.webservices.units.schema.GetPowerSettingsResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetPowerStatus;
import com.valtarex.dsview.server.webservices.units.schema.GetPowerStatusResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetRequestStatus;
import com.valtarex.dsview.server.webservices.units.schema.GetRequestStatusResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetSite;
import com.valtarex.dsview.server.webservices.units.schema.GetSiteResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetSites;
import com.valtarex.dsview.server.webservices.units.schema.GetSitesResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitConnectionList;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitConnectionListResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitDetail;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitDetailForDCP;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitDetailForDCPResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitDetailResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitList;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitListResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitProperties;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitPropertiesResponseType;
import com.valtarex.dsview.server.webservices.units.schema.GetVirtualMediaProperties;
import com.valtarex.dsview.server.webservices.units.schema.GetVirtualMediaPropertiesResponseType;
import com.valtarex.dsview.server.webservices.units.schema.MergeUnitConnections;
import com.valtarex.dsview.server.webservices.units.schema.MergeUnitConnectionsResponseType;
import com.valtarex.dsview.server.webservices.units.schema.PerformPowerOperation;
import com.valtarex.dsview.server.webservices.units.schema.PerformPowerOperationResponseType;
import com.valtarex.dsview.server.webservices.units.schema.PerformTDPowerOperation;
import com.valtarex.dsview.server.webservices.units.schema.PerformTDPowerOperationResponseType;
import com.valtarex.dsview.server.webservices.units.schema.RenameUnit;
import com.valtarex.dsview.server.webservices.units.schema.RenameUnitResponseType;
import com.valtarex.dsview.server.webservices.units.schema.UnmergeUnitConnections;
import com.valtarex.dsview.server.webservices.units.schema.UnmergeUnitConnectionsResponseType;
import com.valtarex.dsview.server.webservices.units.schema.UpdateDepartment;
import com.valtarex.dsview.server.webservices.units.schema.UpdateDepartmentResponseType;
import com.valtarex.dsview.server.webservices.units.schema.UpdateLocation;
import com.valtarex.dsview.server.webservices.units.schema.UpdateLocationResponseType;
import com.valtarex.dsview.server.webservices.units.schema.UpdateSite;
import com.valtarex.dsview.server.webservices.units.schema.UpdateSiteResponseType;
import com.valtarex.dsview.server.webservices.units.schema.UpdateUnitProperties;
import com.valtarex.dsview.server.webservices.units.schema.UpdateUnitPropertiesResponseType;
import com.valtarex.dsview.server.webservices.units.schema.UpdateUnitTopology;
import com.valtarex.dsview.server.webservices.units.schema.UpdateUnitTopologyResponseType;
import java.rmi.Remote;
import java.rmi.RemoteException;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.Service;

import org.apache.axis.AxisFault;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.JavaUtils;

/**
 * Axis client stub of the unit service. Each call takes the operation description that the
 * service's skeleton holds for its request type, so client and server name the operations and
 * their elements alike, and sends the request as one document/literal element.
 */
public class UnitServiceBindingStub extends Stub implements UnitPortTypes
{
    public UnitServiceBindingStub() throws AxisFault
    {
        // Chains to the Service constructor with null, which yields a stub on a new Axis client
        // service with no endpoint; every operation then fails until an endpoint is set.
        this(null);
    }

    public UnitServiceBindingStub(URL endpointURL, Service service) throws AxisFault
    {
        this(service);
        // The endpoint is stored after the chained constructor has set up the service; a null URL
        // leaves the stub unable to send.
        super.cachedEndpoint = endpointURL;
    }

    public UnitServiceBindingStub(Service service) throws AxisFault
    {
        // A null service is replaced by a fresh Axis client service, so _createCall always has a
        // service to create calls from.
        super.service = service == null ? new org.apache.axis.client.Service() : service;
    }

    /** The skeleton's description of the operation whose request is of the given class. */
    static OperationDesc operationFor(Class requestClass) throws AxisFault
    {
        // The skeleton's list is scanned in order on every call, and the first operation whose
        // first parameter has exactly the request class wins. A subclass of a request bean never
        // matches, and two operations sharing a request class would resolve to the earlier one.
        for (Iterator i = UnitServiceBindingSkeleton.getOperationDescs().iterator(); i.hasNext();)
        {
            OperationDesc operation = (OperationDesc) i.next();
            // The null check skips operations that report no first parameter.
            ParameterDesc parameter = operation.getParameter(0);
            if (parameter != null && parameter.getJavaType() == requestClass)
            {
                return operation;
            }
        }
        // Reaching this line means the skeleton describes no operation for this request class.
        // AxisFault is a RemoteException, so the caller sees it before anything is sent.
        throw new AxisFault("no operation takes " + requestClass.getName());
    }

    /**
     * Every public operation funnels through here. responseClass both types the returned object
     * and is registered against the operation's return XML type, so it must be the response bean
     * that operation yields.
     */
    private Object invoke(Object request, Class responseClass) throws RemoteException
    {
        // The endpoint is checked before the operation lookup or call creation, so a stub with no
        // endpoint fails at once with NoEndPointException.
        if (super.cachedEndpoint == null)
        {
            throw new NoEndPointException();
        }
        // A null request throws NullPointerException here, since its class is read before anything
        // else is done with it.
        OperationDesc operation = operationFor(request.getClass());
        Call call;
        try
        {
            call = super._createCall();
        }
        catch (javax.xml.rpc.ServiceException e)
        {
            // A ServiceException from call creation is wrapped in AxisFault, so the method throws
            // only RemoteException types.
            throw new AxisFault("no call", e);
        }
        // Username and password are copied only when set on the stub; otherwise the call keeps the
        // defaults it was created with.
        if (super.cachedUsername != null)
        {
            call.setUsername(super.cachedUsername);
        }
        if (super.cachedPassword != null)
        {
            call.setPassword(super.cachedPassword);
        }
        // The endpoint is applied to each new call, so changing the stub's endpoint affects only
        // later calls.
        call.setTargetEndpointAddress(super.cachedEndpoint);
        // Timeout and session behaviour are likewise applied only when the stub has them
        // configured.
        if (super.cachedTimeout != null)
        {
            call.setTimeout(super.cachedTimeout);
        }
        if (super.maintainSessionSet)
        {
            call.setMaintainSession(super.maintainSession);
        }
        // The request's XML type comes from the operation's first parameter and the response's
        // from the operation's return type, so both mappings match what the skeleton declares.
        QName requestType = operation.getParameter(0).getTypeQName();
        // With the last argument false, a mapping already registered for the class is left in
        // place rather than replaced.
        call.registerTypeMapping(request.getClass(), requestType, BeanSerializerFactory.class,
                BeanDeserializerFactory.class, false);
        call.registerTypeMapping(responseClass, operation.getReturnType(), BeanSerializerFactory.class,
                BeanDeserializerFactory.class, false);
        // setOperation runs before the explicit settings below, so the return class, SOAP action,
        // encoding style and operation name set afterwards take precedence over anything it
        // derived.
        call.setOperation(operation);
        call.setReturnClass(responseClass);
        // SOAPAction is sent, with the URI taken from the same operation description.
        call.setUseSOAPAction(true);
        call.setSOAPActionURI(operation.getSoapAction());
        // A null encoding style means no SOAP encoding is applied, so the message body is literal.
        call.setEncodingStyle(null);
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        // The operation name is the request element's qualified name, which becomes the element in
        // the SOAP body.
        call.setOperationName(operation.getElementQName());
        // Headers and attachments added to the stub are copied into this call before it is sent.
        setRequestHeaders(call);
        setAttachments(call);
        // The request travels as the sole argument, matching the single parameter the operation
        // declares.
        Object response = call.invoke(new Object[] { request });
        // A RemoteException delivered as the result value rather than thrown is rethrown here, so
        // it never reaches the cast in the calling method.
        if (response instanceof RemoteException)
        {
            throw (RemoteException) response;
        }
        // Attachments are pulled from the response only after a call that returned normally,
        // leaving them on the stub for the caller to read.
        extractAttachments(call);
        // A result already of the expected class is returned as is; anything else goes through
        // JavaUtils.convert toward that class.
        return responseClass.isInstance(response) ? response : JavaUtils.convert(response, responseClass);
    }

    /**
     * The request type comes from the common package, yet it is resolved the same way:
     * operationFor must find it among the unit skeleton's operation descriptions.
     */
    @Override
    public GetVersionResponseType getVersion(GetVersion parameters) throws RemoteException
    {
        return (GetVersionResponseType) invoke(parameters, GetVersionResponseType.class);
    }

    /**
     * Like every operation below, this method fixes only the response class; the SOAP action and
     * body element are chosen from the class of parameters.
     */
    @Override
    public GetUnitDetailResponseType getUnitDetail(GetUnitDetail parameters) throws RemoteException
    {
        return (GetUnitDetailResponseType) invoke(parameters, GetUnitDetailResponseType.class);
    }

    @Override
    public GetUnitListResponseType getUnitList(GetUnitList parameters) throws RemoteException
    {
        return (GetUnitListResponseType) invoke(parameters, GetUnitListResponseType.class);
    }

    @Override
    public DoActionResponseType doAction(DoAction parameters) throws RemoteException
    {
        return (DoActionResponseType) invoke(parameters, DoActionResponseType.class);
    }

    @Override
    public RenameUnitResponseType renameUnit(RenameUnit parameters) throws RemoteException
    {
        return (RenameUnitResponseType) invoke(parameters, RenameUnitResponseType.class);
    }

    /**
     * A fault reported by the server reaches the caller as the RemoteException that invoke
     * propagates, not as a null result.
     */
    @Override
    public DeleteUnitResponseType deleteUnit(DeleteUnit parameters) throws RemoteException
    {
        return (DeleteUnitResponseType) invoke(parameters, DeleteUnitResponseType.class);
    }

    @Override
    public UpdateUnitTopologyResponseType updateUnitTopology(UpdateUnitTopology parameters) throws RemoteException
    {
        return (UpdateUnitTopologyResponseType) invoke(parameters, UpdateUnitTopologyResponseType.class);
    }

    @Override
    public GetUnitConnectionListResponseType getUnitConnectionList(GetUnitConnectionList parameters) throws RemoteException
    {
        return (GetUnitConnectionListResponseType) invoke(parameters, GetUnitConnectionListResponseType.class);
    }

    /**
     * Merging and unmerging take separate request classes and so resolve to separate operations;
     * the stub itself changes nothing locally.
     */
    @Override
    public MergeUnitConnectionsResponseType mergeUnitConnections(MergeUnitConnections parameters) throws RemoteException
    {
        return (MergeUnitConnectionsResponseType) invoke(parameters, MergeUnitConnectionsResponseType.class);
    }

    @Override
    public UnmergeUnitConnectionsResponseType unmergeUnitConnections(UnmergeUnitConnections parameters) throws RemoteException
    {
        return (UnmergeUnitConnectionsResponseType) invoke(parameters, UnmergeUnitConnectionsResponseType.class);
    }

    @Override
    public GetPluginListResponseType getPluginList(GetPluginList parameters) throws RemoteException
    {
        return (GetPluginListResponseType) invoke(parameters, GetPluginListResponseType.class);
    }

    @Override
    public AddAppliancesResponseType addAppliances(AddAppliances parameters) throws RemoteException
    {
        return (AddAppliancesResponseType) invoke(parameters, AddAppliancesResponseType.class);
    }

    @Override
    public GetAddApplianceStatusResponseType getAddApplianceStatus(GetAddApplianceStatus parameters) throws RemoteException
    {
        return (GetAddApplianceStatusResponseType) invoke(parameters, GetAddApplianceStatusResponseType.class);
    }

    @Override
    public GetUnitPropertiesResponseType getUnitProperties(GetUnitProperties parameters) throws RemoteException
    {
        return (GetUnitPropertiesResponseType) invoke(parameters, GetUnitPropertiesResponseType.class);
    }

    @Override
    public UpdateUnitPropertiesResponseType updateUnitProperties(UpdateUnitProperties parameters) throws RemoteException
    {
        return (UpdateUnitPropertiesResponseType) invoke(parameters, UpdateUnitPropertiesResponseType.class);
    }

    /**
     * Site, department and location operations all follow one shape: one request bean in, one
     * response bean out, each through its own invoke.
     */
    @Override
    public AddSiteResponseType addSite(AddSite parameters) throws RemoteException
    {
        return (AddSiteResponseType) invoke(parameters, AddSiteResponseType.class);
    }

    @Override
    public GetSitesResponseType getSites(GetSites parameters) throws RemoteException
    {
        return (GetSitesResponseType) invoke(parameters, GetSitesResponseType.class);
    }

    @Override
    public GetSiteResponseType getSite(GetSite parameters) throws RemoteException
    {
        return (GetSiteResponseType) invoke(parameters, GetSiteResponseType.class);
    }

    @Override
    public UpdateSiteResponseType updateSite(UpdateSite parameters) throws RemoteException
    {
        return (UpdateSiteResponseType) invoke(parameters, UpdateSiteResponseType.class);
    }

    @Override
    public DeleteSiteResponseType deleteSite(DeleteSite parameters) throws RemoteException
    {
        return (DeleteSiteResponseType) invoke(parameters, DeleteSiteResponseType.class);
    }

    @Override
    public AddDepartmentResponseType addDepartment(AddDepartment parameters) throws RemoteException
    {
        return (AddDepartmentResponseType) invoke(parameters, AddDepartmentResponseType.class);
    }

    @Override
    public GetDepartmentsResponseType getDepartments(GetDepartments parameters) throws RemoteException
    {
        return (GetDepartmentsResponseType) invoke(parameters, GetDepartmentsResponseType.class);
    }

    @Override
    public GetDepartmentResponseType getDepartment(GetDepartment parameters) throws RemoteException
    {
        return (GetDepartmentResponseType) invoke(parameters, GetDepartmentResponseType.class);
    }

    @Override
    public UpdateDepartmentResponseType updateDepartment(UpdateDepartment parameters) throws RemoteException
    {
        return (UpdateDepartmentResponseType) invoke(parameters, UpdateDepartmentResponseType.class);
    }

    @Override
    public DeleteDepartmentResponseType deleteDepartment(DeleteDepartment parameters) throws RemoteException
    {
        return (DeleteDepartmentResponseType) invoke(parameters, DeleteDepartmentResponseType.class);
    }

    @Override
    public AddLocationResponseType addLocation(AddLocation parameters) throws RemoteException
    {
        return (AddLocationResponseType) invoke(parameters, AddLocationResponseType.class);
    }

    @Override
    public GetLocationsResponseType getLocations(GetLocations parameters) throws RemoteException
    {
        return (GetLocationsResponseType) invoke(parameters, GetLocationsResponseType.class);
    }

    @Override
    public GetLocationResponseType getLocation(GetLocation parameters) throws RemoteException
    {
        return (GetLocationResponseType) invoke(parameters, GetLocationResponseType.class);
    }

    @Override
    public UpdateLocationResponseType updateLocation(UpdateLocation parameters) throws RemoteException
    {
        return (UpdateLocationResponseType) invoke(parameters, UpdateLocationResponseType.class);
    }

    @Override
    public DeleteLocationResponseType deleteLocation(DeleteLocation parameters) throws RemoteException
    {
        return (DeleteLocationResponseType) invoke(parameters, DeleteLocationResponseType.class);
    }

    /**
     * The plain and TD power methods look alike, but their request classes differ, so operationFor
     * sends them as different operations.
     */
    @Override
    public PerformPowerOperationResponseType performPowerOperation(PerformPowerOperation parameters) throws RemoteException
    {
        return (PerformPowerOperationResponseType) invoke(parameters, PerformPowerOperationResponseType.class);
    }

    @Override
    public PerformTDPowerOperationResponseType performTDPowerOperation(PerformTDPowerOperation parameters) throws RemoteException
    {
        return (PerformTDPowerOperationResponseType) invoke(parameters, PerformTDPowerOperationResponseType.class);
    }

    @Override
    public GetRequestStatusResponseType getRequestStatus(GetRequestStatus parameters) throws RemoteException
    {
        return (GetRequestStatusResponseType) invoke(parameters, GetRequestStatusResponseType.class);
    }

    @Override
    public GetPowerSettingsResponseType getPowerSettings(GetPowerSettings parameters) throws RemoteException
    {
        return (GetPowerSettingsResponseType) invoke(parameters, GetPowerSettingsResponseType.class);
    }

    /**
     * A read such as this one goes through exactly the same call set-up as the updating
     * operations; nothing here distinguishes reads from writes.
     */
    @Override
    public GetEffectiveRightsResponseType getEffectiveRights(GetEffectiveRights parameters) throws RemoteException
    {
        return (GetEffectiveRightsResponseType) invoke(parameters, GetEffectiveRightsResponseType.class);
    }

    @Override
    public GetPowerStatusResponseType getPowerStatus(GetPowerStatus parameters) throws RemoteException
    {
        return (GetPowerStatusResponseType) invoke(parameters, GetPowerStatusResponseType.class);
    }

    /**
     * This and getUnitDetail are distinct operations because their request classes differ.
     */
    @Override
    public GetUnitDetailForDCPResponseType getUnitDetailForDCP(GetUnitDetailForDCP parameters) throws RemoteException
    {
        return (GetUnitDetailForDCPResponseType) invoke(parameters, GetUnitDetailForDCPResponseType.class);
    }

    @Override
    public GetVirtualMediaPropertiesResponseType getVirtualMediaProperties(GetVirtualMediaProperties parameters) throws RemoteException
    {
        return (GetVirtualMediaPropertiesResponseType) invoke(parameters, GetVirtualMediaPropertiesResponseType.class);
    }

    /**
     * Enabling and disabling are two operations with their own request classes, and the stub does
     * not track which state a unit is in.
     */
    @Override
    public EnableVirtualMediaResponseType enableVirtualMedia(EnableVirtualMedia parameters) throws RemoteException
    {
        return (EnableVirtualMediaResponseType) invoke(parameters, EnableVirtualMediaResponseType.class);
    }

    /**
     * As with every method here, invoke converts a response of another class, and the cast on this
     * line then decides whether the result fits the declared type.
     */
    @Override
    public DisableVirtualMediaResponseType disableVirtualMedia(DisableVirtualMedia parameters) throws RemoteException
    {
        return (DisableVirtualMediaResponseType) invoke(parameters, DisableVirtualMediaResponseType.class);
    }
}

/*
 * Sends each user operation to the remote service as one document-style SOAP call. Every public
 * method hands the operation name, its single request bean and the expected response class to the
 * private invoke. invoke looks up the operation description by that name, builds a call, registers
 * bean mappings for the request and response types, sends the request, and converts the reply. The
 * endpoint must be set before any call is made, or the call fails without contacting the server.
 */
package com.valtarex.dsview.server.webservices.users;

import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.users.schema.AddLocalUser;
import com.valtarex.dsview.server.webservices.users.schema.AddLocalUserResponseType;
import com.valtarex.dsview.server.webservices.users.schema.AddRightsToUser;
import com.valtarex.dsview.server.webservices.users.schema.AddRightsToUserResponseType;
import com.valtarex.dsview.server.webservices.users.schema.AddUserToUserGroups;
import com.valtarex.dsview.server.webservices.users.schema.AddUserToUserGroupsResponseType;
import com.valtarex.dsview.server.webservices.users.schema.DeleteLocalUser;
import com.valtarex.dsview.server.webservices.users.schema.DeleteLocalUserResponseType;
import com.valtarex.dsview.server.webservices.users.schema.DeleteRightsFromUser;
import com.valtarex.dsview.server.webservices.users.schema.DeleteRightsFromUserResponseType;
import com.valtarex.dsview.server.webservices.users.schema.GetUserAndAuthServers;
import com.valtarex.dsview.server.webservices.users.schema.GetUserAndAuthServersResponseType;
import com.valtarex.dsview.server.webservices.users.schema.GetUserEffectiveRights;
import com.valtarex.dsview.server.webservices.users.schema.GetUserEffectiveRightsResponseType;
import com.valtarex.dsview.server.webservices.users.schema.GetUserGroupAndAuthServers;
import com.valtarex.dsview.server.webservices.users.schema.GetUserGroupAndAuthServersResponseType;
import com.valtarex.dsview.server.webservices.users.schema.GetUserGroupsAssignedToUser;
import com.valtarex.dsview.server.webservices.users.schema.GetUserGroupsAssignedToUserResponseType;
import com.valtarex.dsview.server.webservices.users.schema.GetUsersAssignedToUserGroup;
import com.valtarex.dsview.server.webservices.users.schema.GetUsersAssignedToUserGroupResponseType;
import com.valtarex.dsview.server.webservices.users.schema.ModifyLocalUserDetail;
import com.valtarex.dsview.server.webservices.users.schema.ModifyLocalUserDetailResponseType;
import com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUser;
import com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserResponseType;
import com.valtarex.dsview.server.webservices.users.schema.ModifyUserToUserGroups;
import com.valtarex.dsview.server.webservices.users.schema.ModifyUserToUserGroupsResponseType;
import com.valtarex.dsview.server.webservices.users.schema.QueryAllLocalUsers;
import com.valtarex.dsview.server.webservices.users.schema.QueryAllLocalUsersResponseType;
import com.valtarex.dsview.server.webservices.users.schema.QueryRightsToUser;
import com.valtarex.dsview.server.webservices.users.schema.QueryRightsToUserResponseType;
import com.valtarex.dsview.server.webservices.users.schema.RemoveUserFromAllUserGroups;
import com.valtarex.dsview.server.webservices.users.schema.RemoveUserFromAllUserGroupsResponseType;
import com.valtarex.dsview.server.webservices.users.schema.RemoveUserFromUserGroups;
import com.valtarex.dsview.server.webservices.users.schema.RemoveUserFromUserGroupsResponseType;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.List;

import org.apache.axis.AxisFault;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.utils.JavaUtils;

/**
 * The client of the User service: each call is described by the operation description that the service's
 * skeleton gives for the method.
 */
public class UserServiceBindingStub extends Stub implements UserPortTypes {

    /**
     * Builds a stub with a fresh Axis Service and no endpoint. Calls then fail until an endpoint
     * is set on the stub.
     */
    public UserServiceBindingStub() throws AxisFault {
        this(null);
    }

    /**
     * The delegation to this(service) must come first. The endpoint is stored afterwards, so later
     * calls go to endpointURL.
     */
    public UserServiceBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        this(service);
        super.cachedEndpoint = endpointURL;
    }

    public UserServiceBindingStub(javax.xml.rpc.Service service) throws AxisFault {
        // A null service is replaced by a new Axis client Service, so the stub always has one to
        // create calls from.
        super.service = service == null ? new org.apache.axis.client.Service() : service;
    }

    private Object invoke(String methodName, Object parameter, Class returnClass) throws RemoteException {
        // Fails before any lookup or network work when no endpoint has been set.
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        // Takes the first description registered under methodName. The string passed by each
        // public method must therefore equal an operation name known to the skeleton.
        OperationDesc operation = (OperationDesc) ((List) UserServiceBindingSkeleton.getOperationDescByName(methodName)).get(0);
        Call call;
        try {
            // _createCall applies the stub's own settings to the new call. A ServiceException is
            // rethrown as an AxisFault, which is a RemoteException, keeping the method's throws
            // clause.
            call = _createCall();
        } catch (javax.xml.rpc.ServiceException e) {
            throw new AxisFault(e.getMessage(), e);
        }
        call.setOperation(operation);
        call.setTargetEndpointAddress(super.cachedEndpoint);
        // Registers a bean mapping for each declared parameter type, so the request bean is
        // written through its own type description.
        for (Object p : operation.getParameters()) {
            ParameterDesc param = (ParameterDesc) p;
            call.registerTypeMapping(param.getJavaType(), param.getTypeQName(), BeanSerializerFactory.class,
                    BeanDeserializerFactory.class);
        }
        // The return type is mapped as well, so the reply element is read back into returnClass.
        call.registerTypeMapping(returnClass, operation.getReturnType(), BeanSerializerFactory.class,
                BeanDeserializerFactory.class);
        // A null encoding style sends the body as literal XML with no SOAP encoding rules.
        call.setEncodingStyle(null);
        // Uses the operation's element QName as the body element for the request.
        call.setOperationName(operation.getElementQName());
        // Each operation takes exactly one argument, the request bean wrapped in a one-element
        // array.
        Object response = call.invoke(new Object[] { parameter });
        // A fault returned as a value is rethrown, so callers only ever receive a converted
        // response.
        if (response instanceof RemoteException) {
            throw (RemoteException) response;
        }
        // Converts the reply to the requested class. The cast in each public method relies on this
        // matching its return type.
        return JavaUtils.convert(response, returnClass);
    }

    public GetVersionResponseType getVersion(GetVersion parameters) throws RemoteException {
        // Same path as every operation below. Only the name string and the response class differ,
        // and both must agree with the skeleton's description.
        return (GetVersionResponseType) invoke("getVersion", parameters, GetVersionResponseType.class);
    }

    public AddUserToUserGroupsResponseType addUserToUserGroups(AddUserToUserGroups parameters) throws RemoteException {
        return (AddUserToUserGroupsResponseType) invoke("addUserToUserGroups", parameters, AddUserToUserGroupsResponseType.class);
    }

    public RemoveUserFromUserGroupsResponseType removeUserFromUserGroups(RemoveUserFromUserGroups parameters) throws RemoteException {
        return (RemoveUserFromUserGroupsResponseType) invoke("removeUserFromUserGroups", parameters, RemoveUserFromUserGroupsResponseType.class);
    }

    public GetUserGroupsAssignedToUserResponseType getUserGroupsAssignedToUser(GetUserGroupsAssignedToUser parameters) throws RemoteException {
        return (GetUserGroupsAssignedToUserResponseType) invoke("getUserGroupsAssignedToUser", parameters, GetUserGroupsAssignedToUserResponseType.class);
    }

    public RemoveUserFromAllUserGroupsResponseType removeUserFromAllUserGroups(RemoveUserFromAllUserGroups parameters) throws RemoteException {
        // Sent as a single call. The outcome is reported only through the returned response type
        // or a RemoteException.
        return (RemoveUserFromAllUserGroupsResponseType) invoke("removeUserFromAllUserGroups", parameters, RemoveUserFromAllUserGroupsResponseType.class);
    }

    public GetUsersAssignedToUserGroupResponseType getUsersAssignedToUserGroup(GetUsersAssignedToUserGroup parameters) throws RemoteException {
        return (GetUsersAssignedToUserGroupResponseType) invoke("getUsersAssignedToUserGroup", parameters, GetUsersAssignedToUserGroupResponseType.class);
    }

    public ModifyUserToUserGroupsResponseType modifyUserToUserGroups(ModifyUserToUserGroups parameters) throws RemoteException {
        return (ModifyUserToUserGroupsResponseType) invoke("modifyUserToUserGroups", parameters, ModifyUserToUserGroupsResponseType.class);
    }

    public AddRightsToUserResponseType addRightsToUser(AddRightsToUser parameters) throws RemoteException {
        return (AddRightsToUserResponseType) invoke("addRightsToUser", parameters, AddRightsToUserResponseType.class);
    }

    public DeleteRightsFromUserResponseType deleteRightsFromUser(DeleteRightsFromUser parameters) throws RemoteException {
        return (DeleteRightsFromUserResponseType) invoke("deleteRightsFromUser", parameters, DeleteRightsFromUserResponseType.class);
    }

    public ModifyRightsToUserResponseType modifyRightsToUser(ModifyRightsToUser parameters) throws RemoteException {
        return (ModifyRightsToUserResponseType) invoke("modifyRightsToUser", parameters, ModifyRightsToUserResponseType.class);
    }

    public QueryRightsToUserResponseType queryRightsToUser(QueryRightsToUser parameters) throws RemoteException {
        return (QueryRightsToUserResponseType) invoke("queryRightsToUser", parameters, QueryRightsToUserResponseType.class);
    }

    public DeleteLocalUserResponseType deleteLocalUser(DeleteLocalUser parameters) throws RemoteException {
        return (DeleteLocalUserResponseType) invoke("deleteLocalUser", parameters, DeleteLocalUserResponseType.class);
    }

    public AddLocalUserResponseType addLocalUser(AddLocalUser parameters) throws RemoteException {
        return (AddLocalUserResponseType) invoke("addLocalUser", parameters, AddLocalUserResponseType.class);
    }

    public ModifyLocalUserDetailResponseType modifyLocalUserDetail(ModifyLocalUserDetail parameters) throws RemoteException {
        return (ModifyLocalUserDetailResponseType) invoke("modifyLocalUserDetail", parameters, ModifyLocalUserDetailResponseType.class);
    }

    public QueryAllLocalUsersResponseType queryAllLocalUsers(QueryAllLocalUsers parameters) throws RemoteException {
        return (QueryAllLocalUsersResponseType) invoke("queryAllLocalUsers", parameters, QueryAllLocalUsersResponseType.class);
    }

    public GetUserEffectiveRightsResponseType getUserEffectiveRights(GetUserEffectiveRights parameters) throws RemoteException {
        return (GetUserEffectiveRightsResponseType) invoke("getUserEffectiveRights", parameters, GetUserEffectiveRightsResponseType.class);
    }

    public GetUserAndAuthServersResponseType getUserAndAuthServers(GetUserAndAuthServers parameters) throws RemoteException {
        // The name string is matched exactly, including case, against the skeleton's operation
        // names.
        return (GetUserAndAuthServersResponseType) invoke("getUserAndAuthServers", parameters, GetUserAndAuthServersResponseType.class);
    }

    public GetUserGroupAndAuthServersResponseType getUserGroupAndAuthServers(GetUserGroupAndAuthServers parameters) throws RemoteException {
        return (GetUserGroupAndAuthServersResponseType) invoke("getUserGroupAndAuthServers", parameters, GetUserGroupAndAuthServersResponseType.class);
    }
}

/*
 * Serves the user web service on the server side by implementing each operation of UserPortTypes
 * as a one-line forward to the matching static method of UserServiceHelper, returning whatever
 * that method returns. The class has no fields, so an instance carries no per-request state of its
 * own. No method here validates, copies or wraps its request, and none catches exceptions. A
 * RemoteException or unchecked exception raised by the helper therefore reaches the web service
 * runtime unchanged.
 */
package com.valtarex.dsview.server.webservices.users;

import com.valtarex.dsview.server.webservices.UserServiceHelper;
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

import java.rmi.RemoteException;

public class UserServiceBindingImpl implements UserPortTypes {
    @Override
    public GetVersionResponseType getVersion(GetVersion parameters) throws RemoteException {
        // The GetVersion request is not forwarded, because the helper's getVersion takes no
        // arguments, so whatever the request holds is ignored and the reply depends only on the
        // helper.
        return UserServiceHelper.getVersion();
    }
    
    @Override
    public AddUserToUserGroupsResponseType addUserToUserGroups(AddUserToUserGroups parameters) throws RemoteException {
        // The request object is passed through untouched, so a null or incomplete request reaches
        // the helper as is and the helper alone decides how it is handled.
        return UserServiceHelper.addUserToUserGroups(parameters);
    }

    @Override
    public RemoveUserFromUserGroupsResponseType removeUserFromUserGroups(RemoveUserFromUserGroups parameters) throws RemoteException {
        // Same forwarding pattern as addUserToUserGroups; the helper reads which user and which
        // groups to remove from the request.
        return UserServiceHelper.removeUserFromUserGroups(parameters);
    }

    @Override
    public RemoveUserFromAllUserGroupsResponseType removeUserFromAllUserGroups(RemoveUserFromAllUserGroups parameters) throws RemoteException {
        // Forwards to the helper's remove-from-all operation, which is separate from
        // removeUserFromUserGroups, where the groups to leave are given in the request.
        return UserServiceHelper.removeUserFromAllUserGroups(parameters);
    }
    
    @Override
    public GetUserGroupsAssignedToUserResponseType getUserGroupsAssignedToUser(GetUserGroupsAssignedToUser parameters) throws RemoteException {
        // Read-only lookup; the response object is built entirely by the helper and returned
        // without inspection.
        return UserServiceHelper.getUserGroupsAssignedToUser(parameters);       
    }

    @Override
    public GetUsersAssignedToUserGroupResponseType getUsersAssignedToUserGroup(GetUsersAssignedToUserGroup parameters) throws RemoteException {
        // Mirror of getUserGroupsAssignedToUser, keyed by group instead of by user; again the
        // helper builds the whole response.
        return UserServiceHelper.getUsersAssignedToUserGroup(parameters);
    }

    @Override
    public AddRightsToUserResponseType addRightsToUser(AddRightsToUser parameters) throws RemoteException {
        // One rights change is forwarded per call; this class does not batch or combine separate
        // add, delete or modify requests.
        return UserServiceHelper.addRightsToUser(parameters);
    }

    @Override
    public DeleteRightsFromUserResponseType deleteRightsFromUser(DeleteRightsFromUser parameters) throws RemoteException {
        return UserServiceHelper.deleteRightsFromUser(parameters);
    }

    @Override
    public ModifyRightsToUserResponseType modifyRightsToUser(ModifyRightsToUser parameters) throws RemoteException {
        return UserServiceHelper.modifyRightsToUser(parameters);
    }

    @Override
    public QueryRightsToUserResponseType queryRightsToUser(QueryRightsToUser parameters) throws RemoteException {
        return UserServiceHelper.queryRightsToUser(parameters);
    }

    @Override
    public DeleteLocalUserResponseType deleteLocalUser(DeleteLocalUser parameters) throws RemoteException {
        // Nothing in this class checks that the named user exists before forwarding; that outcome
        // is decided by the helper.
        return UserServiceHelper.deleteLocalUser(parameters);
    }

    @Override
    public AddLocalUserResponseType addLocalUser(AddLocalUser parameters) throws RemoteException {
        return UserServiceHelper.addLocalUser(parameters);
    }

    @Override
    public ModifyLocalUserDetailResponseType modifyLocalUserDetail(ModifyLocalUserDetail parameters) throws RemoteException {
        return UserServiceHelper.modifyLocalUserDetail(parameters);
    }

    @Override
    public QueryAllLocalUsersResponseType queryAllLocalUsers(QueryAllLocalUsers parameters) throws RemoteException {
        return UserServiceHelper.queryAllLocalUsers(parameters);
    }

    @Override
    public ModifyUserToUserGroupsResponseType modifyUserToUserGroups(ModifyUserToUserGroups parameters) throws RemoteException {
        // The order of methods here differs from the interface, which has no effect, because
        // dispatch goes by name and signature, not position.
        return UserServiceHelper.modifyUserToUserGroups(parameters);
    }

    @Override
    public GetUserEffectiveRightsResponseType getUserEffectiveRights(GetUserEffectiveRights parameters) throws RemoteException {
        // The helper's result is returned as is, so if the helper returns null, the caller
        // receives a null response.
        return UserServiceHelper.getUserEffectiveRights(parameters);
    }

    @Override
    public GetUserAndAuthServersResponseType getUserAndAuthServers(GetUserAndAuthServers parameters) throws RemoteException {
        return UserServiceHelper.getUserAndAuthServers(parameters);
    }

    @Override
    public GetUserGroupAndAuthServersResponseType getUserGroupAndAuthServers(GetUserGroupAndAuthServers parameters) throws RemoteException {
        return UserServiceHelper.getUserGroupAndAuthServers(parameters);
    }

}

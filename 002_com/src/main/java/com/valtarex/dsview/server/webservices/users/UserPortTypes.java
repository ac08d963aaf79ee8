/*
 * Declares the remote user-administration service contract. Each operation takes one generated
 * request object and returns its matching generated response type. The operations cover group
 * membership, user rights, local user accounts, and lookups of users or groups together with
 * authentication servers. Extending java.rmi.Remote and declaring RemoteException on every method
 * lets this interface act as the JAX-RPC endpoint type. It is implemented on the server by a class
 * that forwards each call to a helper, and on the client by the binding stub that the service
 * locator returns. The interface holds no state and declares no required order of calls.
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

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Every operation has the same shape: one request parameter named parameters and one response
 * type, and getVersion alone uses the shared types from the common package instead of the user
 * schema types. Adding an operation means adding its request/response pair, declaring it here, and
 * implementing it in every class that implements this interface. A non-abstract implementing class
 * that lacks a method declared here stops compiling. Declaring RemoteException on each method is
 * what makes callers of a remote stub handle transport failures as a checked exception.
 */
public interface UserPortTypes extends Remote {
    
    /**
     * Returns the API version.
     */
    public GetVersionResponseType getVersion(GetVersion parameters) throws RemoteException;

    /**
     * Assigns a user to one or more user groups.
     */
    public AddUserToUserGroupsResponseType addUserToUserGroups(AddUserToUserGroups parameters) throws RemoteException;

    /**
     * Removes a user from one or more user groups.
     */
    public RemoveUserFromUserGroupsResponseType removeUserFromUserGroups(RemoveUserFromUserGroups parameters) throws RemoteException;

    /**
     * Gets the user groups assigned to a specific user.
     */
    public GetUserGroupsAssignedToUserResponseType getUserGroupsAssignedToUser(GetUserGroupsAssignedToUser parameters) throws RemoteException;

    /**
     * Removes a user from all user groups.
     */
    public RemoveUserFromAllUserGroupsResponseType removeUserFromAllUserGroups(RemoveUserFromAllUserGroups parameters) throws RemoteException;

    /**
     * Gets the users assigned to a specific user group.
     */
    public GetUsersAssignedToUserGroupResponseType getUsersAssignedToUserGroup(GetUsersAssignedToUserGroup parameters) throws RemoteException;
    
    /**
     * Modifies user assignments to user groups.
     */
    public ModifyUserToUserGroupsResponseType modifyUserToUserGroups(ModifyUserToUserGroups parameters) throws RemoteException;

    /**
     * Adds rights to a user.
     */
    public AddRightsToUserResponseType addRightsToUser(AddRightsToUser parameters) throws RemoteException;

    /**
     * Deletes rights from a user.
     */
    public DeleteRightsFromUserResponseType deleteRightsFromUser(DeleteRightsFromUser parameters) throws RemoteException;
    
    /**
     * Modifies a user's rights.
     */
    public ModifyRightsToUserResponseType modifyRightsToUser(ModifyRightsToUser parameters) throws RemoteException;
    
    /**
     * Queries a user's rights.
     */
    public QueryRightsToUserResponseType queryRightsToUser(QueryRightsToUser parameters) throws RemoteException;

    /**
     * Deletes a local user.
     */
    public DeleteLocalUserResponseType deleteLocalUser(DeleteLocalUser parameters) throws RemoteException; 

    /**
     * Adds a local user.
     */
    public AddLocalUserResponseType addLocalUser(AddLocalUser parameters) throws RemoteException; 
    
    /**
     * Modifies user settings for a local user.
     */
    public ModifyLocalUserDetailResponseType modifyLocalUserDetail(ModifyLocalUserDetail parameters) throws RemoteException;
    
    /**
     *  Gets all local users.
     */
    public QueryAllLocalUsersResponseType queryAllLocalUsers(QueryAllLocalUsers parameters) throws RemoteException; 

    /**
     *  Gets users' effective rights.
     */
    public GetUserEffectiveRightsResponseType getUserEffectiveRights(GetUserEffectiveRights parameters) throws RemoteException;

    /**
     * Gets users and auth servers.
     */
    public GetUserAndAuthServersResponseType getUserAndAuthServers(GetUserAndAuthServers parameters) throws RemoteException;

    /**
     * Gets user groups and auth servers.
     */
    public GetUserGroupAndAuthServersResponseType getUserGroupAndAuthServers(GetUserGroupAndAuthServers parameters) throws RemoteException;

}

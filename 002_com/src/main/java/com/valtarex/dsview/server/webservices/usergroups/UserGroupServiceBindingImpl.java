/*
 * Server-side implementation of the user group web service operations. Each operation hands its
 * generated request object, unchanged, to the matching static method on UserGroupServiceHelper and
 * returns that method's response object as it is. The class has no fields, so calls share no state
 * and may arrive in any order. No checks, conversion or error handling happen here, so any
 * RemoteException or runtime exception raised by the helper passes straight to the caller.
 */
package com.valtarex.dsview.server.webservices.usergroups;

import com.valtarex.dsview.server.webservices.UserGroupServiceHelper;
import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.AddUserGroup;
import com.valtarex.dsview.server.webservices.usergroups.schema.AddUserGroupResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.AddUserGroupRights;
import com.valtarex.dsview.server.webservices.usergroups.schema.AddUserGroupRightsResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.DeleteUserGroup;
import com.valtarex.dsview.server.webservices.usergroups.schema.DeleteUserGroupResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.DeleteUserGroupRights;
import com.valtarex.dsview.server.webservices.usergroups.schema.DeleteUserGroupRightsResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.GetListUserGroupRights;
import com.valtarex.dsview.server.webservices.usergroups.schema.GetListUserGroupRightsResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.GetUserGroupsFromLDAP;
import com.valtarex.dsview.server.webservices.usergroups.schema.GetUserGroupsFromLDAPResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.ListExternalAuthService;
import com.valtarex.dsview.server.webservices.usergroups.schema.ListExternalAuthServiceResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.ModifyUserGroup;
import com.valtarex.dsview.server.webservices.usergroups.schema.ModifyUserGroupResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.ModifyUserGroupRights;
import com.valtarex.dsview.server.webservices.usergroups.schema.ModifyUserGroupRightsResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.QueryUserGroup;
import com.valtarex.dsview.server.webservices.usergroups.schema.QueryUserGroupResponseType;

import java.rmi.RemoteException;

/**
 * Every method is a single forwarding call. Adding a port operation therefore needs both a method
 * on UserGroupPortTypes and a helper method it can forward to.
 */
public class UserGroupServiceBindingImpl implements UserGroupPortTypes{
 
	@Override
	public GetVersionResponseType getVersion(GetVersion parms) throws java.rmi.RemoteException {
		// The request object is not used; the version response comes entirely from the helper.
		return UserGroupServiceHelper.getVersion();
    }

    @Override
    public AddUserGroupRightsResponseType addUserGroupRights(AddUserGroupRights parms) throws java.rmi.RemoteException{
    	// The four rights operations forward to helper methods with LDAP in their names. The group
    	// operations further down use the plain helper names.
    	return UserGroupServiceHelper.addLDAPUserGroupRights(parms);
        
    }

    @Override
    public GetListUserGroupRightsResponseType getListUserGroupRights(GetListUserGroupRights parms) throws java.rmi.RemoteException {
       	// The list comes back exactly as the helper builds it; nothing is filtered or copied here.
       	return UserGroupServiceHelper.getListLDAPUserGroupRights(parms);
    }

    @Override
    public DeleteUserGroupRightsResponseType deleteUserGroupRights(DeleteUserGroupRights parms) throws java.rmi.RemoteException {
    	// Passes the request through as-is; the result of the delete is whatever the helper
    	// reports.
    	return UserGroupServiceHelper.deleteLDAPUserGroupRights(parms);
    }

    @Override
    public ModifyUserGroupRightsResponseType modifyUserGroupRights(ModifyUserGroupRights parms) throws java.rmi.RemoteException {
    	// Works like the other rights operations: the request goes to the helper unchanged.
    	return UserGroupServiceHelper.modifyLDAPUserGroupRights(parms);
    }

	@Override
	public AddUserGroupResponseType addUserGroup(AddUserGroup parms)
			throws RemoteException {
		// Creating a group is handled entirely by the helper.
		return UserGroupServiceHelper.addUserGroup(parms);
	}

	@Override
	public DeleteUserGroupResponseType deleteUserGroup(DeleteUserGroup parms)
			throws RemoteException {
		return UserGroupServiceHelper.deleteUserGroup(parms);
	}

	@Override
	public ModifyUserGroupResponseType modifyUserGroup(ModifyUserGroup parms)
			throws RemoteException {
		// Modifying a group is handled entirely by the helper; this method only returns its
		// response.
		return UserGroupServiceHelper.modifyUserGroup(parms);
	}

	@Override
	public QueryUserGroupResponseType queryUserGroup(QueryUserGroup parms)
			throws RemoteException {
		return UserGroupServiceHelper.queryUserGroup(parms);
	}

	@Override
	public ListExternalAuthServiceResponseType listExternalAuthService(
			ListExternalAuthService parms) throws RemoteException {
		// Lists external authentication services through the helper without looking at the
		// request.
		return UserGroupServiceHelper.listExternalAuthService(parms);
	}

	@Override
	public GetUserGroupsFromLDAPResponseType getUserGroupsFromLDAP(
			GetUserGroupsFromLDAP parms) throws RemoteException {
		// Returns the helper's group lookup result without changing it.
		return UserGroupServiceHelper.getUserGroupsFromLDAP(parms);
	}


}

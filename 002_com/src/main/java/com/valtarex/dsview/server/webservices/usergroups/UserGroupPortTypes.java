/*
 * Declares the remote operations of the user-group web service as a java.rmi.Remote interface.
 * Every method takes one request wrapper bean and returns the matching response bean, and any
 * failure in the call surfaces as RemoteException. The wrappers and response types are Axis beans
 * from the usergroups schema package, such as AddUserGroup and AddUserGroupResponseType, each
 * serialized through its own static type description. Callers get instances of this interface from
 * UserGroupServiceInterface, which returns a port for its default address or for a given URL.
 */
package com.valtarex.dsview.server.webservices.usergroups;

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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import javax.xml.namespace.QName;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.wsdl.Skeleton;

/**
 * Extending java.rmi.Remote requires each method to declare RemoteException, and all of them do.
 */
public interface UserGroupPortTypes extends java.rmi.Remote {

    /**
     * Unlike the other operations, this one uses GetVersion and GetVersionResponseType from the
     * common package rather than the usergroups schema package.
     */
    public GetVersionResponseType getVersion(GetVersion parameters) throws java.rmi.RemoteException;

    /**
     * The AddUserGroupRights wrapper carries an optional AddUserGroupRightsRequestType, registered
     * with minOccurs 0 in its type description.
     */
    public AddUserGroupRightsResponseType addUserGroupRights(AddUserGroupRights parameters) throws java.rmi.RemoteException;

    public GetListUserGroupRightsResponseType getListUserGroupRights(GetListUserGroupRights parameters) throws java.rmi.RemoteException;

    public DeleteUserGroupRightsResponseType deleteUserGroupRights(DeleteUserGroupRights parameters) throws java.rmi.RemoteException;

    public ModifyUserGroupRightsResponseType modifyUserGroupRights(ModifyUserGroupRights parameters) throws java.rmi.RemoteException;

    /**
     * The AddUserGroup wrapper carries an AddUserGroupRequestType holding an array of
     * GroupInfoDetail. The reply, AddUserGroupResponseType, adds an int result to the inherited
     * CommonResponseType state.
     */
    public AddUserGroupResponseType addUserGroup(AddUserGroup parameters) throws java.rmi.RemoteException;

    public DeleteUserGroupResponseType deleteUserGroup(DeleteUserGroup parameters) throws java.rmi.RemoteException;

    public ModifyUserGroupResponseType modifyUserGroup(ModifyUserGroup parameters) throws java.rmi.RemoteException;

    public QueryUserGroupResponseType queryUserGroup(QueryUserGroup parameters) throws java.rmi.RemoteException;

    public ListExternalAuthServiceResponseType listExternalAuthService(ListExternalAuthService parameters) throws java.rmi.RemoteException;

    public GetUserGroupsFromLDAPResponseType getUserGroupsFromLDAP(GetUserGroupsFromLDAP parameters) throws java.rmi.RemoteException;
}

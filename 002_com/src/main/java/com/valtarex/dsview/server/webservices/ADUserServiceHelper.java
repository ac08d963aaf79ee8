/*
 * Implements the AD user web service by mapping each request's detail types onto shared helpers.
 * User lookups, group changes and rights changes go through LDAPUserServiceHelper and
 * UserServiceHelper, given accessor and constructor references for the AD classes. Most calls
 * check the caller's authentication, take out the request part, do the work inside
 * UserServiceHelper.run, and return a response filled by addCommonFields. Results that the helpers
 * deliver through callbacks are collected into local lists and turned into arrays only after the
 * work has finished. Every method is static and keeps no state between calls.
 */
package com.valtarex.dsview.server.webservices;

import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.webservices.UserServiceHelper.Holder;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.AddADUsers;
import com.valtarex.dsview.server.webservices.adusers.schema.AddADUsersRequestType;
import com.valtarex.dsview.server.webservices.adusers.schema.AddADUsersResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.AddRightsToADUser;
import com.valtarex.dsview.server.webservices.adusers.schema.AddRightsToADUserRequestType;
import com.valtarex.dsview.server.webservices.adusers.schema.AddRightsToADUserResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.DeleteADUsers;
import com.valtarex.dsview.server.webservices.adusers.schema.DeleteADUsersRequestType;
import com.valtarex.dsview.server.webservices.adusers.schema.DeleteADUsersResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.GetExternalAuthServices;
import com.valtarex.dsview.server.webservices.adusers.schema.GetExternalAuthServicesResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.GetExternalADUsers;
import com.valtarex.dsview.server.webservices.adusers.schema.GetExternalADUsersResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.GetADUsers;
import com.valtarex.dsview.server.webservices.adusers.schema.GetADUsersRequestType;
import com.valtarex.dsview.server.webservices.adusers.schema.GetADUsersResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.GetRightsFromADUser;
import com.valtarex.dsview.server.webservices.adusers.schema.GetRightsFromADUserRequestType;
import com.valtarex.dsview.server.webservices.adusers.schema.GetRightsFromADUserResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.ModifyADUsers;
import com.valtarex.dsview.server.webservices.adusers.schema.ModifyADUsersRequestType;
import com.valtarex.dsview.server.webservices.adusers.schema.ModifyADUsersResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.ModifyRightsForADUser;
import com.valtarex.dsview.server.webservices.adusers.schema.ModifyRightsForADUserRequestType;
import com.valtarex.dsview.server.webservices.adusers.schema.ModifyRightsForADUserResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.RemoveRightsFromADUser;
import com.valtarex.dsview.server.webservices.adusers.schema.RemoveRightsFromADUserRequestType;
import com.valtarex.dsview.server.webservices.adusers.schema.RemoveRightsFromADUserResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.RightDetail;
import com.valtarex.dsview.server.webservices.adusers.schema.UnitDetail;
import com.valtarex.dsview.server.webservices.adusers.schema.UnitGroupDetail;
import com.valtarex.dsview.server.webservices.adusers.schema.UnitGroupRights;
import com.valtarex.dsview.server.webservices.adusers.schema.UnitRights;
import com.valtarex.dsview.server.webservices.adusers.schema.UserDetailsToDisplay;
import com.valtarex.dsview.server.webservices.adusers.schema.UserGroupDetail;
import com.valtarex.dsview.server.webservices.adusers.schema.ADUserDetail;
import com.valtarex.dsview.server.webservices.adusers.schema.ADServerDetail;
import com.valtarex.dsview.server.webservices.adusers.schema.SearchExternalADUsers;
import com.valtarex.dsview.server.webservices.adusers.schema.SearchExternalADUsersResponseType;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Active Directory user service: users of an Active Directory authentication server known to this server, their user groups and
 * their access rights on units and unit groups (in the terms of UserServiceHelper), and the users the directory holds.
 */
public class ADUserServiceHelper {

    public static GetVersionResponseType getVersion() throws RemoteException {
        // The version answer is the same as the generic user service's.
        return UserServiceHelper.getVersion();
    }

    private static AuthServer server(String name) throws SQLException, RemoteException {
        // Finds the authentication server with this name among those of the AD type; every user
        // lookup in this class passes through here.
        return LDAPUserServiceHelper.directoryServer(name, AuthServer.AUTH_SERVER_TYPE_ACTIVE_DIRECTORY);
    }

    private static List<Holder> users(AuthServer server, ADUserDetail[] users) throws SQLException, RemoteException {
        // Resolves the request's AD user details by their user names on that server, giving the
        // holders the rights helpers take.
        return LDAPUserServiceHelper.users(server, users, ADUserDetail::getUserName);
    }

    private static List<Holder> targets(UnitDetail[] units, UnitGroupDetail[] unitGroups) throws SQLException, RemoteException {
        // Resolves units and unit groups, each by its id and name accessors, into one list of
        // holders for the rights helpers.
        return UserServiceHelper.targets(units, UnitDetail::getUnitId, UnitDetail::getUnitName,
                unitGroups, UnitGroupDetail::getUnitGroupId, UnitGroupDetail::getUnitGroupName);
    }

    private static void changeGroups(User user, UserGroupDetail[] groups, boolean add) throws SQLException, RemoteException {
        // Adds the groups to, or removes them from, the user as add says, each group named by its
        // id and name.
        UserServiceHelper.changeGroups(user, groups, UserGroupDetail::getGroupId, UserGroupDetail::getGroupName, add);
    }

    public static AddADUsersResponseType addADUsers(AddADUsers parameters) throws RemoteException {
        // The authentication check comes before the request is read, so an unauthenticated call
        // does no lookups.
        WebServiceHelper.checkAuthentication();
        AddADUsersRequestType request = UserServiceHelper.required(parameters.getAddADUsersRequest());
        ADUserDetail[] users = UserServiceHelper.required(request.getAdUsersDetail());
        // The server lookup happens inside the lambda, so its SQLException is raised within run;
        // new users get the request's preemption level and its user groups, given by id and name.
        UserServiceHelper.run(() -> LDAPUserServiceHelper.addUsers(server(request.getAdServer()), users, ADUserDetail::getUserName,
                request.getPreemptionLevel(), request.getUserGroupsDetail(), UserGroupDetail::getGroupId, UserGroupDetail::getGroupName));
        return UserServiceHelper.addCommonFields(new AddADUsersResponseType());
    }

    public static DeleteADUsersResponseType deleteADUsers(DeleteADUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        DeleteADUsersRequestType request = UserServiceHelper.required(parameters.getDeleteADUsersRequest());
        // The server and the users are looked up when run calls the lambda, and the resolved users
        // are then deleted.
        UserServiceHelper.run(() -> LDAPUserServiceHelper.deleteUsers(users(server(request.getAdServer()), request.getAdUsersDetail())));
        return UserServiceHelper.addCommonFields(new DeleteADUsersResponseType());
    }

    public static ModifyADUsersResponseType modifyADUsers(ModifyADUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        ModifyADUsersRequestType request = UserServiceHelper.required(parameters.getModifyADUsersRequest());
        ADUserDetail detail = UserServiceHelper.required(request.getAdUserDetail());
        // Name, full name and preemption level change first, then groups are removed, then added;
        // an exception at any step skips the steps after it, and nothing here undoes the earlier
        // ones.
        UserServiceHelper.run(() -> {
            User user = LDAPUserServiceHelper.directoryUser(server(request.getAdServer()), detail.getUserName());
            UserServiceHelper.modifyUser(user, request.getNewName(), request.getFullName(), request.getPreemptionLevel());
            changeGroups(user, request.getToRemoveUserGroupsDetail(), false);
            changeGroups(user, request.getToAddUserGroupsDetail(), true);
        });
        return UserServiceHelper.addCommonFields(new ModifyADUsersResponseType());
    }

    public static GetADUsersResponseType getADUsers(GetADUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        GetADUsersRequestType request = UserServiceHelper.required(parameters.getGetADUsersRequest());
        // An absent group detail means no group filter: null is passed instead of a found group.
        UserGroupDetail group = request.getUserGroupDetail();
        List<UserDetailsToDisplay> result = new ArrayList<UserDetailsToDisplay>();
        // Each callback appends one display row for a user and its groups, so result is complete
        // only after run returns.
        UserServiceHelper.run(() -> LDAPUserServiceHelper.directoryUsers(server(request.getAdServer()), request.getSearchString(),
                group == null ? null : UserServiceHelper.findGroup(group.getGroupId(), group.getGroupName()),
                (user, groups) -> result.add(new UserDetailsToDisplay(user.getName(), user.getFullName(), String.valueOf(
                        user.getPreemptionLevel()), LDAPUserServiceHelper.groupDetails(groups, UserGroupDetail[]::new, UserGroupDetail::new)))));
        GetADUsersResponseType response = UserServiceHelper.addCommonFields(new GetADUsersResponseType());
        // The rows keep the order in which the callback delivered them.
        response.set_return(result.toArray(new UserDetailsToDisplay[result.size()]));
        return response;
    }

    public static AddRightsToADUserResponseType addRightsToADUser(AddRightsToADUser parameters) throws RemoteException {
        AddRightsToADUserRequestType r = parameters.getAddRightsToADUserRequest();
        // The request goes to changeRights as it is; the users and the targets are passed as
        // lambdas, so their lookups wait until changeRights calls them, and addRights is the step
        // applied to them.
        LDAPUserServiceHelper.changeRights(r, () -> users(server(r.getAdServer()), r.getAdUsersDetail()),
                () -> targets(r.getListOfUnits(), r.getListOfUnitGroups()), UserServiceHelper::addRights);
        return UserServiceHelper.addCommonFields(new AddRightsToADUserResponseType());
    }

    public static RemoveRightsFromADUserResponseType removeRightsFromADUser(RemoveRightsFromADUser parameters) throws RemoteException {
        RemoveRightsFromADUserRequestType r = parameters.getRemoveRightsFromADUserRequest();
        // Same path as adding rights, with deleteRights as the step applied.
        LDAPUserServiceHelper.changeRights(r, () -> users(server(r.getAdServer()), r.getAdUsersDetail()),
                () -> targets(r.getListOfUnits(), r.getListOfUnitGroups()), UserServiceHelper::deleteRights);
        return UserServiceHelper.addCommonFields(new RemoveRightsFromADUserResponseType());
    }

    public static ModifyRightsForADUserResponseType modifyRightsForADUser(ModifyRightsForADUser parameters) throws RemoteException {
        ModifyRightsForADUserRequestType r = parameters.getModifyRightsForADUserRequest();
        // Unlike the lambdas, the argument to modify is evaluated at once, before changeRights
        // runs, which is why it guards against a null request itself; each right detail is read by
        // its id and its status.
        LDAPUserServiceHelper.changeRights(r, () -> users(server(r.getAdServer()), r.getAdUsersDetail()),
                () -> targets(r.getListOfUnits(), r.getListOfUnitGroups()), LDAPUserServiceHelper.modify(
                        r == null ? null : r.getToModifyRightsDetail(), RightDetail::getRightId, RightDetail::getRightStatus));
        return UserServiceHelper.addCommonFields(new ModifyRightsForADUserResponseType());
    }

    private static RightDetail[] rightDetails(Rights rights) {
        // Converts rights into the AD right-detail array through the shared conversion.
        return UserServiceHelper.rightDetails(rights, RightDetail[]::new, RightDetail::new);
    }

    public static GetRightsFromADUserResponseType getRightsFromADUser(GetRightsFromADUser parameters) throws RemoteException {
        GetRightsFromADUserRequestType r = parameters.getGetRightsFromADUserRequest();
        List<UnitRights> unitRights = new ArrayList<UnitRights>();
        List<UnitGroupRights> unitGroupRights = new ArrayList<UnitGroupRights>();
        // Rights are read back through changeRights with a read step; the unit count it gets is
        // computed here, before changeRights runs, with 0 for an absent request or unit list, and
        // its two callbacks turn each unit's and each unit group's rights into response entries.
        LDAPUserServiceHelper.changeRights(r, () -> users(server(r.getAdServer()), r.getAdUsersDetail()),
                () -> targets(r.getListOfUnits(), r.getListOfUnitGroups()), LDAPUserServiceHelper.read(
                        r == null || r.getListOfUnits() == null ? 0 : r.getListOfUnits().length,
                        (oid, name, rights) -> unitRights.add(new UnitRights(new UnitDetail(oid, name), rightDetails(rights))),
                        (oid, name, rights) -> unitGroupRights.add(new UnitGroupRights(new UnitGroupDetail(oid, name), rightDetails(rights)))));
        // The two lists are filled by the callbacks during changeRights and copied into arrays
        // afterwards.
        GetRightsFromADUserResponseType response = UserServiceHelper.addCommonFields(new GetRightsFromADUserResponseType());
        response.setReturn_units_rights(unitRights.toArray(new UnitRights[unitRights.size()]));
        response.setReturn_unitgroups_rights(unitGroupRights.toArray(new UnitGroupRights[unitGroupRights.size()]));
        return response;
    }

    public static GetExternalAuthServicesResponseType getExternalAuthServices(GetExternalAuthServices parameters)
            throws RemoteException {
        WebServiceHelper.checkAuthentication();
        GetExternalAuthServicesResponseType response = UserServiceHelper.addCommonFields(new GetExternalAuthServicesResponseType());
        // Lists every authentication server of the AD type, each built as an ADServerDetail.
        response.set_return(LDAPUserServiceHelper.servers(AuthServer.AUTH_SERVER_TYPE_ACTIVE_DIRECTORY, ADServerDetail::new,
                ADServerDetail[]::new));
        return response;
    }

    private static ADUserDetail[] externalUsers(String serverName, String search) throws RemoteException {
        // Asks the named server for its users matching search; getExternalADUsers passes null as
        // search and searchExternalADUsers passes the request's string.
        return LDAPUserServiceHelper.externalUsers(serverName, AuthServer.AUTH_SERVER_TYPE_ACTIVE_DIRECTORY, search,
                ADUserDetail::new, ADUserDetail[]::new);
    }

    public static GetExternalADUsersResponseType getExternalADUsers(GetExternalADUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        // A missing request is answered by throwing the shared fault before any lookup.
        if (parameters.getGetExternalADUsersRequest() == null) {
            throw UserServiceHelper.fault();
        }
        GetExternalADUsersResponseType response = UserServiceHelper.addCommonFields(new GetExternalADUsersResponseType());
        response.set_return(externalUsers(parameters.getGetExternalADUsersRequest().getAdServer(), null));
        return response;
    }

    public static SearchExternalADUsersResponseType searchExternalADUsers(SearchExternalADUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        // As for getting external users, a missing request throws the shared fault before the
        // server is asked.
        if (parameters.getSearchExternalADUsersRequest() == null) {
            throw UserServiceHelper.fault();
        }
        SearchExternalADUsersResponseType response = UserServiceHelper.addCommonFields(new SearchExternalADUsersResponseType());
        response.set_return(externalUsers(parameters.getSearchExternalADUsersRequest().getAdServer(),
                parameters.getSearchExternalADUsersRequest().getSearchString()));
        return response;
    }
}

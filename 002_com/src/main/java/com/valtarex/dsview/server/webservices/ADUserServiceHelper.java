package com.valtarex.dsview.server.webservices;

import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.model.UserGroupMapping;
import com.valtarex.dsview.server.model.UserRight;
import com.valtarex.dsview.server.webservices.UserServiceHelper.Holder;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.AddADUsers;
import com.valtarex.dsview.server.webservices.adusers.schema.AddADUsersResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.AddRightsToADUser;
import com.valtarex.dsview.server.webservices.adusers.schema.AddRightsToADUserRequestType;
import com.valtarex.dsview.server.webservices.adusers.schema.AddRightsToADUserResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.DeleteADUsers;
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
        return UserServiceHelper.getVersion();
    }

    private static AuthServer server(String name) throws SQLException, RemoteException {
        return LDAPUserServiceHelper.directoryServer(name, AuthServer.AUTH_SERVER_TYPE_ACTIVE_DIRECTORY);
    }

    private static List<Holder> users(AuthServer server, ADUserDetail[] users) throws SQLException, RemoteException {
        List<Holder> holders = new ArrayList<Holder>();
        for (int i = 0; users != null && i < users.length; i++) {
            User user = LDAPUserServiceHelper.directoryUser(server, users[i].getUserName());
            holders.add(new Holder(user.getOid(), user.getName()));
        }
        return holders;
    }

    private static List<Holder> targets(UnitDetail[] units, UnitGroupDetail[] unitGroups) throws SQLException, RemoteException {
        List<Holder> targets = new ArrayList<Holder>();
        for (int i = 0; units != null && i < units.length; i++) {
            targets.add(UserServiceHelper.unitTarget(units[i].getUnitId(), units[i].getUnitName()));
        }
        for (int i = 0; unitGroups != null && i < unitGroups.length; i++) {
            targets.add(UserServiceHelper.unitGroupTarget(unitGroups[i].getUnitGroupId(), unitGroups[i].getUnitGroupName()));
        }
        return targets;
    }

    private static void changeGroups(User user, UserGroupDetail[] groups, boolean add) throws SQLException, RemoteException {
        for (int i = 0; groups != null && i < groups.length; i++) {
            UserGroup group = UserServiceHelper.findGroup(groups[i].getGroupId(), groups[i].getGroupName());
            if (add) {
                UserServiceHelper.addToGroup(user, group);
            } else {
                UserServiceHelper.removeFromGroup(user, group);
            }
        }
    }

    public static AddADUsersResponseType addADUsers(AddADUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        if (parameters.getAddADUsersRequest() == null || parameters.getAddADUsersRequest().getAdUsersDetail() == null) {
            throw UserServiceHelper.fault();
        }
        ADUserDetail[] users = parameters.getAddADUsersRequest().getAdUsersDetail();
        String level = parameters.getAddADUsersRequest().getPreemptionLevel();
        try {
            AuthServer server = server(parameters.getAddADUsersRequest().getAdServer());
            for (int i = 0; i < users.length; i++) {
                if (users[i].getUserName() == null || User.count("o.name = ?1 and o.authServerId = ?2",
                        new Object[] { users[i].getUserName(), server.getOid() }) > 0) {
                    throw UserServiceHelper.fault();
                }
                User user = new User();
                user.setName(users[i].getUserName());
                user.setDomainId(server.getDomainId());
                user.setAuthServerId(server.getOid());
                if (level != null) {
                    user.setPreemptionLevel(UserServiceHelper.preemptionLevel(level));
                }
                user.save();
                changeGroups(user, parameters.getAddADUsersRequest().getUserGroupsDetail(), true);
            }
        } catch (SQLException e) {
            throw UserServiceHelper.fault();
        }
        return UserServiceHelper.addCommonFields(new AddADUsersResponseType());
    }

    public static DeleteADUsersResponseType deleteADUsers(DeleteADUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        if (parameters.getDeleteADUsersRequest() == null) {
            throw UserServiceHelper.fault();
        }
        try {
            AuthServer server = server(parameters.getDeleteADUsersRequest().getAdServer());
            for (Holder user : users(server, parameters.getDeleteADUsersRequest().getAdUsersDetail())) {
                UserGroupMapping.deleteAll("o.userId = ?1", new Object[] { user.getOid() });
                UserRight.deleteAll("o.groupId = ?1", new Object[] { user.getOid() });
                User.findByOid(user.getOid()).delete();
            }
        } catch (SQLException e) {
            throw UserServiceHelper.fault();
        }
        return UserServiceHelper.addCommonFields(new DeleteADUsersResponseType());
    }

    public static ModifyADUsersResponseType modifyADUsers(ModifyADUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        ModifyADUsersRequestType request = parameters.getModifyADUsersRequest();
        if (request == null || request.getAdUserDetail() == null) {
            throw UserServiceHelper.fault();
        }
        try {
            User user = LDAPUserServiceHelper.directoryUser(server(request.getAdServer()), request.getAdUserDetail().getUserName());
            if (request.getNewName() != null) {
                user.setName(request.getNewName());
            }
            if (request.getFullName() != null) {
                user.setFullName(request.getFullName());
            }
            if (request.getPreemptionLevel() != null) {
                user.setPreemptionLevel(UserServiceHelper.preemptionLevel(request.getPreemptionLevel()));
            }
            user.save();
            changeGroups(user, request.getToRemoveUserGroupsDetail(), false);
            changeGroups(user, request.getToAddUserGroupsDetail(), true);
        } catch (SQLException e) {
            throw UserServiceHelper.fault();
        }
        return UserServiceHelper.addCommonFields(new ModifyADUsersResponseType());
    }

    public static GetADUsersResponseType getADUsers(GetADUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        GetADUsersRequestType request = parameters.getGetADUsersRequest();
        if (request == null) {
            throw UserServiceHelper.fault();
        }
        List<UserDetailsToDisplay> result = new ArrayList<UserDetailsToDisplay>();
        try {
            AuthServer server = server(request.getAdServer());
            UserGroup inGroup = request.getUserGroupDetail() == null ? null
                    : UserServiceHelper.findGroup(request.getUserGroupDetail().getGroupId(), request.getUserGroupDetail().getGroupName());
            for (User user : User.findAll("o.authServerId = ?1", new Object[] { server.getOid() })) {
                if (request.getSearchString() != null && !LDAPUserServiceHelper.matches(request.getSearchString(), user.getName())) {
                    continue;
                }
                List<UserGroup> groups = UserServiceHelper.groupsOf(user);
                if (inGroup != null && !groups.contains(inGroup)) {
                    continue;
                }
                UserGroupDetail[] details = new UserGroupDetail[groups.size()];
                for (int i = 0; i < details.length; i++) {
                    UserGroup group = groups.get(i);
                    details[i] = new UserGroupDetail(String.valueOf(group.getOid()), group.getName(), String.valueOf(group.getType()));
                }
                result.add(new UserDetailsToDisplay(user.getName(), user.getFullName(),
                        String.valueOf(user.getPreemptionLevel()), details));
            }
        } catch (SQLException e) {
            throw UserServiceHelper.fault();
        }
        GetADUsersResponseType response = UserServiceHelper.addCommonFields(new GetADUsersResponseType());
        response.set_return(result.toArray(new UserDetailsToDisplay[result.size()]));
        return response;
    }

    public static AddRightsToADUserResponseType addRightsToADUser(AddRightsToADUser parameters) throws RemoteException {
        AddRightsToADUserRequestType r = parameters.getAddRightsToADUserRequest();
        LDAPUserServiceHelper.changeRights(r, () -> users(server(r.getAdServer()), r.getAdUsersDetail()),
                () -> targets(r.getListOfUnits(), r.getListOfUnitGroups()), UserServiceHelper::addRights);
        return UserServiceHelper.addCommonFields(new AddRightsToADUserResponseType());
    }

    public static RemoveRightsFromADUserResponseType removeRightsFromADUser(RemoveRightsFromADUser parameters) throws RemoteException {
        RemoveRightsFromADUserRequestType r = parameters.getRemoveRightsFromADUserRequest();
        LDAPUserServiceHelper.changeRights(r, () -> users(server(r.getAdServer()), r.getAdUsersDetail()),
                () -> targets(r.getListOfUnits(), r.getListOfUnitGroups()), UserServiceHelper::deleteRights);
        return UserServiceHelper.addCommonFields(new RemoveRightsFromADUserResponseType());
    }

    public static ModifyRightsForADUserResponseType modifyRightsForADUser(ModifyRightsForADUser parameters) throws RemoteException {
        ModifyRightsForADUserRequestType r = parameters.getModifyRightsForADUserRequest();
        LDAPUserServiceHelper.changeRights(r, () -> users(server(r.getAdServer()), r.getAdUsersDetail()),
                () -> targets(r.getListOfUnits(), r.getListOfUnitGroups()), LDAPUserServiceHelper.modify(
                        r == null ? null : r.getToModifyRightsDetail(), RightDetail::getRightId, RightDetail::getRightStatus));
        return UserServiceHelper.addCommonFields(new ModifyRightsForADUserResponseType());
    }

    private static RightDetail[] rightDetails(Rights rights) {
        RightDetail[] details = new RightDetail[UserServiceHelper.UNIT_RIGHTS];
        for (int right = 0; right < details.length; right++) {
            details[right] = new RightDetail(String.valueOf(right), null, String.valueOf(UserServiceHelper.state(rights, right)));
        }
        return details;
    }

    public static GetRightsFromADUserResponseType getRightsFromADUser(GetRightsFromADUser parameters) throws RemoteException {
        GetRightsFromADUserRequestType r = parameters.getGetRightsFromADUserRequest();
        List<UnitRights> unitRights = new ArrayList<UnitRights>();
        List<UnitGroupRights> unitGroupRights = new ArrayList<UnitGroupRights>();
        LDAPUserServiceHelper.changeRights(r, () -> users(server(r.getAdServer()), r.getAdUsersDetail()),
                () -> targets(r.getListOfUnits(), r.getListOfUnitGroups()), LDAPUserServiceHelper.read(
                        r == null || r.getListOfUnits() == null ? 0 : r.getListOfUnits().length,
                        (oid, name, rights) -> unitRights.add(new UnitRights(new UnitDetail(oid, name), rightDetails(rights))),
                        (oid, name, rights) -> unitGroupRights.add(new UnitGroupRights(new UnitGroupDetail(oid, name), rightDetails(rights)))));
        GetRightsFromADUserResponseType response = UserServiceHelper.addCommonFields(new GetRightsFromADUserResponseType());
        response.setReturn_units_rights(unitRights.toArray(new UnitRights[unitRights.size()]));
        response.setReturn_unitgroups_rights(unitGroupRights.toArray(new UnitGroupRights[unitGroupRights.size()]));
        return response;
    }

    public static GetExternalAuthServicesResponseType getExternalAuthServices(GetExternalAuthServices parameters)
            throws RemoteException {
        WebServiceHelper.checkAuthentication();
        List<ADServerDetail> result = new ArrayList<ADServerDetail>();
        try {
            for (AuthServer server : AuthServer.findAll("o.type = ?1", new Object[] { AuthServer.AUTH_SERVER_TYPE_ACTIVE_DIRECTORY })) {
                result.add(new ADServerDetail(String.valueOf(server.getOid()), server.getName()));
            }
        } catch (SQLException e) {
            throw UserServiceHelper.fault();
        }
        GetExternalAuthServicesResponseType response = UserServiceHelper.addCommonFields(new GetExternalAuthServicesResponseType());
        response.set_return(result.toArray(new ADServerDetail[result.size()]));
        return response;
    }

    private static ADUserDetail[] externalUsers(String serverName, String search) throws RemoteException {
        List<String> names;
        try {
            names = LDAPUserServiceHelper.externalUsers(server(serverName), search);
        } catch (SQLException e) {
            throw UserServiceHelper.fault();
        }
        ADUserDetail[] result = new ADUserDetail[names.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new ADUserDetail(names.get(i));
        }
        return result;
    }

    public static GetExternalADUsersResponseType getExternalADUsers(GetExternalADUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        if (parameters.getGetExternalADUsersRequest() == null) {
            throw UserServiceHelper.fault();
        }
        GetExternalADUsersResponseType response = UserServiceHelper.addCommonFields(new GetExternalADUsersResponseType());
        response.set_return(externalUsers(parameters.getGetExternalADUsersRequest().getAdServer(), null));
        return response;
    }

    public static SearchExternalADUsersResponseType searchExternalADUsers(SearchExternalADUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        if (parameters.getSearchExternalADUsersRequest() == null) {
            throw UserServiceHelper.fault();
        }
        SearchExternalADUsersResponseType response = UserServiceHelper.addCommonFields(new SearchExternalADUsersResponseType());
        response.set_return(externalUsers(parameters.getSearchExternalADUsersRequest().getAdServer(),
                parameters.getSearchExternalADUsersRequest().getSearchString()));
        return response;
    }
}

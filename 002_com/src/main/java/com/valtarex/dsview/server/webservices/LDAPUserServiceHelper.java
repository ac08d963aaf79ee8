package com.valtarex.dsview.server.webservices;

import com.valtarex.dsview.server.auth.AuthenticatorInterface;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.model.UserGroupMapping;
import com.valtarex.dsview.server.model.UserRight;
import com.valtarex.dsview.server.util.bean.TextQuery;
import com.valtarex.dsview.server.webservices.UserServiceHelper.Holder;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddLDAPUsers;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddLDAPUsersResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUser;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUserRequestType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUserResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.DeleteLDAPUsers;
import com.valtarex.dsview.server.webservices.ldapusers.schema.DeleteLDAPUsersResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalAuthServices;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalAuthServicesResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalLDAPUsers;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalLDAPUsersResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetLDAPUsers;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetLDAPUsersRequestType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetLDAPUsersResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetRightsFromLDAPUser;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetRightsFromLDAPUserRequestType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetRightsFromLDAPUserResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyLDAPUsers;
import com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyLDAPUsersRequestType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyLDAPUsersResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyRightsForLDAPUser;
import com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyRightsForLDAPUserRequestType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyRightsForLDAPUserResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.RemoveRightsFromLDAPUser;
import com.valtarex.dsview.server.webservices.ldapusers.schema.RemoveRightsFromLDAPUserRequestType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.RemoveRightsFromLDAPUserResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.RightDetail;
import com.valtarex.dsview.server.webservices.ldapusers.schema.UnitDetail;
import com.valtarex.dsview.server.webservices.ldapusers.schema.UnitGroupDetail;
import com.valtarex.dsview.server.webservices.ldapusers.schema.UnitGroupRights;
import com.valtarex.dsview.server.webservices.ldapusers.schema.UnitRights;
import com.valtarex.dsview.server.webservices.ldapusers.schema.UserDetailsToDisplay;
import com.valtarex.dsview.server.webservices.ldapusers.schema.UserGroupDetail;
import com.valtarex.dsview.server.webservices.ldapusers.schema.LDAPUserDetail;
import com.valtarex.dsview.server.webservices.ldapusers.schema.LDAPServerDetail;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The LDAP user service: users of an LDAP authentication server known to this server, their user groups and
 * their access rights on units and unit groups (in the terms of UserServiceHelper), and the users the directory holds.
 */
public class LDAPUserServiceHelper {

    static AuthServer directoryServer(String name, int type) throws SQLException, RemoteException {
        AuthServer server = name == null ? AuthServer.find("o.type = ?1", new Object[] { type })
                : AuthServer.find("o.type = ?1 and o.name = ?2", new Object[] { type, name });
        if (server == null) {
            throw UserServiceHelper.fault();
        }
        return server;
    }

    static User directoryUser(AuthServer server, String name) throws SQLException, RemoteException {
        User user = User.find("o.name = ?1 and o.authServerId = ?2", new Object[] { name, server.getOid() });
        if (user == null) {
            throw UserServiceHelper.fault();
        }
        return user;
    }

    static boolean matches(String search, String name) {
        TextQuery query = new TextQuery(search);
        query.update(name == null ? new char[0] : name.toLowerCase().toCharArray());
        return query.matches();
    }

    static List<String> externalUsers(AuthServer server, String search) throws RemoteException {
        List users = new ArrayList();
        int status = server.getAuthenticator().enumUsers(users, new TextQuery(search == null ? "" : search));
        if (status != AuthenticatorInterface.BROWSE_SUCCESS && status != AuthenticatorInterface.BROWSE_PARTIAL_SUCCESS) {
            throw UserServiceHelper.fault();
        }
        List<String> names = new ArrayList<String>();
        for (Object user : users) {
            names.add(String.valueOf(user));
        }
        return names;
    }

    /** What a directory user rights call does with the rights of one user on the targets. */
    interface RightsChange {
        void apply(Holder user, List<Holder> targets) throws SQLException, RemoteException;
    }

    /** The users or the targets that a directory user rights request names, read in its service's schema types. */
    interface Named {
        List<Holder> get() throws SQLException, RemoteException;
    }

    /** Takes one target's rights into a service's answer, in its schema types. */
    interface Entry {
        void add(String oid, String name, Rights rights);
    }

    /**
     * The rights handling that the LDAP and the Active Directory user services share: after the sign-in check,
     * applies the change to each named user on the named targets; a missing request or an unknown name fails.
     */
    static void changeRights(Object request, Named users, Named targets, RightsChange change) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        if (request == null) {
            throw UserServiceHelper.fault();
        }
        try {
            List<Holder> on = targets.get();
            for (Holder user : users.get()) {
                change.apply(user, on);
            }
        } catch (SQLException e) {
            throw UserServiceHelper.fault();
        }
    }

    /** The change that sets each right of the details (by its number) to the state named by its set. */
    static <D> RightsChange modify(D[] details, Function<D, String> right, Function<D, String> state) {
        return (user, targets) -> {
            if (details == null) {
                throw UserServiceHelper.fault();
            }
            int[] ids = new int[details.length];
            int[] states = new int[details.length];
            for (int i = 0; i < details.length; i++) {
                ids[i] = UserServiceHelper.rightId(right.apply(details[i]));
                states[i] = UserServiceHelper.rightState(state.apply(details[i]));
            }
            UserServiceHelper.modifyRights(user, targets, ids, states);
        };
    }

    /** The change that reads the user's rights on each target: the first ones are units, the others unit groups. */
    static RightsChange read(int units, Entry unit, Entry unitGroup) {
        return (user, targets) -> {
            for (int i = 0; i < targets.size(); i++) {
                Holder target = targets.get(i);
                (i < units ? unit : unitGroup).add(String.valueOf(target.getOid()), target.getName(),
                        UserServiceHelper.rightsOf(user, target));
            }
        };
    }

    public static GetVersionResponseType getVersion() throws RemoteException {
        return UserServiceHelper.getVersion();
    }

    private static AuthServer server(String name) throws SQLException, RemoteException {
        return directoryServer(name, AuthServer.AUTH_SERVER_TYPE_LDAP);
    }

    private static List<Holder> users(AuthServer server, LDAPUserDetail[] users) throws SQLException, RemoteException {
        List<Holder> holders = new ArrayList<Holder>();
        for (int i = 0; users != null && i < users.length; i++) {
            User user = directoryUser(server, users[i].getUserName());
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

    public static AddLDAPUsersResponseType addLDAPUsers(AddLDAPUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        if (parameters.getAddLDAPUsersRequest() == null || parameters.getAddLDAPUsersRequest().getLdapUsersDetail() == null) {
            throw UserServiceHelper.fault();
        }
        LDAPUserDetail[] users = parameters.getAddLDAPUsersRequest().getLdapUsersDetail();
        String level = parameters.getAddLDAPUsersRequest().getPreemptionLevel();
        try {
            AuthServer server = server(parameters.getAddLDAPUsersRequest().getLdapServer());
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
                changeGroups(user, parameters.getAddLDAPUsersRequest().getUserGroupsDetail(), true);
            }
        } catch (SQLException e) {
            throw UserServiceHelper.fault();
        }
        return UserServiceHelper.addCommonFields(new AddLDAPUsersResponseType());
    }

    public static DeleteLDAPUsersResponseType deleteLDAPUsers(DeleteLDAPUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        if (parameters.getDeleteLDAPUsersRequest() == null) {
            throw UserServiceHelper.fault();
        }
        try {
            AuthServer server = server(parameters.getDeleteLDAPUsersRequest().getLdapServer());
            for (Holder user : users(server, parameters.getDeleteLDAPUsersRequest().getLdapUsersDetail())) {
                UserGroupMapping.deleteAll("o.userId = ?1", new Object[] { user.getOid() });
                UserRight.deleteAll("o.groupId = ?1", new Object[] { user.getOid() });
                User.findByOid(user.getOid()).delete();
            }
        } catch (SQLException e) {
            throw UserServiceHelper.fault();
        }
        return UserServiceHelper.addCommonFields(new DeleteLDAPUsersResponseType());
    }

    public static ModifyLDAPUsersResponseType modifyLDAPUsers(ModifyLDAPUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        ModifyLDAPUsersRequestType request = parameters.getModifyLDAPUsersRequest();
        if (request == null || request.getLdapUserDetail() == null) {
            throw UserServiceHelper.fault();
        }
        try {
            User user = directoryUser(server(request.getLdapServer()), request.getLdapUserDetail().getUserName());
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
        return UserServiceHelper.addCommonFields(new ModifyLDAPUsersResponseType());
    }

    public static GetLDAPUsersResponseType getLDAPUsers(GetLDAPUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        GetLDAPUsersRequestType request = parameters.getGetLDAPUsersRequest();
        if (request == null) {
            throw UserServiceHelper.fault();
        }
        List<UserDetailsToDisplay> result = new ArrayList<UserDetailsToDisplay>();
        try {
            AuthServer server = server(request.getLdapServer());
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
        GetLDAPUsersResponseType response = UserServiceHelper.addCommonFields(new GetLDAPUsersResponseType());
        response.set_return(result.toArray(new UserDetailsToDisplay[result.size()]));
        return response;
    }

    public static AddRightsToLDAPUserResponseType addRightsToLDAPUser(AddRightsToLDAPUser parameters) throws RemoteException {
        AddRightsToLDAPUserRequestType r = parameters.getAddRightsToLDAPUserRequest();
        LDAPUserServiceHelper.changeRights(r, () -> users(server(r.getLdapServer()), r.getLdapUsersDetail()),
                () -> targets(r.getListOfUnits(), r.getListOfUnitGroups()), UserServiceHelper::addRights);
        return UserServiceHelper.addCommonFields(new AddRightsToLDAPUserResponseType());
    }

    public static RemoveRightsFromLDAPUserResponseType removeRightsFromLDAPUser(RemoveRightsFromLDAPUser parameters) throws RemoteException {
        RemoveRightsFromLDAPUserRequestType r = parameters.getRemoveRightsFromLDAPUserRequest();
        LDAPUserServiceHelper.changeRights(r, () -> users(server(r.getLdapServer()), r.getLdapUsersDetail()),
                () -> targets(r.getListOfUnits(), r.getListOfUnitGroups()), UserServiceHelper::deleteRights);
        return UserServiceHelper.addCommonFields(new RemoveRightsFromLDAPUserResponseType());
    }

    public static ModifyRightsForLDAPUserResponseType modifyRightsForLDAPUser(ModifyRightsForLDAPUser parameters) throws RemoteException {
        ModifyRightsForLDAPUserRequestType r = parameters.getModifyRightsForLDAPUserRequest();
        LDAPUserServiceHelper.changeRights(r, () -> users(server(r.getLdapServer()), r.getLdapUsersDetail()),
                () -> targets(r.getListOfUnits(), r.getListOfUnitGroups()), LDAPUserServiceHelper.modify(
                        r == null ? null : r.getToModifyRightsDetail(), RightDetail::getRightId, RightDetail::getRightStatus));
        return UserServiceHelper.addCommonFields(new ModifyRightsForLDAPUserResponseType());
    }

    private static RightDetail[] rightDetails(Rights rights) {
        RightDetail[] details = new RightDetail[UserServiceHelper.UNIT_RIGHTS];
        for (int right = 0; right < details.length; right++) {
            details[right] = new RightDetail(String.valueOf(right), null, String.valueOf(UserServiceHelper.state(rights, right)));
        }
        return details;
    }

    public static GetRightsFromLDAPUserResponseType getRightsFromLDAPUser(GetRightsFromLDAPUser parameters) throws RemoteException {
        GetRightsFromLDAPUserRequestType r = parameters.getGetRightsFromLDAPUserRequest();
        List<UnitRights> unitRights = new ArrayList<UnitRights>();
        List<UnitGroupRights> unitGroupRights = new ArrayList<UnitGroupRights>();
        LDAPUserServiceHelper.changeRights(r, () -> users(server(r.getLdapServer()), r.getLdapUsersDetail()),
                () -> targets(r.getListOfUnits(), r.getListOfUnitGroups()), LDAPUserServiceHelper.read(
                        r == null || r.getListOfUnits() == null ? 0 : r.getListOfUnits().length,
                        (oid, name, rights) -> unitRights.add(new UnitRights(new UnitDetail(oid, name), rightDetails(rights))),
                        (oid, name, rights) -> unitGroupRights.add(new UnitGroupRights(new UnitGroupDetail(oid, name), rightDetails(rights)))));
        GetRightsFromLDAPUserResponseType response = UserServiceHelper.addCommonFields(new GetRightsFromLDAPUserResponseType());
        response.setReturn_units_rights(unitRights.toArray(new UnitRights[unitRights.size()]));
        response.setReturn_unitgroups_rights(unitGroupRights.toArray(new UnitGroupRights[unitGroupRights.size()]));
        return response;
    }

    public static GetExternalAuthServicesResponseType getExternalAuthServices(GetExternalAuthServices parameters)
            throws RemoteException {
        WebServiceHelper.checkAuthentication();
        List<LDAPServerDetail> result = new ArrayList<LDAPServerDetail>();
        try {
            for (AuthServer server : AuthServer.findAll("o.type = ?1", new Object[] { AuthServer.AUTH_SERVER_TYPE_LDAP })) {
                result.add(new LDAPServerDetail(String.valueOf(server.getOid()), server.getName()));
            }
        } catch (SQLException e) {
            throw UserServiceHelper.fault();
        }
        GetExternalAuthServicesResponseType response = UserServiceHelper.addCommonFields(new GetExternalAuthServicesResponseType());
        response.set_return(result.toArray(new LDAPServerDetail[result.size()]));
        return response;
    }

    private static LDAPUserDetail[] externalUsers(String serverName, String search) throws RemoteException {
        List<String> names;
        try {
            names = externalUsers(server(serverName), search);
        } catch (SQLException e) {
            throw UserServiceHelper.fault();
        }
        LDAPUserDetail[] result = new LDAPUserDetail[names.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new LDAPUserDetail(names.get(i));
        }
        return result;
    }

    public static GetExternalLDAPUsersResponseType getExternalLDAPUsers(GetExternalLDAPUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        if (parameters.getGetExternalLDAPUsersRequest() == null) {
            throw UserServiceHelper.fault();
        }
        GetExternalLDAPUsersResponseType response = UserServiceHelper.addCommonFields(new GetExternalLDAPUsersResponseType());
        response.set_return(externalUsers(parameters.getGetExternalLDAPUsersRequest().getLdapServer(), parameters.getGetExternalLDAPUsersRequest().getSearchString()));
        return response;
    }
}

/*
 * Carries out the LDAP user web service operations: adding, deleting, modifying and listing users,
 * managing their rights on units and unit groups, and listing LDAP servers and the users a
 * directory holds. Each public operation checks sign-in and requires its request. It then resolves
 * the LDAP authentication server by name and does its database work inside one
 * UserServiceHelper.run call. It answers with a response stamped by addCommonFields. The
 * package-level helpers are generic over the schema detail types: they take getters, constructors
 * and array constructors as functions, so the Active Directory service can share them. Answers are
 * gathered into lists captured by the lambdas, and those lists are copied into arrays only after
 * run returns.
 */
package com.valtarex.dsview.server.webservices;

import com.valtarex.dsview.server.auth.AuthenticatorInterface;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.util.bean.TextQuery;
import com.valtarex.dsview.server.webservices.UserServiceHelper.Holder;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddLDAPUsers;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddLDAPUsersRequestType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddLDAPUsersResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUser;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUserRequestType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUserResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.DeleteLDAPUsers;
import com.valtarex.dsview.server.webservices.ldapusers.schema.DeleteLDAPUsersRequestType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.DeleteLDAPUsersResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalAuthServices;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalAuthServicesResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalLDAPUsers;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalLDAPUsersRequestType;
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
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.IntFunction;

/**
 * The LDAP user service: users of an LDAP authentication server known to this server, their user groups and
 * their access rights on units and unit groups (in the terms of UserServiceHelper), and the users the directory holds.
 */
public class LDAPUserServiceHelper {

    /**
     * With no name, the server is the single match find returns for the type alone. With a name,
     * both type and name must match. No match fails with UserServiceHelper's fault rather than
     * returning null.
     */
    static AuthServer directoryServer(String name, int type) throws SQLException, RemoteException {
        AuthServer server = name == null ? AuthServer.find("o.type = ?1", new Object[] { type })
                : AuthServer.find("o.type = ?1 and o.name = ?2", new Object[] { type, name });
        if (server == null) {
            throw UserServiceHelper.fault();
        }
        return server;
    }

    /**
     * The user is looked up by name among the users tied to this server's oid only. A user with
     * the same name on another authentication server is not matched.
     */
    static User directoryUser(AuthServer server, String name) throws SQLException, RemoteException {
        User user = User.find("o.name = ?1 and o.authServerId = ?2", new Object[] { name, server.getOid() });
        if (user == null) {
            throw UserServiceHelper.fault();
        }
        return user;
    }

    /**
     * The user's name is lower-cased before it is fed to the query, while the search text is
     * passed as given. A null name is matched as empty text.
     */
    static boolean matches(String search, String name) {
        TextQuery query = new TextQuery(search);
        query.update(name == null ? new char[0] : name.toLowerCase().toCharArray());
        return query.matches();
    }

    /**
     * enumUsers fills the raw list and reports a status. Any status other than full or partial
     * success fails, so a partial result is still returned as the names found so far. Each entry
     * becomes text through String.valueOf.
     */
    static List<String> externalUsers(AuthServer server, String search) throws RemoteException {
        List users = new ArrayList();
        // A null search is sent as an empty query.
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

    /** The users the directory server of the type holds, in the user details of a service's schema. */
    static <D> D[] externalUsers(String serverName, int type, String search, Function<String, D> detail,
            IntFunction<D[]> array) throws RemoteException {
        List<String> names = new ArrayList<String>();
        // The names are filled inside the run callback, so the answer array is sized only after
        // run returns. Its length equals the number of names found.
        UserServiceHelper.run(() -> names.addAll(externalUsers(directoryServer(serverName, type), search)));
        // The array constructor, for example LDAPUserDetail[]::new, gives an array of the schema's
        // own type. The loop keeps the directory's order of names.
        D[] result = array.apply(names.size());
        for (int i = 0; i < result.length; i++) {
            result[i] = detail.apply(names.get(i));
        }
        return result;
    }

    /** The authentication servers of the type, in the server details (id, name) of a service's schema. */
    static <D> D[] servers(int type, BiFunction<String, String, D> detail, IntFunction<D[]> array) throws RemoteException {
        List<D> result = new ArrayList<D>();
        UserServiceHelper.run(() -> {
            // Each server of the type becomes one detail built from its oid as text and its name.
            // With no servers the answer is an empty array.
            for (AuthServer server : AuthServer.findAll("o.type = ?1", new Object[] { type })) {
                result.add(detail.apply(String.valueOf(server.getOid()), server.getName()));
            }
        });
        // The array is created at exactly the list's size, so toArray fills it and returns that
        // same array.
        return result.toArray(array.apply(result.size()));
    }

    /** The server's users that the details of a service's schema name. */
    static <D> List<Holder> users(AuthServer server, D[] users, Function<D, String> name) throws SQLException, RemoteException {
        List<Holder> holders = new ArrayList<Holder>();
        // A null users array yields an empty list. Every name must be a user of this server, or
        // directoryUser fails and the holders gathered so far are dropped with the list.
        for (int i = 0; users != null && i < users.length; i++) {
            holders.add(UserServiceHelper.holder(directoryUser(server, name.apply(users[i]))));
        }
        return holders;
    }

    /** Adds each named user to the server, in the groups the details name. */
    static <D, G> void addUsers(AuthServer server, D[] users, Function<D, String> name, String level, G[] groups,
            Function<G, String> groupId, Function<G, String> groupName) throws SQLException, RemoteException {
        // users is not null-checked here; addLDAPUsers requires it before calling. Each user is
        // created with the given level first and then joined to the named groups with the add flag
        // set.
        for (int i = 0; i < users.length; i++) {
            UserServiceHelper.changeGroups(UserServiceHelper.newUser(server, name.apply(users[i]), level), groups, groupId,
                    groupName, true);
        }
    }

    /** Deletes each user with its group memberships and rights. */
    static void deleteUsers(List<Holder> users) throws SQLException {
        for (Holder user : users) {
            // Each user is read again by the oid its holder carries before it is deleted.
            UserServiceHelper.deleteUser(User.findByOid(user.getOid()));
        }
    }

    /** Takes one user of a directory server, with its user groups, into a service's answer. */
    interface UserEntry {
        /**
         * The groups passed are the ones already read for the filter, so an entry does not look
         * them up again.
         */
        void add(User user, List<UserGroup> groups);
    }

    /** The server's users whose name matches the search, if any, and that are in the group, if any. */
    static void directoryUsers(AuthServer server, String search, UserGroup inGroup, UserEntry entry) throws SQLException {
        // A null search skips the name filter and a null group skips the group filter, so with
        // both null every user of the server is listed.
        for (User user : User.findAll("o.authServerId = ?1", new Object[] { server.getOid() })) {
            if (search != null && !matches(search, user.getName())) {
                continue;
            }
            // The groups are read before the group check so the same list serves both the filter
            // and the entry.
            List<UserGroup> groups = UserServiceHelper.groupsOf(user);
            if (inGroup != null && !groups.contains(inGroup)) {
                continue;
            }
            entry.add(user, groups);
        }
    }

    /** The user groups in the group details (id, name, type) of a service's schema. */
    static <G> G[] groupDetails(List<UserGroup> groups, IntFunction<G[]> array, UserServiceHelper.Detail<G> detail) {
        // The details array has the same size and order as the groups. Oid and type are turned
        // into text with String.valueOf.
        G[] details = array.apply(groups.size());
        for (int i = 0; i < details.length; i++) {
            UserGroup group = groups.get(i);
            details[i] = detail.of(String.valueOf(group.getOid()), group.getName(), String.valueOf(group.getType()));
        }
        return details;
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
        // Sign-in is checked before the request, so an unauthenticated call fails even when the
        // request is missing.
        WebServiceHelper.checkAuthentication();
        // Callers pass the request unchecked, and their users and targets lambdas dereference it
        // only when get runs, which happens after this check.
        UserServiceHelper.required(request);
        UserServiceHelper.run(() -> {
            // The targets are resolved once, before any user is touched, and then shared by every
            // user. users.get() also builds its whole list before the loop, so an unknown user or
            // target fails before any change is applied.
            List<Holder> on = targets.get();
            for (Holder user : users.get()) {
                change.apply(user, on);
            }
        });
    }

    /** The change that sets each right of the details (by its number) to the state named by its set. */
    static <D> RightsChange modify(D[] details, Function<D, String> right, Function<D, String> state) {
        // The details are required each time the change is applied, that is once per user. With no
        // users, a null details array is never checked.
        return (user, targets) -> UserServiceHelper.modifyRights(user, targets, UserServiceHelper.required(details), right, state);
    }

    /** The change that reads the user's rights on each target: the first ones are units, the others unit groups. */
    static RightsChange read(int units, Entry unit, Entry unitGroup) {
        // Targets before index units go to the unit entry and the rest to the unit group entry.
        // With 2 units and 1 unit group, targets 0 and 1 are units and target 2 is a group. Each
        // user adds one entry per target, so two users give each target twice.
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

    /**
     * The server type is fixed to LDAP. A null name picks a server of that type without matching a
     * name.
     */
    private static AuthServer server(String name) throws SQLException, RemoteException {
        return directoryServer(name, AuthServer.AUTH_SERVER_TYPE_LDAP);
    }

    private static List<Holder> users(AuthServer server, LDAPUserDetail[] users) throws SQLException, RemoteException {
        return users(server, users, LDAPUserDetail::getUserName);
    }

    /**
     * Units and unit groups are each named by an id and a name, read through the schema getters.
     */
    private static List<Holder> targets(UnitDetail[] units, UnitGroupDetail[] unitGroups) throws SQLException, RemoteException {
        return UserServiceHelper.targets(units, UnitDetail::getUnitId, UnitDetail::getUnitName,
                unitGroups, UnitGroupDetail::getUnitGroupId, UnitGroupDetail::getUnitGroupName);
    }

    /**
     * modifyLDAPUsers passes false for the groups to remove and true for the groups to add.
     */
    private static void changeGroups(User user, UserGroupDetail[] groups, boolean add) throws SQLException, RemoteException {
        UserServiceHelper.changeGroups(user, groups, UserGroupDetail::getGroupId, UserGroupDetail::getGroupName, add);
    }

    public static AddLDAPUsersResponseType addLDAPUsers(AddLDAPUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        // Both the request and its users array are required before any work starts. The groups
        // array is passed on as given.
        AddLDAPUsersRequestType request = UserServiceHelper.required(parameters.getAddLDAPUsersRequest());
        LDAPUserDetail[] users = UserServiceHelper.required(request.getLdapUsersDetail());
        // The server lookup, the new users and their group memberships are all handled within one
        // run call.
        UserServiceHelper.run(() -> addUsers(server(request.getLdapServer()), users, LDAPUserDetail::getUserName,
                request.getPreemptionLevel(), request.getUserGroupsDetail(), UserGroupDetail::getGroupId, UserGroupDetail::getGroupName));
        return UserServiceHelper.addCommonFields(new AddLDAPUsersResponseType());
    }

    public static DeleteLDAPUsersResponseType deleteLDAPUsers(DeleteLDAPUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        DeleteLDAPUsersRequestType request = UserServiceHelper.required(parameters.getDeleteLDAPUsersRequest());
        // A request with no users detail yields an empty holder list, so nothing is deleted and
        // the call still succeeds.
        UserServiceHelper.run(() -> deleteUsers(users(server(request.getLdapServer()), request.getLdapUsersDetail())));
        return UserServiceHelper.addCommonFields(new DeleteLDAPUsersResponseType());
    }

    public static ModifyLDAPUsersResponseType modifyLDAPUsers(ModifyLDAPUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        ModifyLDAPUsersRequestType request = UserServiceHelper.required(parameters.getModifyLDAPUsersRequest());
        LDAPUserDetail detail = UserServiceHelper.required(request.getLdapUserDetail());
        UserServiceHelper.run(() -> {
            // The user must already exist on the named server. The user detail gives only the
            // current name, while any new name comes from the request.
            User user = directoryUser(server(request.getLdapServer()), detail.getUserName());
            UserServiceHelper.modifyUser(user, request.getNewName(), request.getFullName(), request.getPreemptionLevel());
            // Removal runs before addition, so a group named in both lists is handled by the add
            // last.
            changeGroups(user, request.getToRemoveUserGroupsDetail(), false);
            changeGroups(user, request.getToAddUserGroupsDetail(), true);
        });
        return UserServiceHelper.addCommonFields(new ModifyLDAPUsersResponseType());
    }

    public static GetLDAPUsersResponseType getLDAPUsers(GetLDAPUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        GetLDAPUsersRequestType request = UserServiceHelper.required(parameters.getGetLDAPUsersRequest());
        // The group filter is optional. When it is present, it is resolved to a stored group
        // inside run by its id and name.
        UserGroupDetail group = request.getUserGroupDetail();
        List<UserDetailsToDisplay> result = new ArrayList<UserDetailsToDisplay>();
        UserServiceHelper.run(() -> directoryUsers(server(request.getLdapServer()), request.getSearchString(),
                group == null ? null : UserServiceHelper.findGroup(group.getGroupId(), group.getGroupName()),
                (user, groups) -> result.add(new UserDetailsToDisplay(user.getName(), user.getFullName(),
                        String.valueOf(user.getPreemptionLevel()), groupDetails(groups, UserGroupDetail[]::new, UserGroupDetail::new)))));
        GetLDAPUsersResponseType response = UserServiceHelper.addCommonFields(new GetLDAPUsersResponseType());
        // result is complete only after run returns, so the array is built here rather than inside
        // the callback.
        response.set_return(result.toArray(new UserDetailsToDisplay[result.size()]));
        return response;
    }

    public static AddRightsToLDAPUserResponseType addRightsToLDAPUser(AddRightsToLDAPUser parameters) throws RemoteException {
        // The request may be null here. The lambdas read it only after changeRights has required
        // it.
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
        // The details argument is evaluated before changeRights runs, so the null guard is needed
        // to reach the required-request check without a null pointer error.
        LDAPUserServiceHelper.changeRights(r, () -> users(server(r.getLdapServer()), r.getLdapUsersDetail()),
                () -> targets(r.getListOfUnits(), r.getListOfUnitGroups()), LDAPUserServiceHelper.modify(
                        r == null ? null : r.getToModifyRightsDetail(), RightDetail::getRightId, RightDetail::getRightStatus));
        return UserServiceHelper.addCommonFields(new ModifyRightsForLDAPUserResponseType());
    }

    private static RightDetail[] rightDetails(Rights rights) {
        // The Rights value is turned into the schema's RightDetail array through the shared
        // UserServiceHelper conversion.
        return UserServiceHelper.rightDetails(rights, RightDetail[]::new, RightDetail::new);
    }

    public static GetRightsFromLDAPUserResponseType getRightsFromLDAPUser(GetRightsFromLDAPUser parameters) throws RemoteException {
        GetRightsFromLDAPUserRequestType r = parameters.getGetRightsFromLDAPUserRequest();
        List<UnitRights> unitRights = new ArrayList<UnitRights>();
        List<UnitGroupRights> unitGroupRights = new ArrayList<UnitGroupRights>();
        // The unit count is also evaluated before changeRights runs, hence the null guards. It
        // must equal the number of unit holders at the front of the targets list, or read would
        // file targets under the wrong kind.
        LDAPUserServiceHelper.changeRights(r, () -> users(server(r.getLdapServer()), r.getLdapUsersDetail()),
                () -> targets(r.getListOfUnits(), r.getListOfUnitGroups()), LDAPUserServiceHelper.read(
                        r == null || r.getListOfUnits() == null ? 0 : r.getListOfUnits().length,
                        (oid, name, rights) -> unitRights.add(new UnitRights(new UnitDetail(oid, name), rightDetails(rights))),
                        (oid, name, rights) -> unitGroupRights.add(new UnitGroupRights(new UnitGroupDetail(oid, name), rightDetails(rights)))));
        GetRightsFromLDAPUserResponseType response = UserServiceHelper.addCommonFields(new GetRightsFromLDAPUserResponseType());
        // Both lists are filled by the read change's callbacks during changeRights, so they are
        // copied into arrays only after it returns.
        response.setReturn_units_rights(unitRights.toArray(new UnitRights[unitRights.size()]));
        response.setReturn_unitgroups_rights(unitGroupRights.toArray(new UnitGroupRights[unitGroupRights.size()]));
        return response;
    }

    public static GetExternalAuthServicesResponseType getExternalAuthServices(GetExternalAuthServices parameters)
            throws RemoteException {
        WebServiceHelper.checkAuthentication();
        GetExternalAuthServicesResponseType response = UserServiceHelper.addCommonFields(new GetExternalAuthServicesResponseType());
        // Every LDAP-type server is listed as a detail built from its oid as text and its name.
        response.set_return(servers(AuthServer.AUTH_SERVER_TYPE_LDAP, LDAPServerDetail::new, LDAPServerDetail[]::new));
        return response;
    }

    public static GetExternalLDAPUsersResponseType getExternalLDAPUsers(GetExternalLDAPUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        GetExternalLDAPUsersRequestType request = UserServiceHelper.required(parameters.getGetExternalLDAPUsersRequest());
        GetExternalLDAPUsersResponseType response = UserServiceHelper.addCommonFields(new GetExternalLDAPUsersResponseType());
        // A null server name picks an LDAP server without matching a name, and a null search lists
        // without a name filter.
        response.set_return(externalUsers(request.getLdapServer(), AuthServer.AUTH_SERVER_TYPE_LDAP, request.getSearchString(),
                LDAPUserDetail::new, LDAPUserDetail[]::new));
        return response;
    }
}

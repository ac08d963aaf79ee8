/*
 * Serves the local user web calls and holds the shared helpers that the user group service reuses.
 * These cover request checks that turn missing input into a SystemError fault, run which turns
 * SQLException into that fault, and lookups of users, groups, units and unit groups by id or else
 * by name. They also cover the rights operations done through the internal authorizer and the
 * UserRight rows. Every public call checks authentication first, does its model work inside run,
 * collects its results into lists declared outside the lambda, and stamps the response with the
 * common fields. Rights pass through Holder, which stands for either a holder or a target by oid
 * and name, and each schema's detail types reach the generic helpers through getter references.
 */
package com.valtarex.dsview.server.webservices;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.dsview.server.auth.AuthorizationGroup;
import com.valtarex.dsview.server.auth.AuthorizationTarget;
import com.valtarex.dsview.server.auth.AuthorizerFactory;
import com.valtarex.dsview.server.auth.AuthorizerInterface;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.IntAuthenticationEntry;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.model.UserGroupMapping;
import com.valtarex.dsview.server.model.UserRight;
import com.valtarex.dsview.server.webservices.common.CommonResponseType;
import com.valtarex.dsview.server.webservices.common.FaultType;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.users.schema.AddLocalUser;
import com.valtarex.dsview.server.webservices.users.schema.AddLocalUserResponseType;
import com.valtarex.dsview.server.webservices.users.schema.AddRightsToUser;
import com.valtarex.dsview.server.webservices.users.schema.AddRightsToUserRequestType;
import com.valtarex.dsview.server.webservices.users.schema.AddRightsToUserResponseType;
import com.valtarex.dsview.server.webservices.users.schema.AddUserToUserGroups;
import com.valtarex.dsview.server.webservices.users.schema.AddUserToUserGroupsRequestType;
import com.valtarex.dsview.server.webservices.users.schema.AddUserToUserGroupsResponseType;
import com.valtarex.dsview.server.webservices.users.schema.DeleteLocalUser;
import com.valtarex.dsview.server.webservices.users.schema.DeleteLocalUserResponseType;
import com.valtarex.dsview.server.webservices.users.schema.DeleteRightsFromUser;
import com.valtarex.dsview.server.webservices.users.schema.DeleteRightsFromUserRequestType;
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
import com.valtarex.dsview.server.webservices.users.schema.ModifyLocalUserDetailRequestType;
import com.valtarex.dsview.server.webservices.users.schema.ModifyLocalUserDetailResponseType;
import com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUser;
import com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType;
import com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserResponseType;
import com.valtarex.dsview.server.webservices.users.schema.ModifyUserToUserGroups;
import com.valtarex.dsview.server.webservices.users.schema.ModifyUserToUserGroupsRequestType;
import com.valtarex.dsview.server.webservices.users.schema.ModifyUserToUserGroupsResponseType;
import com.valtarex.dsview.server.webservices.users.schema.QueryAllLocalUsers;
import com.valtarex.dsview.server.webservices.users.schema.QueryAllLocalUsersResponseType;
import com.valtarex.dsview.server.webservices.users.schema.QueryRightsToUser;
import com.valtarex.dsview.server.webservices.users.schema.QueryRightsToUserRequestType;
import com.valtarex.dsview.server.webservices.users.schema.QueryRightsToUserResponseType;
import com.valtarex.dsview.server.webservices.users.schema.RemoveUserFromAllUserGroups;
import com.valtarex.dsview.server.webservices.users.schema.RemoveUserFromAllUserGroupsResponseType;
import com.valtarex.dsview.server.webservices.users.schema.RemoveUserFromUserGroups;
import com.valtarex.dsview.server.webservices.users.schema.RemoveUserFromUserGroupsRequestType;
import com.valtarex.dsview.server.webservices.users.schema.RemoveUserFromUserGroupsResponseType;
import com.valtarex.dsview.server.webservices.users.schema.RightDetail;
import com.valtarex.dsview.server.webservices.users.schema.RightsForOneUnit;
import com.valtarex.dsview.server.webservices.users.schema.UnitDetail;
import com.valtarex.dsview.server.webservices.users.schema.UnitEffectiveRight;
import com.valtarex.dsview.server.webservices.users.schema.UnitGroupDetail;
import com.valtarex.dsview.server.webservices.users.schema.UnitGroupRights;
import com.valtarex.dsview.server.webservices.users.schema.UnitRights;
import com.valtarex.dsview.server.webservices.users.schema.UserAndAuthServers;
import com.valtarex.dsview.server.webservices.users.schema.UserDetail;
import com.valtarex.dsview.server.webservices.users.schema.UserDetailToAdd;
import com.valtarex.dsview.server.webservices.users.schema.UserDetailToDisplay;
import com.valtarex.dsview.server.webservices.users.schema.UserGroupAndAuthServers;
import com.valtarex.dsview.server.webservices.users.schema.UserGroupDetail;
import com.valtarex.dsview.server.webservices.users.schema.UserGroupDetailToReturn;
import com.valtarex.dsview.server.webservices.users.schema.UserGroupList;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.IntFunction;

/**
 * The local user service: users of the internal authentication server, their user group memberships and their
 * access rights on units and unit groups. Rights are held per holder (a user or a user group) and target (a unit
 * or a unit group) by the internal authorizer; a right detail names a unit right by its number (Rights.UNIT_*) and
 * its state by the number of the set it is in (Rights.ALLOWED_SET, DENIED_SET or INHERIT_SET).
 */
public class UserServiceHelper {

    /** The number of unit rights, Rights.UNIT_VIEW to Rights.UNIT_ESTABLISH_SPACCESS_VKVM_SESSION. */
    static final int UNIT_RIGHTS = 13;

    /** A rights holder or target known by its oid. */
    static class Holder implements AuthorizationGroup, AuthorizationTarget {
        /**
         * The stored oid of the user, group, unit or unit group. The authorizer is handed this
         * object, and deleteRights matches UserRight rows on this value.
         */
        private final long oid;
        private final String name;

        Holder(long oid, String name) {
            this.oid = oid;
            this.name = name;
        }

        public long getOid() {
            return oid;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Passes null as the first argument to WebServiceHelper.withCommonFields and returns the
     * result typed as the caller's response, so it can be filled and returned directly.
     */
    static <T extends CommonResponseType> T addCommonFields(T response) {
        return WebServiceHelper.withCommonFields(null, response);
    }

    /**
     * Every failure in both services is this one SystemError fault, so a caller can't tell a
     * missing user from a malformed number. It is returned rather than thrown, so call sites write
     * throw fault() and the compiler sees the branch end.
     */
    static RemoteException fault() {
        return WebServiceHelper.createFault(FaultType.SystemError);
    }

    /** The request of a call; a fault when there is none. */
    static <R> R required(R request) throws RemoteException {
        if (request == null) {
            throw fault();
        }
        return request;
    }

    /** A user service call's work on the model. */
    interface Work {
        /**
         * Declares both checked exceptions, so the lambdas can call model lookups and throw faults
         * without wrapping.
         */
        void run() throws SQLException, RemoteException;
    }

    /** Does the work; an SQL error is a fault. */
    static void run(Work work) throws RemoteException {
        // Only SQLException is caught. A RemoteException fault thrown inside passes through
        // unchanged, and runtime exceptions escape as they are.
        try {
            work.run();
        } catch (SQLException e) {
            throw fault();
        }
    }

    /** A schema detail made of three texts, such as a right detail: the right's id, name and state. */
    interface Detail<D> {
        D of(String first, String second, String third);
    }
    /**
     * Asks the factory for authorizer 0 each time it is called; every rights read and write here
     * goes through it.
     */
    static AuthorizerInterface authorizer() {
        return AuthorizerFactory.getAuthorizer(0);
    }

    /**
     * Used for every numeric text, not only oids: right numbers, right states and preemption
     * levels also parse here. Non-numeric text, or null, raises NumberFormatException, which
     * becomes the fault.
     */
    static long parseOid(String oid) throws RemoteException {
        try {
            return Long.parseLong(oid);
        } catch (NumberFormatException e) {
            throw fault();
        }
    }

    /**
     * The response carries only the common fields, after the authentication check.
     */
    public static GetVersionResponseType getVersion() throws RemoteException {
        WebServiceHelper.checkAuthentication();
        return addCommonFields(new GetVersionResponseType());
    }

    /**
     * The server found with the internal type. When there is none, every local user call that
     * needs it faults.
     */
    static AuthServer internalServer() throws SQLException, RemoteException {
        AuthServer server = AuthServer.find("o.type = ?1", new Object[] { AuthServer.AUTH_SERVER_TYPE_INTERNAL });
        if (server == null) {
            throw fault();
        }
        return server;
    }

    /**
     * A user id wins over the name. The name lookup is limited to users of the internal server,
     * while an id may match a user of any server.
     */
    static User findUser(UserDetail detail) throws SQLException, RemoteException {
        if (detail == null) {
            throw fault();
        }
        User user = detail.getUserId() != null ? User.findByOid(parseOid(detail.getUserId()))
                : User.find("o.name = ?1 and o.authServerId = ?2",
                        new Object[] { detail.getUserName(), internalServer().getOid() });
        // An id or name that matches nothing faults.
        if (user == null) {
            throw fault();
        }
        return user;
    }

    /**
     * A group id wins over the name. The name lookup spans groups of all authentication servers,
     * and no match faults.
     */
    static UserGroup findGroup(String groupId, String groupName) throws SQLException, RemoteException {
        UserGroup group = groupId != null ? UserGroup.findByOid(parseOid(groupId))
                : UserGroup.find("o.name = ?1", new Object[] { groupName });
        if (group == null) {
            throw fault();
        }
        return group;
    }

    /**
     * Adds a membership only when none exists yet, so adding the same user to the same group twice
     * leaves one row.
     */
    static void addToGroup(User user, UserGroup group) throws SQLException {
        if (UserGroupMapping.count("o.userId = ?1 and o.userGroupId = ?2",
                new Object[] { user.getOid(), group.getOid() }) == 0) {
            UserGroupMapping mapping = new UserGroupMapping();
            mapping.setUserId(user.getOid());
            mapping.setUserGroupId(group.getOid());
            mapping.save();
        }
    }

    /**
     * Removes every membership row for the pair.
     */
    static void removeFromGroup(User user, UserGroup group) throws SQLException {
        UserGroupMapping.deleteAll("o.userId = ?1 and o.userGroupId = ?2",
                new Object[] { user.getOid(), group.getOid() });
    }

    /**
     * Resolves each membership to its group. Memberships that point at a group no longer stored
     * are skipped rather than faulting.
     */
    static List<UserGroup> groupsOf(User user) throws SQLException {
        List<UserGroup> groups = new ArrayList<UserGroup>();
        for (UserGroupMapping mapping : UserGroupMapping.findAll("o.userId = ?1", new Object[] { user.getOid() })) {
            UserGroup group = UserGroup.findByOid(mapping.getUserGroupId());
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Finds a unit by id or else by exact name. The Holder carries the stored oid and name, not
     * the request's text.
     */
    static Holder unitTarget(String unitId, String unitName) throws SQLException, RemoteException {
        Unit unit = unitId != null ? Unit.findByOid(parseOid(unitId)) : Unit.find("o.name = ?1", new Object[] { unitName });
        if (unit == null) {
            throw fault();
        }
        return new Holder(unit.getOid(), unit.getName());
    }

    /**
     * The same lookup as for units, for unit groups: by id or else by exact name, faulting when
     * nothing matches.
     */
    static Holder unitGroupTarget(String unitGroupId, String unitGroupName) throws SQLException, RemoteException {
        UnitGroup group = unitGroupId != null ? UnitGroup.findByOid(parseOid(unitGroupId))
                : UnitGroup.find("o.name = ?1", new Object[] { unitGroupName });
        if (group == null) {
            throw fault();
        }
        return new Holder(group.getOid(), group.getName());
    }

    /**
     * Adapts the local user schema's unit and unit group details to the generic lookup below.
     */
    static List<Holder> targets(UnitDetail[] units, UnitGroupDetail[] unitGroups) throws SQLException, RemoteException {
        return targets(units, UnitDetail::getUnitId, UnitDetail::getUnitName,
                unitGroups, UnitGroupDetail::getUnitGroupId, UnitGroupDetail::getUnitGroupName);
    }

    /** The units and unit groups that the details of a service's schema name, by id or else by name. */
    static <U, G> List<Holder> targets(U[] units, Function<U, String> unitId, Function<U, String> unitName,
            G[] unitGroups, Function<G, String> unitGroupId, Function<G, String> unitGroupName)
            throws SQLException, RemoteException {
        // Null arrays count as empty, so a request that names no targets leads to no rights work
        // at all. Units are added before unit groups, in request order.
        List<Holder> targets = new ArrayList<Holder>();
        for (int i = 0; units != null && i < units.length; i++) {
            targets.add(unitTarget(unitId.apply(units[i]), unitName.apply(units[i])));
        }
        for (int i = 0; unitGroups != null && i < unitGroups.length; i++) {
            targets.add(unitGroupTarget(unitGroupId.apply(unitGroups[i]), unitGroupName.apply(unitGroups[i])));
        }
        return targets;
    }

    /** Gives the holder every unit right on each target. */
    static void addRights(Holder holder, List<Holder> targets) throws SQLException {
        // For each target, reads the holder's current rights, grants every unit right on them, and
        // writes them back. Targets are handled one by one, so a store failure leaves the earlier
        // targets already changed.
        for (Holder target : targets) {
            Rights rights = authorizer().getRights(new AuthorizationGroup[] { holder }, target);
            rights.giveAllUnitRights();
            storeRights(holder, target, rights);
        }
    }

    /** Stores the holder's rights on the target; a refused store fails as the SQL errors do. */
    static void storeRights(Holder holder, Holder target, Rights rights) throws SQLException {
        try {
            authorizer().setRights(holder, target, rights);
        } catch (ExceptionRequestFailed e) {
            throw new SQLException(e);
        }
    }

    /** Takes away the rights the holder has on each target. */
    static void deleteRights(Holder holder, List<Holder> targets) throws SQLException {
        // Rights rows are removed straight from the model, not through the authorizer, matching
        // the holder's oid in groupId and the target's oid in targetId.
        for (Holder target : targets) {
            UserRight.deleteAll("o.groupId = ?1 and o.targetId = ?2", new Object[] { holder.getOid(), target.getOid() });
        }
    }

    /** Sets each right named by its number to the state named by its set. */
    static void modifyRights(Holder holder, List<Holder> targets, int[] rightIds, int[] states) throws SQLException {
        // Starts from the holder's current rights on each target. Only the named rights change;
        // the others keep their flags.
        for (Holder target : targets) {
            Rights rights = authorizer().getRights(new AuthorizationGroup[] { holder }, target);
            // The three flags are set so that exactly one holds for each named right. For a state
            // of ALLOWED_SET the allow flag is set and the deny and inherit flags are cleared, and
            // likewise for the other two sets.
            for (int i = 0; i < rightIds.length; i++) {
                rights.setAllowFlag(rightIds[i], states[i] == Rights.ALLOWED_SET);
                rights.setDenyFlag(rightIds[i], states[i] == Rights.DENIED_SET);
                rights.setInheritFlag(rightIds[i], states[i] == Rights.INHERIT_SET);
            }
            storeRights(holder, target, rights);
        }
    }

    /**
     * Accepts right numbers 0 through UNIT_RIGHTS - 1, that is 0 to 12. A value of 13 or -1
     * faults, and so does non-numeric text.
     */
    static int rightId(String id) throws RemoteException {
        int right = (int) parseOid(id);
        if (right < 0 || right >= UNIT_RIGHTS) {
            throw fault();
        }
        return right;
    }

    /**
     * Accepts only the numbers of the three sets; anything else faults.
     */
    static int rightState(String state) throws RemoteException {
        int set = (int) parseOid(state);
        if (set != Rights.ALLOWED_SET && set != Rights.DENIED_SET && set != Rights.INHERIT_SET) {
            throw fault();
        }
        return set;
    }

    /**
     * Allow wins over deny, and deny over inherit. A right with neither the allow nor the deny
     * flag set reads as INHERIT_SET.
     */
    static int state(Rights rights, int right) {
        return rights.getAllowFlag(right) ? Rights.ALLOWED_SET
                : rights.getDenyFlag(right) ? Rights.DENIED_SET : Rights.INHERIT_SET;
    }

    /**
     * Builds the local user schema's right details through the generic builder below.
     */
    static RightDetail[] rightDetails(Rights rights) {
        return rightDetails(rights, RightDetail[]::new, RightDetail::new);
    }

    /** The state of each unit right, in the right details of a service's schema. */
    static <D> D[] rightDetails(Rights rights, IntFunction<D[]> array, Detail<D> detail) {
        // Always UNIT_RIGHTS entries, indexed by right number. Each holds the number as its first
        // text, null as its second, and the state's set number as its third.
        D[] details = array.apply(UNIT_RIGHTS);
        for (int right = 0; right < UNIT_RIGHTS; right++) {
            details[right] = detail.of(String.valueOf(right), null, String.valueOf(state(rights, right)));
        }
        return details;
    }

    static Rights rightsOf(Holder holder, Holder target) throws SQLException {
        return authorizer().getRights(new AuthorizationGroup[] { holder }, target);
    }

    /** A new user of the server, named and with the preemption level when given; a taken or no name fails. */
    static User newUser(AuthServer server, String name, String level) throws SQLException, RemoteException {
        // Name uniqueness is per server, because the count covers only users of this server. A
        // null name faults.
        if (name == null || User.count("o.name = ?1 and o.authServerId = ?2", new Object[] { name, server.getOid() }) > 0) {
            throw fault();
        }
        User user = new User();
        user.setName(name);
        user.setDomainId(server.getDomainId());
        user.setAuthServerId(server.getOid());
        // Without a level, the preemption level is left as the new User has it. With one,
        // non-numeric text faults before the user is saved.
        if (level != null) {
            user.setPreemptionLevel(preemptionLevel(level));
        }
        user.save();
        return user;
    }

    /** Sets the user's name, full name and preemption level where given. */
    static void modifyUser(User user, String newName, String fullName, String level) throws SQLException, RemoteException {
        // A null argument leaves that field as stored. The user is saved even when all three are
        // null.
        if (newName != null) {
            user.setName(newName);
        }
        if (fullName != null) {
            user.setFullName(fullName);
        }
        if (level != null) {
            user.setPreemptionLevel(preemptionLevel(level));
        }
        user.save();
    }

    /** Deletes the user with its group memberships and rights. */
    static void deleteUser(User user) throws SQLException {
        // Memberships and rights rows go before the user row. Rights rows are matched on the
        // user's oid in groupId, the same column that group rights use.
        UserGroupMapping.deleteAll("o.userId = ?1", new Object[] { user.getOid() });
        UserRight.deleteAll("o.groupId = ?1", new Object[] { user.getOid() });
        user.delete();
    }

    /**
     * Adds the user to each named group. Groups that already hold the user are left as they are.
     */
    public static AddUserToUserGroupsResponseType addUserToUserGroups(AddUserToUserGroups parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        AddUserToUserGroupsRequestType request = required(parameters.getAddUserToUserGroupsRequest());
        // The user and the groups are resolved inside run, so an unknown user or group comes back
        // as the fault.
        run(() -> changeGroups(findUser(request.getUserDetail()), request.getUserGroupsDetail(), true));
        return addCommonFields(new AddUserToUserGroupsResponseType());
    }

    /** Adds the user to each group, or removes it from each. */
    private static void changeGroups(User user, UserGroupDetail[] groups, boolean add) throws SQLException, RemoteException {
        // Adapts the local user schema's group details to the generic membership change below.
        changeGroups(user, groups, UserGroupDetail::getGroupId, UserGroupDetail::getGroupName, add);
    }

    /** Adds the user to each group that the details of a service's schema name, or removes it from each. */
    static <G> void changeGroups(User user, G[] groups, Function<G, String> groupId, Function<G, String> groupName, boolean add)
            throws SQLException, RemoteException {
        // A null group list changes nothing. Each group is looked up just before its change, so an
        // unknown group faults after the earlier groups in the list were already changed.
        for (int i = 0; groups != null && i < groups.length; i++) {
            UserGroup group = findGroup(groupId.apply(groups[i]), groupName.apply(groups[i]));
            if (add) {
                addToGroup(user, group);
            } else {
                removeFromGroup(user, group);
            }
        }
    }

    /**
     * Removes the user from each named group. Removing a user from a group it isn't in is not
     * checked.
     */
    public static RemoveUserFromUserGroupsResponseType removeUserFromUserGroups(RemoveUserFromUserGroups parameters)
            throws RemoteException {
        WebServiceHelper.checkAuthentication();
        RemoveUserFromUserGroupsRequestType request = required(parameters.getRemoveUserFromUserGroupsRequest());
        run(() -> changeGroups(findUser(request.getUserDetail()), request.getUserGroupsDetail(), false));
        return addCommonFields(new RemoveUserFromUserGroupsResponseType());
    }

    public static RemoveUserFromAllUserGroupsResponseType removeUserFromAllUserGroups(RemoveUserFromAllUserGroups parameters)
            throws RemoteException {
        WebServiceHelper.checkAuthentication();
        // required checks only the wrapper. A null user detail is caught later by findUser inside
        // run.
        UserDetail detail = required(parameters.getRemoveUserFromAllUserGroupsRequest()).getUserDetail();
        // Removes every membership of the user in a single delete.
        run(() -> UserGroupMapping.deleteAll("o.userId = ?1", new Object[] { findUser(detail).getOid() }));
        return addCommonFields(new RemoveUserFromAllUserGroupsResponseType());
    }

    public static GetUserGroupsAssignedToUserResponseType getUserGroupsAssignedToUser(GetUserGroupsAssignedToUser parameters)
            throws RemoteException {
        WebServiceHelper.checkAuthentication();
        UserDetail detail = required(parameters.getGetUserGroupsAssignedToUserRequest()).getUserDetail();
        List<UserGroupDetailToReturn> result = new ArrayList<UserGroupDetailToReturn>();
        run(() -> {
            for (UserGroup group : groupsOf(findUser(detail))) {
                // A group whose server row no longer exists reports a null server name.
                AuthServer server = AuthServer.findByOid(group.getAuthServerId());
                // The type, server oid and preemption level go into the response as text.
                result.add(new UserGroupDetailToReturn(group.getName(), String.valueOf(group.getType()),
                        server == null ? null : server.getName(), String.valueOf(group.getAuthServerId()),
                        String.valueOf(group.getPreemptionLevel())));
            }
        });
        GetUserGroupsAssignedToUserResponseType response = addCommonFields(new GetUserGroupsAssignedToUserResponseType());
        response.setReturn_UserGroups(result.toArray(new UserGroupDetailToReturn[result.size()]));
        return response;
    }

    public static GetUsersAssignedToUserGroupResponseType getUsersAssignedToUserGroup(GetUsersAssignedToUserGroup parameters)
            throws RemoteException {
        WebServiceHelper.checkAuthentication();
        // Both the request wrapper and its group detail must be present.
        UserGroupDetail detail = required(required(parameters.getGetUsersAssignedToUserGroupRequest()).getUserGroupDetail());
        List<UserDetail> result = new ArrayList<UserDetail>();
        run(() -> {
            UserGroup group = findGroup(detail.getGroupId(), detail.getGroupName());
            for (UserGroupMapping mapping : UserGroupMapping.findAll("o.userGroupId = ?1", new Object[] { group.getOid() })) {
                // Memberships of users that no longer exist are skipped. Each listed user is given
                // with its oid as text and its name.
                User user = User.findByOid(mapping.getUserId());
                if (user != null) {
                    result.add(new UserDetail(String.valueOf(user.getOid()), user.getName()));
                }
            }
        });
        GetUsersAssignedToUserGroupResponseType response = addCommonFields(new GetUsersAssignedToUserGroupResponseType());
        response.set_return(result.toArray(new UserDetail[result.size()]));
        return response;
    }

    public static ModifyUserToUserGroupsResponseType modifyUserToUserGroups(ModifyUserToUserGroups parameters)
            throws RemoteException {
        WebServiceHelper.checkAuthentication();
        ModifyUserToUserGroupsRequestType request = required(parameters.getModifyUserToUserGroupsRequest());
        run(() -> {
            User user = findUser(request.getUser());
            // Removals run before additions, so a group that appears in both lists ends up holding
            // the user.
            changeGroups(user, request.getToRemoveUserGroups(), false);
            changeGroups(user, request.getToAddUserGroups(), true);
        });
        return addCommonFields(new ModifyUserToUserGroupsResponseType());
    }

    /**
     * Wraps the user as a rights holder under its oid, in the same way that groups are wrapped.
     */
    static Holder holder(User user) {
        return new Holder(user.getOid(), user.getName());
    }

    public static AddRightsToUserResponseType addRightsToUser(AddRightsToUser parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        AddRightsToUserRequestType request = required(parameters.getAddRightsToUserRequest());
        // Grants every unit right on each named unit and unit group, through the same path the
        // group service uses.
        run(() -> addRights(holder(findUser(request.getUserDetail())), targets(request.getUnitsDetail(), request.getUnitGroupsDetail())));
        return addCommonFields(new AddRightsToUserResponseType());
    }

    public static DeleteRightsFromUserResponseType deleteRightsFromUser(DeleteRightsFromUser parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        DeleteRightsFromUserRequestType request = required(parameters.getDeleteRightsFromUserRequest());
        // Removes the user's rights rows on each named target.
        run(() -> deleteRights(holder(findUser(request.getUserDetail())), targets(request.getUnitsDetail(), request.getUnitGroupsDetail())));
        return addCommonFields(new DeleteRightsFromUserResponseType());
    }

    /** Sets each right that the details of a service's schema name (by its number) to the state named by its set. */
    static <D> void modifyRights(Holder holder, List<Holder> targets, D[] details, Function<D, String> right,
            Function<D, String> state) throws SQLException, RemoteException {
        // All details are parsed before any rights are touched, so one bad id or state faults with
        // nothing written.
        int[] ids = new int[details.length];
        int[] states = new int[details.length];
        for (int i = 0; i < details.length; i++) {
            ids[i] = rightId(right.apply(details[i]));
            states[i] = rightState(state.apply(details[i]));
        }
        modifyRights(holder, targets, ids, states);
    }

    public static ModifyRightsToUserResponseType modifyRightsToUser(ModifyRightsToUser parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        ModifyRightsToUserRequestType request = required(parameters.getModifyRightsToUserRequest());
        // A missing rights list faults before the database is touched.
        RightDetail[] details = required(request.getToModifyRightsDetail());
        run(() -> modifyRights(holder(findUser(request.getUserDetail())), targets(request.getUnitsDetail(),
                request.getUnitGroupsDetail()), details, RightDetail::getRightId, RightDetail::getRightStatus));
        return addCommonFields(new ModifyRightsToUserResponseType());
    }

    public static QueryRightsToUserResponseType queryRightsToUser(QueryRightsToUser parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        QueryRightsToUserRequestType request = required(parameters.getQueryRightsToUserRequest());
        List<UnitRights> unitRights = new ArrayList<UnitRights>();
        List<UnitGroupRights> unitGroupRights = new ArrayList<UnitGroupRights>();
        // The unit count is passed to LDAPUserServiceHelper.read along with the combined target
        // list, in which targets puts the units first. A null unit array counts as zero.
        run(() -> LDAPUserServiceHelper.read(request.getUnitsDetail() == null ? 0 : request.getUnitsDetail().length,
                (oid, name, rights) -> unitRights.add(new UnitRights(new UnitDetail(name, oid), rightDetails(rights))),
                (oid, name, rights) -> unitGroupRights.add(new UnitGroupRights(new UnitGroupDetail(oid, name), rightDetails(rights))))
                .apply(holder(findUser(request.getUserDetail())), targets(request.getUnitsDetail(), request.getUnitGroupsDetail())));
        QueryRightsToUserResponseType response = addCommonFields(new QueryRightsToUserResponseType());
        response.setReturn_units_rights(unitRights.toArray(new UnitRights[unitRights.size()]));
        response.setReturn_unitgroups_rights(unitGroupRights.toArray(new UnitGroupRights[unitGroupRights.size()]));
        return response;
    }

    /**
     * Parses the level text as a number and narrows it to int. Non-numeric text faults.
     */
    static int preemptionLevel(String level) throws RemoteException {
        return (int) parseOid(level);
    }

    public static AddLocalUserResponseType addLocalUser(AddLocalUser parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        UserDetailToAdd[] users = required(required(parameters.getAddLocalUserRequest()).getUsersDetail());
        run(() -> {
            // Every user added here goes to the internal server.
            AuthServer server = internalServer();
            for (int i = 0; i < users.length; i++) {
                // A user without a password faults before its row is made. Users listed earlier in
                // the same request stay saved.
                if (users[i].getUserPass() == null) {
                    throw fault();
                }
                User user = newUser(server, users[i].getUserName(), users[i].getPreemptionLevel());
                // The password is stored in a separate entry linked by user oid. newUser has
                // already saved the user, so the entry refers to the stored row.
                IntAuthenticationEntry entry = new IntAuthenticationEntry();
                entry.setUserId(user.getOid());
                entry.setPassword(users[i].getUserPass());
                entry.save();
            }
        });
        return addCommonFields(new AddLocalUserResponseType());
    }

    public static DeleteLocalUserResponseType deleteLocalUser(DeleteLocalUser parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        UserDetail[] users = required(required(parameters.getDeleteLocalUserRequest()).getUsersDetail());
        run(() -> {
            for (int i = 0; i < users.length; i++) {
                User user = findUser(users[i]);
                // The password entry, when there is one, is removed first. deleteUser then removes
                // the memberships, the rights rows and the user row.
                IntAuthenticationEntry entry = IntAuthenticationEntry.find("o.userId = ?1", new Object[] { user.getOid() });
                if (entry != null) {
                    entry.delete();
                }
                deleteUser(user);
            }
        });
        return addCommonFields(new DeleteLocalUserResponseType());
    }

    public static ModifyLocalUserDetailResponseType modifyLocalUserDetail(ModifyLocalUserDetail parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        ModifyLocalUserDetailRequestType request = required(parameters.getModifyLocalUserDetailRequest());
        run(() -> {
            User user = findUser(request.getUserDetail());
            modifyUser(user, request.getNewName(), request.getFullName(), request.getPreemptionLevel());
            // A new password updates the existing entry, or makes a new one when the user had
            // none.
            if (request.getUserPass() != null) {
                IntAuthenticationEntry entry = IntAuthenticationEntry.find("o.userId = ?1", new Object[] { user.getOid() });
                if (entry == null) {
                    entry = new IntAuthenticationEntry();
                    entry.setUserId(user.getOid());
                }
                entry.setPassword(request.getUserPass());
                entry.save();
            }
        });
        return addCommonFields(new ModifyLocalUserDetailResponseType());
    }

    public static QueryAllLocalUsersResponseType queryAllLocalUsers(QueryAllLocalUsers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        List<UserDetailToDisplay> result = new ArrayList<UserDetailToDisplay>();
        run(() -> {
            AuthServer server = internalServer();
            // Lists only users of the internal server, each with its groups, its details and its
            // password entry status.
            for (User user : User.findAll("o.authServerId = ?1", new Object[] { server.getOid() })) {
                List<UserGroupList> groups = new ArrayList<UserGroupList>();
                for (UserGroup group : groupsOf(user)) {
                    groups.add(new UserGroupList(group.getName(), group.getPreemptionLevel()));
                }
                IntAuthenticationEntry entry = IntAuthenticationEntry.find("o.userId = ?1", new Object[] { user.getOid() });
                UserDetailToDisplay detail = new UserDetailToDisplay();
                detail.setUserName(user.getName());
                detail.setFullName(user.getFullName());
                // The status is the text true when the entry is enabled, false when it is
                // disabled, and null when the user has no password entry.
                detail.setStatus(entry == null ? null : String.valueOf(!entry.isDisabled()));
                detail.setUserPreemptionLevel(user.getPreemptionLevel());
                detail.setAuthServerName(server.getName());
                detail.setAuthServerId(server.getOid());
                detail.setHomeAddress(user.getHomeAddress());
                detail.setBusinessAddress(user.getBusinessAddress());
                detail.setBusinessPhone(user.getBusinessPhone());
                detail.setHomePhone(user.getHomePhone());
                detail.setMobilePhone(user.getMobilePhone());
                detail.setMobileBusinessPhone(user.getMobileBusinessPhone());
                detail.setBusinessPager(user.getBusinessPager());
                detail.setUserGroupsList(groups.toArray(new UserGroupList[groups.size()]));
                result.add(detail);
            }
        });
        QueryAllLocalUsersResponseType response = addCommonFields(new QueryAllLocalUsersResponseType());
        response.set_return(result.toArray(new UserDetailToDisplay[result.size()]));
        return response;
    }

    public static GetUserEffectiveRightsResponseType getUserEffectiveRights(GetUserEffectiveRights parameters)
            throws RemoteException {
        WebServiceHelper.checkAuthentication();
        UserDetail detail = required(parameters.getGetUserEffectiveRightsRequest()).getUserDetail();
        List<UnitEffectiveRight> result = new ArrayList<UnitEffectiveRight>();
        run(() -> {
            User user = findUser(detail);
            // The user's own holder is added after its groups, and all of them are handed to the
            // authorizer together for each unit.
            List<AuthorizationGroup> holders = new ArrayList<AuthorizationGroup>(groupsOf(user));
            holders.add(holder(user));
            AuthorizationGroup[] groups = holders.toArray(new AuthorizationGroup[holders.size()]);
            // Every stored unit is checked. Units where the combined rights grant nothing are left
            // out of the result.
            for (Unit unit : Unit.findAll()) {
                Rights rights = authorizer().getRights(groups, new Holder(unit.getOid(), unit.getName()));
                if (!rights.hasAnyRight()) {
                    continue;
                }
                // One text per right number, true or false. They are passed in order 0 to 12 to
                // RightsForOneUnit.
                String[] r = new String[UNIT_RIGHTS];
                for (int right = 0; right < UNIT_RIGHTS; right++) {
                    r[right] = String.valueOf(rights.hasRight(right));
                }
                result.add(new UnitEffectiveRight(unit.getName(), String.valueOf(unit.getOid()), unit.getType(),
                        new RightsForOneUnit(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9], r[10], r[11], r[12])));
            }
        });
        GetUserEffectiveRightsResponseType response = addCommonFields(new GetUserEffectiveRightsResponseType());
        response.set_return(result.toArray(new UnitEffectiveRight[result.size()]));
        return response;
    }

    /**
     * Lists users of every server. A user whose server row is gone gets a null server name.
     */
    public static GetUserAndAuthServersResponseType getUserAndAuthServers(GetUserAndAuthServers parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        List<UserAndAuthServers> result = new ArrayList<UserAndAuthServers>();
        run(() -> {
            for (User user : User.findAll()) {
                AuthServer server = AuthServer.findByOid(user.getAuthServerId());
                result.add(new UserAndAuthServers(String.valueOf(user.getOid()), user.getName(),
                        String.valueOf(user.getAuthServerId()), server == null ? null : server.getName()));
            }
        });
        GetUserAndAuthServersResponseType response = addCommonFields(new GetUserAndAuthServersResponseType());
        response.set_return(result.toArray(new UserAndAuthServers[result.size()]));
        return response;
    }

    /**
     * Lists groups of every server. A group whose server row is gone gets a null server name.
     */
    public static GetUserGroupAndAuthServersResponseType getUserGroupAndAuthServers(GetUserGroupAndAuthServers parameters)
            throws RemoteException {
        WebServiceHelper.checkAuthentication();
        List<UserGroupAndAuthServers> result = new ArrayList<UserGroupAndAuthServers>();
        run(() -> {
            for (UserGroup group : UserGroup.findAll()) {
                AuthServer server = AuthServer.findByOid(group.getAuthServerId());
                result.add(new UserGroupAndAuthServers(String.valueOf(group.getOid()), group.getName(),
                        String.valueOf(group.getAuthServerId()), server == null ? null : server.getName()));
            }
        });
        GetUserGroupAndAuthServersResponseType response = addCommonFields(new GetUserGroupAndAuthServersResponseType());
        response.set_return(result.toArray(new UserGroupAndAuthServers[result.size()]));
        return response;
    }
}

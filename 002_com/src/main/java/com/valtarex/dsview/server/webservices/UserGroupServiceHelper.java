/*
 * Serves the user group web calls. Each public method checks the caller's authentication and pulls
 * the request out of its wrapper, where a missing wrapper is a SystemError fault. It then does its
 * model work inside UserServiceHelper.run, which turns SQL errors into that same fault, and
 * returns a response stamped with the common fields. The rights calls map this schema's unit, unit
 * group and right details onto UserServiceHelper's generic target and right helpers through the
 * small adapters at the top, and the group is found by id or else by name and passed on as a
 * Holder. Group add, modify and delete keep names unique per authentication server and refuse to
 * rename or delete built-in groups. Results are gathered inside the run lambdas into lists
 * declared outside them, because a lambda can add to an effectively final local but can't assign
 * to it.
 */
package com.valtarex.dsview.server.webservices;

import com.valtarex.dsview.server.auth.AuthenticatorInterface;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.model.UserGroupMapping;
import com.valtarex.dsview.server.model.UserRight;
import com.valtarex.dsview.server.util.bean.TextQuery;
import com.valtarex.dsview.server.webservices.UserServiceHelper.Holder;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.AddUserGroup;
import com.valtarex.dsview.server.webservices.usergroups.schema.AddUserGroupResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.AddUserGroupRights;
import com.valtarex.dsview.server.webservices.usergroups.schema.AddUserGroupRightsRequestType;
import com.valtarex.dsview.server.webservices.usergroups.schema.AddUserGroupRightsResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.AuthServiceDetail;
import com.valtarex.dsview.server.webservices.usergroups.schema.DeleteUserGroup;
import com.valtarex.dsview.server.webservices.usergroups.schema.DeleteUserGroupResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.DeleteUserGroupRights;
import com.valtarex.dsview.server.webservices.usergroups.schema.DeleteUserGroupRightsRequestType;
import com.valtarex.dsview.server.webservices.usergroups.schema.DeleteUserGroupRightsResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.GetListUserGroupRights;
import com.valtarex.dsview.server.webservices.usergroups.schema.GetListUserGroupRightsRequestType;
import com.valtarex.dsview.server.webservices.usergroups.schema.GetListUserGroupRightsResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.GetUserGroupsFromLDAP;
import com.valtarex.dsview.server.webservices.usergroups.schema.GetUserGroupsFromLDAPRequestType;
import com.valtarex.dsview.server.webservices.usergroups.schema.GetUserGroupsFromLDAPResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.GroupInfoDetail;
import com.valtarex.dsview.server.webservices.usergroups.schema.GroupInfoToDisplay;
import com.valtarex.dsview.server.webservices.usergroups.schema.GroupNameAndLdapName;
import com.valtarex.dsview.server.webservices.usergroups.schema.ListExternalAuthService;
import com.valtarex.dsview.server.webservices.usergroups.schema.ListExternalAuthServiceResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.ModifyUserGroup;
import com.valtarex.dsview.server.webservices.usergroups.schema.ModifyUserGroupRequestType;
import com.valtarex.dsview.server.webservices.usergroups.schema.ModifyUserGroupResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.ModifyUserGroupRights;
import com.valtarex.dsview.server.webservices.usergroups.schema.ModifyUserGroupRightsRequestType;
import com.valtarex.dsview.server.webservices.usergroups.schema.ModifyUserGroupRightsResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.QueryUserGroup;
import com.valtarex.dsview.server.webservices.usergroups.schema.QueryUserGroupResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.RightDetail;
import com.valtarex.dsview.server.webservices.usergroups.schema.UnitGroupRights;
import com.valtarex.dsview.server.webservices.usergroups.schema.UnitGroupsDetail;
import com.valtarex.dsview.server.webservices.usergroups.schema.UnitRights;
import com.valtarex.dsview.server.webservices.usergroups.schema.UnitsDetail;
import com.valtarex.dsview.server.webservices.usergroups.schema.UserGroupDetail;
import com.valtarex.dsview.server.webservices.usergroups.schema.UserGroupList;
import com.valtarex.dsview.server.webservices.usergroups.schema.UserGroupName;
import com.valtarex.dsview.server.webservices.usergroups.schema.UsergroupNameDetail;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The user group service: user groups of any authentication server and their access rights on units and unit
 * groups, in the terms of UserServiceHelper.
 */
public class UserGroupServiceHelper {

    /**
     * Delegates to the local user service, so this call also checks authentication there and both
     * services answer with the same version response.
     */
    public static GetVersionResponseType getVersion() throws RemoteException {
        return UserServiceHelper.getVersion();
    }

    /**
     * Resolves the group that a rights request names. A missing detail faults here, and
     * UserServiceHelper.findGroup prefers the id over the name when both are given and faults when
     * nothing matches.
     */
    private static UserGroup findGroup(UsergroupNameDetail detail) throws SQLException, RemoteException {
        if (detail == null) {
            throw UserServiceHelper.fault();
        }
        return UserServiceHelper.findGroup(detail.getUsergroupId(), detail.getUsergroupname());
    }

    /** Whether a group of the authentication server already has the name. */
    private static boolean nameTaken(String name, long authServerId) throws SQLException {
        // The count covers only groups of the one server, so two servers may each hold a group of
        // the same name without a conflict.
        return UserGroup.count("o.name = ?1 and o.authServerId = ?2", new Object[] { name, authServerId }) > 0;
    }

    /**
     * Adapts this schema's unit and unit group details to the generic target lookup. Units come
     * first in the result, then unit groups, and any id or name that resolves to nothing faults
     * the whole call.
     */
    private static List<Holder> targets(UnitsDetail[] units, UnitGroupsDetail[] unitGroups) throws SQLException, RemoteException {
        return UserServiceHelper.targets(units, UnitsDetail::getUnitId, UnitsDetail::getUnitName,
                unitGroups, UnitGroupsDetail::getUnitgroupId, UnitGroupsDetail::getUnitgroupname);
    }

    /**
     * Wraps the group as a rights holder under its oid, the value that the rights rows are matched
     * on in UserServiceHelper.deleteRights.
     */
    private static Holder holder(UserGroup group) {
        return new Holder(group.getOid(), group.getName());
    }

    /**
     * Builds this schema's right details, one per unit right, so the array always has
     * UserServiceHelper.UNIT_RIGHTS entries indexed by right number.
     */
    private static RightDetail[] rightDetails(Rights rights) {
        return UserServiceHelper.rightDetails(rights, RightDetail[]::new, RightDetail::new);
    }

    /**
     * Grants the group every unit right on each named unit and unit group. The lookups of the
     * group and the targets run inside run, so an unknown name or a database error comes back as
     * the one fault.
     */
    public static AddUserGroupRightsResponseType addLDAPUserGroupRights(AddUserGroupRights parms) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        // A missing request wrapper faults here, before any database work starts.
        AddUserGroupRightsRequestType request = UserServiceHelper.required(parms.getAddUserGroupRightsRequest());
        UserServiceHelper.run(() -> UserServiceHelper.addRights(holder(findGroup(request.getUsergroupname())),
                targets(request.getArrayofunits(), request.getArrayofunitgroups())));
        return UserServiceHelper.addCommonFields(new AddUserGroupRightsResponseType());
    }

    /**
     * Reads the group's current right states on the named units and unit groups and returns them
     * together with the group's name and preemption level.
     */
    public static GetListUserGroupRightsResponseType getListLDAPUserGroupRights(GetListUserGroupRights parms)
            throws RemoteException {
        WebServiceHelper.checkAuthentication();
        GetListUserGroupRightsRequestType request = UserServiceHelper.required(parms.getGetListUserGroupRightsRequest());
        // The group is kept in a one-element list because the lambda can't assign to a local. It
        // is added as the first step in run, so after run returns without a fault the list holds
        // exactly that group.
        List<UserGroup> group = new ArrayList<UserGroup>();
        List<UnitRights> unitRights = new ArrayList<UnitRights>();
        List<UnitGroupRights> unitGroupRights = new ArrayList<UnitGroupRights>();
        UserServiceHelper.run(() -> {
            group.add(findGroup(request.getUsergroupname()));
            // The unit count is passed along with the combined target list, in which targets
            // always puts the units before the unit groups. A null unit array counts as zero.
            LDAPUserServiceHelper.read(request.getArrayofunits() == null ? 0 : request.getArrayofunits().length,
                    (oid, name, rights) -> unitRights.add(new UnitRights(new UnitsDetail(oid, name), rightDetails(rights))),
                    (oid, name, rights) -> unitGroupRights.add(new UnitGroupRights(new UnitGroupsDetail(oid, name), rightDetails(rights))))
                    .apply(holder(group.get(0)), targets(request.getArrayofunits(), request.getArrayofunitgroups()));
        });
        GetListUserGroupRightsResponseType response = UserServiceHelper.addCommonFields(new GetListUserGroupRightsResponseType());
        // The name and preemption level come from the stored group, not from the request's text.
        response.setReturn_usergroupList(new UserGroupList(group.get(0).getName(), group.get(0).getPreemptionLevel()));
        response.setReturn_units_rights(unitRights.toArray(new UnitRights[unitRights.size()]));
        response.setReturn_unitgroups_rights(unitGroupRights.toArray(new UnitGroupRights[unitGroupRights.size()]));
        return response;
    }

    /**
     * Removes the group's stored rights rows on each named target, all within one run call. The
     * group and all targets are resolved first, so an unknown target faults before any row is
     * removed.
     */
    public static DeleteUserGroupRightsResponseType deleteLDAPUserGroupRights(DeleteUserGroupRights parms) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        DeleteUserGroupRightsRequestType request = UserServiceHelper.required(parms.getDeleteUserGroupRightsRequest());
        UserServiceHelper.run(() -> UserServiceHelper.deleteRights(holder(findGroup(request.getUsergroupname())),
                targets(request.getArrayofunits(), request.getArrayofunitgroups())));
        return UserServiceHelper.addCommonFields(new DeleteUserGroupRightsResponseType());
    }

    /**
     * Sets chosen rights of the group to allowed, denied or inherited on each named target. Rights
     * that are not named keep their current state.
     */
    public static ModifyUserGroupRightsResponseType modifyLDAPUserGroupRights(ModifyUserGroupRights parms) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        ModifyUserGroupRightsRequestType request = UserServiceHelper.required(parms.getModifyUserGroupRightsRequest());
        // The rights list is checked before run, so a missing list faults without touching the
        // database. Every id must be between 0 and UNIT_RIGHTS - 1 and every status one of the
        // three set numbers, and all of them are parsed before any rights are stored.
        RightDetail[] details = UserServiceHelper.required(request.getArrayofrightsToModify());
        UserServiceHelper.run(() -> UserServiceHelper.modifyRights(holder(findGroup(request.getUsergroupname())),
                targets(request.getArrayofunits(), request.getArrayofunitgroups()), details, RightDetail::getRightId,
                RightDetail::getRightStatus));
        return UserServiceHelper.addCommonFields(new ModifyUserGroupRightsResponseType());
    }

    public static AddUserGroupResponseType addUserGroup(AddUserGroup parms) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        // Both the request wrapper and its group list must be present, or the call faults before
        // any group is made.
        GroupInfoDetail[] groups = UserServiceHelper.required(UserServiceHelper.required(parms.getAddUserGroupRequest()).getGroupsInfo());
        UserServiceHelper.run(() -> {
            // Groups are made one at a time. run only converts SQL errors, so a fault at the third
            // group comes after the first two have already been saved.
            for (int i = 0; i < groups.length; i++) {
                // A group with no server name goes to the internal server. A named server is
                // looked up by its exact name.
                AuthServer server = groups[i].getAuthServerName() == null ? UserServiceHelper.internalServer()
                        : AuthServer.find("o.name = ?1", new Object[] { groups[i].getAuthServerName() });
                // An unknown server, a missing group name, or a name already used on that server
                // faults. The check runs for each group in turn, so two entries with the same new
                // name in one request fail at the second, after the first has been saved.
                if (server == null || groups[i].getGroupName() == null || nameTaken(groups[i].getGroupName(), server.getOid())) {
                    throw UserServiceHelper.fault();
                }
                UserGroup group = new UserGroup();
                group.setName(groups[i].getGroupName());
                group.setDomainId(server.getDomainId());
                group.setAuthServerId(server.getOid());
                // Groups made here are always user-defined, so they never fall under the built-in
                // refusal in deleteUserGroup or modifyUserGroup.
                group.setType(UserGroup.USER_GROUP_TYPE_USER_DEFINED);
                // Without a level, the preemption level is left as the new UserGroup has it.
                if (groups[i].getPreemptionLevel() != null) {
                    // The level text is parsed as a number, and non-numeric text faults.
                    group.setPreemptionLevel(UserServiceHelper.preemptionLevel(groups[i].getPreemptionLevel()));
                }
                group.save();
            }
        });
        return UserServiceHelper.addCommonFields(new AddUserGroupResponseType());
    }

    /**
     * Deletes each named group together with its memberships and rights rows.
     */
    public static DeleteUserGroupResponseType deleteUserGroup(DeleteUserGroup parms) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        UserGroupDetail[] groups = UserServiceHelper.required(
                UserServiceHelper.required(parms.getDeleteUserGroupRequest()).getUserGroupsDetail());
        UserServiceHelper.run(() -> {
            for (int i = 0; i < groups.length; i++) {
                UserGroup group = UserServiceHelper.findGroup(groups[i].getGroupId(), groups[i].getGroupName());
                // A built-in group faults. Groups listed before it in the same request have
                // already been deleted by then.
                if (group.getType() == UserGroup.USER_GROUP_TYPE_BUILT_IN) {
                    throw UserServiceHelper.fault();
                }
                // Memberships and rights rows keyed to the group's oid are removed before the
                // group row itself, so no rows are left pointing at a missing group.
                UserGroupMapping.deleteAll("o.userGroupId = ?1", new Object[] { group.getOid() });
                UserRight.deleteAll("o.groupId = ?1", new Object[] { group.getOid() });
                group.delete();
            }
        });
        return UserServiceHelper.addCommonFields(new DeleteUserGroupResponseType());
    }

    public static ModifyUserGroupResponseType modifyUserGroup(ModifyUserGroup parms) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        ModifyUserGroupRequestType request = parms.getModifyUserGroupRequest();
        // Checked by hand rather than with required, because both the wrapper and the group detail
        // inside it must be present.
        if (request == null || request.getUserGroupDetail() == null) {
            throw UserServiceHelper.fault();
        }
        UserServiceHelper.run(() -> {
            UserGroup group = UserServiceHelper.findGroup(request.getUserGroupDetail().getGroupId(),
                    request.getUserGroupDetail().getGroupName());
            if (request.getNewGroupName() != null) {
                // Renaming a built-in group faults, but its preemption level may still change.
                // Keeping the group's own name skips the uniqueness check, which would otherwise
                // find the group itself and fault.
                if (group.getType() == UserGroup.USER_GROUP_TYPE_BUILT_IN
                        || (!request.getNewGroupName().equals(group.getName())
                                && nameTaken(request.getNewGroupName(), group.getAuthServerId()))) {
                    throw UserServiceHelper.fault();
                }
                group.setName(request.getNewGroupName());
            }
            if (request.getPreemptionLevel() != null) {
                group.setPreemptionLevel(UserServiceHelper.preemptionLevel(request.getPreemptionLevel()));
            }
            // The group is saved even when neither a new name nor a level was given.
            group.save();
        });
        return UserServiceHelper.addCommonFields(new ModifyUserGroupResponseType());
    }

    public static QueryUserGroupResponseType queryUserGroup(QueryUserGroup parms) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        // A missing request, or a missing or empty name list, means that all groups are listed.
        UserGroupName[] names = parms.getQueryUserGroupRequest() == null ? null : parms.getQueryUserGroupRequest().getUserGroupNames();
        List<GroupInfoToDisplay> result = new ArrayList<GroupInfoToDisplay>();
        UserServiceHelper.run(() -> {
            List<UserGroup> groups = new ArrayList<UserGroup>();
            if (names == null || names.length == 0) {
                groups.addAll(UserGroup.findAll());
            } else {
                for (int i = 0; i < names.length; i++) {
                    // The lookup is by name only, across all authentication servers, and an
                    // unknown name faults the whole query.
                    groups.add(UserServiceHelper.findGroup(null, names[i].getGroupName()));
                }
            }
            for (UserGroup group : groups) {
                result.add(new GroupInfoToDisplay(group.getName(), group.getAssignedName(), group.getDisplayType(),
                        String.valueOf(group.getPreemptionLevel()), group.getDisplayRole()));
            }
        });
        QueryUserGroupResponseType response = UserServiceHelper.addCommonFields(new QueryUserGroupResponseType());
        response.set_return(result.toArray(new GroupInfoToDisplay[result.size()]));
        return response;
    }

    public static ListExternalAuthServiceResponseType listExternalAuthService(ListExternalAuthService parms) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        List<AuthServiceDetail> result = new ArrayList<AuthServiceDetail>();
        UserServiceHelper.run(() -> {
            for (AuthServer server : AuthServer.findAll()) {
                // Only servers that are not of the internal type are listed, each by its name and
                // type name.
                if (server.getType() != AuthServer.AUTH_SERVER_TYPE_INTERNAL) {
                    result.add(new AuthServiceDetail(server.getName(), server.getTypeName()));
                }
            }
        });
        ListExternalAuthServiceResponseType response = UserServiceHelper.addCommonFields(new ListExternalAuthServiceResponseType());
        response.set_return(result.toArray(new AuthServiceDetail[result.size()]));
        return response;
    }

    public static GetUserGroupsFromLDAPResponseType getUserGroupsFromLDAP(GetUserGroupsFromLDAP parms) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        GetUserGroupsFromLDAPRequestType request = parms.getGetUserGroupsFromLDAPRequest();
        if (request == null || request.getAuthServer() == null) {
            throw UserServiceHelper.fault();
        }
        // A raw list, because enumGroups fills an untyped list. Each entry is later turned into
        // text with String.valueOf, so a null entry becomes the text null.
        List groups = new ArrayList();
        UserServiceHelper.run(() -> {
            // The server is looked up by its exact name, and an unknown name faults.
            AuthServer server = AuthServer.find("o.name = ?1", new Object[] { request.getAuthServer().getAuthServerName() });
            if (server == null) {
                throw UserServiceHelper.fault();
            }
            int status = server.getAuthenticator().enumGroups(groups,
                    new TextQuery(request.getSearchString() == null ? "" : request.getSearchString()));
            // A partial browse still counts as success, so whatever groups enumGroups added to the
            // list are returned. Any other status faults.
            if (status != AuthenticatorInterface.BROWSE_SUCCESS && status != AuthenticatorInterface.BROWSE_PARTIAL_SUCCESS) {
                throw UserServiceHelper.fault();
            }
        });
        GroupNameAndLdapName[] result = new GroupNameAndLdapName[groups.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new GroupNameAndLdapName(String.valueOf(groups.get(i)));
        }
        GetUserGroupsFromLDAPResponseType response = UserServiceHelper.addCommonFields(new GetUserGroupsFromLDAPResponseType());
        response.set_return(result);
        return response;
    }
}

/*
 * Maps a persisted user to the rights it holds on units, unit groups and domains, and to the state
 * of its account. A user's rights come from the user together with its user groups, found through
 * the user-group mapping rows. The domain's authorizer combines those rights. Rights on a whole
 * domain are cached per domain oid in a transient map guarded by its own lock, and
 * cleanUpDomainRightsCache must be called once group membership changes. The administrator checks,
 * the auth server link and the account status each read the database again on every call.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.AuthorizationGroup;
import com.valtarex.dsview.server.auth.AuthorizationTarget;
import com.valtarex.dsview.server.auth.AuthorizerFactory;
import com.valtarex.dsview.server.auth.Rights;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

/**
 * User as it is persisted (see AbstractUser). Its rights are those it and its user groups have on a target
 * (unit, unit group or domain), as the domain's authorizer combines them.
 */
@Entity
@DiscriminatorValue("User")
public class User extends AbstractUser implements AuthorizationGroup {

    /** The rights computed on each domain, by domain oid, until cleanUpDomainRightsCache. */
    @Transient
    private final Map<Long, Rights> domainRights = new HashMap<Long, Rights>();

    /** The user groups this user is a member of. */
    public List getUserGroups() throws SQLException {
        // Builds a new list on every call, so callers may change it; getAuthGroups inserts into
        // it. Each mapping row whose userId is this user's oid gives a group oid to load.
        List groups = new ArrayList();
        for (Iterator i = UserGroupMapping.findAll(transaction, "o.userId = ?1", new Object[] { oid }, null)
                .iterator(); i.hasNext();) {
            UserGroup group = UserGroup.findByOid(transaction, ((UserGroupMapping) i.next()).getUserGroupId());
            // A mapping whose group can no longer be found is skipped, so the list can be shorter
            // than the number of mapping rows.
            if (group != null)
                groups.add(group);
        }
        return groups;
    }

    /** The holders of the user's rights: the user and its user groups. */
    public AuthorizationGroup[] getAuthGroups() throws SQLException {
        List groups = getUserGroups();
        // The user itself goes first, ahead of its groups in mapping order. For a user in two
        // groups G1 and G2 the array is [user, G1, G2].
        groups.add(0, this);
        return (AuthorizationGroup[]) groups.toArray(new AuthorizationGroup[groups.size()]);
    }

    /** The rights of this user's groups on the target, in the user's active domain. */
    public Rights getTargetRights(AuthorizationTarget target) throws SQLException {
        // Not cached, unlike the domain rights: every call reloads the groups and asks the
        // authorizer of the user's active domain again.
        return AuthorizerFactory.getAuthorizer(getActiveDomainId()).getRights(getAuthGroups(), target);
    }

    /** The rights of this user on the active domain. */
    public Rights getDomainRights() throws SQLException {
        return getDomainRights(getActiveDomainId());
    }

    public Rights getDomainRights(long domainId) throws SQLException {
        // The whole lookup-and-compute runs under the map's lock. Concurrent callers therefore
        // wait for one computation instead of computing the same domain twice.
        synchronized (domainRights) {
            Rights rights = domainRights.get(Long.valueOf(domainId));
            if (rights == null) {
                Domain domain = Domain.findByOid(transaction, domainId);
                // An oid with no domain row gets an empty Rights, and that empty value is cached
                // too. It stays in the cache until cleanUpDomainRightsCache.
                rights = domain == null ? new Rights()
                        : AuthorizerFactory.getAuthorizer(domainId).getRights(getAuthGroups(), domain);
                domainRights.put(Long.valueOf(domainId), rights);
            }
            return rights;
        }
    }

    /** Forgets the domain rights computed so far (after the user's groups changed). */
    public void cleanUpDomainRightsCache() {
        synchronized (domainRights) {
            // Clears every domain at once. The next getDomainRights call for any domain recomputes
            // from the current groups.
            domainRights.clear();
        }
    }

    /**
     * Counts only groups of the built-in type whose assigned name matches exactly. A user-defined
     * group with the same name grants nothing. Every call queries the group list anew.
     */
    private boolean isMemberOf(String builtInGroup) throws SQLException {
        for (Iterator i = getUserGroups().iterator(); i.hasNext();) {
            UserGroup group = (UserGroup) i.next();
            if (group.getType() == UserGroup.USER_GROUP_TYPE_BUILT_IN && builtInGroup.equals(group.getAssignedName()))
                return true;
        }
        return false;
    }

    /** Whether the user is a member of the built-in administrators group. */
    public boolean isAdmin() {
        try {
            return isMemberOf(UserGroup.BUILTIN_DSVIEW_ADMIN);
        } catch (SQLException e) {
            // SQL failures become unchecked because isAdmin declares no checked exceptions.
            throw new IllegalStateException(e.toString(), e);
        }
    }

    /** Whether the user administers users: an administrator or a member of the built-in user administrators. */
    public boolean isUserAdmin() {
        try {
            // When the user is an administrator the second membership query is skipped. If isAdmin
            // fails, its IllegalStateException passes straight through, since only SQLException is
            // caught here.
            return isAdmin() || isMemberOf(UserGroup.BUILTIN_USER_ADMIN);
        } catch (SQLException e) {
            throw new IllegalStateException(e.toString(), e);
        }
    }

    public AuthServer getAuthServer() throws SQLException {
        return getAuthServer(transaction);
    }

    public AuthServer getAuthServer(TransactionManager tm) throws SQLException {
        return AuthServer.findByOid(tm, authServerId);
    }

    public void setAuthServer(AuthServer server) {
        // A null server is stored as -1, the value this class uses for no server.
        authServerId = server == null ? -1 : server.getOid();
    }

    /** The internal authentication entry (password, lockout) of the user; null if the user has none. */
    public IntAuthenticationEntry getIntAuthenticationEntry() throws SQLException {
        return getIntAuthenticationEntry(transaction);
    }

    public IntAuthenticationEntry getIntAuthenticationEntry(TransactionManager tm) throws SQLException {
        // Looks up the entry by this user's oid. Users without an internal entry get null.
        return IntAuthenticationEntry.find(tm, "o.userId = ?1", new Object[] { oid });
    }

    /** The account states getAccountStatus answers. */
    public static final int ACCOUNT_ACTIVE = 1;
    public static final int ACCOUNT_DISABLED = 2;
    public static final int ACCOUNT_EXPIRED = 5;

    /** The state of the user's internal account: disabled, expired, else active (also for users of other servers). */
    public int getAccountStatus() throws SQLException {
        // Without an internal entry the account counts as active, which is the case for users
        // authenticated by another server.
        IntAuthenticationEntry entry = getIntAuthenticationEntry();
        if (entry == null)
            return ACCOUNT_ACTIVE;
        // Disabled is checked before expired, so an entry that is both disabled and expired
        // reports ACCOUNT_DISABLED.
        if (entry.isDisabled())
            return ACCOUNT_DISABLED;
        return entry.isExpired() ? ACCOUNT_EXPIRED : ACCOUNT_ACTIVE;
    }
}

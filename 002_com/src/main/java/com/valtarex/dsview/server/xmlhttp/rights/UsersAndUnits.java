/*
 * Reads, sets and removes the rights that user-side authorization groups hold on authorization
 * targets, for lists of oids given as text. parseIds turns the text into oids, and findTargets and
 * findGroups look each one up and drop the unknown ones. getAuthorizer picks the authorizer of the
 * thread user's active domain. Reading and setting both fetch the current rights of all targets in
 * one call, as a map from target oid to a map from group oid to Rights. Both then walk that map
 * target by target and group by group, so the right states come out in that order. Failures are
 * logged and reported through the return value rather than thrown.
 */
package com.valtarex.dsview.server.xmlhttp.rights;

import com.valtarex.dsview.server.auth.AuthorizationGroup;
import com.valtarex.dsview.server.auth.AuthorizationTarget;
import com.valtarex.dsview.server.auth.AuthorizerFactory;
import com.valtarex.dsview.server.auth.AuthorizerHelper;
import com.valtarex.dsview.server.auth.AuthorizerInterface;
import com.valtarex.dsview.server.auth.AuthorizerInternal;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserRight;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The access rights that users and user groups (authorization groups) hold on units, unit groups
 * and domains (authorization targets), read, set and removed for lists of oids, as the access rights
 * pages send them. Oids are given as text, separated by anything that is not a digit. Rights are
 * given as right states, one character a right ('T' set, 'F' not set, 'I' mixed / leave as it is),
 * as {@link Rights#getRightStates(int, Map)} writes and {@link Rights#getUpdatedRights} reads them.
 */
public class UsersAndUnits
{
    /** Keys of the map of {@link #getRightsByIds}: the allow, deny and inherit states. */
    public static final String ALLOW = "allow";
    public static final String DENY = "deny";
    public static final String INHERIT = "inherit";

    private static final String TRACE_CONTEXT = "UsersAndUnits";

    /**
     * The right states that the groups hold on the targets, over all pairs of group and target:
     * under {@link #ALLOW}, {@link #DENY} and {@link #INHERIT}.
     *
     * @param targetIds oids of units (and unit groups, domains)
     * @param groupIds oids of users and user groups
     * @param groupTargetIds oids of further targets (unit groups)
     */
    public static Map getRightsByIds(String targetIds, String groupIds, String groupTargetIds)
    {
        Map states = new HashMap();
        Map rights = new HashMap();
        try
        {
            List targets = findTargets(targetIds);
            // findTargets returns a fresh ArrayList, so the further targets can be appended; their
            // pairs follow those of targetIds.
            targets.addAll(findTargets(groupTargetIds));
            List groups = findGroups(groupIds);
            Map set = getAuthorizer().getTargetRightsForRreport(
                (AuthorizationTarget[]) targets.toArray(new AuthorizationTarget[targets.size()]));
            for (Iterator t = targets.iterator(); t.hasNext();)
            {
                // A target missing from the map gives null, and each of its pairs then counts as
                // an empty Rights.
                Map byGroup = (Map) set.get(Long.valueOf(((AuthorizationTarget) t.next()).getOid()));
                for (Iterator g = groups.iterator(); g.hasNext();)
                {
                    AuthorizationGroup group = (AuthorizationGroup) g.next();
                    Rights pair = byGroup == null ? null
                        : (Rights) byGroup.get(Long.valueOf(group.getOid()));
                    // Keys run 0, 1, 2 and so on in target-major order: with targets T1, T2 and
                    // groups G1, G2, G3, keys 0 to 2 hold T1's pairs and keys 3 to 5 hold T2's.
                    rights.put(Integer.valueOf(rights.size()), pair == null ? new Rights() : pair);
                }
            }
        }
        catch (SQLException e)
        {
            Trace.logError(TRACE_CONTEXT, "rights unreadable", e);
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError(TRACE_CONTEXT, "rights unreadable", e);
        }
        // Runs after a failure too, over the pairs gathered so far (possibly none), so the caller
        // always gets all three keys.
        states.put(ALLOW, Rights.getRightStates(Rights.ALLOWED_SET, rights));
        states.put(DENY, Rights.getRightStates(Rights.DENIED_SET, rights));
        states.put(INHERIT, Rights.getRightStates(Rights.INHERIT_SET, rights));
        return states;
    }

    /**
     * Sets the rights of each group on each target: the allow, deny and inherit states, one after
     * the other in <code>states</code>, change the rights the group has there ('I' leaves a right).
     *
     * @return whether all were set
     */
    public static boolean returnApplyRights(String states, String targetIds, String groupIds)
    {
        // The three state strings are equally long thirds. A string of 9 characters gives thirds
        // of 3; one of 10 also gives 3 and leaves its last character unused. Null, or fewer than 3
        // characters, sets nothing.
        int length = states == null ? 0 : states.length() / 3;
        if (length == 0)
        {
            return false;
        }
        String allow = states.substring(0, length);
        String deny = states.substring(length, 2 * length);
        String inherit = states.substring(2 * length, 3 * length);
        try
        {
            AuthorizerInterface authorizer = getAuthorizer();
            List targets = findTargets(targetIds);
            List groups = findGroups(groupIds);
            // The current rights are read first because getUpdatedRights changes them only where a
            // state is not 'I' and keeps the rest.
            Map set = authorizer.getTargetRightsForRreport(
                (AuthorizationTarget[]) targets.toArray(new AuthorizationTarget[targets.size()]));
            for (Iterator t = targets.iterator(); t.hasNext();)
            {
                AuthorizationTarget target = (AuthorizationTarget) t.next();
                Map byGroup = (Map) set.get(Long.valueOf(target.getOid()));
                for (Iterator g = groups.iterator(); g.hasNext();)
                {
                    AuthorizationGroup group = (AuthorizationGroup) g.next();
                    Rights rights = byGroup == null ? null : (Rights) byGroup.get(Long.valueOf(group.getOid()));
                    // A pair with no stored rights starts from an empty Rights.
                    authorizer.setRights(group, target,
                        Rights.getUpdatedRights(rights == null ? new Rights() : rights, allow, deny, inherit));
                }
            }
            // Reached only when every pair was set; setRights calls made before an exception are
            // not undone here.
            return true;
        }
        catch (SQLException e)
        {
            Trace.logError(TRACE_CONTEXT, "rights not set", e);
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError(TRACE_CONTEXT, "rights not set", e);
        }
        return false;
    }

    /**
     * Removes the rights that a user or user group holds on the targets.
     *
     * @return "" when removed, else the error
     */
    public static String deleteRights(String groupId, String targetIds)
    {
        try
        {
            // groupId goes through parseIds as well, so text holding several oids removes the
            // rights of each of them.
            List groups = findGroups(groupId);
            List targets = findTargets(targetIds);
            for (Iterator g = groups.iterator(); g.hasNext();)
            {
                long group = ((AuthorizationGroup) g.next()).getOid();
                for (Iterator t = targets.iterator(); t.hasNext();)
                {
                    long target = ((AuthorizationTarget) t.next()).getOid();
                    // Deletes the stored UserRight rows of this exact group and target pair, then
                    // calls invalidateRights for the same pair as BigDecimal values.
                    UserRight.deleteAll("o.groupId = ?1 and o.targetId = ?2",
                        new Object[] { Long.valueOf(group), Long.valueOf(target) });
                    AuthorizerInternal.invalidateRights(BigDecimal.valueOf(group), BigDecimal.valueOf(target));
                }
            }
            return "";
        }
        catch (SQLException e)
        {
            Trace.logError(TRACE_CONTEXT, "rights not removed", e);
            // String.valueOf turns a null message into "null", so a failure never returns "";
            // pairs handled before the exception are not restored here.
            return String.valueOf(e.getMessage());
        }
    }

    private static AuthorizerInterface getAuthorizer() throws SQLException
    {
        // Needs a user bound to the thread; the authorizer follows that user's active domain.
        return AuthorizerFactory.getAuthorizer(User.getThreadUser().getActiveDomainId());
    }

    private static List findTargets(String ids) throws SQLException
    {
        List targets = new ArrayList();
        for (Iterator i = parseIds(ids).iterator(); i.hasNext();)
        {
            // Oids without a target are skipped, so the list can be shorter than the input and
            // holds no gap for them.
            AuthorizationTarget target = AuthorizerHelper.getAuthorizationTarget((Long) i.next());
            if (target != null)
            {
                targets.add(target);
            }
        }
        return targets;
    }

    private static List findGroups(String ids) throws SQLException
    {
        List groups = new ArrayList();
        for (Iterator i = parseIds(ids).iterator(); i.hasNext();)
        {
            AuthorizationGroup group = AuthorizerHelper.getAuthorizationGroup((Long) i.next());
            if (group != null)
            {
                groups.add(group);
            }
        }
        return groups;
    }

    private static List parseIds(String ids)
    {
        List oids = new ArrayList();
        if (ids != null)
        {
            // Splits on runs of non-digits: "12, 34;x56" gives 12, 34 and 56, while ",7" gives ""
            // and "7", and the empty part is skipped. A digit run too long for a long makes
            // Long.valueOf throw NumberFormatException.
            String[] parts = ids.split("\\D+");
            for (int i = 0; i < parts.length; i++)
            {
                if (parts[i].length() > 0)
                {
                    oids.add(Long.valueOf(parts[i]));
                }
            }
        }
        return oids;
    }
}

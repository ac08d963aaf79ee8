/*
 * Computes the rights that user groups hold on targets from UserRight rows, merged with the rights
 * inherited over TargetHiearchy parents, and keeps the results in a static cache per group.
 * getGroupRights is the path that every effective-rights query takes. It looks in oidMap, computes
 * on a miss through computeRights walking the parent graph, stores the result and hands out a
 * copy. setRights and invalidateRights drop a group's whole cache entry. Once the shared
 * OidDeletionTask exists, invalidation goes through it; before that, it goes straight to oidMap.
 * oidMap is only read or changed under its own lock, and the computation runs outside that lock.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.model.UserRight;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The rights of user groups on targets, stored as UserRight rows (allow, deny and inverted
 * inherit masks of a group on a target). The rights a group has on a target are the ones set
 * on it, and for the bits that it inherits, those the group has on the target's parents in
 * the target hierarchy. Computed rights are kept per group until the group's rows change.
 */
public class AuthorizerInternal implements AuthorizerInterface
{
    /** The most targets whose rights are kept per group (system property dsview.rights.cacheSize). */
    private static final int MAX_ENTRIES = Integer.getInteger("dsview.rights.cacheSize", 10000).intValue();

    /** Group oid (Long) → BoundedLinkedMap of target oid (Long) → Rights. */
    private static final Map oidMap = new HashMap();
    /**
     * Shared by all instances and started once, by the first constructor; reads and writes happen
     * under the class lock.
     */
    private static OidDeletionTask deletionTask;

    public AuthorizerInternal()
    {
        // The class lock makes sure that concurrent constructors start just one task, and that
        // task is handed the instance that created it.
        synchronized (AuthorizerInternal.class)
        {
            if (deletionTask == null)
            {
                deletionTask = new OidDeletionTask(this);
                deletionTask.start();
            }
        }
    }

    /**
     * Package-level access to the cache limit, for the code of this package that shares the cache.
     */
    static int getMaxEntries()
    {
        return MAX_ENTRIES;
    }

    /**
     * Package-level access to the shared cache; whoever uses it must synchronize on the map
     * itself, as this class does.
     */
    static Map getOidMap()
    {
        return oidMap;
    }

    /**
     * Forgets the computed rights of a group (soon: the deletion task drops them), after its
     * rows changed here or on a replicating server.
     */
    public static void invalidateRights(BigDecimal groupId, BigDecimal targetId)
    {
        synchronized (AuthorizerInternal.class)
        {
            // Once the task exists, removal is left to it and the method returns at once; only
            // before any instance has been made is the entry removed here directly.
            if (deletionTask != null)
            {
                deletionTask.addOidToDelete(groupId);
                return;
            }
        }
        synchronized (oidMap)
        {
            // The key is the Long of the group id, which matches the keys that getGroupRights
            // uses; BigDecimal.longValue drops any fraction.
            oidMap.remove(Long.valueOf(groupId.longValue()));
        }
    }

    @Override
    public Rights getRights(AuthorizationGroup[] groups, AuthorizationTarget target) throws SQLException
    {
        // Starts empty and has each group's rights combined into it, so an empty groups array
        // yields an empty Rights.
        Rights rights = new Rights();
        for (int i = 0; i < groups.length; i++)
        {
            rights.combine(getGroupRights(groups[i].getOid(), target.getOid()));
        }
        return rights;
    }

    @Override
    public void setRights(AuthorizationGroup group, AuthorizationTarget target, Rights rights) throws SQLException
    {
        // Updates the group's existing row on the target, or makes a new one. The inherit column
        // stores the inverse inherit mask, matching the order of arguments that the Rights
        // constructor reads back.
        UserRight row = findRow(group.getOid(), target.getOid());
        if (row == null)
        {
            row = new UserRight();
            row.setGroupId(group.getOid());
            row.setTargetId(target.getOid());
        }
        row.setAllowRights(rights.getAllowMask());
        row.setDenyRights(rights.getDenyMask());
        row.setInheritRights(rights.getInverseInheritMask());
        row.save();
        // The whole group's entry is dropped, not just this target, because the target's
        // descendants inherit from it and their cached rights would otherwise stay stale.
        synchronized (oidMap)
        {
            oidMap.remove(Long.valueOf(group.getOid()));
        }
    }

    @Override
    public Map getTargetRightsInherited(AuthorizationTarget[] targets) throws SQLException
    {
        Map result = new HashMap();
        for (int i = 0; i < targets.length; i++)
        {
            // The result maps a target oid to a map of group oid to effective Rights.
            long target = targets[i].getOid();
            Set holders = new HashSet();
            holders.add(Long.valueOf(target));
            // A group with a row on the target or on any of its ancestors can have rights here, so
            // all of those holders are searched for groups.
            holders.addAll(TargetHiearchy.getAncestors(target));
            Set groups = new HashSet();
            for (Iterator it = holders.iterator(); it.hasNext();)
            {
                List rows = UserRight.findAll("o.targetId = ?1", new Object[] { it.next() });
                for (Iterator r = rows.iterator(); r.hasNext();)
                {
                    groups.add(Long.valueOf(((UserRight) r.next()).getGroupId()));
                }
            }
            Map byGroup = new HashMap();
            for (Iterator g = groups.iterator(); g.hasNext();)
            {
                Long group = (Long) g.next();
                // The effective rights, with inheritance, come through the cache for each group
                // found.
                byGroup.put(group, getGroupRights(group.longValue(), target));
            }
            result.put(Long.valueOf(target), byGroup);
        }
        return result;
    }

    @Override
    public Map getGroupRightsEffective(AuthorizationGroup[] groups) throws SQLException
    {
        // The result maps a target oid to a map keyed by the AuthorizationGroup object, not its
        // oid. Only targets on which a group has its own row appear; targets where a group only
        // inherits rights are left out.
        Map result = new HashMap();
        for (int i = 0; i < groups.length; i++)
        {
            List rows = UserRight.findAll("o.groupId = ?1", new Object[] { Long.valueOf(groups[i].getOid()) });
            for (Iterator r = rows.iterator(); r.hasNext();)
            {
                Long target = Long.valueOf(((UserRight) r.next()).getTargetId());
                Map byGroup = (Map) result.get(target);
                if (byGroup == null)
                {
                    byGroup = new HashMap();
                    result.put(target, byGroup);
                }
                byGroup.put(groups[i], getGroupRights(groups[i].getOid(), target.longValue()));
            }
        }
        return result;
    }

    /**
     * Gives the stored masks of each group on each target as they are, with no inheritance and no
     * cache. Any SQL failure discards the partial result: it is logged and rethrown as
     * ExceptionRequestFailed.
     */
    @Override
    public Map getTargetRightsForRreport(AuthorizationTarget[] targets) throws ExceptionRequestFailed
    {
        Map result = new HashMap();
        try
        {
            for (int i = 0; i < targets.length; i++)
            {
                Map byGroup = new HashMap();
                List rows = UserRight.findAll("o.targetId = ?1", new Object[] { Long.valueOf(targets[i].getOid()) });
                for (Iterator r = rows.iterator(); r.hasNext();)
                {
                    UserRight row = (UserRight) r.next();
                    byGroup.put(Long.valueOf(row.getGroupId()),
                                new Rights(row.getAllowRights(), row.getDenyRights(), row.getInheritRights()));
                }
                result.put(Long.valueOf(targets[i].getOid()), byGroup);
            }
        }
        catch (SQLException e)
        {
            Trace.logError("AuthorizerInternal", "rights for the report unreadable", e);
            throw new ExceptionRequestFailed(e.toString());
        }
        return result;
    }

    /** The rights of one group on one target, from the cache or computed. */
    Rights getGroupRights(long group, long target) throws SQLException
    {
        Long groupKey = Long.valueOf(group);
        Long targetKey = Long.valueOf(target);
        Map cache;
        synchronized (oidMap)
        {
            // The lookup and the creation of an empty per-group map happen in one hold of the
            // lock. The map is registered before computing, so the identity check afterwards can
            // tell whether the group was invalidated in the meantime.
            cache = (Map) oidMap.get(groupKey);
            Rights cached = cache == null ? null : (Rights) cache.get(targetKey);
            if (cached != null)
            {
                return copy(cached);
            }
            if (cache == null)
            {
                cache = new BoundedLinkedMap(16, 0.75f, true);
                oidMap.put(groupKey, cache);
            }
        }
        // The computation runs outside the lock, so its queries don't block lookups for other
        // groups. Each top-level call gets a fresh visited set.
        Rights rights = computeRights(group, target, new HashSet());
        synchronized (oidMap)
        {
            // kept only if the group's rights were not forgotten while they were computed
            if (oidMap.get(groupKey) == cache)
            {
                cache.put(targetKey, rights);
            }
        }
        return copy(rights);
    }

    /**
     * Reads the group's own row on the target, or uses an empty Rights when there is none. It then
     * combines the computed rights of every parent and lets this target's inherited bits take
     * those values. visited is shared across the whole walk, so an ancestor that two paths reach
     * is expanded only once. For example, if C has parents A and B, both children of R, R is
     * expanded under A; reached again through B, R adds only its own row.
     */
    private Rights computeRights(long group, long target, Set visited) throws SQLException
    {
        UserRight row = findRow(group, target);
        Rights rights = row == null ? new Rights() : new Rights(row.getAllowRights(), row.getDenyRights(), row.getInheritRights());
        // The target is marked after its row is read, so a target met again still contributes its
        // own masks but none of its parents'.
        if (!visited.add(Long.valueOf(target)))
        {
            // a loop in the hierarchy: nothing more is inherited
            return rights;
        }
        Set parents = TargetHiearchy.getParents(target);
        if (!parents.isEmpty())
        {
            Rights inherited = new Rights();
            for (Iterator it = parents.iterator(); it.hasNext();)
            {
                inherited.combine(computeRights(group, ((Long) it.next()).longValue(), visited));
            }
            // All parents are combined first and applied once, so only the bits that this row
            // inherits take the parents' values.
            rights.inherit(inherited);
        }
        return rights;
    }

    private static Rights copy(Rights rights)
    {
        // Returns a new instance with the same three masks, so a caller that changes the returned
        // Rights leaves the cached one as it was.
        return new Rights(rights.getAllowMask(), rights.getDenyMask(), rights.getInverseInheritMask());
    }

    private static UserRight findRow(long group, long target) throws SQLException
    {
        return UserRight.find("o.groupId = ?1 and o.targetId = ?2", new Object[] { Long.valueOf(group), Long.valueOf(target) });
    }
}

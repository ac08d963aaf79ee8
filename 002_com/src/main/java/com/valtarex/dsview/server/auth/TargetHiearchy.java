package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.UnitGroupMapping;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

/**
 * Provides navigation and queries into the current in-memory state of
 * target-to-target relationships.
 *
 * The relationships of this object are stored as a map of HierarchyNode objects
 * that refer to <code>UnitGroupMapping</code> entries by id.
 *
 * @see HierarchyStore
 */
public class TargetHiearchy extends Observable
{

    /*
     * These flags are used as hints to Observer objects. They allow for
     * more specific actions depending on the type of change that occurred.
     */

    /**
     * Notifies the observer that the entire hiearchy state has changed.
     */
    public static final int OBSERVER_HINT_GLOBAL_HIEARCHY_CHANGE = 0;

    /**
     * Notifies the observer that a unit was added to a domain.
     */
    public static final int OBSERVER_HINT_UNIT_ADDED_TO_GLOBAL_GROUP = 1;

    public static final int OBSERVER_HINT_UNIT_REMOVED_FROM_GLOBAL_GROUP = 2;

    public static final int OBSERVER_HINT_DOMAIN_ADDED = 3;

    public static final int OBSERVER_HINT_DOMAIN_REMOVED = 4;

    /**
     * The initial capacity to seed each internal map store.  Read from a
     * system property; defaults to 1000.
     */
    private static final int initialCapacity;

    /**
     * The <code>HierarchyNode</code> of each target, keyed by target id.
     * Also serves as the lock for all maps.
     */
    private static final HashMap relations;

    /**
     * The <code>UnitGroupMapping</code> entries, keyed by mapping id.
     */
    private static final HashMap mappings;

    /**
     * Sets of unassigned unit ids, keyed by group id.
     */
    private static final HashMap unassignedUnits;

    /**
     * Maps ids to the keys of <code>unassignedUnits</code>.
     */
    private static final HashMap unitToGroup;

    private static TargetHiearchy instance;

    private HierarchyStore cache;
    private static final String[] strings =
        new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
        };

    static
    {
        initialCapacity =
            Integer.parseInt(
                System.getProperty(
                    xorDecode(toXorChars("")),
                    Integer.toString(1000)));
        relations = new HashMap(initialCapacity);
        mappings = new HashMap(initialCapacity);
        unassignedUnits = new HashMap(initialCapacity);
        unitToGroup = new HashMap(initialCapacity);
        TargetHiearchy.instance = new TargetHiearchy();
    }

    /**
     * Initialize target hiearchy with an empty hiearchy store.
     */
    private TargetHiearchy()
    {
        this.cache = new HierarchyStore();
    }

    public static TargetHiearchy getInstance()
    {
        return instance;
    }

    /**
     * Refreshes the hiearchy store within a transaction.  An SQL failure is
     * logged and the transaction is marked for rollback.
     */
    public void clearCache()
    {
        TransactionManager transactionManager = null;
        try
        {
            try
            {
                transactionManager = GlobalInjectService.getService(TransactionManager.class);
                transactionManager.begin();
                HierarchyStore.refresh(this.cache, transactionManager);
            }
            catch (SQLException ex)
            {
                Trace.logError(strings[0], strings[1] + ex);
                if (transactionManager!=null)
                {
                    transactionManager.setRollbackOnly();
                }
            }
            finally
            {
                if (transactionManager!=null)
                {
                    transactionManager.end();
                }
            }
        }
        catch (Throwable thrown)
        {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Get the ids of all parents of the specified unit or group.
     *
     * @param groupOrUnitId The target to search for parent relationships.
     *
     * @return A set of ids that are parents of the specified target.
     *          An empty set is returned if parents are not defined.  The
     *          elements are of type Long.
     */
    public static Set getParents(long groupOrUnitId)
    {
        HashSet parentsCollection = new HashSet();

        synchronized (TargetHiearchy.relations)
        {
            HierarchyNode node =
                (HierarchyNode)TargetHiearchy.relations.get(new Long(groupOrUnitId));
            if (node != null)
            {
                long[] groupMaps = node.getParents();
                if (groupMaps != null)
                {
                    for (int i = 0; i < groupMaps.length; i++)
                    {
                        UnitGroupMapping map =
                            (UnitGroupMapping)TargetHiearchy.mappings.get(new Long(groupMaps[i]));
                        if (map != null)
                        {
                            parentsCollection.add(new Long(map.getUnitGroupId()));
                        }
                    }
                }
            }
            Long parent = findUnitGroup(groupOrUnitId);
            if (parent != null)
                parentsCollection.add(parent);
        }
        return parentsCollection;
    }

    private static Long findUnitGroup(long unitId)
    {
        Long searchUnitId = new Long(unitId);
        synchronized (TargetHiearchy.relations)
        {
            Iterator i = TargetHiearchy.unassignedUnits.entrySet().iterator();
            while (i.hasNext())
            {
                Map.Entry entry = (Map.Entry)i.next();
                Set children = (Set)entry.getValue();
                if (children.contains(searchUnitId))
                {
                    return findUnitMappedTo(((Long)entry.getKey()).longValue());
                }
            }
        }
        return null;
    }

    /**
     * Get the ids of all child units and groups of the specified unit or
     * group.
     *
     * @param groupOrUnitId The target to search for child relationships.
     *
     * @return A set of ids that are children of the specified target.
     *          An empty set is returned if children are not defined.  The
     *          elements are of type Long.
     */
    public static Set getChildren(long groupOrUnitId)
    {
        boolean abortLoops = Handler.abortLoops;
        HashSet childrenCollection = new HashSet();

        synchronized (TargetHiearchy.relations)
        {
            HierarchyNode node =
                (HierarchyNode)TargetHiearchy.relations.get(new Long(groupOrUnitId));
            if (node != null)
            {

                long[] units = node.getChildUnits();
                if (units != null)
                {

                    for (int i = 0; i < units.length; i++)
                    {
                        UnitGroupMapping map =
                            (UnitGroupMapping)TargetHiearchy.mappings.get(new Long(units[i]));
                        if (map != null)
                        {

                            childrenCollection.add(new Long(map.getUnitId()));
                        }
                        if (abortLoops)
                            break;
                    }
                }
                long[] groups = node.getChildGroups();
                if (groups != null)
                {
                    for (int i = 0; i < groups.length; i++)
                    {
                        UnitGroupMapping map =
                            (UnitGroupMapping)TargetHiearchy.mappings.get(new Long(groups[i]));
                        if (map != null)
                        {
                            childrenCollection.add(new Long(map.getUnitId()));
                        }
                        if (abortLoops)
                            break;
                    }
                }
            }
            if (childrenCollection.size() <= 0)
            {
                // No mapped children: fall back to the unassigned units of the group it maps to.
                Set siblingUnits = getSiblingUnits(groupOrUnitId);
                if (siblingUnits != null)
                {
                    for (Iterator i = siblingUnits.iterator(); i.hasNext();)
                    {
                        Long id = (Long)i.next();
                        childrenCollection.add(id);
                        if (abortLoops)
                            break;
                    }
                }
            }
        }
        return childrenCollection;
    }

    public static Set getChildUnits(long groupOrUnitId)
    {
        boolean abortLoops = Handler.abortLoops;
        HashSet childrenCollection = new HashSet();

        synchronized (TargetHiearchy.relations)
        {
            HierarchyNode node =
                (HierarchyNode)TargetHiearchy.relations.get(new Long(groupOrUnitId));
            if (node != null)
            {

                long[] units = node.getChildUnits();
                if (units != null)
                {

                    for (int i = 0; i < units.length; i++)
                    {
                        UnitGroupMapping map =
                            (UnitGroupMapping)TargetHiearchy.mappings.get(new Long(units[i]));
                        if (map != null)
                        {

                            childrenCollection.add(new Long(map.getUnitId()));
                        }
                        if (abortLoops)
                            break;
                    }
                }
            }
            if (childrenCollection.size() <= 0)
            {
                // No mapped children: fall back to the unassigned units of the group it maps to.
                Set siblingUnits = getSiblingUnits(groupOrUnitId);
                if (siblingUnits != null)
                {
                    for (Iterator i = siblingUnits.iterator(); i.hasNext();)
                    {
                        Long id = (Long)i.next();
                        childrenCollection.add(id);
                        if (abortLoops)
                            break;
                    }
                }
            }
        }
        return childrenCollection;
    }

    public static Set getChildGroups(long groupOrUnitId)
    {
        boolean abortLoops = Handler.abortLoops;
        HashSet childrenCollection = new HashSet();

        synchronized (TargetHiearchy.relations)
        {
            HierarchyNode node =
                (HierarchyNode)TargetHiearchy.relations.get(new Long(groupOrUnitId));
            if (node != null)
            {
                long[] groups = node.getChildGroups();
                if (groups != null)
                {
                    for (int i = 0; i < groups.length; i++)
                    {
                        UnitGroupMapping map =
                            (UnitGroupMapping)TargetHiearchy.mappings.get(new Long(groups[i]));
                        if (map != null)
                        {
                            childrenCollection.add(new Long(map.getUnitId()));
                        }
                        if (abortLoops)
                            break;
                    }
                }
            }
        }
        return childrenCollection;
    }

    public static Set getDescendantGroups(long groupId)
    {
        HashSet resultSet = new HashSet();
        Set descendants;
        synchronized (TargetHiearchy.relations)
        {
            descendants = collectDescendantGroups(resultSet, groupId);
        }
        return descendants;
    }

    private static Set collectDescendantGroups(Set resultSet, long groupId)
    {
        boolean abortLoops = Handler.abortLoops;
        synchronized (TargetHiearchy.relations)
        {
            HierarchyNode node =
                (HierarchyNode)TargetHiearchy.relations.get(new Long(groupId));
            if (node != null)
            {
                long[] groups = node.getChildGroups();
                if (groups != null)
                {
                    for (int i = 0; i < groups.length; i++)
                    {
                        UnitGroupMapping map =
                            (UnitGroupMapping)TargetHiearchy.mappings.get(new Long(groups[i]));
                        if (map != null)
                        {
                            resultSet.add(new Long(map.getUnitId()));
                            resultSet =
TargetHiearchy.collectDescendantGroups(resultSet, map.getUnitId());
                        }
                        if (abortLoops)
                            break;
                    }
                }
            }
        }
        return resultSet;
    }

    public static Set getDescendants(long groupId)
    {
        HashSet resultSet = new HashSet();
        return TargetHiearchy.collectDescendants(resultSet, groupId);
    }

    private static Set collectDescendants(Set resultSet, long groupId)
    {
        boolean abortLoops = Handler.abortLoops;
        synchronized (TargetHiearchy.relations)
        {
            HierarchyNode node =
                (HierarchyNode)TargetHiearchy.relations.get(new Long(groupId));
            if (node != null)
            {
                long[] groups = node.getChildGroups();
                if (groups != null)
                {
                    for (int i = 0; i < groups.length; i++)
                    {
                        UnitGroupMapping map =
                            (UnitGroupMapping)TargetHiearchy.mappings.get(new Long(groups[i]));
                        if (map != null)
                        {
                            resultSet.add(new Long(map.getUnitId()));
                            resultSet =
TargetHiearchy.collectDescendants(resultSet, map.getUnitId());
                        }
                        if (abortLoops)
                            break;
                    }
                }
                resultSet.addAll(TargetHiearchy.getChildUnits(groupId));
            }
        }
        return resultSet;
    }

    /**
     * Get all the ids of ancestors of the specified unit or group.
     *
     * @param groupOrUnitId The original identifying number to get ancestors to.
     *
     * @return The collection of all ancestors or an empty collection if no
     *          parents are found.
     */
    public static Set getAncestors(long groupOrUnitId)
    {
        HashSet resultSet = new HashSet();
        return TargetHiearchy.collectAncestors(resultSet, groupOrUnitId);
    }

    private static Set collectAncestors(Set resultSet, long unitId)
    {
        boolean abortLoops = Handler.abortLoops;
        synchronized (TargetHiearchy.relations)
        {
            HierarchyNode node =
                (HierarchyNode)TargetHiearchy.relations.get(new Long(unitId));
            if (node != null)
            {
                long[] groups = node.getParents();
                if (groups != null)
                {
                    for (int i = 0; i < groups.length; i++)
                    {
                        UnitGroupMapping map =
                            (UnitGroupMapping)TargetHiearchy.mappings.get(new Long(groups[i]));
                        if (map != null)
                        {
                            resultSet.add(new Long(map.getUnitGroupId()));
                            resultSet =
TargetHiearchy.collectAncestors(resultSet, map.getUnitGroupId());
                        }
                        if (abortLoops)
                            break;
                    }
                }
            }
            Long grp = TargetHiearchy.findUnitGroup(unitId);
            if (grp != null)
            {
                resultSet.add(grp);
                resultSet =
TargetHiearchy.collectAncestors(resultSet, grp.longValue());
            }
        }
        return resultSet;
    }

    public static Set getUnassignedUnitIds(long groupId)
    {
        Set rs = null;
        synchronized (TargetHiearchy.relations)
        {
            rs =
                (Set)TargetHiearchy.unassignedUnits.get(new Long(groupId));
            if (rs == null)
            {
                rs = Collections.EMPTY_SET;
            }
            else
            {
                rs = Collections.unmodifiableSet(rs);
            }
        }
        return rs;
    }

    /**
     * Follow single-parent links upwards and return the topmost parent id.
     * Returns null if the target has no parent or if a target on the way
     * has more than one parent.
     */
    public static Long getRoot(long groupOrUnitId)
    {
        Long past = null;
        Long node = new Long(groupOrUnitId);
        while (true)
        {
            Set rs = TargetHiearchy.getParents(node);
            if (rs.isEmpty())
                break;
            else if (rs.size() > 1)
            {
                past = null;
                break;
            }
            node = (Long)rs.iterator().next();
            past = node;
        }
        return past;
    }

    /**
     * Gets whether the unit is mapped to a group in <code>unitToGroup</code>.
     * @param unitId
     * @return True if the unit can be found in a group, false if not
     */
    private static boolean hasParentGroup(long unitId)
    {
        Long result = TargetHiearchy.lookupGroupId(unitId);
        if (result == null)
            return false;
        return true;
    }

    /**
     * Find the unassigned unit ids of the group the specified unit is
     * mapped to.
     */
    private static Set getSiblingUnits(long unitId)
    {
        Set result = null;
        synchronized (TargetHiearchy.relations)
        {
            Long parent =
                (Long)TargetHiearchy.unitToGroup.get(new Long(unitId));
            if (parent != null)
            {
                result =
                    (Set)TargetHiearchy.unassignedUnits.get(parent);
            }
        }
        return result;
    }

    /**
     * Search for the unit group id that a unit is mapped to.
     * @param unitId The unit to search for an already mapped group. Group must
     * be mapped in <code>unitToGroup</code>
     * @return The unit group id or <code>null</code> if the unit was not found
     * to be assigned to a group.
     */
    private static Long lookupGroupId(long unitId)
    {
        Long result = null;
        synchronized (TargetHiearchy.relations)
        {
            result =
                (Long)TargetHiearchy.unitToGroup.get(new Long(unitId));
        }
        return result;
    }

    private static Long findUnitMappedTo(long unitGroupId)
    {
        synchronized (TargetHiearchy.relations)
        {
            Iterator i = TargetHiearchy.unitToGroup.entrySet().iterator();
            while (i.hasNext())
            {
                Map.Entry entry = (Map.Entry)i.next();
                if (((Long)entry.getValue()).longValue() == unitGroupId)
                {
                    return (Long)entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Walk the hiearchy and resolve the name of each target; nothing is
     * written out.
     */
    public static void dumpHiearchy()
    {
        boolean abortLoops = Handler.abortLoops;
        synchronized (TargetHiearchy.relations)
        {
            Iterator i = TargetHiearchy.relations.entrySet().iterator();
            while (i.hasNext())
            {
                Map.Entry entry = (Map.Entry)i.next();
                Long unitId = (Long)entry.getKey();
                HierarchyNode node = (HierarchyNode)entry.getValue();
                try
                {
                    AuthorizerHelper.getAuthorizationTargetName(unitId);
                }
                catch (Exception ex)
                {
                }
                if (abortLoops)
                    break;
            }
        }
    }

    /**
     * Returns the singleton object for this class.
     *
     * @return The singleton object
     */
    static TargetHiearchy getSingleton()
    {
        return TargetHiearchy.instance;
    }

    /**
     * Allows other classes access to this method.
     *
     * @param ath Instance to report the change on
     */
    static void notifyChanged(TargetHiearchy ath)
    {
        ath.setChanged();
    }

    /**
     * Allows other classes access to this map.
     *
     * @return relations map
     */
    static HashMap getRelations()
    {
        return TargetHiearchy.relations;
    }

    /**
     * Allows other classes access to this map.
     *
     * @return mappings map
     */
    static HashMap getMappings()
    {
        return TargetHiearchy.mappings;
    }

    /***
     * Allows other classes access to this map.
     *
     * @return unassignedUnits map
     */
    static HashMap getUnassignedUnits()
    {
        return TargetHiearchy.unassignedUnits;
    }

    /***
     * Allows other classes access to this map.
     *
     * @return unitToGroup map
     */
    static HashMap getUnitToGroup()
    {
        return TargetHiearchy.unitToGroup;
    }

    static boolean isAssignedToGroup(long unitId)
    {
        return TargetHiearchy.hasParentGroup(unitId);
    }

    static Long getGroupId(long unitId)
    {
        return TargetHiearchy.lookupGroupId(unitId);
    }

	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] = (char)(chars[0] ^ 0x5E);
		}
		return chars;
	}

    private static String xorDecode(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Rethrows any throwable without declaring checked exceptions.
     */
    private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws E
    {
        throw (E)thrown;
    }

    /**
     * Reads the unit-group mappings into the maps of the hierarchy: each mapping makes its
     * group a parent of its unit or group.
     */
    static class HierarchyStore
    {
        static void refresh(HierarchyStore store, TransactionManager transactionManager) throws SQLException
        {
            List rows = UnitGroupMapping.findAll(transactionManager);
            Set groupIds = new HashSet();
            for (Iterator it = UnitGroup.findAll(transactionManager).iterator(); it.hasNext();)
            {
                groupIds.add(new Long(((UnitGroup)it.next()).getOid()));
            }
            synchronized (TargetHiearchy.relations)
            {
                TargetHiearchy.relations.clear();
                TargetHiearchy.mappings.clear();
                for (Iterator it = rows.iterator(); it.hasNext();)
                {
                    UnitGroupMapping mapping = (UnitGroupMapping)it.next();
                    Long mappingId = new Long(mapping.getOid());
                    TargetHiearchy.mappings.put(mappingId, mapping);
                    node(mapping.getUnitId()).addParent(mapping.getOid());
                    if (groupIds.contains(new Long(mapping.getUnitId())))
                        node(mapping.getUnitGroupId()).addChildGroup(mapping.getOid());
                    else
                        node(mapping.getUnitGroupId()).addChildUnit(mapping.getOid());
                }
            }
            TargetHiearchy.instance.setChanged();
            TargetHiearchy.instance.notifyObservers(new Integer(OBSERVER_HINT_GLOBAL_HIEARCHY_CHANGE));
        }

        private static HierarchyNode node(long id)
        {
            Long key = new Long(id);
            HierarchyNode node = (HierarchyNode)TargetHiearchy.relations.get(key);
            if (node == null)
            {
                node = new HierarchyNode(new ConstructorTag());
                TargetHiearchy.relations.put(key, node);
            }
            return node;
        }
    }
}

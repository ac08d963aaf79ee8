/*
 * Builds and caches, per domain, one group per unit type: either the types that have appliances or
 * the types that a named view maps. getGroups fills a static map lazily through makeGroups, the
 * lookup methods search the cached list by name, and reinitiUnitMonitor empties the map so the
 * next request rebuilds from the current units. Each group reads its members live from the Unit
 * rows and checks the thread user's rights.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.server.framework.elementview.ElementView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The units of one unit type in a domain, as the views show them: a group that no row holds, made from
 * the units' types. The groups of each domain and view are kept until reinitiUnitMonitor.
 */
public class DynamicUnitGroup implements ElementView {
    /** Domain oid + view name (null for the appliances) → the groups, by type. */
    private static final Map<String, List<DynamicUnitGroup>> groups = new HashMap<String, List<DynamicUnitGroup>>();

    private final long domainId;

    private final int unitType;

    DynamicUnitGroup(long domainId, int unitType) {
        this.domainId = domainId;
        this.unitType = unitType;
    }

    /** Forgets the groups made so far: they are made again from the units at the next ask. */
    public static void reinitiUnitMonitor() {
        synchronized (groups) {
            groups.clear();
        }
    }

    /** The groups of the unit types of the appliances of the domain. */
    public static Collection getApplianceTypes(Domain domain) throws SQLException {
        return getGroups(domain, null);
    }

    public static DynamicUnitGroup getApplianceType(Domain domain, String name) throws SQLException {
        return find(getGroups(domain, null), name);
    }

    /** The groups of the unit types of the domain's units that the view maps. */
    public static Collection getViewTypes(Domain domain, String viewName) throws SQLException {
        return getGroups(domain, viewName);
    }

    public static DynamicUnitGroup getViewTypes(Domain domain, String viewName, String name) throws SQLException {
        return find(getGroups(domain, viewName), name);
    }

    private static DynamicUnitGroup find(List<DynamicUnitGroup> list, String name) {
        for (DynamicUnitGroup group : list) {
            if (group.getName().equals(name))
                return group;
        }
        return null;
    }

    private static List<DynamicUnitGroup> getGroups(Domain domain, String viewName) throws SQLException {
        // A null domain yields the shared immutable empty list, which is never cached.
        if (domain == null)
            return Collections.emptyList();
        // For domain oid 42 and view "Racks" the key is "42/Racks"; the appliance lists use the
        // view name null, so their key ends in "/null".
        String key = domain.getOid() + "/" + viewName;
        // Building runs under the lock, so no list is built twice, but other callers wait for the
        // queries; callers get the cached list itself.
        synchronized (groups) {
            List<DynamicUnitGroup> list = groups.get(key);
            if (list == null) {
                list = makeGroups(domain, viewName);
                groups.put(key, list);
            }
            return list;
        }
    }

    private static List<DynamicUnitGroup> makeGroups(Domain domain, String viewName) throws SQLException {
        List<Integer> viewTypes = null;
        if (viewName != null) {
            viewTypes = new ArrayList<Integer>();
            // A view name can match several Views rows; the mapped unit types of all of them are
            // combined.
            for (Views view : Views.findAll("o.name = ?1", new Object[] { viewName })) {
                for (ViewTypeMapping mapping : ViewTypeMapping.findAll("o.viewsId = ?1", new Object[] { view.getOid() }))
                    viewTypes.add(Integer.valueOf(mapping.getUnitType()));
            }
        }
        // The TreeMap keeps one group per type and returns the groups in ascending order of unit
        // type.
        Map<Integer, DynamicUnitGroup> byType = new TreeMap<Integer, DynamicUnitGroup>();
        for (Unit unit : Unit.findAllByDomain(domain)) {
            Integer type = Integer.valueOf(unit.getUnitType());
            // Only types already kept are skipped, so a type enters the list if any of its units
            // qualifies, not just the first one seen.
            if (byType.containsKey(type))
                continue;
            if (viewTypes == null ? unit.isAppliance() : viewTypes.contains(type))
                byType.put(type, new DynamicUnitGroup(domain.getOid(), unit.getUnitType()));
        }
        return new ArrayList<DynamicUnitGroup>(byType.values());
    }

    /** The unit type, as text. */
    public String getName() {
        // find compares against this text, so the name of type 7 is "7".
        return String.valueOf(unitType);
    }

    public int getUnitType() {
        return unitType;
    }

    /** Whether the user has a right on a unit of the group. */
    public boolean isAccessible(User user) throws SQLException {
        // Stops at the first unit that gives any right; false when the group has no units.
        for (Unit unit : Unit.findAll("o.domainId = ?1 and o.unitType = ?2", new Object[] { domainId, unitType })) {
            if (user.getTargetRights(unit).hasAnyRight())
                return true;
        }
        return false;
    }

    /**
     * The subgroup and view arguments do not change the result; a database error gives an empty
     * list instead of an exception.
     */
    public Collection getMembers(boolean subgroup, String viewName) {
        try {
            return Unit.findAll("o.domainId = ?1 and o.unitType = ?2", new Object[] { domainId, unitType },
                    new UnitRightsFilter(this));
        } catch (SQLException e) {
            return Collections.EMPTY_LIST;
        }
    }

    public boolean isEmpty(String viewName) {
        return getMembers(false, viewName).isEmpty();
    }

    public boolean isMember(Object value, String viewName) {
        // Type and domain are checked first, so the rights lookup runs only for units of this
        // group; a database error means not a member.
        if (!(value instanceof Unit) || ((Unit) value).getUnitType() != unitType
                || ((Unit) value).getDomainId() != domainId)
            return false;
        try {
            return User.getThreadUser().getTargetRights((Unit) value).hasAnyRight();
        } catch (SQLException e) {
            return false;
        }
    }
}

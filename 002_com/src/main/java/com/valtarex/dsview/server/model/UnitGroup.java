/*
 * Unit groups form a tree for each domain through unit_group_mappings rows, in which a child group
 * is stored in the mapping's unit id column. domainSetup creates whichever system groups are
 * missing, and their type sets them apart from user-defined groups. The lookups, the hierarchy
 * name and the access check walk these mappings up or down. Each walk keeps a list of visited
 * oids, so a cycle in the mappings ends the walk instead of looping forever.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.AuthorizationTarget;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * UnitGroup as it is persisted (see AbstractUnitGroup). A unit_group_mappings row puts a unit, or a child
 * group, in a group. Each domain has three system defined groups (domainSetup): the root of the global
 * groups, the root of the personal groups (those owned by users) and the group of the unassigned units.
 */
@Entity
@DiscriminatorValue("UnitGroup")
public class UnitGroup extends AbstractUnitGroup implements AuthorizationTarget {

    public static final int TYPE_USER_DEFINED = 0;

    public static final int TYPE_GLOBAL_ROOT = 1;

    public static final int TYPE_PERSONAL_ROOT = 2;

    public static final int TYPE_UNASSIGNED = 3;

    private static UnitGroup findSystemGroup(TransactionManager tm, Domain domain, int type) throws SQLException {
        // Each system group is found by owner and type, so a domain should have at most one of
        // each; if there are more, find decides which is returned.
        return find(tm, "o.ownerId = ?1 and o.type = ?2", new Object[] { domain.getOid(), type });
    }

    public static UnitGroup getGlobalRoot(TransactionManager tm, Domain domain) throws SQLException {
        return findSystemGroup(tm, domain, TYPE_GLOBAL_ROOT);
    }

    public static UnitGroup getPersonalRoot(TransactionManager tm, Domain domain) throws SQLException {
        return findSystemGroup(tm, domain, TYPE_PERSONAL_ROOT);
    }

    public static UnitGroup getUnassigned(TransactionManager tm, Domain domain) throws SQLException {
        return findSystemGroup(tm, domain, TYPE_UNASSIGNED);
    }

    /** The groups right under the domain's global root. */
    public static List getRootLevelGroups(TransactionManager tm, Domain domain) throws SQLException {
        UnitGroup root = getGlobalRoot(tm, domain);
        // A domain without a global root gets an empty list rather than an error.
        return root == null ? new ArrayList() : root.getChildGroups(tm);
    }

    /** Makes the system defined groups of the domain that it lacks; the unassigned group goes under the global root. */
    public static void domainSetup(TransactionManager tm, Domain domain) throws SQLException {
        UnitGroup global = getGlobalRoot(tm, domain);
        // Each group is created only when it is missing, so calling domainSetup again leaves
        // existing groups alone.
        if (global == null)
            global = create(tm, domain, "Global", TYPE_GLOBAL_ROOT);
        if (getPersonalRoot(tm, domain) == null)
            create(tm, domain, "Personal", TYPE_PERSONAL_ROOT);
        // The unassigned group and its mapping under the global root are created together. If the
        // group already exists but has no mapping, none is added.
        if (getUnassigned(tm, domain) == null) {
            UnitGroupMapping mapping = new UnitGroupMapping();
            mapping.setUnitGroup(global);
            mapping.setChildUnitGroup(create(tm, domain, "Unassigned", TYPE_UNASSIGNED));
            // create has already saved the child group before this mapping refers to it.
            mapping.save(tm);
        }
    }

    private static UnitGroup create(TransactionManager tm, Domain domain, String name, int type) throws SQLException {
        UnitGroup group = new UnitGroup();
        group.setOwnerId(domain.getOid());
        group.setName(name);
        group.setType(type);
        group.save(tm);
        return group;
    }

    public boolean isSystemDefined() {
        // Any type other than 0 counts as system defined, including types that no constant here
        // names.
        return type != TYPE_USER_DEFINED;
    }

    public boolean isSystemDefined(TransactionManager tm) {
        return isSystemDefined();
    }

    public boolean isRoot() {
        return type == TYPE_GLOBAL_ROOT || type == TYPE_PERSONAL_ROOT;
    }

    public boolean isUnassigned() throws SQLException {
        return type == TYPE_UNASSIGNED;
    }

    /** Whether the group is the personal root or a group that a user (not a domain) owns. */
    public boolean isPersonal() throws SQLException {
        return isPersonal(transaction);
    }

    public boolean isPersonal(TransactionManager tm) throws SQLException {
        // A user-defined group counts as personal when no domain has its owner id, which takes a
        // query. The global root and the unassigned group never count as personal.
        return type == TYPE_PERSONAL_ROOT || (type == TYPE_USER_DEFINED && Domain.findByOid(tm, ownerId) == null);
    }

    public boolean isGlobal() throws SQLException {
        return !isPersonal();
    }

    public void setHidden(TransactionManager tm, boolean hidden) throws SQLException {
        setHidden(hidden);
        save(tm);
    }

    public String getDBName() {
        return name;
    }

    /** The groups that unit_group_mappings rows put in this group. */
    public List getChildGroups(TransactionManager tm) throws SQLException {
        List groups = new ArrayList();
        for (Iterator i = UnitGroupMapping.findAll(tm, "o.unitGroupId = ?1", new Object[] { oid }, null).iterator(); i
                .hasNext();) {
            // The child group's oid is read from the mapping's unit id column, and an id that no
            // group has is dropped.
            UnitGroup child = findByOid(tm, ((UnitGroupMapping) i.next()).getUnitId());
            if (child != null)
                groups.add(child);
        }
        return groups;
    }

    /** The child groups of this group that the given user or domain owns. */
    public List getUnitGroupsByOwnerViaUnitGroupMapping(long ownerOid) throws SQLException {
        List groups = new ArrayList();
        for (Iterator i = getChildGroups(transaction).iterator(); i.hasNext();) {
            UnitGroup child = (UnitGroup) i.next();
            if (child.getOwnerId() == ownerOid)
                groups.add(child);
        }
        return groups;
    }

    /** The group this group is mapped in; null for a root. */
    public UnitGroup getParent(TransactionManager tm) throws SQLException {
        UnitGroupMapping mapping = UnitGroupMapping.find(tm, "o.unitId = ?1", new Object[] { oid });
        // Only one mapping is read, so a group mapped under several parents gets whichever mapping
        // find returns.
        return mapping == null ? null : findByOid(tm, mapping.getUnitGroupId());
    }

    /** The names of the groups from the root down to this one, joined by '/'. */
    public String getHiearchyName() throws SQLException {
        return getHiearchyName(transaction);
    }

    public String getHiearchyName(TransactionManager tm) throws SQLException {
        StringBuilder path = new StringBuilder(getName());
        List seen = new ArrayList();
        // For example, a group "Lab" under "Servers" under "Global" gives "Global/Servers/Lab".
        // The seen list stops a cycle, and each level costs one query.
        for (UnitGroup parent = getParent(tm); parent != null && !seen.contains(Long.valueOf(parent.getOid()));
                parent = parent.getParent(tm)) {
            seen.add(Long.valueOf(parent.getOid()));
            path.insert(0, parent.getName() + '/');
        }
        return path.toString();
    }

    /** Whether the user has any right on a unit of this group or of its descendants. */
    public boolean hasAccessibleUnit(User user) throws SQLException {
        return hasAccessibleUnit(user, new ArrayList());
    }

    private boolean hasAccessibleUnit(User user, List seen) throws SQLException {
        // The oid is recorded before the children are visited, so a group that is its own
        // descendant is not entered twice.
        seen.add(Long.valueOf(oid));
        for (Iterator i = getUnitsViaUnitGroupMapping().iterator(); i.hasNext();) {
            // Direct units are checked before child groups, so a unit on which the user has any
            // right ends the search without touching descendants.
            if (user.getTargetRights((Unit) i.next()).hasAnyRight())
                return true;
        }
        for (Iterator i = getChildGroups(transaction).iterator(); i.hasNext();) {
            UnitGroup child = (UnitGroup) i.next();
            // The same seen list is shared across the whole recursion, so each group is visited at
            // most once even when it is mapped under several parents.
            if (!seen.contains(Long.valueOf(child.getOid())) && child.hasAccessibleUnit(user, seen))
                return true;
        }
        return false;
    }
}

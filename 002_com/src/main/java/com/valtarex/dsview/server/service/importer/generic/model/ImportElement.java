/*
 * Builds the in-memory tree an import is read into. Servers, users and user groups are kept in
 * lists in the order added, and units in a map keyed by name. Unit groups are kept twice: as a
 * list of top-level names and as a flat index keyed by full name. addUnitGroup walks the nesting
 * only once, at the moment the top-level group is added, so a group must be fully built before it
 * is added.
 */
package com.valtarex.dsview.server.service.importer.generic.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The root of an import file: its authentication servers, users, user groups, units and unit groups. A unit group
 * is known by its full name: the names of the groups it is nested in and its own, joined by the separator.
 */
public class ImportElement {
    /** Plain name: the separator of a unit group's full name is hidden at its callers. */
    public static final String UNIT_GROUP_SEPARATOR = "/";

    /**
     * This list and the two below are handed out as they are, so a caller that adds to a returned
     * list changes this element.
     */
    private final List authServers = new ArrayList();
    private final List userElements = new ArrayList();
    private final List userGroupElements = new ArrayList();
    /**
     * Units are keyed by name in insertion order. A second unit with the same name replaces the
     * first but keeps the first one's position.
     */
    private final Map unitElements = new LinkedHashMap();
    private final List unitGroupRoots = new ArrayList();
    private final Map unitGroupElements = new LinkedHashMap();

    public List getAuthServers() {
        return authServers;
    }

    public void addAuthServer(AuthenticationServerElement authServer) {
        authServers.add(authServer);
    }

    public List getUserElements() {
        return userElements;
    }

    public void addUser(UserElement user) {
        userElements.add(user);
    }

    public List getUserGroupElements() {
        return userGroupElements;
    }

    public void addUserGroup(UserGroupElement userGroup) {
        userGroupElements.add(userGroup);
    }

    public List getUnitElements() {
        // Returns a copy, so changing the list does not add or remove units.
        return new ArrayList(unitElements.values());
    }

    public void addUnit(UnitElement unit) {
        unitElements.put(unit.getName(), unit);
    }

    public UnitElement getUnitElementByName(String name) {
        return (UnitElement) unitElements.get(name);
    }

    /** Adds a top-level unit group, with the groups nested in it. */
    public void addUnitGroup(UnitGroupElement unitGroup) {
        unitGroupRoots.add(unitGroup.getName());
        index(unitGroup.getName(), unitGroup);
    }

    /**
     * Works recursively. A root A holding B, which holds C, gives the keys A, A/B and A/B/C. If a
     * full name repeats, the later group is kept.
     */
    private void index(String fullName, UnitGroupElement unitGroup) {
        unitGroupElements.put(fullName, unitGroup);
        for (Iterator i = unitGroup.getUnitGroups().iterator(); i.hasNext();) {
            UnitGroupElement child = (UnitGroupElement) i.next();
            index(fullName + UNIT_GROUP_SEPARATOR + child.getName(), child);
        }
    }

    /** The names of the top-level unit groups. */
    public List getUnitGroupRoots() {
        return new ArrayList(unitGroupRoots);
    }

    /** The full names of all unit groups nested (at any depth) in the named one; empty for a leaf. */
    public List getUnitGroupHierarchy(String fullName) {
        List names = new ArrayList();
        // Appending the separator stops a group named AB from counting as nested in A. The named
        // group itself is not returned: for A holding B holding C, asking for A gives A/B and
        // A/B/C.
        String prefix = fullName + UNIT_GROUP_SEPARATOR;
        for (Iterator i = unitGroupElements.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            if (name.startsWith(prefix)) {
                names.add(name);
            }
        }
        return names;
    }

    /** The unit group of the full name; null if there is none. */
    public UnitGroupElement getUnitGroupElementByName(String fullName) {
        return (UnitGroupElement) unitGroupElements.get(fullName);
    }
}

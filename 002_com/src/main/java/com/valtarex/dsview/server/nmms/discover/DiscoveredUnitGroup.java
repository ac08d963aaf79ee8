/*
 * Collects, for one UnitGroup, the unit strings and the nested groups found for it, each list free
 * of duplicates. Additions lock the list being changed. Getters return read-only views of the live
 * lists, so later additions show up in views already handed out.
 */
package com.valtarex.dsview.server.nmms.discover;

import com.valtarex.dsview.server.model.UnitGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class DiscoveredUnitGroup {

    private UnitGroup unitGroup;
    /**
     * Both lists are final and created in the constructor, which lets them also serve as the lock
     * objects in the add methods.
     */
    private final List units;
    private final List members;

    public DiscoveredUnitGroup(UnitGroup unitGroup) {
        this.unitGroup = unitGroup;

        units = new ArrayList();
        members = new ArrayList();
    }

    public UnitGroup getUnitGroup() {
        return unitGroup;
    }

    /**
     * The contains check and the add share one lock, so two callers adding the same string can't
     * both get past the check.
     */
    public void addUnit(String unit) {
        // add if unit is not already in list
        synchronized (units) {
            if (!units.contains(unit)) {
                units.add(unit);
            }
        }
    }

    public List getUnits() {
        return Collections.unmodifiableList(units);
    }

    /**
     * DiscoveredUnitGroup does not override equals, so duplicates are detected by identity only.
     */
    public void addMember(DiscoveredUnitGroup group) {
        // add if group is not already in list
        synchronized (members) {
            if (!members.contains(group)) {
                members.add(group);
            }
        }
    }

    public List getMembers() {
        return Collections.unmodifiableList(members);
    }

    @Override
    public String toString() {
    	// Builds the text by reflection over the fields, including the nested member groups.
    	return ToStringBuilder.reflectionToString(this);
    }
}

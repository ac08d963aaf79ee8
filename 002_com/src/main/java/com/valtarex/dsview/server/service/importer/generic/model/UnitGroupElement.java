/*
 * Holds a unit group by name, its units by name only and the groups nested in it as objects. A
 * tree of these is what ImportElement.addUnitGroup indexes.
 */
package com.valtarex.dsview.server.service.importer.generic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An imported unit group: its name, the names of its units, the unit groups nested in it and the access rights
 * users and user groups have to it.
 */
public class UnitGroupElement extends AbstractAccessRightService {
    private String name;
    private final List units = new ArrayList();
    /**
     * All nested groups must be added before the root is passed to ImportElement.addUnitGroup,
     * because the index is built once, at that call.
     */
    private final List unitGroups = new ArrayList();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List getUnits() {
        return units;
    }

    public void addUnit(String unitName) {
        units.add(unitName);
    }

    /** The unit groups nested in this one. */
    public List getUnitGroups() {
        return unitGroups;
    }

    public void addUnitGroup(UnitGroupElement unitGroup) {
        unitGroups.add(unitGroup);
    }
}

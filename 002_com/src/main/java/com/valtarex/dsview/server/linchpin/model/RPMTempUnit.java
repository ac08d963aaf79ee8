/*
 * Extends the copied unit entity with finders that list its infrastructure units, each tagged with
 * the category it was found under, plus power-device and display-type checks that go through
 * RPMUnitTypeUtil. findMatchedInfrastructureList builds on findAllInfrastructureList, so every
 * unit it returns has its category tag set. The finders and isPdu read through the static
 * transaction field the class inherits.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.server.linchpin.util.RPMUnitTypeUtil;
import com.valtarex.dsview.server.service.nmm.Nmm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("Unit")
public class RPMTempUnit extends AbstractRPMTempUnit {
    /** The categories above 101 (the controllers' category) are those of the infrastructure units. */
    private static final int LAST_NON_INFRASTRUCTURE_CATEGORY = 101;

    /** The feature of the plug-ins of power devices. */
    private static final String POWER_FEATURE = "Power";

    /** The infrastructure category the unit was listed under; 0 outside the infrastructure lists. */
    @Transient
    private int categoryId;

    public int getCategoryId() {
        return categoryId;
    }

    /**
     * Passes the unit type as a decimal string to RPMUnitTypeUtil, with its flag argument set to
     * false.
     */
    public String getDisplayType() {
        return RPMUnitTypeUtil.getUnitDisplayType(String.valueOf(getUnitType()), false);
    }

    /** Whether the unit is a power device: a plug-in that owns its type offers the power feature. */
    public boolean isPdu() throws SQLException {
        // Returns on the first owning plug-in that offers the feature; with no owner at all the
        // answer is false.
        for (Object nmm : RPMUnitTypeUtil.getOwnerNmms(transaction, 0, getUnitType())) {
            if (((Nmm) nmm).isFeatureSupported(POWER_FEATURE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The infrastructure units of the other server's copy, each once, with the infrastructure category of
     * its unit category mapping.
     */
    public static List<RPMTempUnit> findAllInfrastructureList() throws SQLException {
        // Indexes every unit by oid, so each mapping finds its unit in one lookup.
        Map<Long, RPMTempUnit> units = new HashMap<Long, RPMTempUnit>();
        for (RPMTempUnit unit : findAll(transaction)) {
            units.put(unit.getOid(), unit);
        }
        List<RPMTempUnit> list = new ArrayList<RPMTempUnit>();
        for (RPMTempUnitCategoryMappings mapping : RPMTempUnitCategoryMappings.findAll(transaction,
                "o.m_nCategoryId > ?1", LAST_NON_INFRASTRUCTURE_CATEGORY)) {
            // Removing rather than reading keeps each unit once. For example, if unit 7 has
            // mappings to categories 105 and 110, the first one returned sets categoryId and the
            // second finds nothing. Mappings to units absent from the copy are skipped, and units
            // without such a mapping never appear.
            RPMTempUnit unit = units.remove(mapping.getUnitId());
            if (unit != null) {
                unit.categoryId = mapping.getCategoryId();
                list.add(unit);
            }
        }
        return list;
    }

    /** The infrastructure units that a unit mapping pairs with a unit of the other server. */
    public static List<RPMTempUnit> findMatchedInfrastructureList() throws SQLException {
        // Collects the Rid side of every unit mapping; the result keeps the order of
        // findAllInfrastructureList.
        Set<Long> matched = new HashSet<Long>();
        for (MappingUnit mapping : MappingUnit.findAll()) {
            matched.add(mapping.getRid());
        }
        List<RPMTempUnit> list = new ArrayList<RPMTempUnit>();
        for (RPMTempUnit unit : findAllInfrastructureList()) {
            if (matched.contains(unit.getOid())) {
                list.add(unit);
            }
        }
        return list;
    }
}

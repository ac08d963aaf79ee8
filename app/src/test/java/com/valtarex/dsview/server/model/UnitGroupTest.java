/*
 * Checks a domain's unit groups on the database test. Setting up a domain makes three system
 * groups, and doing it twice makes no more. Groups hung below the global root get a slash-joined
 * hierarchy name, and a group owned by a user rather than the domain counts as personal. The
 * second test checks that the appliance types of a domain's units are read once and held until the
 * unit monitor is reinitialised. Each test creates its own domain with a nanoTime name, so rows
 * from other runs don't change the counts.
 */
package com.valtarex.dsview.server.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.util.Collection;

import org.junit.BeforeClass;
import org.junit.Test;

/** A domain's unit groups (system groups, hierarchy) and the groups made of its unit types, on the database test. */
public class UnitGroupTest {
    /**
     * Set once by open and used by the helpers for every save.
     */
    private static TransactionManager tm;

    @BeforeClass
    public static void open() throws Exception {
        tm = WebServiceTestSupport.open();
    }

    /**
     * Saves a group owned by the given id, then a mapping that hangs it under the parent.
     * Parentage comes only from the mapping row, which getParent and the hierarchy name read back.
     */
    private static UnitGroup group(String name, long owner, UnitGroup parent) throws Exception {
        UnitGroup group = new UnitGroup();
        group.setName(name);
        group.setOwnerId(owner);
        group.save(tm);
        UnitGroupMapping mapping = new UnitGroupMapping();
        mapping.setUnitGroup(parent);
        mapping.setChildUnitGroup(group);
        mapping.save(tm);
        return group;
    }

    @Test
    public void domainSetupMakesTheSystemGroupsOnceAndNamesTheHierarchy() throws Exception {
        Domain domain = Domain.createDomain(tm, "ug-" + System.nanoTime(), null, null);
        UnitGroup.domainSetup(tm, domain);
        // Called a second time on purpose: the count below stays 3, so the setup does not
        // duplicate its system groups.
        UnitGroup.domainSetup(tm, domain);
        // The three groups reached by getGlobalRoot, getPersonalRoot and getUnassigned.
        assertEquals(3, UnitGroup.countByOwner(domain));
        UnitGroup global = UnitGroup.getGlobalRoot(tm, domain);
        UnitGroup unassigned = UnitGroup.getUnassigned(tm, domain);
        assertTrue(global.isRoot() && global.isGlobal() && global.isSystemDefined());
        assertTrue(UnitGroup.getPersonalRoot(tm, domain).isPersonal());
        assertTrue(unassigned.isUnassigned());
        // Unassigned hangs below the global root, which has no parent itself.
        assertEquals(global.getOid(), unassigned.getParent(tm).getOid());
        assertNull(global.getParent(tm));

        UnitGroup racks = group("racks", domain.getOid(), global);
        UnitGroup row = group("row1", domain.getOid(), racks);
        // Names are joined with "/" from the global root down: Global, racks, row1.
        assertEquals("Global/racks/row1", row.getHiearchyName());
        // Two root-level groups are expected, and adding racks and row1 below global does not
        // change that.
        assertEquals(2, UnitGroup.getRootLevelGroups(tm, domain).size());
        // A group the domain owns and the test made is neither system defined nor personal.
        assertFalse(racks.isSystemDefined() || racks.isPersonal());

        // A user in the domain, saved without the manager being passed, whose oid becomes the
        // owner of the next group.
        User owner = new User();
        owner.setName(domain.getName());
        owner.setDomainId(domain.getOid());
        owner.save();
        UnitGroup mine = group("mine", owner.getOid(), UnitGroup.getPersonalRoot(tm, domain));
        // Only the owner differs from racks: a user's oid rather than the domain's makes the group
        // personal.
        assertTrue("a group a user owns is personal", mine.isPersonal());
        // Of the personal root's mapped groups, exactly one is owned by this user.
        assertEquals(1, UnitGroup.getPersonalRoot(tm, domain).getUnitGroupsByOwnerViaUnitGroupMapping(owner.getOid()).size());
    }

    @Test
    public void unitTypeGroupsHoldTheDomainsApplianceTypesUntilReinitialised() throws Exception {
        Domain domain = Domain.createDomain(tm, "dyn-" + System.nanoTime(), null, null);
        appliance(domain, 101, true);
        appliance(domain, 101, true);
        appliance(domain, 102, false);
        Collection types = DynamicUnitGroup.getApplianceTypes(domain);
        assertEquals(1, types.size());
        assertEquals(101, DynamicUnitGroup.getApplianceType(domain, "101").getUnitType());
        appliance(domain, 103, true);
        assertEquals(1, DynamicUnitGroup.getApplianceTypes(domain).size());
        DynamicUnitGroup.reinitiUnitMonitor();
        assertEquals(2, DynamicUnitGroup.getApplianceTypes(domain).size());
    }

    /**
     * Saves a unit of the given type in the domain with a unique name. The appliance category is
     * added afterwards, and only when asked.
     */
    private static void appliance(Domain domain, int type, boolean appliance) throws Exception {
        Unit unit = new Unit();
        unit.setName("u" + System.nanoTime());
        unit.setDomainId(domain.getOid());
        unit.setUnitType(type);
        unit.save(tm);
        if (appliance)
            unit.addCategory(tm, Unit.CATEGORY_APPLIANCE);
    }
}

/*
 * Calls the unit group binding the way Axis would, for a user who is signed in again before each
 * test. One test stores a group owned by the caller's domain, maps a unit to it, and reads both
 * back. The other checks the refusals: a group owned by another domain id, a group id that is not
 * a number, and adding or renaming to a name already used. Every refusal must carry the same fault
 * string, and a refused rename must leave the stored name as it was.
 */
package com.valtarex.dsview.server.webservices.unitgroups;

import static org.junit.Assert.assertEquals;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.UnitGroupMapping;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.webservices.InterfaceUnitGroupService;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;
import com.valtarex.dsview.server.webservices.unitgroups.schema.*;
import com.valtarex.dsview.server.webservices.units.schema.UnitDetail;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The unit group SOAP service as Axis calls it, for a user signed in to a web session (database test).
 * Its writes end in an audit entry, and AuditEvent hides its strings: only the reads and the refusals run.
 */
public class UnitGroupServiceTest {
    private final UnitGroupServiceBindingImpl service = new UnitGroupServiceBindingImpl();
    /**
     * Set by signIn before each test; its domain id is the owner of the groups the caller may see.
     */
    private User user;

    @BeforeClass
    public static void open() throws Exception {
        WebServiceTestSupport.open();
    }

    @Before
    public void signIn() throws Exception {
        user = WebServiceTestSupport.signIn();
    }

    /**
     * The owner id passed in here is a domain id, either the caller's or a different one.
     */
    private UnitGroup group(String name, long ownerId) throws Exception {
        UnitGroup group = new UnitGroup();
        group.setOwnerId(ownerId);
        group.setName(name);
        group.save();
        return group;
    }

    @Test
    public void readsAGroupOfTheDomainWithItsUnits() throws Exception {
        UnitGroup group = group("g1", user.getDomainId());
        Unit unit = new Unit();
        unit.setName("u1");
        unit.setDomainId(user.getDomainId());
        unit.save();
        UnitGroupMapping mapping = new UnitGroupMapping();
        mapping.setUnitGroupId(group.getOid());
        mapping.setUnitId(unit.getOid());
        mapping.save();
        // Group ids travel in requests as the decimal string of the oid.
        String id = String.valueOf(group.getOid());
        assertEquals("g1", service.getUnitGroup(new GetUnitGroup(new GetUnitGroupRequestType(id))).get_return().getName());
        UnitDetail[] units = service.getUnitsFromUnitGroup(
                new GetUnitsFromUnitGroup(new GetUnitsFromUnitGroupRequestType(id))).get_return();
        // One mapping was stored, so exactly one unit detail comes back, named after the mapped
        // unit.
        assertEquals(1, units.length);
        assertEquals("u1", units[0].getName());
    }

    @Test
    public void refusesGroupsOfOtherDomainsAndNamesTakenBeforeWriting() throws Exception {
        UnitGroup own = group("g1", user.getDomainId());
        group("g2", user.getDomainId());
        // Owned by a different domain id (the caller's plus one), so this group must be refused
        // even though the id is valid.
        String foreign = String.valueOf(group("g3", user.getDomainId() + 1).getOid());
        refused(() -> service.getUnitGroup(new GetUnitGroup(new GetUnitGroupRequestType(foreign))));
        // "x" is not a number and must be refused with the same fault as the foreign group.
        refused(() -> service.getUnitsFromUnitGroup(new GetUnitsFromUnitGroup(new GetUnitsFromUnitGroupRequestType("x"))));
        // g1 already exists in the caller's domain, so adding it again is refused.
        refused(() -> service.addUnitGroup(new AddUnitGroup(new AddUnitGroupRequestType("g1"))));
        refused(() -> service.renameUnitGroup(new RenameUnitGroup(
                new RenameUnitGroupRequestType(String.valueOf(own.getOid()), "g2"))));
        // Read back from the store to show that the refused rename to g2 changed nothing.
        assertEquals("g1", UnitGroup.findByOid(own.getOid()).getName());
    }

    private static void refused(WebServiceTestSupport.Call call) throws Exception {
        // All refusals share WS_UNIT_GROUP_FAULT, so this shows that a refusal happened but not
        // which check made it.
        assertEquals(InterfaceUnitGroupService.WS_UNIT_GROUP_FAULT, WebServiceTestSupport.assertFault(call).getFaultString());
    }
}

/*
 * Database test of MoveUnitHelper. Four units live in a source domain: one has a name already
 * taken in the target domain, and one is connected to a unit that stays behind. The test checks
 * them for name and use problems, then moves two of them. The move must set the new domain, reset
 * the site to 0, drop the unit's group mappings and leave units outside the list untouched.
 */
package com.valtarex.dsview.server.action.units.units.move;

import static org.junit.Assert.assertEquals;

import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.UnitGroupMapping;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The checks and the move of the move units wizard (database test). The licence check reads UnitLicense,
 * which hides its strings: only the name and connection checks and the move run.
 */
public class MoveUnitHelperTest {

    @BeforeClass
    public static void open() throws Exception {
        WebServiceTestSupport.open();
    }

    private static Domain domain() throws Exception {
        Domain domain = new Domain();
        domain.setName("move-" + System.nanoTime());
        domain.save();
        return domain;
    }

    private static Unit unit(String name, Domain domain) throws Exception {
        Unit unit = new Unit();
        unit.setName(name);
        unit.setType("DSR");
        unit.setDomainId(domain.getOid());
        // A nonzero site id, so that the move's reset to 0 can be seen.
        unit.setSiteId(5);
        unit.save();
        return unit;
    }

    private static void connect(Unit appliance, Unit target) throws Exception {
        UnitConnection connection = new UnitConnection();
        connection.setUserSideUnit(appliance);
        connection.setUserPort(1);
        connection.setTargetSideUnit(target);
        connection.save();
    }

    @Test
    public void refusesUnitsNamedInTheTargetOrJoinedToUnitsThatStayAndMovesTheOthersBare() throws Exception {
        Domain source = domain();
        Domain target = domain();
        Unit appliance = unit("a", source);
        Unit moved = unit("t", source);
        Unit stays = unit("s", source);
        Unit taken = unit("n", source);
        // A unit n already in the target domain makes the source's n a name clash.
        unit("n", target);
        connect(appliance, moved);
        // stays is not in the list, so taken, which is connected to it, is reported as in use.
        connect(stays, taken);
        List<Unit> units = Arrays.asList(appliance, moved, taken);
        // Keys are unit names: only n clashes, since a and t are free in the target domain.
        assertEquals(Collections.singleton("n"), MoveUnitHelper.getUnitWithNameProblems(units, target).keySet());
        // Only taken is joined to a unit left behind; appliance and moved are joined to each other
        // and are both in the list.
        assertEquals(Collections.singleton("n"), MoveUnitHelper.getUnitInUse(units).keySet());

        // A group owned by the source domain maps appliance, so the move has a mapping to remove.
        UnitGroup group = new UnitGroup();
        group.setName("g" + System.nanoTime());
        group.setOwnerId(source.getOid());
        group.save();
        UnitGroupMapping mapping = new UnitGroupMapping();
        mapping.setUnitGroupId(group.getOid());
        mapping.setUnitId(appliance.getOid());
        mapping.save();
        // Only appliance and moved are moved; taken would clash, and stays was never listed.
        MoveUnitHelper.moveUnitsToDomain(Arrays.asList(appliance, moved), target);
        Unit after = Unit.find(appliance.getOid());
        assertEquals(target.getOid(), after.getDomainId());
        // The site id was 5 before the move.
        assertEquals(0, after.getSiteId());
        assertEquals(target.getOid(), Unit.find(moved.getOid()).getDomainId());
        assertEquals(source.getOid(), Unit.find(stays.getOid()).getDomainId());
        // The group mapping of appliance is gone after the move.
        assertEquals(0, UnitGroupMapping.findAll("o.unitId = ?1", new Object[] { appliance.getOid() }).size());
    }
}

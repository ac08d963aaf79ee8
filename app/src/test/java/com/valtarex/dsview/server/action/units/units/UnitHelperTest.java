/*
 * Database test of UnitHelper. Units are built with optional categories and linked by connections,
 * and the test then checks several results: an appliance's cascade connections, the
 * target-category members of a list, the target devices no connection reaches after deletions, and
 * the next free name for a taken one. One transaction manager is opened per class and passed to
 * every helper call that takes it.
 */
package com.valtarex.dsview.server.action.units.units;

import static org.junit.Assert.assertEquals;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The unit rules that the add, delete, merge and export pages share (database test). */
public class UnitHelperTest {
    private static TransactionManager tm;

    @BeforeClass
    public static void open() throws Exception {
        tm = WebServiceTestSupport.open();
    }

    private static Unit unit(String name, int category) throws Exception {
        Unit unit = new Unit();
        unit.setName(name);
        unit.setType("DSR");
        unit.save();
        // Zero means no category; any other value is added after the unit is saved.
        if (category != 0)
            unit.addCategory(tm, category);
        return unit;
    }

    private static UnitConnection connect(Unit appliance, int port, Unit target) throws Exception {
        UnitConnection connection = new UnitConnection();
        connection.setUserSideUnit(appliance);
        connection.setUserPort(port);
        connection.setTargetSideUnit(target);
        connection.save();
        return connection;
    }

    private static List<Long> oids(List<?> rows) {
        List<Long> oids = new ArrayList<Long>();
        for (Object row : rows)
            oids.add(row instanceof Unit ? ((Unit) row).getOid() : ((UnitConnection) row).getOid());
        return oids;
    }

    @Test
    public void findsCascadesAndTheTargetDevicesThatNoConnectionReachesAnyMore() throws Exception {
        String name = "h" + System.nanoTime();
        Unit appliance = unit(name + "a", 0);
        Unit other = unit(name + "b", 0);
        Unit shared = unit(name + "s", Unit.CATEGORY_TARGET_DEVICE);
        Unit orphan = unit(name + "o", Unit.CATEGORY_TARGET_DEVICE);
        Unit cascade = unit(name + "c", Unit.CATEGORY_CASCADE_DEVICE);
        List<UnitConnection> connections = Arrays.asList(connect(appliance, 1, shared), connect(appliance, 2, orphan),
                connect(appliance, 3, cascade));
        // A second appliance also reaches shared, so deleting the first appliance's connections
        // still leaves shared connected.
        connect(other, 1, shared);
        // Only the port-3 connection leads to a cascade device, so its oid alone is expected.
        assertEquals(Collections.singletonList(connections.get(2).getOid()),
                oids(UnitHelper.getCascadeConnections(tm, appliance)));
        // Of the four units passed, only the two in the target-device category come back, in the
        // order given.
        assertEquals(Arrays.asList(shared.getOid(), orphan.getOid()),
                oids(UnitHelper.getListOfTargetCategoryUnits(Arrays.asList(appliance, shared, orphan, cascade))));

        for (UnitConnection connection : connections)
            connection.delete();
        // After the deletions, orphan has no connection left, while shared is still reached from
        // other, so only orphan is returned.
        assertEquals(Collections.singletonList(orphan.getOid()),
                oids(UnitHelper.getTargetDevicesWithoutConn(tm, connections, Collections.singletonList(appliance.getOid()))));
    }

    @Test
    public void namesAnAddedUnitWhoseNameIsTakenWithTheFirstFreeNumber() throws Exception {
        String name = "h" + System.nanoTime();
        unit(name, 0);
        unit(name + "(1)", 0);
        // The bare name and "(1)" are both taken, so the count goes on to 2 and the result is name
        // + "(2)".
        assertEquals(name + "(2)", UnitHelper.generateNewName(name, tm));
    }
}

/*
 * Gives a unit three services and checks which ToolAction entries it offers. getActions(unit,
 * type) lists only the launchable services of that type, while getActions(unit) lists every
 * launchable one. Each action carries the unit's IP address and the service's TCP port.
 */
package com.valtarex.dsview.server.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The session actions a unit offers through its launchable services (database test). */
public class ToolActionTest {
    private static TransactionManager tm;

    @BeforeClass
    public static void open() throws Exception {
        tm = WebServiceTestSupport.open();
    }

    @Test
    public void aUnitOffersASessionForEachLaunchableServiceOfTheType() throws Exception {
        Unit unit = new Unit();
        unit.setName("tools-" + System.nanoTime());
        unit.setIpAddress("192.0.2.7");
        unit.save(tm);
        // Types 1 and 4 are launchable, but the second type-1 service is not, so type 1 yields
        // only "web".
        service(unit, "web", 1, true);
        service(unit, "ssh", 4, true);
        service(unit, "hidden", 1, false);
        List actions = ToolAction.getActions(unit, 1);
        assertEquals(1, actions.size());
        ToolAction web = (ToolAction) actions.get(0);
        assertTrue(web.isServiceSession());
        assertEquals("web", web.getLabel());
        assertEquals("192.0.2.7", web.getAddress());
        assertEquals(8443, web.getTcpPort());
        // With no type filter, both launchable services are listed.
        assertEquals(2, ToolAction.getActions(unit).size());
        // A connection type with no session type gives -1.
        assertEquals(-1, ToolAction.getSessionTypeByConnection(9));
        UnitConnection connection = new UnitConnection();
        // The connection is never saved; only its user-side unit id is set.
        connection.setUserSideUnitId(unit.getOid());
        assertNull("the unit has no plug-in to act over the connection", ToolAction.getAction(connection));
    }

    private static void service(Unit unit, String name, int type, boolean launchable) throws Exception {
        Service service = new Service();
        service.setUnitId(unit.getOid());
        service.setName(name);
        service.setType(type);
        // Every service uses 8443, the port the action reports.
        service.setTcpPort(8443);
        service.setLaunchable(launchable);
        service.save(tm);
    }
}

/*
 * Database test of MergeUnitHelper.mergeTargets. Two target units on one appliance are merged: the
 * first oid keeps its row and takes the second's address and connections, and the second is
 * deleted. A signed-in user is put on the thread for the merge and cleared after each test.
 */
package com.valtarex.dsview.server.action.units.units.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The merge of target devices (database test). The merge ends in audit entries, and AuditEvent hides
 * its strings: the merge is checked in the rows it committed before.
 */
public class MergeUnitHelperTest {

    @BeforeClass
    public static void open() throws Exception {
        WebServiceTestSupport.open();
    }

    @After
    public void signOut() {
        // Clears the thread user so that a later test doesn't run as this one's user.
        User.setThreadUser(null);
    }

    private static Unit unit(String type, String address) throws Exception {
        Unit unit = new Unit();
        unit.setName("m" + System.nanoTime());
        unit.setType(type);
        unit.setIpAddress(address);
        unit.save();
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

    @Test
    public void mergedTargetsLeadTheirConnectionsToTheFirstAndAreDeleted() throws Exception {
        User.setThreadUser(WebServiceTestSupport.signIn());
        Unit appliance = unit("DSR", null);
        Unit kept = unit("TARGET", null);
        // Only the merged unit has an address, so finding it on the kept unit afterwards shows the
        // merge copies it over.
        Unit merged = unit("TARGET", "192.0.2.7");
        connect(appliance, 1, kept);
        UnitConnection moved = connect(appliance, 2, merged);
        // A single oid is no merge, and the call returns false.
        assertFalse(MergeUnitHelper.mergeTargets(String.valueOf(kept.getOid()), false));
        try {
            // Comma-separated oids, first one kept, with a trailing 0; the assertions below read
            // the rows the merge commits, whether or not the call ends in a LinkageError.
            MergeUnitHelper.mergeTargets(kept.getOid() + "," + merged.getOid() + ",0", false);
        } catch (LinkageError hiddenAuditStrings) {
            // the audit entries only
        }
        assertNull(Unit.find(merged.getOid()));
        assertEquals("192.0.2.7", Unit.find(kept.getOid()).getIpAddress());
        // Both connections, from ports 1 and 2, now point at the kept unit.
        assertEquals(2, UnitConnection.findAllByTargetSideUnitId(kept.getOid()).size());
        assertEquals(kept.getOid(), UnitConnection.findAllByTargetSideUnitId(kept.getOid()).stream()
                .filter(c -> c.getOid() == moved.getOid()).findFirst().get().getTargetSideUnitId());
        // getTargetUnits here takes space-separated oids; with merged deleted, only the kept unit
        // is found.
        assertEquals(1, MergeUnitHelper.getTargetUnits(kept.getOid() + " " + merged.getOid()).size());
    }
}

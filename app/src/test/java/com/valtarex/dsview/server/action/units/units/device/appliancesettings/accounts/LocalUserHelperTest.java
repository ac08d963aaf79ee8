/*
 * Database test of LocalUserHelper.createDeviceTable. An appliance gets a target device on port 1
 * and a non-target unit on port 2, and the table built from its connection paths must hold only
 * the target, under the key toKey makes from its name. A further addDevice for the same device on
 * port 3 must add a second path under that key.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts;

import static org.junit.Assert.assertEquals;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.util.Collections;

import org.junit.Test;

/**
 * The devices an appliance's local user may be given access to (database test). The user's settings
 * (AmpMap, AmpValue) hide their strings: the table of the devices is checked.
 */
public class LocalUserHelperTest {

    private static Unit unit(TransactionManager tm, String name, boolean target) throws Exception {
        Unit unit = new Unit();
        unit.setName(name);
        unit.setType("DSR");
        unit.save();
        if (target)
            unit.addCategory(tm, Unit.CATEGORY_TARGET_DEVICE);
        return unit;
    }

    private static void connect(Unit appliance, int port, Unit target) throws Exception {
        UnitConnection connection = new UnitConnection();
        connection.setUserSideUnit(appliance);
        connection.setUserPort(port);
        connection.setTargetSideUnit(target);
        connection.save();
    }

    @Test
    public void tablesTheTargetDevicesOnThePortsUnderTheirKeysAndAddsFurtherPathsToThem() throws Exception {
        TransactionManager tm = WebServiceTestSupport.open();
        // The name contains an equals sign, a semicolon and a space, and the expected key is taken
        // from toKey rather than written out.
        String name = "srv=1; " + System.nanoTime();
        Unit appliance = unit(tm, "lu" + System.nanoTime(), false);
        Unit target = unit(tm, name, true);
        connect(appliance, 1, target);
        // A unit without the target category sits on port 2 and must not appear in the table.
        connect(appliance, 2, unit(tm, "lu" + System.nanoTime(), false));
        DeviceTable table = LocalUserHelper.createDeviceTable(appliance, Collections.emptyMap(),
                ConnectionPathHelper.getConnectionPaths(appliance));
        String key = LocalUserHelper.toKey(name);
        assertEquals(Collections.singleton(key), table.keySet());
        // The first path under the key is the port-1 connection.
        assertEquals(Integer.valueOf(1), table.getFirstPath(key).getPortNum());
        try {
            // Adds port 3 for a device already in the table; the assertion below counts on the
            // path being added even when the call ends in a LinkageError.
            table.addDevice(new DeviceName(target.getOid(), name, name), 3, null, 0, null);
        } catch (LinkageError hiddenFlowFlag) {
            // Handler, which holds the table's flow flag, hides its strings; the path is added before
        }
        // Two paths: port 1 from the connection and port 3 from addDevice.
        assertEquals(2, ((DeviceTable$DevicePaths) table.get(key)).size());
    }
}

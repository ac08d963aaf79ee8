/*
 * Checks power control through the appliances that reach a target, on the database test. An
 * appliance unit and a target unit are saved and joined by a connection on user port 3. With no
 * plug-in owning the appliance's type, power on, cycle and off all report false, and the
 * connection's power state is POWER_UNKNOWN.
 */
package com.valtarex.dsview.server.nmms.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.unitstatus.ConnectionStatus;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import org.junit.Test;

/**
 * Power control of a target through the appliances that reach it (database test): an appliance
 * whose type no plug-in owns offers no power feature, so nothing is switched and the state is unknown.
 */
public class UnitPowerControlSupportTest
{
    /**
     * Saves a unit of the given type in domain -1, with a unique name and a unit type chosen the
     * same way for each call.
     */
    private static Unit unit(String type) throws Exception
    {
        Unit unit = new Unit();
        unit.setName("pwr-" + System.nanoTime());
        unit.setDomainId(-1);
        unit.setType(type);
        // For a non-negative nanoTime this gives a type between 900000 and 989999, one that no
        // plug-in is expected to own.
        unit.setUnitType(900000 + (int) (System.nanoTime() % 90000));
        unit.save();
        return unit;
    }

    @Test
    public void withoutAPowerFeatureNothingIsSwitchedAndTheStateIsUnknown() throws Exception
    {
        WebServiceTestSupport.open();
        Unit appliance = unit("DSR"), target = unit("TD");
        // The appliance is on the user side and the target on the target side, so only the target
        // is reached through this connection.
        UnitConnection connection = new UnitConnection();
        connection.setUserSideUnitId(appliance.getOid());
        connection.setTargetSideUnitId(target.getOid());
        connection.setUserPort(3);
        connection.save();

        UnitPowerControlSupport power = new UnitPowerControlSupport();
        assertFalse(power.powerOn(target));
        assertFalse(power.powerCycle(target));
        // The appliance sits only on the user side of a connection, so no path leads to it and
        // nothing can be switched.
        assertFalse("no path reaches the appliance", power.powerOff(appliance));
        assertEquals(ConnectionStatus.POWER_UNKNOWN, power.getPowerState(connection));
    }
}

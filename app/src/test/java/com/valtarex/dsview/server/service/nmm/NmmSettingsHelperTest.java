/*
 * Creates two throwaway units on the test database and takes the dialup map of one through set,
 * merge and removal, while checking that the other unit stays untouched. Values come back as
 * strings, a null value drops its key, and the map returned by getDialupMapForUnit is detached
 * from the stored settings.
 */
package com.valtarex.dsview.server.service.nmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dialup configuration that the plug-ins keep for a unit through the dialup manager (database test).
 */
public class NmmSettingsHelperTest implements DSViewConstantsInterface
{
    @BeforeClass
    public static void open() throws Exception
    {
        WebServiceTestSupport.open();
    }

    /**
     * Name and unit type both come from nanoTime, so units from repeated runs are unlikely to
     * clash.
     */
    private static Unit unit() throws Exception
    {
        Unit unit = new Unit();
        unit.setName("nmm-" + System.nanoTime());
        unit.setDomainId(-1);
        unit.setType("DSR");
        unit.setUnitType(900000 + (int) (System.nanoTime() % 90000));
        unit.save();
        return unit;
    }

    @Test
    public void aUnitsDialupMapIsKeptMergedAndDroppedByKey() throws Exception
    {
        Unit unit = unit(), other = unit();
        // A fresh unit starts with an empty map and with dialup off.
        assertTrue(NmmSettingsHelper.getDialupMapForUnit(unit).isEmpty());
        assertFalse(NmmSettingsHelper.isDialupEnabled(unit));

        Map configs = new HashMap();
        configs.put(UNIT_MODEM_NUMBER1, "5551234");
        // A Boolean goes in, and the read-back below expects the string "true".
        configs.put(UNIT_MODEM_DIALBACK_ENABLE, Boolean.TRUE);
        NmmSettingsHelper.setDialupMapForUnit(unit, configs);
        assertTrue(NmmSettingsHelper.isDialupEnabled(unit));
        assertTrue(NmmSettingsHelper.isDialbackEnabled(unit));
        assertEquals("true", NmmSettingsHelper.getDialupMapForUnit(unit).get(UNIT_MODEM_DIALBACK_ENABLE));
        assertFalse("another unit keeps its own", NmmSettingsHelper.isDialupEnabled(other));

        configs.clear();
        // A null value removes only that key. The dialback entry from the first call is kept,
        // which leaves one key.
        configs.put(UNIT_MODEM_NUMBER1, null);
        NmmSettingsHelper.setDialupMapForUnit(unit, configs);
        Map kept = NmmSettingsHelper.getDialupMapForUnit(unit);
        assertEquals(1, kept.size());
        // With the number gone, dialup is expected off while dialback stays on.
        assertFalse(NmmSettingsHelper.isDialupEnabled(unit));
        assertTrue(NmmSettingsHelper.isDialbackEnabled(unit));

        // Writing into the returned map must not reach the stored settings.
        kept.put(UNIT_MODEM_NUMBER1, "1");
        assertFalse("the map handed out is a copy", NmmSettingsHelper.isDialupEnabled(unit));
    }
}

/*
 * Checks ScanOperation.isApplicable on saved units built with or without an address and the
 * target-device category. Only a unit with both qualifies, and an object that is not a Unit
 * doesn't.
 */
package com.valtarex.dsview.server.action.units.views.operations;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import org.junit.Test;

/** The scan of the units view offers itself for the target devices that have an address (database test). */
public class ScanOperationTest {

    private static Unit unit(TransactionManager tm, String address, boolean target) throws Exception {
        Unit unit = new Unit();
        unit.setName("scan" + System.nanoTime());
        unit.setType("DSR");
        unit.setIpAddress(address);
        unit.save();
        if (target)
            unit.addCategory(tm, Unit.CATEGORY_TARGET_DEVICE);
        return unit;
    }

    @Test
    public void appliesToTargetDevicesWithAnAddressOnly() throws Exception {
        TransactionManager tm = WebServiceTestSupport.open();
        ScanOperation scan = new ScanOperation();
        assertTrue(scan.isApplicable(unit(tm, "192.0.2.9", true)));
        // An empty address counts as no address.
        assertFalse(scan.isApplicable(unit(tm, "", true)));
        // An address alone is not enough without the target-device category.
        assertFalse(scan.isApplicable(unit(tm, "192.0.2.9", false)));
        // A plain string holding an address is not a Unit, so the scan does not apply.
        assertFalse(scan.isApplicable("192.0.2.9"));
    }
}

/*
 * Checks ResyncApplianceWizard.isFlaggedChange: a DetectedChange whose category is one of five
 * removal types is flagged, while four other types and a null category are not.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import static org.junit.Assert.assertEquals;

import com.valtarex.dsview.server.service.unitstatus.unitsync.DetectedChange;

import org.junit.Test;

/** The resync wizard tells the user of the changes that remove rows before it goes on; its pages hide their strings. */
public class ResyncApplianceWizardTest {

    private static boolean flagged(Integer category) {
        // Only the category varies; every other constructor argument is fixed, so the result
        // depends on the category alone.
        return ResyncApplianceWizard.isFlaggedChange(new DetectedChange("1", category, 1, "", "", null, null, 0, true, true));
    }

    @Test
    public void flagsTheRemovalsOnly() {
        // Each type is checked on its own, with its number as the failure message.
        int[] removals = { DetectedChange.TYPE_REMOVE_CASCADE_CONNECTION, DetectedChange.TYPE_REMOVE_POWER_CONNECTION,
                DetectedChange.TYPE_REMOVE_OFFLINE_RIP, DetectedChange.TYPE_REMOVE_OFFLINE_CASCADE_SWITCH_NO_RIP,
                DetectedChange.TYPE_REMOVE_RIP };
        for (int category : removals)
            assertEquals(String.valueOf(category), true, flagged(category));
        int[] others = { DetectedChange.TYPE_ADD_CASCADE_DEVICE, DetectedChange.TYPE_OFFLINE_PMD,
                DetectedChange.TYPE_UPDATE_TARGET_DEVICE_NAME, DetectedChange.TYPE_MODIFY_DEVICE_TYPE };
        for (int category : others)
            assertEquals(String.valueOf(category), false, flagged(category));
        // A null category must give false rather than throw.
        assertEquals(false, flagged(null));
    }
}

/*
 * Turns one received trap event into status and unit-sync updates on a worker thread. run() walks
 * from the event's unit to its NMM, confirms the NMM supports the trap-status feature and fetches
 * that feature interface. It then asks the interface twice: once for a UnitStatus passed to
 * UnitStatusController.updateStatus, and once for UnitSyncInfo passed to
 * UnitSyncController.handleUnitSyncInfo. A missing unit, NMM or interface ends the run with an
 * error log. A pending service reload ends it without logging. Log texts and feature names come
 * from the strings table, which is built once when the class loads.
 */
package com.valtarex.dsview.server.service.unitstatus;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.TrapStatusFeatureInterface;
import com.valtarex.dsview.server.service.trap.TrapEvent;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncController;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncInfo;
import com.valtarex.lib.debug.Trace;

class TrapEventTask implements Runnable {
    private TrapEvent event = null;
    final UnitStatusService service;
    /**
     * Each entry is one literal passed through toChars and then unmask. Callers look entries up by
     * index, so reordering them changes which text each log call or feature lookup uses.
     */
    private static final String[] strings = {unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")), unmask(toChars(""))};

    public TrapEventTask(UnitStatusService service, TrapEvent event) {
    	this.service = service;
        this.event = event;
    }

    @Override
    public void run() {
        if (UnitStatusService.isReloadPending(service)) {
            return;
        }

        Unit unit = event.getUnit();
        if (unit == null) {
            Trace.logError(strings[10], strings[1]);
            return; // nothing to do
        }

        Nmm nmm = unit.getNmm();
        if (nmm == null) {
            Trace.logError(strings[2], strings[9]);
            return;
        }

        // If the NMM doesn't support the feature, then nothing to do.
        if (!nmm.isFeatureSupported(strings[0])) {
            // An unsupported feature is an expected case, so the method returns without logging,
            // unlike the null checks around it.
            return;
        }
        
        // Get the Trap Status Feature Interface
        TrapStatusFeatureInterface tfi = (TrapStatusFeatureInterface)nmm.getFeatureInterface(strings[4]);
        
        if (tfi == null) {
            Trace.logError(strings[6], strings[7]);
            return;
        }
        
        try {
            // Use the Feature Interface to get the status information contained in the trap
            UnitStatus status = tfi.getStatusInfoFromTrap(event);
            UnitStatusController.updateStatus(status);
        } catch (NmmOperationException e) {
            Trace.logError(strings[8], strings[5], e);
        }

        // Status and unit-sync each sit in their own try block, so if reading one from the trap
        // fails, the other is still attempted.
        try {
            // Use the Feature Interface to get the unitsync information contained in the trap
            UnitSyncInfo unitSyncInfo = tfi.getUnitSyncInfoFromTrap(event);
            UnitSyncController.handleUnitSyncInfo(unitSyncInfo);
        } catch (NmmOperationException e) {
            Trace.logError(strings[11], strings[3], e);
        }
    }

    /**
     * Returns the string's characters. A one-character string also has that character XORed with
     * 0x4f before unmask applies its own key; longer strings pass through unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, cycling 117, 17, 89, 127,
     * 79. For example, index 7 gives 7 % 5 = 2, so key 89. Applying the same cycle twice returns
     * the input, and the result is interned.
     */
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

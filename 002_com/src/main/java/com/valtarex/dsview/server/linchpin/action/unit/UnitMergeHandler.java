/*
 * Runs the unit merge as a named step of the asynchronous-complete flow. ConfirmMergeUnitAction
 * creates it with the current request, and invoke() takes the UnitMergeService stored in the
 * session, or one from GlobalInjectService if none is there, and calls mergeUnitsAndTargets.
 */
package com.valtarex.dsview.server.linchpin.action.unit;

import com.valtarex.dsview.server.linchpin.action.AbstractDSViewAsyncCompleteAction.Handler;
import com.valtarex.dsview.server.linchpin.service.merge.UnitMergeService;
import com.valtarex.dsview.server.service.GlobalInjectService;

import javax.servlet.http.HttpServletRequest;

class UnitMergeHandler implements Handler {
    private static final String[] STRINGS;

    static {
        STRINGS = new String[] { decrypt(prepare("")), decrypt(prepare("")) };
    }

    final ConfirmMergeUnitAction action;

    final HttpServletRequest request;

    UnitMergeHandler(ConfirmMergeUnitAction action, HttpServletRequest request) {
        this.action = action;
        this.request = request;
    }

    @Override
    public boolean invoke() throws Exception {
        UnitMergeService umServ = (UnitMergeService) request.getSession()
                .getAttribute(STRINGS[1]);
        // A missing session entry falls back to the global service instead of failing.
        if (umServ == null) {
            umServ = GlobalInjectService.getService(UnitMergeService.class);
        }
        umServ.mergeUnitsAndTargets();
        // Returns true only after the merge returns; any exception from it propagates to the
        // caller.
        return true;
    }

    @Override
    public String getName() {
        // STRINGS[0] is this step's name; STRINGS[1] serves only as the session key.
        return STRINGS[0];
    }

    // Single-character input gets an extra XOR before the cyclic key is applied.
    private static char[] prepare(String p) {
        char[] raw = p.toCharArray();
        int len = raw.length;
        // A one-char input is XORed with 13 here and then with 0x32 in decrypt, for a net key of
        // 13 ^ 0x32 = 0x3F.
        if (len < 2) {
            raw[0] = (char) (raw[0] ^ 13);
        }
        return raw;
    }

    // Decodes a string by XOR with a five-value repeating key.
    private static String decrypt(char[] str) {
        int len = str.length;
        for (int i = 0; i < len; i++) {
            // Positions with i % 5 of 0 to 3 use 0x32, 11, 11 and 88; position 4 keeps 13.
            int key = 13;
            switch (i % 5) {
                case 0:
                    key = 0x32;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 88;
                    break;
            }
            str[i] = (char) (str[i] ^ key);
        }
        return new String(str).intern();
    }
}

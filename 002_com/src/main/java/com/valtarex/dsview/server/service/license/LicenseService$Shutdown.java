/*
 * Tears down the license service singleton when run, and does nothing if none exists. It reads the
 * instance through LicenseService.getInstance, clears the shared reference with setInstance(null),
 * then stops the old instance's thread. It pairs with LicenseService$Startup, which checks the
 * same reference, so after a shutdown a later startup will build a fresh service.
 */
package com.valtarex.dsview.server.service.license;

import com.valtarex.lib.debug.Trace;

public class LicenseService$Shutdown implements Runnable {

    @Override
    public void run() {
        if (LicenseService.getInstance() != null) {
            Trace.logInfo(strings[1], strings[0]);
            LicenseService instance = LicenseService.getInstance();
            // The shared reference is cleared before stopThread is called, so a startup that runs
            // afterwards sees null and creates a new instance instead of reusing the one being
            // stopped.
            LicenseService.setInstance((LicenseService) null);
            instance.stopThread();
        }
    }

    // String constants are stored encoded and decoded once at class load.
    private static final String[] strings = {decode(toChars("")),
            decode(toChars(""))};

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    /**
     * Each character is XORed with one of five keys chosen by its position modulo 5, so the same
     * routine undoes the encoding, and the result is interned.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
            case 0:
                key = 0x1f;
                break;
            case 1:
                key = 0x23;
                break;
            case 2:
                key = 0x54;
                break;
            case 3:
                key = 0x26;
                break;
            default:
                key = 0x44;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}

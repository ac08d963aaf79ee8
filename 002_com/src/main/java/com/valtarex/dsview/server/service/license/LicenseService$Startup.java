/*
 * Creates and starts the license service singleton when run, but only if
 * LicenseService.getInstance() currently returns null. It publishes the new instance through
 * setInstance before calling start on it, so other code reading getInstance can find the running
 * service. Calling it again while an instance exists does nothing, and LicenseService$Shutdown is
 * what clears the reference so that a later call can start a new service.
 */
package com.valtarex.dsview.server.service.license;

import com.valtarex.lib.debug.Trace;

public class LicenseService$Startup implements
        Runnable {


    public LicenseService$Startup() {
        super();
    }

    @Override
    public void run() {
        if (LicenseService.getInstance() == null) {
            Trace.logInfo(strings[0], strings[1]);
            // The instance is stored first and then read back through getInstance to start it, so
            // the started object is always the one other callers see.
            LicenseService.setInstance(new LicenseService());
            (LicenseService.getInstance()).start();
        }
    }

    // String constants are stored encoded and decoded once at class load.
    private static final String[] strings = {decode(toChars("")),
            decode(toChars(""))};

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
            case 0:
                key = 0x1d;
                break;
            case 1:
                key = 0x3b;
                break;
            case 2:
                key = 0x6f;
                break;
            case 3:
                key = 0x4f;
                break;
            default:
                key = 0x6b;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}

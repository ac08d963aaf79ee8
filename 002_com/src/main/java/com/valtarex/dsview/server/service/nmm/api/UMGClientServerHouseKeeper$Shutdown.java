/*
 * Stops the client-server housekeeping thread if one is registered. run logs, clears the shared
 * singleton and only then stops the old thread, so a later Startup run sees no instance and can
 * create a fresh one. When no instance is set, run does nothing.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.lib.debug.Trace;

public class UMGClientServerHouseKeeper$Shutdown implements Runnable {
    private static final String[] messages = new String[] {
                decodeString(toChars("")),
            decodeString(toChars(""))
        };

    @Override
    public void run() {
        if (UMGClientServerHouseKeeper.getInstance() != null) {
                Trace.logInfo(messages[0], messages[1]);

            UMGClientServerHouseKeeper instance = UMGClientServerHouseKeeper.getInstance();
            // Keeping a local reference lets the thread be stopped after the singleton has been
            // cleared.
            UMGClientServerHouseKeeper.setInstance(null);

            instance.stopThread();
        }
    }
    
    private static char[] toChars(String str) {
        char []c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x2;
        }
        return c;
    }
    
    private static String decodeString(char[] c) {
        char []buffer = c;
        final char[] keys={84, 32, 53, 101, 2};
        int len = buffer.length;
        for (int i=0; i < len; ++i) {
            buffer[i] ^= keys[i%5];
        }
        return new String(buffer).intern();
    }
}

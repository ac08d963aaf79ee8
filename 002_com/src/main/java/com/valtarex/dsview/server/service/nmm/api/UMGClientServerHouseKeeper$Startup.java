/*
 * Starts the client-server housekeeping thread once: run creates, registers and starts a new
 * UMGClientServerHouseKeeper only when the shared singleton is null, so repeated runs while one is
 * registered do nothing.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.lib.debug.Trace;

public class UMGClientServerHouseKeeper$Startup implements Runnable {
    private static final String[] messages = new String[] {
                decodeString(toChars("")),
            decodeString(toChars("")),
    };
    @Override
    public void run() {
        if (UMGClientServerHouseKeeper.getInstance() == null) {
                Trace.logInfo(messages[1], messages[0]);

                // The instance is stored before start, so getInstance returns it while the thread
                // runs and Shutdown can find it.
                UMGClientServerHouseKeeper.setInstance(new UMGClientServerHouseKeeper());
            UMGClientServerHouseKeeper.getInstance().start();
        }
    }
    
    private static char[] toChars(String str) {
        char []c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0xc;
        }
        return c;
    }
    
    private static String decodeString(char[] c) {
        char []buffer = c;
        final char[] keys={54, 57, 115, 13, 12};
        int len = buffer.length;
        for (int i=0; i < len; ++i) {
            buffer[i] ^= keys[i%5];
        }
        return new String(buffer).intern();
    }
}

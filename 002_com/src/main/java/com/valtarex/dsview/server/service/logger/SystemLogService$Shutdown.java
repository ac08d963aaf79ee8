/*
 * Shuts the system log service down when run: it logs a message, sets the current thread's
 * interrupt flag and then calls SystemLogService.shutdownService, so that call starts with the
 * flag already set.
 */
package com.valtarex.dsview.server.service.logger;

import com.valtarex.lib.debug.Trace;

/**
 * Internal class for shutting down service.
 */
public class SystemLogService$Shutdown implements Runnable {
    private static final String[] strings;
    static {
        strings = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
        };
    }
    private static char[] toXorChars(String sdata) {
        final char[] chars = sdata.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 87;
        }
        return chars;
    }
    private static String decodeString(char[] dynStrings) {
        for(int i = 0, len = dynStrings.length; i < len; i++) {
            dynStrings[i] ^= (char)((i % 5 == 0) ? 117 : ((i % 5 == 1) ? 109 : ((i % 5 == 2) ? 47 : ((i % 5 == 3) ? 123 : 87))));
        }
        return new String(dynStrings).intern();
    }

    @Override
    public void run() {
        Trace.logInfo(strings[0], strings[1]);
        // The flag is set on whichever thread runs this task, which keeps it set after run
        // returns.
        Thread.currentThread().interrupt();
        SystemLogService.shutdownService();
    }
}

/*
 * Starts the system log service when run by logging a message and calling
 * SystemLogService.getInstance, relying on that call for its effect since the returned instance is
 * not kept.
 */
package com.valtarex.dsview.server.service.logger;

import com.valtarex.lib.debug.Trace;

/**
 * Internal class for starting up service.
 */
public class SystemLogService$Startup implements Runnable {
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
            chars[0] ^= 33;
        }
        return chars;
    }
    /**
     * Same per-position XOR scheme as the shutdown task, with its own five constants.
     */
    private static String decodeString(char[] dynStrings) {
        for(int i = 0, len = dynStrings.length; i < len; i++) {
            dynStrings[i] ^= (char)((i % 5 == 0) ? 28 : ((i % 5 == 1) ? 105 : ((i % 5 == 2) ? 92 : ((i % 5 == 3) ? 21 : 33))));
        }
        return new String(dynStrings).intern();
    }

    @Override
    public void run() {
        Trace.logInfo(strings[1], strings[0]);
        SystemLogService.getInstance();
    }
}

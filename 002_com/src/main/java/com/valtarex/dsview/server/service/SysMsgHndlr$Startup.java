/*
 * Runs a startup step: it writes an info trace entry from strings[0] and strings[2], then
 * registers the listener returned by SysMsgHndlr.getListener() with MessagingSvc under the key in
 * strings[1]. SysMsgHndlr$Shutdown removes the same listener with removeListener. The string table
 * is filled once at class initialization, and run only reads it.
 */
package com.valtarex.dsview.server.service;

import com.valtarex.dsview.server.service.messaging.MessagingSvc;
import com.valtarex.lib.debug.Trace;

public class SysMsgHndlr$Startup implements Runnable {
    /**
     * Three interned values built at class load; indexes 0 and 2 go to the trace call and index 1
     * is the first argument to addListener.
     */
    private static final String strings[] = {
        SysMsgHndlr$Startup.decode(
            SysMsgHndlr$Startup.toXorChars("")),
        SysMsgHndlr$Startup.decode(
            SysMsgHndlr$Startup.toXorChars("")),
        SysMsgHndlr$Startup.decode(
            SysMsgHndlr$Startup.toXorChars(""))};

        /**
         * Returns the input's chars; a one-char input first has that char XORed with 0x5a, so 'A'
         * (0x41) becomes 0x1b.
         */
        private static char[] toXorChars(String s) {
            char[] ac = s.toCharArray();
            if(ac.length < 2) {
                int j = ac[0];
                ac[0] = (char)(j ^ 0x5a);
            }
            return ac;
        }

        /**
         * XORs each char in place with a key that repeats every five positions (24, 101, 56, 98,
         * 90), so index 6 reuses 101; interning lets equal results share one instance.
         */
        private static String decode(char[] ac) {
            int i = ac.length;
            for(int j = 0; i > j; j++) {
                int k = j;
                char c2 = ac[k];
                int key;
                switch(j % 5) {
                    case 0:
                        key = 24;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 56;
                        break;
                    case 3:
                        key = 98;
                        break;
                    default:
                        key = 90;
                        break;
                }
                ac[k] = (char)(c2 ^ key);
            }

            return (new String(ac)).intern();
        }

    @Override
    public void run() {
        Trace.logInfo(strings[0], strings[2]);
        MessagingSvc.addListener(strings[1], SysMsgHndlr.getListener());
    }

}

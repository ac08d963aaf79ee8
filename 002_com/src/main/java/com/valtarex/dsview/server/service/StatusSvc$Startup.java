package com.valtarex.dsview.server.service;

import com.valtarex.dsview.server.service.messaging.MessagingSvc;
import com.valtarex.lib.debug.Trace;

public class StatusSvc$Startup implements Runnable {
    private static final String strings[] = {
        StatusSvc$Startup.decode(
            StatusSvc$Startup.toXorChars("")),
        StatusSvc$Startup.decode(
            StatusSvc$Startup.toXorChars("")),
        StatusSvc$Startup.decode(
            StatusSvc$Startup.toXorChars(""))};

        private static char[] toXorChars(String s) {
            char[] ac = s.toCharArray();
            if(ac.length < 2) {
                int j = ac[0];
                ac[0] = (char)(j ^ 0x29);
            }
            return ac;
        }

        private static String decode(char[] ac) {
            int i = ac.length;
            for(int j = 0; i > j; j++) {
                int k = j;
                char c2 = ac[k];
                int key;
                switch(j % 5) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 123;
                        break;
                    case 2:
                        key = 36;
                        break;
                    case 3:
                        key = 55;
                        break;
                    default:
                        key = 41;
                        break;
                }
                ac[k] = (char)(c2 ^ key);
            }

            return (new String(ac)).intern();
        }

    @Override
    public void run() {
        Trace.logInfo(strings[2], strings[0]);
        MessagingSvc.addListener(strings[1], StatusSvc.getListener());
    }

}

package com.valtarex.dsview.server.service.trap;

import com.valtarex.dsview.server.service.notification.NotificationFactory;
import com.valtarex.lib.debug.Trace;

public class SnmpTrapService$Shutdown implements Runnable
{
    private static final String[] strings = {
    unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars(""))};

    public void run()
    {
        if (SnmpTrapService.getService() != null) {
            Trace.logInfo(strings[0],
                          strings[1]);

            NotificationFactory.getNotification().unregisterEvaluator(SnmpTrapService.getEvaluator());

            SnmpTrapService oldService = SnmpTrapService.getService();
            SnmpTrapService.setService(null);
            SnmpTrapService.closeService(oldService);
        }
    }
    
    private static char[] toMaskedChars(String in) {
        char[] out = in.toCharArray();
        if (out.length < 2) {
            out[0] ^= 0x19; 
        }
        return out;
    }
    

    private static String unmaskString(char[] in) {
        int offset, decoder;
        for (offset = 0; offset < ((in)).length; offset++) {
            switch (offset % 5) {
            case 0:
                decoder = 0x0B;
                break;
            case 1:
                decoder = 0x3F;
                break;
            case 2:
                decoder = 0x02;
                break;
            case 3:
                decoder = 0x34;
                break;
            default:
                decoder = 0x19;
                break;
            }

            in[offset] = (char)(in[offset] ^ decoder);
        }
        
        return new String(in).intern();
    }
}

package com.valtarex.dsview.server.service.trap;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

public class SnmpTrapService$Startup implements Runnable
{
    private static final String[] strings = {
    unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars(""))};

    public void run()
    {
        if (SnmpTrapService.getService() != null) {
            return;
        }

        Trace.logInfo(strings[0],
                      strings[1]);

        try {
            SnmpTrapService newService = new SnmpTrapService(null);
            SnmpTrapService.setService(newService);
        }
        catch (ExceptionConstructorFailed ecf) {
            throw new RuntimeException(ecf);
        }
    }

    public DSViewSnmpV1V3TrapHandler getSnmpTrapHandler()
    {
        return SnmpTrapService.getTrapHandler();
    }
    
    private static char[] toMaskedChars(String in) {
        char[] out = in.toCharArray();
        if (out.length < 2) {
            out[0] ^= 0x17; 
        }
        return out;
    }
    

    private static String unmaskString(char[] in) {
        int offset, decoder;
        for (offset = 0; offset < ((in)).length; offset++) {
            switch (offset % 5) {
            case 0:
                decoder = 0x5B;
                break;
            case 1:
                decoder = 0x67;
                break;
            case 2:
                decoder = 0x3F;
                break;
            case 3:
                decoder = 0x62;
                break;
            default:
                decoder = 0x17;
                break;
            }

            in[offset] = (char)(in[offset] ^ decoder);
        }
        
        return new String(in).intern();
    }
}

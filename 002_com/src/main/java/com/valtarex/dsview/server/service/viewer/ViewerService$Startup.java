/*
 * Creates and starts a ViewerService only when none is registered, and logs before and after using
 * a table filled when the class loads. The new object is stored through setInstance before start()
 * is called, so getService returns it at once. Later Startup runs then do nothing until a Shutdown
 * run clears the slot.
 */
package com.valtarex.dsview.server.service.viewer;

import com.valtarex.lib.debug.Trace;

import java.util.logging.Level;

public class ViewerService$Startup
    implements Runnable
{

    @Override
    public void run()
    {
        if(ViewerService.getService() == null)
        {
            Trace.logInfo(strings[0], strings[1]);
            ViewerService.getLogger().log(Level.INFO, strings[5]);
            ViewerService.setInstance(new ViewerService());
            ViewerService.getService().start();
            Trace.logInfo(strings[4], strings[3]);
            ViewerService.getLogger().log(Level.INFO, strings[2]);
        }
    }

    private static char[] decodeChars(String s)
    {
        char dChars[] = s.toCharArray();
        if(dChars.length < 2)
            dChars[0] ^= 0x68;
        return dChars;
    }

    /**
     * Uses the same scheme as the Shutdown runnable but with keys 0x30, 0x57, 0x19, 0x39 and 0x68
     * for positions 0 to 4 mod 5. For example, index 6 gives 6 % 5 = 1 and is XORed with 0x57.
     */
    private static String decodeString(char dChars[])
    {
        for(int i = 0; i < dChars.length; i++)
            switch(i % 5)
            {
            default:
                dChars[i] ^= 0x68;
                break;

            case 0:
                dChars[i] ^= 0x30;
                break;

            case 1:
                dChars[i] ^= 0x57;
                break;

            case 2:
                dChars[i] ^= 0x19;
                break;

            case 3:
                dChars[i] ^= 0x39;
                break;
            }

        return (new String(dChars)).intern();
    }

    private static final String strings[] = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    public ViewerService$Startup()
    {
    }
}

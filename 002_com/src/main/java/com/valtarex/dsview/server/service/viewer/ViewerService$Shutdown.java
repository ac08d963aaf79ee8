/*
 * Stops the running ViewerService singleton if one is registered. It logs, clears the static slot
 * through setInstance(null), then calls stopThreadAndWait on the reference it captured, and logs
 * again. Because the slot is cleared before the wait, getService already returns null while the
 * old thread winds down, so a Startup run in that window would build a new service. Log texts come
 * from a table filled once when the class loads.
 */
package com.valtarex.dsview.server.service.viewer;

import com.valtarex.lib.debug.Trace;

import java.util.logging.Level;

public class ViewerService$Shutdown
    implements Runnable
{

    @Override
    public void run()
    {
        if(ViewerService.getService() != null)
        {
            Trace.logInfo(strings[5], strings[4]);
            ViewerService.getLogger().log(Level.INFO, strings[1]);
            ViewerService viewerservice = ViewerService.getService();
            ViewerService.setInstance(null);
            viewerservice.stopThreadAndWait();
            Trace.logInfo(strings[3], strings[0]);
            ViewerService.getLogger().log(Level.INFO, strings[2]);
        }
    }

    private static char[] decodeChars(String s)
    {
        char dChars[] = s.toCharArray();
        if(dChars.length < 2)
            dChars[0] ^= 0x64;
        return dChars;
    }

    /**
     * XORs each char in place with a key chosen by position mod 5: 0x75, 0x2c, 0x21 and 0x11 for
     * positions 0 to 3, and 0x64 for position 4. It then interns the result.
     */
    private static String decodeString(char dChars[])
    {
        for(int i = 0; i < dChars.length; i++)
            switch(i % 5)
            {
            default:
                dChars[i] ^= 0x64;
                break;

            case 0:
                dChars[i] ^= 0x75;
                break;

            case 1:
                dChars[i] ^= 0x2c;
                break;

            case 2:
                dChars[i] ^= 0x21;
                break;

            case 3:
                dChars[i] ^= 0x11;
                break;
            }

        return (new String(dChars)).intern();
    }

    private static final String strings[] = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    public ViewerService$Shutdown()
    {
    }
}

/*
 * Stops the shared RsaService when run. If RsaService.m_rsaInstance is set, it logs, clears that
 * static reference and then calls stopThread on the instance it took. Clearing the reference first
 * means a later RsaService$Startup run sees null and creates a new service.
 */
package com.valtarex.dsview.server.service.rsa;

import com.valtarex.lib.debug.Trace;

public class RsaService$Shutdown
implements Runnable
{
    private static final String[]	logKeys = { xorDecodeShutdown(toXorCharsShutdown("")), xorDecodeShutdown(toXorCharsShutdown("")) };
    
    @Override
    public void run()
    {
		if (RsaService.m_rsaInstance != null)
        {
			Trace.logInfo(logKeys[0], logKeys[1]);
			
			RsaService tempRsa = RsaService.m_rsaInstance;
			// A second run then finds null and does nothing.
			RsaService.m_rsaInstance = null;
			
			tempRsa.stopThread();
        }
    }
    
    private static char[] toXorCharsShutdown(String msg)
    {
        char[] chars = msg.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ '?');

        return chars;
    }

    private static String xorDecodeShutdown(char[] chars)
    {
        int len = chars.length;
        for (int i = 0; i < len; i++)
        {
             chars[i] = (char)(chars[i] ^ ((i % 5) == 0 ? 'E' : 
                                  (i % 5) == 1 ? '^' :
                                  (i % 5) == 2 ? 'H' : 
                                  (i % 5) == 3 ? 29 : 
                                                 '?'));
        }

        return new String(chars).intern();
   }
}

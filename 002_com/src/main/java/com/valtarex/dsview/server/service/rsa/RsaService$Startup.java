package com.valtarex.dsview.server.service.rsa;

import com.valtarex.lib.debug.Trace;

public class RsaService$Startup
implements Runnable
{
    private static final String[]	logKeys = { xorDecodeStartup(toXorCharsStartup("")), xorDecodeStartup(toXorCharsStartup("")) };

    @Override
    public void run()
    {
    	if (RsaService.m_rsaInstance == null)
        {
			Trace.logInfo(logKeys[1], logKeys[0]);
    		RsaService.m_rsaInstance = new RsaService();
    		RsaService.m_rsaInstance.start();
        }
    }

	private static char[] toXorCharsStartup(String msg)
    {
        char[] chars = msg.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ '9');

        return chars;
    }

    private static String xorDecodeStartup(char[] chars)
    {
        int len = chars.length;
        for (int i = 0; i < len; i++)
        {
             chars[i] = (char)(chars[i] ^ ((i % 5) == 0 ? '\u0005' : 
                                  (i % 5) == 1 ? ')' :
                                  (i % 5) == 2 ? ',' : 
                                  (i % 5) == 3 ? '$' : 
                                                 '9'));
        }

        return new String(chars).intern();
   }
}

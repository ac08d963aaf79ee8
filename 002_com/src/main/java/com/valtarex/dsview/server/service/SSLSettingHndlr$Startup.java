/*
 * Runnable that logs a message and then registers the shared SSLSettingHndlr instance with
 * MessagingSvc, under the name held in strings[2]. After this runs,
 * SSLSettingHndlr.msgSvcRecvMessage receives messages sent under that name, and
 * SSLSettingHndlr$Shutdown later removes the instance again.
 */
package com.valtarex.dsview.server.service;

import com.valtarex.dsview.server.service.messaging.MessagingSvc;
import com.valtarex.lib.debug.Trace;

public class SSLSettingHndlr$Startup implements Runnable
{

	    private static char[] stringToChars(String s) {
	        char[] c = s.toCharArray();
	        if (c.length < 2)
	            c[0] = (char) (c[0] ^ '<');
	        return c;
	    }
    
    private static String decodeString(char[] c) {
        char[] masks = new char[] { 77, 105, 55, 93, 60 };
        for (int i = 0, l = c.length, m = masks.length; i < l; i++)
            c[i] = (char) (c[i] ^ masks[i % m]);
        return new String(c).intern();
    }
	private static final String strings[] =
	{	
			decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars(""))
	};
	public SSLSettingHndlr$Startup()
	{
	}
	
	public void run()
	{
		Trace.logInfo(strings[1], strings[0]);
		MessagingSvc.addListener(strings[2], SSLSettingHndlr.getInstance());
	}
}

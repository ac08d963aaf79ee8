/*
 * Runnable that logs a message and then detaches the shared SSLSettingHndlr instance from
 * MessagingSvc, under the name held in strings[2]. It is the counterpart of
 * SSLSettingHndlr$Startup, so the removal only has an effect once that class's run has registered
 * the instance.
 */
package com.valtarex.dsview.server.service;

import com.valtarex.dsview.server.service.messaging.MessagingSvc;
import com.valtarex.lib.debug.Trace;

public class SSLSettingHndlr$Shutdown implements Runnable
{
	
	    private static char[] stringToChars(String s) {
	        char[] c = s.toCharArray();
	        if (c.length < 2)
	            c[0] = (char) (c[0] ^ 'J');
	        return c;
	    }
	    
	    /**
	     * XORs each character in place with a five-entry mask chosen by index modulo 5, then
	     * interns the result; the array passed in is overwritten.
	     */
	    private static String decodeString(char[] c) {
	        char[] masks = new char[] { 48, 25, 127, 40, 74 };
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
	public SSLSettingHndlr$Shutdown()
	{
	}
	
	public void run()
	{
		Trace.logInfo(strings[0], strings[1]);
		MessagingSvc.removeListener(strings[2], SSLSettingHndlr.getInstance());
	}
}

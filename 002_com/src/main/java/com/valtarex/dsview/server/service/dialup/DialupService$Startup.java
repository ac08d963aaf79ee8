/*
 * Starts the dial-up service when run. It logs, calls DialupService.prepareService, then calls
 * startService on the shared instance, and logs a second time. Its log strings are set up once
 * when the class loads.
 */
package com.valtarex.dsview.server.service.dialup;

import com.valtarex.lib.debug.Trace;

public final class DialupService$Startup
	implements Runnable
{
	private static final String[] messages =
	{
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};
	
	@Override
	public void run()
	{
		Trace.logInfo(messages[2], messages[0]);
		
		DialupService.prepareService();
		
		DialupService.getInstance().startService();
		
		Trace.logInfo(messages[1], messages[3]);
	}

	// Decodes the obfuscated string constants.
	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x56;
		}
		return chars;
	}

	/**
	 * Keys cycle by position as 30, 22, 93, 79, 86; for example, index 8 takes 8 % 5 = 3 and key
	 * 79, and the finished string is interned.
	 */
	private static String decodeString(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 30;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 93;
					break;
				case 3:
					key = 79;
					break;
				default:
					key = 86;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

/*
 * Runs one DialupEntry through DialupService.processEntry on whichever thread executes the task,
 * logging before and after. A DialupException from processing is caught and dropped, so the
 * closing log line is written whether or not the entry succeeded.
 */
package com.valtarex.dsview.server.service.dialup;

import com.valtarex.lib.debug.Trace;

class DialupTask
	implements Runnable
{
	private DialupEntry entry;
	final DialupService service;
	private static final String[] messages = 
	{		
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};
	
	public DialupTask(DialupService service, DialupEntry entry)
	{
		this.service = service;
		this.entry = entry;
	}
	
	@Override
	public void run()
	{		
		Trace.logInfo(messages[1], messages[2]);
		try
		{
			DialupService.processEntry(this.entry);
		}
		catch (DialupException e)
		{
		}
		Trace.logInfo(messages[0], messages[3]);
	}

	// Decodes the obfuscated string constants.
	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x47;
		}
		return chars;
	}

	/**
	 * Each char is XORed with the key at position i % 5 of the cycle 65, 118, 21, 78, 71, and the
	 * string is then interned.
	 */
	private static String decodeString(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 65;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 71;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

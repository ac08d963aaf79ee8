/*
 * Wraps an InterruptedException from a command run as an ExecException. The final text is the
 * command text, the parent's separator, then this class's fixed message.
 */
package com.valtarex.dsview.server.service.dialup;

public class ExecInterruptedException
	extends ExecException
{
	private static final String message = decodeString(toXorChars(""));
	
	ExecInterruptedException(String[] cmd, InterruptedException cause)
	{
		super(cmd, message, cause);
	}

	// Decodes the obfuscated string constants.
	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x13;
		}
		return chars;
	}

	/**
	 * Index i takes key 24, 114, 98, 104 or 19 as i % 5 runs from 0 to 4.
	 */
	private static String decodeString(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 24;
					break;
				case 1:
					key = 114;
					break;
				case 2:
					key = 98;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 19;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

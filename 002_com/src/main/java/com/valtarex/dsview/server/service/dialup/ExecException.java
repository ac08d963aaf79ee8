/*
 * Signals a failed command run. Its message starts with the text ExecUtil.generateMessage builds
 * from the command array. The three-argument form appends a decoded separator and a caller
 * message, and keeps the cause for chaining.
 */
package com.valtarex.dsview.server.service.dialup;

public class ExecException
	extends Exception
{
	private static final String separator = decodeString(toXorChars(""));
	
	ExecException(String[] cmd)
	{
		super(ExecUtil.generateMessage(cmd));
	}
	
	ExecException(String[] cmd, String msg, Throwable cause)
	{
		super(ExecUtil.generateMessage(cmd) + separator + msg, cause);
	}

	// Decodes the obfuscated string constants.
	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x4e;
		}
		return chars;
	}

	/**
	 * Keys by index modulo 5 are 61, 93, 52, 77, 78.
	 */
	private static String decodeString(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 61;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 52;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 78;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

package com.valtarex.dsview.server.service.ssh.command;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class BreakSequenceParser
{
	private static final Charset charset = Charset.forName(decodeChars(toXorChars("")));

	private static final String[] encodedStrings = new String[] {
			decodeChars(toXorChars("")), decodeChars(toXorChars("")),
	};

	public void parse(CharSequence breakSequence, OutputStream charStream, long ms)
			throws BreakSequenceParseException, IOException
	{
		for (int pos = 0; pos < breakSequence.length(); pos++)
		{
			Character c = breakSequence.charAt(pos);
			switch (c)
			{
				case '\\':
					pos = parseBackslashSequence(breakSequence, charStream, pos, ms);
					break;
				case '^':
					pos = parseCaretSequence(breakSequence, charStream, pos);
					break;
				default:
					charStream.write(encodeChar(c));
					break;
			}
		}
	}

	private byte[] encodeChar(Character c)
	{
		return charset.encode(CharBuffer.wrap(new char[] {c})).array();
	}

	private int parseCaretSequence(CharSequence breakSequence, OutputStream charStream, int startPos)
			throws IOException, BreakSequenceParseException
	{
		if (startPos + 1 >= breakSequence.length())
			throw new BreakSequenceParseException(encodedStrings[1]);

		Character c = breakSequence.charAt(++startPos);

		switch (c)
		{
			case '?': // 0x7f
				charStream.write(encodeChar((char) 0x7f));
				break;
			default:
				// control character: keep the low five bits of the encoded byte
				charStream.write(encodeChar(c)[0] & 0x1f);
				break;
		}
		return startPos;
	}

	private int parseBackslashSequence(CharSequence breakSequence, OutputStream charStream,
			int startPos, long ms) throws IOException, BreakSequenceParseException
	{
		if (startPos + 1 >= breakSequence.length())
			throw new BreakSequenceParseException(encodedStrings[0]);

		Character c = breakSequence.charAt(++startPos);

		switch (c)
		{
			case 'b':
				charStream.write(encodeChar('\b'));
				break;
			case 'f':
				charStream.write(encodeChar('\f'));
				break;
			case 'n':
				charStream.write(encodeChar('\n'));
				break;
			case 'r':
				charStream.write(encodeChar('\r'));
				break;
			case 't':
				charStream.write(encodeChar('\t'));
				break;
			case 'v':
				charStream.write(encodeChar('\u000b'));
				break;
			case 'a':
				charStream.write(encodeChar('\b'));
				break;
			case 'd':
				try
				{
					Thread.sleep(ms);
				} catch (InterruptedException ie)
				{
					throw new RuntimeException(ie);
				}
				break;
			case 'z':
				charStream.write(encodeChar((char) 0xff));
				charStream.write(encodeChar((char) 0xf3));
				break;
			case '\\':
				charStream.write(encodeChar('\\'));
				break;
			case '^':
				charStream.write(encodeChar('^'));
				break;
			default:
				if (Character.isDigit(c))
					startPos = parseOctalEscape(breakSequence, charStream, startPos);
				else
					charStream.write(encodeChar(c));
				break;
		}

		return startPos;
	}

	private int parseOctalEscape(CharSequence breakSequence, OutputStream charStream, int startPos)
			throws NumberFormatException, IOException
	{
		StringBuffer octalSequence = new StringBuffer(3);
		int endPos = startPos;

		endPos = Math.min(breakSequence.length(), (startPos + 3));
		while (startPos < endPos)
		{
			if (!Character.isDigit(breakSequence.charAt(startPos)))
				break;
			// The first 'Character.getNumericValue(breakSequence.charAt(startPos)' must
			// be less than 8. So, like '\108' or '\25a' are not valid octal numbers
			if (Character.getNumericValue(breakSequence.charAt(startPos)) < 8)
			{
				octalSequence.append(Character.getNumericValue(breakSequence.charAt(startPos)));
				// octal value must be <= 255 or it's not a valid octal number
				int octalValue = Integer.parseInt(octalSequence.toString(), 8);
				if (octalValue > (Byte.MAX_VALUE * 2 + 1))
				{
					octalSequence.setLength(octalSequence.length() - 1);
					break;
				}
			} else
			{
				break;
			}
			startPos++;
		}
		charStream.write(Integer.parseInt(octalSequence.toString(), 8));
		return --startPos;
	}

	private static char[] toXorChars(String string)
	{
		char[] c = string.toCharArray();
		if (c.length < 2)
			c[0] ^= 0x38;
		return c;
	}

	private static String decodeChars(char[] c)
	{
		for (int i = 0, l = c.length; i < l; i++)
		{
			int xor;
			switch (i % 5)
			{
				case 0:
					xor = 52;
					break;
				case 1:
					xor = 101;
					break;
				case 2:
					xor = 57;
					break;
				case 3:
					xor = 90;
					break;
				default:
					xor = 56;
					break;
			}
			c[i] = (char) (c[i] ^ xor);
		}
		return new String(c).intern();
	}
}

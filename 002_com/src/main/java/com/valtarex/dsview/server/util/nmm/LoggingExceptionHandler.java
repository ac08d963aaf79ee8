/*
 * Receives exceptions that escape a thread and writes each one to the Trace error log with a fixed
 * key and message from the static parts array.
 */
package com.valtarex.dsview.server.util.nmm;

import com.valtarex.lib.debug.Trace;

final class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// The Thread argument is ignored, so the entry records only the throwable and not which
		// thread failed.
		Trace.logError(parts[0], parts[1], e);
	}

	private static final String parts[] = { unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")) };

	private static char[] toMaskedChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x32;
		}
		return chars;
	}

	// Reverses the XOR mask applied to the string constants
	private static String unmaskToString(char[] chars) {
		// The key cycles with index modulo 5, e.g. index 6 uses key 105.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 105;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 3;
				break;
			default:
				key = 50;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

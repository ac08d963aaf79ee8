package com.valtarex.dsview.server.service.logger;

import com.valtarex.dsview.server.service.messaging.MessagingSvc;
import com.valtarex.lib.debug.Trace;

public class SyslogFileSync$Shutdown implements Runnable {

	@Override
	public void run() {
		Trace.logInfo(strings[2], strings[1]);
		MessagingSvc.removeListener(strings[0], SyslogFileSync.getInstance());
	}

	/*******************************************************************************************************************
	 * Encoded string constants
	 */
	private static final String[] strings = { decode(encode("")),
			decode(encode("")),
			decode(encode("")) };

	/**
	 * Converts the input string to a char array, XORing the first char of a single-char string.
	 * 
	 * @param input
	 *            a string to encode
	 * @return encoded char array
	 */
	private static char[] encode(String input) {
		char data[] = input.toCharArray();
		if (data.length < 2)
			data[0] ^= 0x30;
		return (char[]) data;
	}

	/**
	 * Decodes xored char array
	 * 
	 * @param data
	 *            char array from the xored string
	 * @return a new decoded string and interns the string
	 */
	private static String decode(char data[]) {
		char dstring[] = (char[]) data;
		for (int i = 0, size = dstring.length; i < size; i++) {
			switch (i % 5) {
			case (0):
				dstring[i] ^= 0x3D;
				break;
			case (1):
				dstring[i] ^= 0x79;
				break;
			case (2):
				dstring[i] ^= 0x27;
				break;
			case (3):
				dstring[i] ^= 0x07;
				break;
			default:
				dstring[i] ^= 0x30;
				break;
			}
		}
		return new String(dstring).intern();
	}
}

package com.valtarex.dsview.server.service.logger;

import com.valtarex.dsview.server.service.messaging.MessagingSvc;
import com.valtarex.lib.debug.Trace;

/**
 * Registers the syslog file sync as a messaging listener.
 * 
 */
public class SyslogFileSync$Startup implements Runnable {

	@Override
	public void run() {
		Trace.logInfo(strings[2], strings[0]);
		MessagingSvc.addListener(strings[1], SyslogFileSync.getInstance());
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
			data[0] ^= 0x24;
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
				dstring[i] ^= 0x43;
				break;
			case (1):
				dstring[i] ^= 0x27;
				break;
			case (2):
				dstring[i] ^= 0x73;
				break;
			case (3):
				dstring[i] ^= 0x1A;
				break;
			default:
				dstring[i] ^= 0x24;
				break;
			}
		}
		return new String(dstring).intern();
	}
}

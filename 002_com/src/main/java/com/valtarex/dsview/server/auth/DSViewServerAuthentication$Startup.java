package com.valtarex.dsview.server.auth;

import java.lang.reflect.Method;
import java.net.URL;

public class DSViewServerAuthentication$Startup implements Runnable {
	
	@Override
	public void run() {
		try {
			URL.setURLStreamHandlerFactory(new DSViewServerAuthentication());
		} catch(Throwable e) {
			try {
				Class class_sun_misc_Service = ClassLoader.getSystemClassLoader().loadClass(strings[1]);
				Method method_sun_misc_Service_invokeProviders =
						class_sun_misc_Service.getMethod(strings[3]);
				method_sun_misc_Service_invokeProviders.invoke(null);
				System.setProperty(strings[4], strings[2]);
			} catch (Exception ex) {
				throw new RuntimeException(strings[0], ex);
			}
		}
	}
	
	private final static String[] strings =
				new String[] {
					xorToString(stringToChars("")),
					xorToString(stringToChars("")),
					xorToString(stringToChars("")),
					xorToString(stringToChars("")),
					xorToString(stringToChars("")) };

	private static char[] stringToChars(String value) {
		char serial = 0x7a;
		char[] result = value.toCharArray();
		if (result.length < 2) {
			result[0] ^= serial;
		}
		return result;
	}

	private static String xorToString(char[] chars) {
		char pads[] = new char[] { (char) 0x3E, // >
				(char) 0x24, // $
				(char) 0x0E,
				(char) 0x4E, // N
				(char) 0x7a // z
		};
		for (int counter = 0; counter < chars.length; ++counter) {
			chars[counter] ^= pads[counter % pads.length];
		}
		return new String(chars).intern();
	}
}

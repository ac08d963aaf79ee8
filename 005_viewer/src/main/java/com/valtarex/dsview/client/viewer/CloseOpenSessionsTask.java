/*
 * Evaluates one fixed JavaScript snippet in the browser window that hosts a
 * CloseOpenSessionsApplet, through the JSObject bridge. The snippet is rebuilt at class load by
 * XORing each char with 4, 57, 13, 62 or 55, picked by index modulo five.
 */
package com.valtarex.dsview.client.viewer;

import netscape.javascript.JSObject;

class CloseOpenSessionsTask implements Runnable
{
	final CloseOpenSessionsApplet applet;
	private final static String script =
		charsToString(stringToChars(""));
	
	CloseOpenSessionsTask(CloseOpenSessionsApplet applet)
	{
		this.applet = applet;
	}
	
	public void run()
	{
		// Any JSException from getWindow or eval is not caught here and leaves run.
		JSObject win = JSObject.getWindow(applet);
		win.eval(script);
	}
	
	// decoding of the encoded script constant
	private static char[] stringToChars(String str) {
		char[] charArr = str.toCharArray();
		int len = charArr.length;
		if (len < 2)
			charArr[0] = (char)(55 ^ charArr[0]);
		return charArr;	
	}
	
	private static String charsToString(char[] charArr) {
		int len = charArr.length;
		for (int i = 0; i < len; i++) {
			switch (i % 5) {
			case 0:
				charArr[i] = (char)(4 ^ charArr[i]);
				break;
			case 1:
				charArr[i] = (char)(57 ^ charArr[i]);
				break;
			case 2:
				charArr[i] = (char)(13 ^ charArr[i]);
				break;
			case 3:
				charArr[i] = (char)(62 ^ charArr[i]);
				break;
			default:
				charArr[i] = (char)(55 ^ charArr[i]);
				break;
			}
		}
		return new String(charArr).intern();		
	}	
}

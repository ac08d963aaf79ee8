/*
 * Evaluates one fixed JavaScript snippet in the page that hosts a VideoSessionManagerApplet,
 * through JSObject. The snippet is rebuilt at class load by XORing each char with 124, 7, 55, 39
 * or 70, picked by index modulo five.
 */
package com.valtarex.dsview.client.viewer;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

class VideoSessionEvalTask implements Runnable
{
	final VideoSessionManagerApplet applet;
	private final static String script =
		charsToString(stringToChars(""));
	
	VideoSessionEvalTask(VideoSessionManagerApplet applet)
	{
		this.applet = applet;
	}
	
	public void run()
	{
		// A JSException from getWindow or eval is rethrown by the inner catch and dropped by the
		// outer one, so run returns quietly when scripting fails. The null check skips eval when
		// no window is returned.
		try {
			JSObject win = JSObject.getWindow(applet);
        	try 
        	{
        		if (win != null)
        			win.eval(script);
			} 
        	catch (JSException e) 
            {
				throw e;
			}
		}
		catch (JSException e) 
        {
		}
	}
	
	// decoding of the encoded script constant
	private static char[] stringToChars(String str) {
		char[] charArr = str.toCharArray();
		int len = charArr.length;
		if (len < 2)
			charArr[0] = (char)(70 ^ charArr[0]);
		return charArr;	
	}
	
	private static String charsToString(char[] charArr) {
		int len = charArr.length;
		for (int i = 0; i < len; i++) {
			switch (i % 5) {
			case 0:
				charArr[i] = (char)(124 ^ charArr[i]);
				break;
			case 1:
				charArr[i] = (char)(7 ^ charArr[i]);
				break;
			case 2:
				charArr[i] = (char)(55 ^ charArr[i]);
				break;
			case 3:
				charArr[i] = (char)(39 ^ charArr[i]);
				break;
			default:
				charArr[i] = (char)(70 ^ charArr[i]);
				break;
			}
		}
		return new String(charArr).intern();		
	}
}

/*
 * Runs one delayed browse request on its own thread. The constructor copies the request parameters
 * and starts the thread at once. run waits about thirty seconds, then asks the owning
 * SessionEmbedLaunchAction to perform HttpBrowse and closes whatever that call returns. Any
 * exception is caught and logged with the URL and its message, so nothing propagates out of the
 * thread.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.lib.debug.Trace;

import java.text.MessageFormat;

class HttpBrowseThread extends Thread
{
	String url;
	String sessionId;	
	boolean secure;
	boolean readOnly;
	boolean debug;
	final SessionEmbedLaunchAction action;
	private static final String[] strings={
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars(""))};

    HttpBrowseThread(SessionEmbedLaunchAction action, String url, String sessionId, boolean secure, boolean readOnly, boolean debug)
    {
		this.action = action;
		this.url = url;
		this.sessionId = sessionId;
		this.secure = secure;
		this.readOnly = readOnly;
		this.debug = debug;
		// start is the last step, so every field is assigned before run can read it.
		start();
    }

	public void run()
    {
    	// When Handler.controlFlag is set, an interrupted sleep ends the wait early instead of
    	// repeating that one-second step.
    	int flag=Handler.controlFlag ? 1 : 0;
        try
        {

			Trace.logInfo(strings[6], strings[0]);
			// sleep thirty one-second steps; an interrupted step is repeated
			int i=0;
			while(i < 30)
			{
				try
				{
					Thread.sleep(1000);
					i++;
					continue;
				}
				catch(InterruptedException e)
				{
					if(flag==0) continue;
				}
                                break;
			}
			Trace.logInfo(strings[5], strings[2]);
			action.HttpBrowse(url, sessionId,secure, readOnly, debug).close();
        }
        catch(Exception e)
        {
			String szErrMsg = MessageFormat.format(strings[3], url, e.getMessage());
			Trace.logError(strings[4], strings[1] + szErrMsg);
        }    	

    }
	private static char[] toXorChars(String x)
	{
	    char[] dd=x.toCharArray();
	    if(dd.length<2)
	        dd[0]^=77;
	    return dd;
	}

	private static String decodeStrings(char[] cArray) {
	    char[] chars = cArray;
	    for (int i = 0, chars_length = chars.length; i < chars_length; i++)
	    {
	        char b = (char)(chars[i] ^ (i%5==0?57:i%5==1?20:i%5==2?121:i%5==3?5:77));
	        chars[i] = b;
	    }
	    return new String(chars).intern();
	}
}

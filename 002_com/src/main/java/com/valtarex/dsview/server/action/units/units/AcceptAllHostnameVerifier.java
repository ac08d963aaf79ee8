/*
 * Accepts every TLS host name: verify logs the requested host name and the peer host reported by
 * the SSL session, then returns true whether or not the two agree. The log texts come from a
 * static table decoded once at class load, with each character XORed by a key that cycles over
 * five positions.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.lib.debug.Trace;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class AcceptAllHostnameVerifier implements HostnameVerifier {
	private static final String[] strings= {
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars(""))};

	public boolean verify(String hostDef, SSLSession peerSession)
	{
		Trace.logInfo(strings[2], strings[1] + hostDef + strings[0] + peerSession.getPeerHost());
		return true;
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
            char b = (char)(chars[i] ^ (i%5==0?45:i%5==1?56:i%5==2?117:i%5==3?99:77));
            chars[i] = b;
        }
        return new String(chars).intern();
    }
}

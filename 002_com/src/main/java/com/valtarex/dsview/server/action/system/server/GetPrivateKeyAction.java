/*
 * Writes this server's private key for a requested key size, Base64-encoded, straight into the
 * response body, and returns null so no forward follows. The size comes from request parameter
 * strings[1] and falls back to 2048 whenever reading or parsing fails. Every failure in lookup,
 * encoding or writing is swallowed, so the client may get an empty body.
 */
package com.valtarex.dsview.server.action.system.server;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.StringUtilities;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetPrivateKeyAction extends Action{
	/**
	 * Built at class load through charsFromString and decodeString, like the table in
	 * GetCsrAction, but with different keys.
	 */
	private static final String[] strings = {
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
    };
	@Override
	public final ActionForward execute(
	        ActionMapping actionMapping,
	        ActionForm actionForm,
	        HttpServletRequest request,
	        HttpServletResponse response
	) {
        try {
            int keysize=2048;
            try{
                // If parameter strings[2] is absent, toString throws here, so the parse below is
                // skipped and keysize stays 2048.
                Trace.logInfo(strings[0], request.getParameter(strings[2]).toString());
                keysize=Integer.parseInt(request.getParameter(strings[1]));
            }catch(Exception ee){
                keysize=2048;
            }
            byte[] key = DSViewServer.getThisServer().getCertificate(keysize).getPrivateKey().getEncoded();
            String keyStr = StringUtilities.encodeAsBase64(key);
            response.getWriter().write(keyStr);
        } catch (Exception e) {
            // Never mind any errors.
        }
		return null;
	}
	
    private static char[] charsFromString(String str)
    {
        char[] c = str.toCharArray();
        // A one-character input is XORed with 0x61.
        if(c.length < 2) c[0] = (char)(c[0] ^ 0x61);
        return c;
    }
    
    private static String decodeString(char[] str)
    {
        int iLen = str.length;
        for(int i = 0; i < iLen; i++)
            str[i] ^= i % 5 == 0 ? 0x2b : (i % 5 == 1 ? 0x6c : (i % 5 == 2 ? 0x5a : (i % 5 == 3 ? 0x73 : 0x61)));

        return (new String(str)).intern();
    }
}

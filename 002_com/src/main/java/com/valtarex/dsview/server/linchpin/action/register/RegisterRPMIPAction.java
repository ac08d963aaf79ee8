/*
 * Struts action that takes a host address and port from request parameters and checks that an SSL
 * connection can be made there by fetching the peer's certificate chain. On success it stores the
 * host, the port and a fixed marker in the HTTP session, so they outlast this request, and
 * forwards to one mapping. On failure it sets a boolean request flag and forwards elsewhere;
 * ExceptionRequestFailed and other exceptions each have their own flag and forward name.
 */
package com.valtarex.dsview.server.linchpin.action.register;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.socket.SSLHelper;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RegisterRPMIPAction extends AbstractDSViewAction
{
    // encoded strings
    private static final String[] encodedStrings = {
            decodeToString(encodeToChars("")),                                                                      /* 0 */
            decodeToString(encodeToChars("")),                                                                      /* 1 */
            decodeToString(encodeToChars("")),                                                                      /* 2 */
            decodeToString(encodeToChars("")),                                                                      /* 3 */
            decodeToString(encodeToChars("")),                                                                      /* 4 */
            decodeToString(encodeToChars("")),                                                                      /* 5 */
            decodeToString(encodeToChars("")),                                                                      /* 6 */
            decodeToString(encodeToChars("")),                                                                      /* 7 */
            decodeToString(encodeToChars("")),                                                                      /* 8 */
            decodeToString(encodeToChars("")),                                                                      /* 9 */
            decodeToString(encodeToChars("")),                                                                      /* 10 */
            decodeToString(encodeToChars("")),                                                                      /* 11 */
            decodeToString(encodeToChars("")),                                                                      /* 12 */
            decodeToString(encodeToChars("")),                                                                      /* 13 */
            decodeToString(encodeToChars("")),                                                                      /* 14 */
            decodeToString(encodeToChars("")),                                                                      /* 15 */
            decodeToString(encodeToChars("")),                                                                      /* 16 */
            decodeToString(encodeToChars("")),                                                                      /* 17 */
            decodeToString(encodeToChars(""))                                                                        /* 18 */};

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, 
            boolean elevatePermissions)
    {
        // Sets one fixed request attribute before startAction runs.
        request.setAttribute(encodedStrings[1], encodedStrings[0]);
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        String ipAddress = request.getParameter(encodedStrings[2]);
        // Parsed outside the try, so a missing or non-numeric port throws NumberFormatException
        // out of startAction instead of reaching either error forward.
        Integer port = Integer.parseInt(request.getParameter(encodedStrings[13]));
        try
        {
            // fetching the certificate chain checks that the peer is reachable over SSL
            SSLHelper.getCertificateChain(ipAddress, port);
            // Session values are written only after the chain was fetched, so a failed check
            // leaves earlier session values untouched.
            request.getSession().setAttribute(encodedStrings[8], ipAddress);
            request.getSession().setAttribute(encodedStrings[5], port);
            request.getSession().setAttribute(encodedStrings[12], encodedStrings[17]);
            // Logs whatever the session holds under encodedStrings[3]; appending "" turns a
            // missing value into the text "null".
            Trace.logInfo(encodedStrings[18], request.getSession().getAttribute(encodedStrings[3]) + "");
            return mapping.findForward(encodedStrings[4]);
        }
        catch (ExceptionRequestFailed ex)
        {
            // Handles ExceptionRequestFailed. It must be listed before the general Exception
            // handler to be reached.
            Trace.logInfo(encodedStrings[10], encodedStrings[15]);
            // true is autoboxed to Boolean, so the view finds a non-null flag.
            request.setAttribute(encodedStrings[14], true);
            return mapping.findForward(encodedStrings[11]);
        }
        catch (Exception ex)
        {
            // Any other exception, including runtime ones raised by the certificate fetch, lands
            // here with its own flag and forward.
            Trace.logInfo(encodedStrings[7], encodedStrings[16]);
            request.setAttribute(encodedStrings[9], true);
            return mapping.findForward(encodedStrings[6]);
        }
    }
    
    /**
     * Returns strings of two or more characters as they are; a shorter one has its first character
     * XORed with the position-4 key character.
     */
    private static char[] encodeToChars(String str) {
		char[] out = str.toCharArray();
        if (out.length >= 2) {
        	return out;
        } else {
        	out[0] ^= 'w';
        	return out;
        }
	}

	/**
	 * Each character is XORed in place with one of five key characters selected by index mod 5,
	 * and the result is interned.
	 */
	private static String decodeToString(char[] array) {
		final int k = 5;
		char[] s = array;
		for (int i = 0, n = s.length; n > i; i++) {
			final char c = s[i];
			int e;
			switch (i % k) {
			case 0 : 
				e = '\026';
				break;
			case 1 : 
				e = '5';
				break;
			case 2 : 
				e = '|';
				break;
			case 3 : 
				e = 'a';
				break;
			default : //case 4 : 
				e = 'w';
			}
			s[i] = (char)(c ^ e);
		}
		return new String(s).intern();
	}

}

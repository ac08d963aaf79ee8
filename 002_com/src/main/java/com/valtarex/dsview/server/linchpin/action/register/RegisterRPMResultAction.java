/*
 * Struts action that prepares the result page of a registration flow. It reads five optional
 * request parameters and, for each one present, sets a matching request attribute. It then clears
 * several session and request attributes and applies an idle timeout read from the session.
 * startAction returns null, so init does all the work.
 */
package com.valtarex.dsview.server.linchpin.action.register;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RegisterRPMResultAction extends AbstractDSViewAction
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
            decodeToString(encodeToChars("")),                                                                      /* 18 */
            decodeToString(encodeToChars("")),                                                                      /* 19 */
            decodeToString(encodeToChars("")),                                                                      /* 20 */
            decodeToString(encodeToChars("")),                                                                      /* 21 */
            decodeToString(encodeToChars("")),                                                                      /* 22 */
            decodeToString(encodeToChars(""))                                                                        /* 23 */};

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, 
            boolean elevatePermissions)
    {
    	int bp = Handler.bp; 
        // Only whether each parameter is present matters; their values are never inspected.
        String firstResultParam = request.getParameter(encodedStrings[5]);
        String secondResultParam = request.getParameter(encodedStrings[23]);
        String thirdResultParam = request.getParameter(encodedStrings[13]);
        String fourthResultParam = request.getParameter(encodedStrings[10]);
        String fifthResultParam = request.getParameter(encodedStrings[18]);
        // Set on every request, whatever parameters arrive.
        request.setAttribute(encodedStrings[3], encodedStrings[16]);
        if (firstResultParam != null)
            request.setAttribute(encodedStrings[2], encodedStrings[12]);
        if (secondResultParam != null)
            request.setAttribute(encodedStrings[1], encodedStrings[20]);
        if (thirdResultParam != null)
            request.setAttribute(encodedStrings[17], encodedStrings[0]);
        if (fourthResultParam != null)
            request.setAttribute(encodedStrings[14], encodedStrings[22]);
        // When the fifth parameter is absent, the else branch sets the attribute under
        // encodedStrings[15] instead.
        if (fifthResultParam != null){
            request.setAttribute(encodedStrings[21], encodedStrings[6]);
            if(bp!=0){
            	Handler.toggleFlag = !Handler.toggleFlag;
            	 request.setAttribute(encodedStrings[15], encodedStrings[19]);
            }
        }
        else
            request.setAttribute(encodedStrings[15], encodedStrings[19]);
        // Session cleanup runs after the request attributes are set and does not depend on which
        // parameters were present.
        request.getSession().removeAttribute(encodedStrings[7]);
        request.getSession().removeAttribute(encodedStrings[9]);
        
        // If the attribute is missing, the null Integer is unboxed for setMaxInactiveInterval,
        // which throws NullPointerException.
        Integer sessionTimeout = (Integer) request.getSession().getAttribute(encodedStrings[11]);
        // The value is an idle timeout in seconds; under the servlet API a negative value means
        // the session never expires.
        request.getSession().setMaxInactiveInterval(sessionTimeout);
        // Removed right after being read, so a second pass through init in the same session meets
        // the null case above.
        request.getSession().removeAttribute(encodedStrings[8]);
        // Clears one request attribute so it is not seen by the page this request renders.
        request.removeAttribute(encodedStrings[4]);
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        return null;
    }
    
    /**
     * Returns strings of two or more characters unchanged; a shorter one has its first character
     * XORed with the position-4 key character.
     */
    private static char[] encodeToChars(String str) {
		char[] out = str.toCharArray();
        if (out.length >= 2) {
        	return out;
        } else {
        	out[0] ^= '\'';
        	return out;
        }
	}

	/**
	 * XORs each character in place with one of five key characters chosen by index mod 5, then
	 * interns the String so equal values share one instance.
	 */
	private static String decodeToString(char[] array) {
		final int k = 5;
		char[] s = array;
		for (int i = 0, n = s.length; n > i; i++) {
			final char c = s[i];
			int e;
			switch (i % k) {
			case 0 : 
				e = '\021';
				break;
			case 1 : 
				e = 'l';
				break;
			case 2 : 
				e = '\002';
				break;
			case 3 : 
				e = 'a';
				break;
			default : //case 4 : 
				e = '\'';
			}
			s[i] = (char)(c ^ e);
		}
		return new String(s).intern();
	}

}

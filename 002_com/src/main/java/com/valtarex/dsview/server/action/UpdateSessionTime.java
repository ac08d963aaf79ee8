/*
 * Answers a request with a session value as plain text. execute asks LoginHelper to update the
 * session timeout, then reads a Long session attribute under a fixed key and writes its decimal
 * text to the response. Returning null means Struts forwards nowhere, so the written text is the
 * whole response body.
 */
package com.valtarex.dsview.server.action;

import com.valtarex.dsview.server.util.LoginHelper;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UpdateSessionTime extends Action {

	/**
	 * A single session-attribute key, built once at class load by toXorChars and then
	 * decodeString.
	 */
	private static final String encodedStrings = decodeString(toXorChars(""));
			
	/**
	 * Throws NullPointerException if the session holds nothing under the key, and
	 * ClassCastException if the value is not a Long.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response) throws IOException {
		
		// Get a writer for the response object
		PrintWriter out = response.getWriter();
		
		// Update the session timeout value
		LoginHelper.updateSessionTimeout(request);
		
		// Return the new session time via the response object
		out.write(((Long)request.getSession().getAttribute(encodedStrings)).toString());
		
		return null;
	}
    private static char[] toXorChars(final String s) {
        final char[] a = s.toCharArray();
        if (a.length < 2)
            a[0] ^= 0x20;
        return a;
    }

    /**
     * XORs each character in place with 0x18, 0x22, 0x28, 0x25 or 0x20, chosen by index modulo 5,
     * then interns the result.
     */
    private static String decodeString(final char[] a) {
        char c;
        for (int i = 0, n = a.length; i < n; i++) {
            c = a[i];
            switch (i % 5) {
            case 0: {
                c ^= 0x18;
                break;
            }
            case 1: {
                c ^= 0x22;
                break;
            }
            case 2: {
                c ^= 0x28;
                break;
            }
            case 3: {
                c ^= 0x25;
                break;
            }
            default: {
                c ^= 0x20;
                break;
            }
            }
            a[i] = c;
        }
        return new String(a).intern();

    } 
}

/*
 * Puts the JRE download help path for the client's preferred language into a request attribute and
 * redisplays the input page. The path is built by two static NmmHelpAction helpers from the local
 * help path.
 */
package com.valtarex.dsview.server.action.util;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetHelpPathAction extends Action {

    public GetHelpPathAction() {
        super();
    }

    /**
     * Request attribute name, produced once by the static block.
     */
    private static final String attributeName;

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException {

        // Only the language part of the request's preferred locale is used, for example "en" for
        // an en-US client.
        String locale = request.getLocale().getLanguage();

        // store the help path in the request attribute
        request.setAttribute(attributeName, NmmHelpAction
                .getDSViewJREDownloadHelpPath(locale, NmmHelpAction
                        .getLocallHelpPath()));
        return mapping.getInputForward();
    }

    static {
        String temp[] = new String[1];
        temp[0] = decryptString(stringToChars(""));
        attributeName = temp[0];
    }

    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\031';
        }
        return chars;
    }

    /**
     * XORs each character in place with 'A', '1', '\004', 'R' or '\031' according to its position
     * modulo 5 and returns the interned result.
     */
    private static String decryptString(char[] c) {
        for (int i = 0; i < c.length; i++) {
            int lookup = 0;
            switch (i % 5) {
            case 0:
                lookup = 'A';
                break;

            case 1:
                lookup = '1';
                break;

            case 2:
                lookup = '\004';
                break;

            case 3:
                lookup = 'R';
                break;

            default:
                lookup = '\031';
                break;
            }
            c[i] ^= lookup;
        }
        return new String(c).intern();
    }
}

/*
 * Chooses a Struts forward from the RSA credentials map stored in the HTTP session and from the
 * request method. It reads the map through LoginHelper. With no map, it saves an ActionError and
 * forwards to a named target. With a map, one method value returns to the input forward, a second
 * clears the map from the session and forwards onward, and any other method saves an error. Every
 * log text, error key and forward name is read from a static string table, which prepareKey and
 * decode build once when the class loads.
 */
package com.valtarex.dsview.server.action.rsa;

import com.valtarex.dsview.server.util.LoginHelper;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Checks that the session holds RSA credentials and forwards according to the
 * request method; the credentials are cleared on one of the accepted methods.
 */
public class PinAcceptedAction extends Action {

    /**
     * Each of the three branches assigns retForward exactly once, so the single return at the end
     * always has a value; errors is saved to the request only in the two failure branches.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        ActionForward retForward;
        HashMap credentialsMap;
        ActionErrors errors;
        String redirection;

        errors = new ActionErrors();

        Trace.logInfo(encodedStrings[0], encodedStrings[18]); //$NON-NLS-1$

        // A null map is the first failure case and is checked before the request method is looked
        // at.
        credentialsMap = LoginHelper.getCredentialsMap(request.getSession());

        if (credentialsMap == null) {
            Trace.logError(encodedStrings[14], encodedStrings[12]); //$NON-NLS-1$
            errors.add(encodedStrings[10], new ActionError(encodedStrings[2])); //$NON-NLS-1$
            saveErrors(request, errors);
            retForward = mapping.findForward(encodedStrings[5]); //$NON-NLS-1$
        }
        else {
            // The method name is compared exactly and case-sensitively against table entries, and
            // a method matching neither entry falls to the final error branch.
            if (request.getMethod().equals(encodedStrings[4])) { //$NON-NLS-1$
                Trace.logInfo(encodedStrings[1], encodedStrings[11]); //$NON-NLS-1$
                retForward = mapping.getInputForward();
            }
            else if (request.getMethod().equals(encodedStrings[17])) { //$NON-NLS-1$
                Trace.logInfo(encodedStrings[15], encodedStrings[3]); //$NON-NLS-1$
                // The map is cleared before the forward is looked up, so it is gone from the
                // session whatever that lookup returns.
                LoginHelper.clearCredentialsMap(request.getSession());
                redirection = encodedStrings[6]; //$NON-NLS-1$
                retForward = mapping.findForward(redirection);
            }
            else {
                Trace.logError(encodedStrings[16], encodedStrings[9]); //$NON-NLS-1$
                errors.add(encodedStrings[13], new ActionError(encodedStrings[7])); //$NON-NLS-1$
                saveErrors(request, errors);
                retForward = mapping.findForward(encodedStrings[8]); //$NON-NLS-1$
            }
        }
        return retForward;
    }
    /*
     * Encoded Strings
     */
    private static final String[] encodedStrings;
    static {
        // Filled during class initialization, before any execute call can read it; the indices
        // used above run from 0 to 18 and must stay within these nineteen entries.
        encodedStrings = new String[]{
                decode(prepareKey("")),
                decode(prepareKey("")),
                decode(prepareKey("")),
                decode(prepareKey("")),
                decode(prepareKey("")),
                decode(prepareKey("")),
                decode(prepareKey("")),
                decode(prepareKey("")),
                decode(prepareKey("")),
                decode(prepareKey("")),
                decode(prepareKey("")),
                decode(prepareKey("")),
                decode(prepareKey("")),
                decode(prepareKey("")),
                decode(prepareKey("")),
                decode(prepareKey("")),
                decode(prepareKey("")),
                decode(prepareKey("")),
                decode(prepareKey("")),
        };
    }
    /**
     * Returns the input's characters as a new array for decode to change in place; for a
     * one-character input, this XOR with 0x72 and decode's 0x50 at index 0 together leave that
     * character XORed with 0x22.
     */
    private static char[] prepareKey(String encodedString) {
        // strings shorter than two characters get their first character XOR'ed here
        char[] xorChars = encodedString.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= 0x72;
        }
        return xorChars;
    }
    /**
     * XORs each character in place with one of five constants picked by its position modulo five:
     * index 7 gives 7 % 5 = 2 and uses 0x78, and index 9 falls to the default 0x72. The result is
     * interned, so equal strings share one instance.
     */
    private static String decode(char[] xorChars) {
        int length;
        int index;

        length = xorChars.length;
        for (index = 0; index < length; index++) {
            switch (index % 5) {
            case 0: xorChars[index] ^= 0x50; break;
            case 1: xorChars[index] ^= 0x5a; break;
            case 2: xorChars[index] ^= 0x78; break;
            case 3: xorChars[index] ^= 0x68; break;
            default: xorChars[index] ^= 0x72;
            }
        }
        return new String(xorChars).intern();
    }
}

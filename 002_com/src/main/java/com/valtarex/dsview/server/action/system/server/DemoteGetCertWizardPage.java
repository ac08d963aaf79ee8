/*
 * Fetches the certificate that a remote host presents over SSL during a wizard step. action reads
 * the address and port from the form, takes the first certificate of the chain that SSLHelper
 * returns, stores it in both the form and the request, and picks the next page. On
 * ExceptionRequestFailed it records an error, clears a form field and picks a different page. Form
 * keys, attribute names and page names come from a strings table decoded when the class is loaded,
 * using the same rotating XOR scheme as its sibling wizard pages.
 */
package com.valtarex.dsview.server.action.system.server;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.socket.SSLHelper;

import java.security.cert.X509Certificate;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class DemoteGetCertWizardPage extends WizardPage {
    /**
     * Must stay declared above TRACE_CTXT and strings, which are decoded with it during static
     * initialization.
     */
    private static final char key[] = {
            (char)59, (char)46, (char)73, (char)100, (char)126
    };

    public static final String TRACE_CTXT = decodeString(toXorChars(""));

    @Override
    public String action(HttpServletRequest request, WizardActionForm wizardForm, ActionErrors errors) {
        String nextPage = strings[10];
        String address = (String) wizardForm.get(strings[0]);
        int    port    = (Integer) wizardForm.get(strings[14]);

        try {
            Trace.logInfo(strings[2], strings[11] + address + "" + port);
            // Element 0 of the returned chain is taken as the host's own certificate and cast to
            // X509Certificate.
            X509Certificate cert = (X509Certificate) SSLHelper.getCertificateChain(address, port)[0];

            Trace.logInfo(strings[13], strings[7] + cert.getSubjectDN());

            // The certificate is kept in the wizard form and is also exposed as a request
            // attribute.
            wizardForm.set(strings[15], cert);
            request.setAttribute(strings[1], cert);
            nextPage = strings[5];

        } catch (ExceptionRequestFailed e) {
            Trace.logInfo(strings[4], strings[8]);

            errors.add(strings[3], new ActionError(strings[6]));
            // Resets that form field to null when the fetch fails.
            wizardForm.set(strings[12], null);
            nextPage = strings[9];
        }
        return nextPage;
    }

    private static final String[] strings = {
/** 0 */  decodeString(toXorChars("")),
/** 1 */  decodeString(toXorChars("")),
/** 2 */  decodeString(toXorChars("")),
/** 3 */  decodeString(toXorChars("")),
/** 4 */  decodeString(toXorChars("")),
/** 5 */  decodeString(toXorChars("")),
/** 6 */  decodeString(toXorChars("")),
/** 7 */  decodeString(toXorChars("")),
/** 8 */  decodeString(toXorChars("")),
/** 9 */  decodeString(toXorChars("")),
/** 10 */ decodeString(toXorChars("")),
/** 11 */ decodeString(toXorChars("")),
/** 12 */ decodeString(toXorChars("")),
/** 13 */ decodeString(toXorChars("")),
/** 14 */ decodeString(toXorChars("")),
/** 15 */ decodeString(toXorChars("")),
    };

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        // A one-character input is first XORed with '~'; longer inputs come back unchanged.
        if (c.length < 2)
            c[0] = (char) (c[0] ^ '~');
        return c;
    }

    private static String decodeString(char[] argh) {
        // Each character is XORed in place with key[i % 5], so index 6 uses key[1].
        for (int i = 0, imax = argh.length; i < imax; i++)
            argh[i] = (char) (argh[i] ^ key[i%5]);
        return new String(argh).intern();
    }

}

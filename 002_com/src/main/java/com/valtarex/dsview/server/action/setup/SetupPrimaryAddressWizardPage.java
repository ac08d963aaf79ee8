/*
 * Adds a certificate fetch to the forward step of a setup wizard page. It reads a host and port
 * from the form, gets the certificate chain for that address from SSLHelper, and stores the first
 * certificate in the form. If the fetch throws ExceptionRequestFailed, it records an error and
 * returns its own navigation result. After a successful fetch, and for every other action, it
 * returns the result of SetupWizardPage.navigate.
 */
package com.valtarex.dsview.server.action.setup;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.socket.SSLHelper;

import java.security.cert.X509Certificate;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class SetupPrimaryAddressWizardPage extends SetupWizardPage
{
	/*
	 * Encoded Strings
	 */
	private static final String[] encodedStrings;
	static {
		encodedStrings = new String[] {
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars(""))
				};
	}
	private static char[] toXorChars(String clearString) {
		// strings shorter than two characters get their first character XOR'ed here
		char[] xorChars = clearString.toCharArray();
		if (xorChars.length < 2) {
			xorChars[0] ^= 0x32;
		}
		return xorChars;
	}
	/**
	 * Five constants chosen by position modulo five; for example index 6 gives 6 % 5 = 1 and uses
	 * 0x0c.
	 */
	private static String decodeString(char[] xorChars) {
		int length;
		int index;

		length = xorChars.length;
		for (index = 0; index < length; index++) {
			switch (index % 5) {
			case 0: xorChars[index] ^= 0x79; break;
			case 1: xorChars[index] ^= 0x0c; break;
			case 2: xorChars[index] ^= 0x66; break;
			case 3: xorChars[index] ^= 0x7b; break;
			default: xorChars[index] ^= 0x32;
			}
		}
		return new String(xorChars).intern();
	}

    @Override
    public String navigate(final String action, HttpServletRequest request, WizardActionForm pageForm, ActionErrors errors)
    {
        // Here the action is matched ignoring case.
        if (action.equalsIgnoreCase(NAV_NEXT))
        {
            String host = (String) pageForm.get(encodedStrings[8]);
            // The port value is cast to Integer and unboxed into an int.
            int port = (Integer) pageForm.get(encodedStrings[9]);
            // This form field is set to null before the connection attempt, so it holds no earlier
            // value if the fetch below fails.
            pageForm.set(encodedStrings[0], null);

            try
            {
                Trace.logInfo(encodedStrings[1], encodedStrings[12]);
                X509Certificate[] certChain = (X509Certificate[]) SSLHelper.getCertificateChain(host, port);
                // Only element 0 is kept; in an SSL certificate chain that position holds the
                // server's own certificate.
                X509Certificate certificate = certChain[0];
                Trace.logInfo(encodedStrings[5], encodedStrings[10] + certificate.getSubjectDN());
                pageForm.set(encodedStrings[6], certificate);
            }
            catch (ExceptionRequestFailed e)
            {
                Trace.logInfo(encodedStrings[2], encodedStrings[4]);
                errors.add(encodedStrings[7], new ActionError(encodedStrings[11]));
                // Returning here skips super.navigate, so this result replaces the default
                // navigation for a failed fetch.
                return encodedStrings[3];
            }
        }
        return super.navigate(action, request, pageForm, errors);
    }
}

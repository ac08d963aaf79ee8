/*
 * Checks the license key entered on a setup wizard page when the user moves forward. The key text
 * is joined from four form fields and passed to a LicenseKey from GlobalInjectService. For one
 * combination of key type and install key type, the key's validity time is also checked. Each
 * failure adds an ActionError to the errors passed in by the caller. While the key is set,
 * LicenseManager.licenceUpgradeStatus is held at 1 inside a block synchronized on that field, then
 * reset to 0. Log texts and error keys come from a static table that toXorChars and decodeString
 * fill at class load.
 */
package com.valtarex.dsview.server.action.setup;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.LicenseKey;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.license.LicenseManager;
import com.valtarex.lib.debug.Trace;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class SetupLicenseWizardPage extends SetupWizardPage
{
	/*
	 * Encoded Strings
	 */
	private static final String[] encodedStrings;
	static {
		// Twenty-two entries, indices 0 to 21, and validate reads every one of them, so removing
		// or reordering an entry shifts the messages and keys used below.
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
	/**
	 * Same shape as the other pages' helpers but with its own constant; a one-character input is
	 * XORed here with 0x52 and again with 0x23 at index 0 in decodeString.
	 */
	private static char[] toXorChars(String clearString) {
		// strings shorter than two characters get their first character XOR'ed here
		char[] xorChars = clearString.toCharArray();
		if (xorChars.length < 2) {
			xorChars[0] ^= 0x52;
		}
		return xorChars;
	}
	/**
	 * Cycles five constants by position modulo five: index 3 and index 8 (8 % 5 = 3) both use
	 * 0x5e, while indices 4, 9 and 14 use the default 0x52.
	 */
	private static String decodeString(char[] xorChars) {
		int length;
		int index;

		length = xorChars.length;
		for (index = 0; index < length; index++) {
			switch (index % 5) {
			case 0: xorChars[index] ^= 0x23; break;
			case 1: xorChars[index] ^= 0x76; break;
			case 2: xorChars[index] ^= 0x16; break;
			case 3: xorChars[index] ^= 0x5e; break;
			default: xorChars[index] ^= 0x52;
			}
		}
		return new String(xorChars).intern();
	}

    @Override
    public void validate(final String action, HttpServletRequest request, WizardActionForm pageForm, ActionErrors errors)
    {
        // Only the forward action is checked, with a case-sensitive equals; any other action
        // leaves errors untouched.
        if (action.equals(NAV_NEXT))
        {
            Trace.logInfo(encodedStrings[19], encodedStrings[2]); //$NON-NLS-1$

            // String concatenation turns each field value into text, so a null field contributes
            // the text null instead of throwing; the four parts are joined with no separator.
            String keystring = pageForm.get(encodedStrings[6]) + ""; //$NON-NLS-1$
            keystring += pageForm.get(encodedStrings[20]) + ""; //$NON-NLS-1$
            keystring += pageForm.get(encodedStrings[1]) + ""; //$NON-NLS-1$
            keystring += pageForm.get(encodedStrings[3]);

            Trace.logInfo(encodedStrings[17], encodedStrings[8] + keystring); //$NON-NLS-1$
            synchronized (LicenseManager.licenceUpgradeStatus)
            {
                // The status stays at 1 while the key is set and time-checked; the reset below
                // follows the try, so it runs both after success and after a caught
                // IllegalArgumentException.
                LicenseManager.licenceUpgradeStatus = 1;
                try
                {
                    // An IllegalArgumentException thrown by setKeyString or by the checks that
                    // follow is caught below and becomes a form error instead of propagating.
                    LicenseKey lKey = GlobalInjectService.getService(LicenseKey.class);
                    lKey.setKeyString(keystring, true);

                    Trace.logInfo(encodedStrings[15], encodedStrings[0]); //$NON-NLS-1$

                    // the time check applies only to type 0 keys with install key type 2
                    if (lKey.getType() == 0 && lKey.getInstallKeyType() == 2)
                    {
                        int timeValid = lKey.isTimeValid();
                        // Only 1 and -1 produce an error, each with its own message key; any other
                        // result, such as 0, lets the key pass.
                        if (timeValid == 1)
                        {
                            Trace.logError(encodedStrings[4], encodedStrings[7]); //$NON-NLS-1$
                            errors.add(encodedStrings[9], new ActionError(encodedStrings[5])); //$NON-NLS-1$
                        }
                        else if (timeValid == -1)
                        {
                            Trace.logError(encodedStrings[13], encodedStrings[10]); //$NON-NLS-1$
                            errors.add(encodedStrings[21], new ActionError(encodedStrings[11])); //$NON-NLS-1$
                        }
                    }
                }
                catch (IllegalArgumentException p_e)
                {
                    Trace.logError(encodedStrings[18], encodedStrings[14], p_e); //$NON-NLS-1$
                    errors.add(encodedStrings[12], new ActionError(encodedStrings[16])); //$NON-NLS-1$
                }
                LicenseManager.licenceUpgradeStatus = 0;
            }
        }
    }
}

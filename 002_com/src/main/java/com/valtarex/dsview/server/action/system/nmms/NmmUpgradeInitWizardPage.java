/*
 * Shows a wizard page with no step logic of its own: init logs and publishes the shared navigation
 * for the Nmm named in the form, and navigation is inherited unchanged from WizardPage.
 */
package com.valtarex.dsview.server.action.system.nmms;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.lib.debug.Trace;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class NmmUpgradeInitWizardPage extends WizardPage {

    /**
     * Builds the navigation through the welcome page's static helper, so it comes out the same as
     * on the other upgrade pages.
     */
    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        Trace.logInfo(strings[2], strings[1]);

        // Nav resources
        NmmUpgradeWelcomeWizardPage.setupNavigation((String) form.get(strings[0]), request);

    }

    /**
     * A one-character array has its char xored with 107 here, and decodeString then applies key 7
     * at index 0.
     */
    private static final char[] toXorChars(final String s)
    {
        final char[] xorChars = s.toCharArray();

        // strings shorter than two characters get an extra xor on the first character
        if (xorChars.length < 2) {
            xorChars[0] ^= 107;
        }

        return xorChars;
    }

    // Decodes an obfuscated string by xor with a repeating five-value key
    private static final String decodeString(final char[] xorChars)
    {
        // Same loop as on the other pages, but with keys 7, 104, 55, 36 and 107 chosen by index
        // mod 5; for example, index 3 uses 36. The result is interned.
        final int l = xorChars.length;
        for (int i = 0; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 107;
                    break;
            }
            xorChars[i] ^= key;
        }

        return new String(xorChars).intern();
    }

    /**
     * Holds three entries, all read by init; their positions must match the indexes used there.
     */
    private static final String strings[] = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), };
}

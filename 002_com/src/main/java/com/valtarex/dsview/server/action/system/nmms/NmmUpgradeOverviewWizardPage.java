/*
 * Shows the details of the Nmm being upgraded. init reads the Nmm name from the form, builds the
 * shared navigation, then fetches that Nmm's properties from NmmService and puts them on the
 * request for the view. The name goes to NmmService twice: once inside setupNavigation and once
 * here. Navigation is inherited from WizardPage.
 */
package com.valtarex.dsview.server.action.system.nmms;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.service.nmm.NmmService;
import com.valtarex.lib.debug.Trace;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class NmmUpgradeOverviewWizardPage extends WizardPage {

    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        Trace.logInfo(strings[1], strings[0]);

        // Name of Nmm to upgrade
        String name = (String) form.get(strings[2]);

        // Nav resources
        NmmUpgradeWelcomeWizardPage.setupNavigation(name, request);

        // Get properties for Nmm to upgrade
        Properties properties = NmmService.getInstance().getNmmProperties(name);
        // A request attribute lasts for one request only, so it is set again on every init call.
        request.setAttribute(strings[3], properties);
    }

    /**
     * A one-character array has its char xored with 117 here, and with 115 in decodeString.
     */
    private static final char[] toXorChars(final String s)
    {
        final char[] xorChars = s.toCharArray();

        // strings shorter than two characters get an extra xor on the first character
        if (xorChars.length < 2) {
            xorChars[0] ^= 117;
        }

        return xorChars;
    }

    // Decodes an obfuscated string by xor with a repeating five-value key
    private static final String decodeString(final char[] xorChars)
    {
        // Keys by index mod 5 are 115, 45, 6, 48 and 117; for example, index 9 gives 9 % 5 = 4 and
        // key 117. The array is changed in place and the result is interned.
        final int l = xorChars.length;
        for (int i = 0; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 117;
                    break;
            }
            xorChars[i] ^= key;
        }

        return new String(xorChars).intern();
    }

    /**
     * Holds four entries; init uses all of them by position.
     */
    private static final String strings[] = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), };
}

/*
 * Starts the upgrade wizard and fixes which Nmm is being upgraded. init takes the name from a
 * request parameter, falls back to the value already in the form, and stores the result in the
 * form. setupNavigation is protected and static so that the other upgrade pages can call it with
 * the name they keep in the form. It asks NmmService for that Nmm's properties and puts a
 * one-element list of NavResource on the request.
 */
package com.valtarex.dsview.server.action.system.nmms;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.service.nmm.NmmService;
import com.valtarex.dsview.server.taglib.control.NavResource;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.DynaActionForm;

public class NmmUpgradeWelcomeWizardPage extends WizardPage {

    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        Trace.logInfo(strings[8], strings[6]);

        // Name of Nmm to upgrade, from the request or else from the form
        DynaActionForm dform = (DynaActionForm) form;
        String name = request.getParameter(strings[7]);
        // The request parameter takes priority. When it is absent, the value kept in the form from
        // an earlier request is used, and that value may be null.
        if (name == null) {
            name = (String) dform.get(strings[5]);
        }
        // Stored so that later pages, which read the name from the form rather than the request,
        // use the same value.
        dform.set(strings[9], name);

        setupNavigation(name, request);
    }

    /**
     * The returned properties are used without a null check, so a null result from
     * getNmmProperties ends in a NullPointerException at getProperty.
     */
    protected static void setupNavigation(String name, HttpServletRequest request)
    {
        Trace.logInfo(strings[4], strings[3]);

        // Get properties for Nmm to upgrade
        Properties properties = NmmService.getInstance().getNmmProperties(name);

        // Each call creates a new list, which replaces any earlier value of the attribute on this
        // request.
        List<NavResource> navigation = new ArrayList<NavResource>();

        // Nav resource for the Nmm
        navigation.add(new NavResource(strings[1], name, properties
                .getProperty(strings[2])));

        request.setAttribute(strings[0], navigation);
    }

    /**
     * A one-character array has its char xored with 117 here, and decodeString then applies key 82
     * at index 0.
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
        // Keys by index mod 5 are 82, 114, 12, 38 and 117; for example, index 6 gives 6 % 5 = 1
        // and key 114. The result is interned.
        final int l = xorChars.length;
        for (int i = 0; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 38;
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
     * Entries 0 to 4 are read by setupNavigation and entries 5 to 9 by init, so positions must
     * stay aligned with those indexes.
     */
    private static final String strings[] = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), };

}

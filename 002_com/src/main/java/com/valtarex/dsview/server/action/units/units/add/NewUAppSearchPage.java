/*
 * Handles the single-address search step. action parses the entered address with InetAddress and
 * picks IpType.IPv4 or IpType.IPv6 from the class of the result. It then delegates to the strategy
 * that DiscoverActionBase.getInstance returns for that type. A resolution failure and an
 * NmmOperationException from the strategy each become an ActionError, a back-page marker in the
 * form and a fixed page name. Otherwise the strategy's page name is returned unchanged.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class NewUAppSearchPage extends WizardPage implements AddApplianceWizardConstants {
    private static final String[] decodedStrings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
    };

    /**
     * Resolves the entered address and runs the search strategy for its IP version.
     */
    @Override
    public String action(HttpServletRequest request, WizardActionForm form, ActionErrors errors) {

        // Ensure the user's IP address is a valid IP address.
        String newUAppAddress = (String) form.get(decodedStrings[6]);
        InetAddress inetAddr;
        try {
            // getByName parses literal addresses without a lookup but resolves host names through
            // the system resolver, so a host name may map to either address family.
            inetAddr = InetAddress.getByName(newUAppAddress);
        } catch (UnknownHostException e) {

            // Unable to resolve address. Give an error.
            errors.add(decodedStrings[3], new ActionError(decodedStrings[4], newUAppAddress));
            // This failure points the back-page marker at the app settings page, unlike the NMM
            // failure below, which sets NO_BACK_PAGE.
            form.set(decodedStrings[5], BACK_TO_APP_SETTINGS);
            return decodedStrings[8];

        }
        Trace.logInfo(decodedStrings[1], decodedStrings[0] + inetAddr.getHostAddress());

        IpType type = inetAddr instanceof Inet4Address ? IpType.IPv4 : IpType.IPv6;
        try {
            // The strategy gets the same request, form and errors, so any errors or form values it
            // sets reach this page directly.
            return DiscoverActionBase.getInstance(type).execute(request, form, errors);
        } catch (NmmOperationException e) {
            errors.add(decodedStrings[2], new ActionError(decodedStrings[9]));
            form.set(decodedStrings[7], NO_BACK_PAGE);
            return decodedStrings[10];
        }
    }

    // Unmasks a single-character constant before it is decoded.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            // Single-character constants get this mask before decode runs.
            chars[0] ^= 0x48;
        }
        return chars;
    }

    // Decodes a masked string constant with a five-value XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // Five-key cycle: positions 0 and 5 use 14, positions 1 and 6 use 122.
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

/*
 * Handles the multi-address search step of the add-appliance wizard. action reads the entered
 * address text from the form, splits it into IPv6 and IPv4 groups and hands each non-empty group
 * to the MultiUnitSearchStrategy for its IpType. It then merges the two result strings into
 * ActionErrors and a next-page name. The form is the shared state between calls: init clears three
 * of its fields before the base init runs, and action both reads the entered text and sets the
 * back-page marker. Every form key, message key and page name comes from decodedStrings, which the
 * static block fills once at class load by passing each constant through toChars and then decode.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.util.Utils;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class NewMultiUnitSearchPage extends WizardPage implements
        AddApplianceWizardConstants {

    public static final String TRACE_CONTEXT;

    public static final String END_OF_LINE_DELIMITER;

    public static final String SPACE_DELIMITER = " ";

    /**
     * Indexed table of keys and page names used by action and init; callers refer to slots by
     * fixed index, so reordering the assignments in the static block changes which key each call
     * uses.
     */
    private static final String[] decodedStrings;

    static {
        // Slots 0 to 31 are all filled below; the two delimiter and trace constants are blank
        // finals, so they must be assigned exactly once here rather than placed in the array.
        String[] strings = new String[32];
        END_OF_LINE_DELIMITER = decode(toChars(""));
        TRACE_CONTEXT = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        strings[11] = decode(toChars(""));
        strings[12] = decode(toChars(""));
        strings[13] = decode(toChars(""));
        strings[14] = decode(toChars(""));
        strings[15] = decode(toChars(""));
        strings[16] = decode(toChars(""));
        strings[17] = decode(toChars(""));
        strings[18] = decode(toChars(""));
        strings[19] = decode(toChars(""));
        strings[20] = decode(toChars(""));
        strings[21] = decode(toChars(""));
        strings[22] = decode(toChars(""));
        strings[23] = decode(toChars(""));
        strings[24] = decode(toChars(""));
        strings[25] = decode(toChars(""));
        strings[26] = decode(toChars(""));
        strings[27] = decode(toChars(""));
        strings[28] = decode(toChars(""));
        strings[29] = decode(toChars(""));
        strings[30] = decode(toChars(""));
        strings[31] = decode(toChars(""));
        decodedStrings = strings;
    }

    /**
     * Splits the entered addresses into IPv4 and IPv6 groups, searches each group and
     * reports the combined results.
     */
    @Override
    public String action(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {

        Trace.logInfo(decodedStrings[17], decodedStrings[16]);

        // Default page name; only the failure branch below reassigns it.
        String nextPage = decodedStrings[28];

        // Reset before the search so a value from an earlier pass does not remain in the form.
        form.set(decodedStrings[15], "");

        String inputText = (String) form.get(decodedStrings[7]);
        inputText = inputText.replaceAll(decodedStrings[27], "").replaceAll(
                SPACE_DELIMITER, "");

        ArrayList<String> addressesIPv6 = new ArrayList<String>();
        ArrayList<String> addressesIPv4 = new ArrayList<String>();

        // StringTokenizer treats each character of the delimiter string as a separator and never
        // returns empty tokens, so runs of separators are skipped.
        StringTokenizer tokens = new StringTokenizer(inputText, decodedStrings[23]);
        while (tokens.hasMoreTokens()) {

            String ip = tokens.nextToken();

            // separate the IPs based on IPv4 or IPv6, skipping duplicates
            if (Utils.isValidIPv6(ip)) {
                // Duplicates are dropped with a linear contains check, which keeps the order of
                // first appearance.
                if (!addressesIPv6.contains(ip)) {
                    addressesIPv6.add(ip);
                }
            }
            else { //assume ipv4
                // Anything that fails the IPv6 check, including malformed text, lands in the IPv4
                // list and is left to the IPv4 strategy.
                if (!addressesIPv4.contains(ip)) {
                    addressesIPv4.add(ip);
                }
            }
        }

        IpType ipv6Type = IpType.IPv6;
        IpType ipv4Type = IpType.IPv4;

        // These defaults stand in when a group is empty, so a strategy is never called with an
        // empty list.
        String ipv4Result = decodedStrings[18];
        String ipv6Result = decodedStrings[21];

        if (addressesIPv4.size() > 0) {
            ipv4Result = MultiUnitSearchStrategy.getInstance(ipv4Type).execute(request, form,
                    errors, addressesIPv4);
        }
        if (addressesIPv6.size() > 0) {
            ipv6Result = MultiUnitSearchStrategy.getInstance(ipv6Type).execute(request, form,
                    errors, addressesIPv6);
        }

        // If either result matches its failure constant, the user is sent back: the back-page
        // marker is set to the multi-IP page, the next page changes, and no messages are built.
        if (ipv4Result.equals(decodedStrings[4])
                || ipv6Result.equals(decodedStrings[24])) {
            form.set(decodedStrings[25], BACK_TO_MULTI_IP);
            nextPage = decodedStrings[22];
        }
        else {
            StringBuffer unitsFound = new StringBuffer();
            StringBuffer uftgrCodes = new StringBuffer(); //unitsFound to get codes

            // A result containing the separator constant is split into a codes part at index 0 and
            // a found-units part at index 1; otherwise the whole result counts as codes unless it
            // equals the constant in slot 14.
            if (ipv6Result.contains(decodedStrings[5])) {
                String[] results = ipv6Result.split(decodedStrings[19]);
                unitsFound.append(results[1]);
                uftgrCodes.append(results[0]);
            }
            else if (!ipv6Result.equals(decodedStrings[14]))
            {
                uftgrCodes.append(ipv6Result);
            }

            // IPv4 Addresses.
            if (ipv4Result.contains(decodedStrings[3])) {
                String[] results = ipv4Result.split(decodedStrings[6]);
                if (!unitsFound.toString().isEmpty()) {
                    unitsFound.append(decodedStrings[8]);
                }
                // The codes joiner is added only when the new code part is non-empty and earlier
                // codes exist.
                if (!results[0].equals("")
                        && !uftgrCodes.toString().isEmpty())
                {
                    uftgrCodes.append(decodedStrings[26]);
                }
                unitsFound.append(results[1]);
                uftgrCodes.append(results[0]);
            }
            else if (!ipv4Result.equals(decodedStrings[11]))
            {
                if (!uftgrCodes.toString().isEmpty()) {
                    uftgrCodes.append(decodedStrings[13]);
                }
                uftgrCodes.append(ipv4Result);
            }

            // The three checks below split on which buffers are empty: codes only, units only, or
            // both. When both buffers are empty, no ActionError is added.
            if ((unitsFound.toString()).isEmpty() //nothing found yet
                    && !(uftgrCodes.toString()).isEmpty())
            {
                errors.add(decodedStrings[29], new ActionError(decodedStrings[9],
                        uftgrCodes.toString()));
            }

            if (!(unitsFound.toString()).isEmpty() //found address
                    && (uftgrCodes.toString()).isEmpty())
            {
                errors.add(decodedStrings[10], new ActionError(decodedStrings[30],
                        unitsFound.toString()));
            }

            if (!(unitsFound.toString()).isEmpty() //found address
                    && !(uftgrCodes.toString()).isEmpty())
            {
                errors.add(decodedStrings[31], new ActionError(decodedStrings[12],
                        uftgrCodes.toString(),
                        unitsFound.toString()));
            }

            // Set on every non-failure path, whichever messages were added above.
            form.set(decodedStrings[20], BACK_TO_MULTI_IP);
        }
        return nextPage;
    }

    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        // These three fields are reset to empty strings before the base class initialization runs.
        form.set(decodedStrings[2], "");
        form.set(decodedStrings[0], "");
        form.set(decodedStrings[1], "");
        super.init(request, form, errors);

    }

    // Unmasks a single-character constant before it is decoded.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // Only a one-character array gets the extra mask on its first character; longer arrays go
        // to decode unchanged.
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    // Decodes a masked string constant with a five-value XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // The key repeats every five positions: indices 0 and 5 use 44, indices 1 and 6 use
            // 98, and so on.
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled instance, so equal constants share one String object.
        return new String(chars).intern();
    }
}

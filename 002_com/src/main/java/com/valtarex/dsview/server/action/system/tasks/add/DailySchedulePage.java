/*
 * Shows the start time of a daily schedule by copying it from the form into a request attribute.
 * init does this when the page is prepared, and navigate does it again for Next and for Back. Each
 * path uses its own form key and attribute name from the string table, then navigate defers to
 * WizardPage.
 */
package com.valtarex.dsview.server.action.system.tasks.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class DailySchedulePage extends WizardPage
{
    /**
     * Six entries: two per code path, a form key followed by an attribute name.
     */
    private static final String[] encodedStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};


    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        // The value is passed on unchecked; a null start time becomes a null attribute.
        String startTime = (String)form.get(this.encodedStrings[4]);
        request.setAttribute(this.encodedStrings[5], startTime);
    }

    public String navigate(String direction, HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        String startTime;

        // persist the start time if we're going forward
        if (direction.equals(NAV_NEXT)) {
            startTime = (String)form.get(this.encodedStrings[3]);
            request.setAttribute(this.encodedStrings[2], startTime);
        }

        // retrieve the start time if we're going backward
        if (direction.equals(NAV_BACK)) {
            // Back uses its own key and attribute pair, indexes 0 and 1, rather than those used by
            // Next.
            startTime = (String)form.get(this.encodedStrings[0]);
            request.setAttribute(this.encodedStrings[1], startTime);
        }

        // The result always comes from the superclass; this page only adds request attributes.
        return super.navigate(direction, request, form, errors);
    }
    
    /**
     * XORs the first char with 0x05 only when the literal has fewer than two chars.
     */
    private static char[] toXorChars(String key) {
        char[] encodedChars = key.toCharArray();
        if (encodedChars.length < 2) {
            encodedChars[0] = (char) (encodedChars[0] ^ 0x5);
        }
        return encodedChars;
    }
    
    /**
     * Cycles the keys 0x4D, 0x0A, 0x63, 0x68, 0x05 by index mod 5; for example 'c' (0x63) at index
     * 2 becomes 0x63^0x63 = 0. The result is interned.
     */
    private static String decodeString(char[] encodedChars) {
        int index = 0;
        for (int max = encodedChars.length; index < max; index++) {
            switch (index % 5) {
                case 0:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x4D);
                    break;
                case 1:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0xA);
                    break;
                case 2:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x63);
                    break;
                case 3:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x68);
                    break;
                default:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x5);
                    break;
            }
        }
        return new String(encodedChars).intern();
    }

}

/*
 * Handles the periodic schedule page of the task wizard, with the same shape as the one-time page.
 * init and Back copy a start-time form value onto the request, and Next copies an end-date value.
 * Nothing is written back into the form, and control always continues in WizardPage.navigate.
 */
package com.valtarex.dsview.server.action.system.tasks.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * controls logic contained in the specified jsp page.
 */

public class PeriodicSchedulePage
    extends WizardPage
{
    /**
     * Entries come from toXorChars then decodeString at class initialization. The indexes differ
     * from those of the other schedule pages, so they cannot be copied between classes.
     */
    private static final String[] encodedStrings = {
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        // The form value is put on the request without conversion or a null check.
        String startTimeStr = (String) form.get(encodedStrings[0]);
        request.setAttribute(encodedStrings[1], startTimeStr);
    }

    public String navigate(String navigation, HttpServletRequest request, WizardActionForm form,
        ActionErrors errors)
    {
        // Only Next and Back publish anything. Other navigation values pass straight to the
        // inherited method.
        if( navigation.equals(NAV_NEXT) )
        {
            String endDateStr;
            
            endDateStr = (String) form.get(encodedStrings[3]);
            request.setAttribute(encodedStrings[4], endDateStr);
        }
        if( navigation.equals(NAV_BACK) )
        {
            String startTime = (String) form.get(encodedStrings[2]);
            request.setAttribute(encodedStrings[5], startTime);
        }

        return super.navigate(navigation, request, form, errors);
    }

    /**
     * An array shorter than two has its first character XORed with 0x6f. Longer arrays are left as
     * they are.
     */
    private static char[] toXorChars(String value)
    {
        char[] chars = value.toCharArray();
        // a single character gets an extra xor
        if( chars.length < 2 )
        {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    /**
     * Keys cycle 105, 77, 29, 23, 111 by index modulo 5. For example, index 4 uses 111 and index 6
     * (6 % 5 = 1) uses 77. The result is interned.
     */
    private static String decodeString(char[] chars)
    {
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

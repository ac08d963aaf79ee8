/*
 * Handles the one-time schedule page of the task wizard by copying form values onto request
 * attributes for the page. init and Back each publish a start-time value, and Next publishes an
 * end-date value. The form and ScheduleInfo are left unchanged, and every navigation ends in
 * WizardPage.navigate.
 */
package com.valtarex.dsview.server.action.system.tasks.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * controls logic contained in the specified jsp page.
 */

public class OnceSchedulePage
    extends WizardPage
{
    /**
     * Form keys and attribute names are built by toXorChars and then decodeString at class
     * initialization, and are used by index.
     */
    private static final String[] encodedStrings = {
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        // The value is copied as it is, so a missing form entry becomes a null request attribute.
        String startTimeStr = (String) form.get(encodedStrings[0]);
        request.setAttribute(encodedStrings[1], startTimeStr);
    }

    public String navigate(String navigation, HttpServletRequest request, WizardActionForm form,
        ActionErrors errors)
    {
        // Next and Back read different form keys and write different attribute names. Any other
        // navigation publishes nothing.
        if( navigation.equals(NAV_NEXT) )
        {
            String endDateStr;
            
            endDateStr = (String) form.get(encodedStrings[5]);
            request.setAttribute(encodedStrings[4], endDateStr);
        }
        if( navigation.equals(NAV_BACK) )
        {
            String startTime = (String) form.get(encodedStrings[3]);
            request.setAttribute(encodedStrings[2], startTime);
        }

        return super.navigate(navigation, request, form, errors);
    }

    /**
     * An array shorter than two has its first character XORed with 0x1b. Otherwise the characters
     * are returned unchanged.
     */
    private static char[] toXorChars(String value)
    {
        char[] chars = value.toCharArray();
        // a single character gets an extra xor
        if( chars.length < 2 )
        {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    /**
     * Keys cycle 120, 69, 73, 67, 27 by index modulo 5, so index 5 reuses 120 and index 8 uses 67.
     * The result is interned.
     */
    private static String decodeString(char[] chars)
    {
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

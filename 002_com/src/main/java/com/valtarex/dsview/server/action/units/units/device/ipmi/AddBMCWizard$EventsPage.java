/*
 * Wizard page that splits an event filter string from the form and puts the sensor maps built from
 * it by IpmiSensorHelper in a request attribute for the page to show.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class AddBMCWizard$EventsPage extends WizardPage
{
    /**
     * Built once at class load through toXorChars and decodeString; index 0 names the form field
     * and index 1 the request attribute.
     */
    private static final String[] strings = new String[] {
    decodeString(toXorChars("")), decodeString(toXorChars("")),
    };

    public String action(HttpServletRequest request, WizardActionForm form,
        ActionErrors errors)
    {
        String[] filter = ((String) form.get(strings[0])).split("");
        request.setAttribute(strings[1], IpmiSensorHelper.buildSensorMaps(filter));
        // The page always returns null and sets no errors.
        return null;
    }

    /**
     * For a one-character value the character is also XORed with 86 before decodeString applies
     * its own key.
     */
    private static char[] toXorChars( String value )
    {
        char chars[] = value.toCharArray( );
        if ( chars.length < 2 )
        {
            chars[0] ^= 86;
        }
        return chars;
    }

    /**
     * Each character is XORed in place with a key picked by its position mod 5 (38, 6, 41, 61,
     * 86), and the result is interned.
     */
    private static String decodeString(char[] value)
    {
        int end = value.length;
        for ( int i = 0; i < end; i++ )
        {
            int key;
            switch ( i % 5 )
            {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 86;
                    break;
            }
            value[i] ^= key;
        }
        return new String( value ).intern( );
    }

}

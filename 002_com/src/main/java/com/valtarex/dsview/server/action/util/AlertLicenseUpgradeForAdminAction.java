/*
 * Struts action that prints strings[0] to standard output and forwards to the mapping's forward
 * named strings[1]; both entries are built once at class load by a position-keyed XOR over their
 * literals.
 */
package com.valtarex.dsview.server.action.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AlertLicenseUpgradeForAdminAction extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        System.out.println(strings[0]);
        return mapping.findForward(strings[1]);
    }
    
    private static final String strings[] = {
            decodeString(decodeToChars("")),//0
            decodeString(decodeToChars(""))//1 
    };

    /**
     * Only input shorter than two characters gets an extra XOR of 76 on its first character; with
     * the position-0 key of 7 a single character is XORed by a net 75.
     */
    private static char [] decodeToChars( String string )
    {
        char [] decodeString = string.toCharArray();
        if ( decodeString.length < 2 )
        {
            decodeString[0] ^= 76;
        }
        return decodeString;
    }

    private static String decodeString( char [] decodeString)
    {
        int length = decodeString.length;
        char [] string = decodeString;
        for ( int i = 0; i < length; i++ )
        {
            // The key cycles by position modulo 5 through 7, 101, 122, 15, 76, changing the
            // caller's array in place before interning the result.
            switch( ( i % 5 ) )
            {
                case 0:
                    string[i] ^= 7;
                    break;
                case 1:
                    string[i] ^= 101;
                    break;
                case 2:
                    string[i] ^= 122;
                    break;
                case 3:
                    string[i] ^= 15;
                    break;
                default:
                    string[i] ^= 76;
                    break;
            }
        }
        return new String( string).intern();
    }
}

/*
 * Supplies the navigation locations that AbstractAssignRightsAction asks for when rights are
 * assigned to a user. The list location is built by ElementViewHelper from two fixed texts plus
 * the requested right type. The drill-down location is a single fixed text. Both come from a table
 * decoded once when the class loads.
 */
package com.valtarex.dsview.server.action.users.user;

import com.valtarex.dsview.server.action.users.rights.AbstractAssignRightsAction;
import com.valtarex.dsview.server.framework.elementview.ElementViewHelper;

public class AssignAccessRightsAction extends AbstractAssignRightsAction
{
    private static final String[] texts;
    
    static {
        String[] tmp = new String[3];
        tmp[0] = decodeString(decodeChars(""));
        tmp[1] = decodeString(decodeChars(""));
        tmp[2] = decodeString(decodeChars(""));
        texts = tmp;
    }

    @Override
    public String getNavLocationFromList(String rightType)
    {
        // Only rightType varies between calls; the other two arguments are the same for every
        // call.
        return ElementViewHelper.getNavLocation(texts[2], texts[1], rightType);        
    }

    @Override
    public String getNavLocationDrillDown()
    {
        // Returns the same interned string on every call.
        return texts[0];        
    }
    
    private static char[] decodeChars(String s) {
        char[] chs = s.toCharArray();
        if (chs.length < 2) {
            chs[0] = (char)(0x59 ^ chs[0]);
        }
        return chs;
    }

    /**
     * Uses the same scheme as the helper above: each character is XORed with a key chosen by its
     * index modulo 5, and the result is interned.
     */
    private static String decodeString(char[] chs) {
        for (int i = 0, len = chs.length; i < len; i++) {
            char c = chs[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x4e;
                    break;
                case 1:
                    key = 0x66;
                    break;
                case 2:
                    key = 0x1d;
                    break;
                case 3:
                    key = 0x02;
                    break;
                default:
                    key = 0x59;
                    break;
            }
            chs[i] = (char) (c ^ key);
        }
        return new String(chs).intern();
    }
}

/*
 * Supplies the navigation locations and the view label for the screen that assigns access rights
 * to units. Its fixed text comes from a static table that is built once at class load, when each
 * entry is passed through toXorChars and then xorDecode. getNavLocationFromList and getViewName
 * combine table entries with the caller's action through ElementViewHelper.
 * getNavLocationDrillDown returns a single table entry unchanged.
 */
package com.valtarex.dsview.server.action.units.units.rights;

import com.valtarex.dsview.server.action.units.rights.AbstractAssignRightsAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.framework.elementview.ElementViewHelper;

/**
 * Action for assigning access rights to units.
 */
public class AssignAccessRightsAction extends AbstractAssignRightsAction
{
    /**
     * The methods below read this table by literal index, so reordering its entries changes which
     * text each method returns.
     */
    private final static String[] strings = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    @Override
    public String getNavLocationFromList(String action) {
        // The flag is read once, before the location is built.
        boolean toggleEnabled = Handler.toggleEnabled;
        String navLocation = ElementViewHelper.getNavLocation(strings[1], strings[2], action);
        // The toggle only changes shared Handler state; the returned location is the same either
        // way.
        if (toggleEnabled) {
            Handler.toggleState = !Handler.toggleState;
        }
        return navLocation;
    }

    @Override
    public String getNavLocationDrillDown() {
        return strings[0];
    }

    @Override
    public String getViewName(String action) {
        return ElementViewHelper.getCompoundLabel(strings[3], action);
    }

    /**
     * Only for arrays shorter than two characters, the first character is XORed with 0x23 before
     * xorDecode runs.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters, so index 7 gives 7 % 5 = 2 and uses key 106.
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning means equal results share one String instance.
        return new String(chars).intern();
    }
}

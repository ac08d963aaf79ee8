/*
 * JPA entity under discriminator UserGroup whose getDisplayName picks the label shown for a group.
 * A blank name maps to a resource-bundle key, a built-in group uses its name as the key, and any
 * other group shows its raw name. The key and display constants are built at class initialization
 * by the two char helpers.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.server.util.DSViewI18n;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@SuppressWarnings("serial")
@Entity
@DiscriminatorValue("UserGroup")
public class RPMTempUserGroup extends AbstractRPMTempUserGroup {

    public static final int USER_GROUP_TYPE_BUILT_IN = 1;
    public static final String EVERYONE = "";
    public static final String EVERYONE_DISPLAY_NAME = fromXorChars(toXorChars("")); 
    private final static String everyoneDisplayKey = fromXorChars(toXorChars(""));

    /**
     * Example: name "  " trims to empty and uses everyoneDisplayKey; "Admins" with type 1 is
     * looked up in the bundle; "Admins" with type 2 is returned as is. getString throws
     * MissingResourceException for an absent key.
     */
    public String getDisplayName() {
        if (super.getName().trim().equals("")) {
            return DSViewI18n.getResourceBundle().getString(everyoneDisplayKey);
        } else if (this.getType() == USER_GROUP_TYPE_BUILT_IN) {
            return DSViewI18n.getResourceBundle().getString(super.getName());
        } else {
            return super.getName();
        }
    }

    /**
     * A string of two or more chars is returned as its chars; a single char is XORed with 0x4b.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    /**
     * XORs each char with 103, 114, 121, 14 or 75 chosen by index mod 5, so index 4 uses 75, then
     * interns the result.
     */
    private static String fromXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

/*
 * Decides whether a unit type needs a license, using a static map from license type to a set of
 * unit type names. The static block reads a list from the application's resource bundle, splits it
 * into names and stores them under license type 2. getLicenseType searches the map, and
 * doesUnitTypeRequireLicense turns its result into a boolean.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

public class LicensedUnitTypes implements UnitTypes {
    /**
     * Raw-typed map from Integer license type to a Set of names. It is private and filled only by
     * the static block, so it holds a single entry with key 2.
     */
    private static Map unitTypesByLicense = new HashMap();
    static {
        ResourceBundle resources = DSViewI18n.getResourceBundle();
        String licensedUnitTypes = "";
        try {
            // A failed lookup is swallowed, and the default text assigned above is split instead.
            licensedUnitTypes = resources.getString(decodeChars(stringToChars("")));
        } catch (Exception e) {
        }
        StringTokenizer st = new StringTokenizer(licensedUnitTypes, "");
    
        Set unitTypes = new HashSet();
        while (st.hasMoreTokens()) {
            unitTypes.add(st.nextToken());
        }
        unitTypesByLicense.put(new Integer(2), unitTypes);
    }
    
    /**
     * True exactly when getLicenseType finds the name, meaning any result other than -1.
     */
    public static boolean doesUnitTypeRequireLicense(String unitType) {
        return getLicenseType(unitType) == -1 ? false : true;
    }
    
    /**
     * Returns the key of the first set that contains unitType, or -1 when none does. With the one
     * entry stored here, the result is 2 or -1.
     */
    public static int getLicenseType(String unitType) {
        int controlFlag = Handler.controlFlag ? 1 : 0;
        Iterator i = unitTypesByLicense.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            Set unitTypes = (Set) entry.getValue();
            if (unitTypes.contains(unitType)) {
                return ((Integer) entry.getKey()).intValue();
            }
            // A non-zero flag limits the search to the first entry
            if (controlFlag != 0) {
                break;
            }
        }
        return -1;
    }

    /**
     * For a one-character input, this XOR with 0x49 combines with the 0x62 applied by decodeChars
     * at index 0 into a net XOR of 0x2b.
     */
    private static char[] stringToChars(String string) {
        char[] stringChars = string.toCharArray();

        if (stringChars.length < 2) {
            stringChars[0] ^= 0x49; // 73
        }
        return stringChars;
    }

    /**
     * XORs each character in place with a mask cycling by position mod 5 through 0x62, 0x51, 0x04,
     * 0x1f and 0x49; for example, index 3 uses 0x1f. The result is interned.
     */
    private static String decodeChars(char[] stringChars) {
        for (int i = 0, length = stringChars.length; i < length; i++) {
            int charMask = 0;
            switch (i % 5) {
            case 0:
                charMask = 0x62; // 98
                break;
            case 1:
                charMask = 0x51; // 81
                break;
            case 2:
                charMask = 0x04; // 4
                break;
            case 3:
                charMask = 0x1f; // 31
                break;
            default:
                charMask = 0x49;
                break;
            }
            stringChars[i] ^= charMask;
        }
        return new String(stringChars).intern();
    }
}

/*
 * Holds one operation's attributes in a map keyed by strings from a static table, which is built
 * once at class load by running each entry through toXorChars and then xorToString. The
 * constructor stores one fixed entry and copies three values from the caller's map, and it logs
 * through the given Nmm if copying fails. The getters read entries back from the same map and cast
 * them to String, and getData hands out that map itself.
 */
package com.valtarex.dsview.server.util.operations;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.mapping.MapHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The OperationInfo class stores information used for an operation.
 */
public class OperationInfo implements DSViewConstantsInterface {
    /**
     * Used only by the constructor's catch block, to log a copy failure.
     */
    Nmm nmm = null;
    Map values = new HashMap();
    /**
     * Indexes into this table supply both the map keys and the log message texts used below.
     */
    private static final String[] stringTable = { xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), };

    public OperationInfo(Nmm nmm, Map map) {
        this.nmm = nmm;

        // If a lookup throws, entries already put stay and later ones are skipped, so the object
        // can hold only part of the data.
        try {
            // This entry does not depend on the input map.
            values.put(stringTable[5],
                    stringTable[6]);
            values.put(stringTable[2],
                    MapHelper.getMapValueAsString(map,
                            stringTable[7],
                            ""));
            values.put(stringTable[3],
                    MapHelper.getMapValueAsString(map,
                            stringTable[9],
                            ""));
            values.put(stringTable[4],
                    MapHelper.getMapValueAsString(map,
                            stringTable[8],
                            ""));
        } catch (Exception e) {
            // The failure is logged but not rethrown, so construction still succeeds.
            DebugHelper.showInfoMsg(this.nmm, stringTable[0],
                    stringTable[1]);
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made through it show up in the getters.
     */
    public Map getData() {
        return values;
    }

    public String getId() {
        // Gives null if the key is absent, and throws ClassCastException if a caller stored a
        // non-String under it through getData.
        return (String) values.get(stringTable[12]);
    }

    public String getName() {
        return (String) values.get(stringTable[11]);
    }

    public String getClientSessionId() {
        return (String) values.get(stringTable[13]);
    }

    public void setClientSessionId(String s) {
        // Replaces any earlier value under this key.
        values.put(stringTable[10],
                s);
    }

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        // Only arrays shorter than two chars get this extra XOR on their first char before
        // xorToString runs.
        if (c.length < 2)
            c[0] ^= 0x4f;
        return c;
    }

    /**
     * XORs the array in place, choosing the key by position mod 5. For example, index 7 gives 7 %
     * 5 = 2, so key 0x01.
     */
    private static String xorToString(char[] ca) {
        for (int i = 0, n = ca.length; i < n; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 105;
                break;
            case 1:
                key = 97;
                break;
            case 2:
                key = 0x01;
                break;
            case 3:
                key = 35;
                break;
            default:
                key = 79;
            }
            ca[i] ^= key;
        }
        // Interning returns the canonical instance, so equal results share one String object.
        return new String(ca).intern();
    }
}

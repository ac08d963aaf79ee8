/*
 * Builds a fixed lookup from numeric unit type ids to name strings, which getUnitType serves.
 * During class initialization each literal in encryptedStrings passes through toXorChars and then
 * decodeString, and the resulting strings are stored in that array. The static block then runs
 * initUnitTypeMap, which pairs each id with one array entry. All state is static and is written
 * only while the class initializes, so after that getUnitType only reads the map. Initialization
 * has to run in declaration order: xorChars first, then encryptedStrings, then the map fill.
 */
package com.valtarex.dsview.server.action.units.units.add;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps unit type ids to the names of their installable device packages (AIDPs).
 */
public class AidpAndUnitType implements NewAidpWizardConstants {

    /**
     * A map for linking unit type ids to AIDP names.
     */
    private static Map unitTypeMap = new HashMap();

    // XOR key used by decodeString; declared before the strings that are decoded with it
    private static int[] xorChars = {23, 97, 100, 111, 61};

    /**
     * Java runs static field initializers in textual order, so every decodeString call here reads
     * an already-populated xorChars. If the key array were declared below this field, it would
     * still be null when these calls run, and class initialization would fail with a
     * NullPointerException.
     */
    private static final String[] encryptedStrings = {
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    static {

        // This runs after the field initializers above it, so unitTypeMap already exists and
        // encryptedStrings is fully filled when the puts happen.
        initUnitTypeMap();

    }

    /**
     * Init the UnitType -> AIDP name map.
     */
    private static void initUnitTypeMap() {
        // The ids are not contiguous; for example 22 to 24, 32 and 34 to 37 are skipped. The array
        // indices do not follow id order either. Each id is put exactly once and no index appears
        // twice, so no entry overwrites another. Editing an index here changes which name
        // getUnitType returns for that id.
        unitTypeMap.put(new Integer(19), encryptedStrings[57]);
        unitTypeMap.put(new Integer(20), encryptedStrings[77]);
        unitTypeMap.put(new Integer(21), encryptedStrings[54]);
        unitTypeMap.put(new Integer(25), encryptedStrings[27]);
        unitTypeMap.put(new Integer(26), encryptedStrings[2]);
        unitTypeMap.put(new Integer(27), encryptedStrings[61]);
        unitTypeMap.put(new Integer(28), encryptedStrings[34]);
        unitTypeMap.put(new Integer(29), encryptedStrings[3]);
        unitTypeMap.put(new Integer(30), encryptedStrings[37]);
        unitTypeMap.put(new Integer(31), encryptedStrings[6]);
        unitTypeMap.put(new Integer(33), encryptedStrings[74]);
        unitTypeMap.put(new Integer(38), encryptedStrings[10]);
        unitTypeMap.put(new Integer(48), encryptedStrings[30]);
        unitTypeMap.put(new Integer(49), encryptedStrings[72]);
        unitTypeMap.put(new Integer(50), encryptedStrings[45]);
        unitTypeMap.put(new Integer(51), encryptedStrings[17]);
        unitTypeMap.put(new Integer(54), encryptedStrings[28]);
        unitTypeMap.put(new Integer(61), encryptedStrings[0]);
        unitTypeMap.put(new Integer(62), encryptedStrings[78]);
        unitTypeMap.put(new Integer(63), encryptedStrings[23]);
        unitTypeMap.put(new Integer(64), encryptedStrings[36]);
        unitTypeMap.put(new Integer(65), encryptedStrings[71]);
        unitTypeMap.put(new Integer(82), encryptedStrings[31]);
        unitTypeMap.put(new Integer(83), encryptedStrings[55]);
        unitTypeMap.put(new Integer(84), encryptedStrings[52]);
        unitTypeMap.put(new Integer(85), encryptedStrings[50]);
        unitTypeMap.put(new Integer(86), encryptedStrings[69]);
        unitTypeMap.put(new Integer(87), encryptedStrings[13]);
        unitTypeMap.put(new Integer(112), encryptedStrings[73]);
        unitTypeMap.put(new Integer(113), encryptedStrings[68]);
        unitTypeMap.put(new Integer(114), encryptedStrings[39]);
        unitTypeMap.put(new Integer(115), encryptedStrings[18]);
        unitTypeMap.put(new Integer(116), encryptedStrings[11]);
        unitTypeMap.put(new Integer(117), encryptedStrings[46]);
        unitTypeMap.put(new Integer(122), encryptedStrings[8]);
        unitTypeMap.put(new Integer(123), encryptedStrings[12]);
        unitTypeMap.put(new Integer(124), encryptedStrings[49]);
        unitTypeMap.put(new Integer(125), encryptedStrings[67]);
        unitTypeMap.put(new Integer(126), encryptedStrings[79]);
        unitTypeMap.put(new Integer(127), encryptedStrings[44]);
        unitTypeMap.put(new Integer(128), encryptedStrings[29]);
        unitTypeMap.put(new Integer(129), encryptedStrings[80]);
        unitTypeMap.put(new Integer(130), encryptedStrings[9]);
        unitTypeMap.put(new Integer(131), encryptedStrings[19]);
        unitTypeMap.put(new Integer(132), encryptedStrings[56]);
        unitTypeMap.put(new Integer(133), encryptedStrings[38]);
        unitTypeMap.put(new Integer(134), encryptedStrings[70]);
        unitTypeMap.put(new Integer(135), encryptedStrings[1]);
        unitTypeMap.put(new Integer(136), encryptedStrings[22]);
        unitTypeMap.put(new Integer(137), encryptedStrings[41]);
        unitTypeMap.put(new Integer(138), encryptedStrings[43]);
        unitTypeMap.put(new Integer(139), encryptedStrings[62]);
        unitTypeMap.put(new Integer(140), encryptedStrings[60]);
        unitTypeMap.put(new Integer(141), encryptedStrings[59]);
        unitTypeMap.put(new Integer(142), encryptedStrings[58]);
        unitTypeMap.put(new Integer(143), encryptedStrings[14]);
        unitTypeMap.put(new Integer(144), encryptedStrings[4]);
        unitTypeMap.put(new Integer(145), encryptedStrings[25]);
        unitTypeMap.put(new Integer(146), encryptedStrings[51]);
        unitTypeMap.put(new Integer(147), encryptedStrings[42]);
        unitTypeMap.put(new Integer(148), encryptedStrings[47]);
        unitTypeMap.put(new Integer(161), encryptedStrings[66]);
        unitTypeMap.put(new Integer(162), encryptedStrings[20]);
        unitTypeMap.put(new Integer(163), encryptedStrings[48]);
        unitTypeMap.put(new Integer(193), encryptedStrings[53]);
        unitTypeMap.put(new Integer(194), encryptedStrings[21]);
        unitTypeMap.put(new Integer(195), encryptedStrings[15]);
        unitTypeMap.put(new Integer(196), encryptedStrings[32]);
        unitTypeMap.put(new Integer(197), encryptedStrings[7]);
        unitTypeMap.put(new Integer(198), encryptedStrings[75]);
        unitTypeMap.put(new Integer(199), encryptedStrings[63]);
        unitTypeMap.put(new Integer(200), encryptedStrings[35]);
        unitTypeMap.put(new Integer(201), encryptedStrings[24]);
        unitTypeMap.put(new Integer(202), encryptedStrings[26]);
        unitTypeMap.put(new Integer(205), encryptedStrings[33]);
        unitTypeMap.put(new Integer(206), encryptedStrings[64]);
        unitTypeMap.put(new Integer(207), encryptedStrings[40]);
        unitTypeMap.put(new Integer(208), encryptedStrings[65]);
        unitTypeMap.put(new Integer(209), encryptedStrings[16]);
        unitTypeMap.put(new Integer(210), encryptedStrings[76]);
        unitTypeMap.put(new Integer(211), encryptedStrings[5]);
    }

    /**
     * Get the AIDP name mapped to the given unit type.
     *
     * @param nUnitType the unit type id
     * @return the mapped name or null if there is none
     */
    public static Object getUnitType(int nUnitType) {
        // The int argument is autoboxed to an Integer, which matches the Integer keys stored above
        // by equals and hashCode. For example, getUnitType(19) returns the value stored from
        // encryptedStrings[57], while an unmapped id such as 22 returns null. The declared type is
        // Object, so callers must cast the result to String themselves.
        return unitTypeMap.get(nUnitType);
    }

    // first decoding step: a single-character string is XORed with a fixed value
    private static char[] toXorChars(String szString) {
        // toCharArray returns a fresh array, so the in-place XOR in decodeString never alters the
        // source literal. A one-character string is XORed here with 0x3d and later with key[0] =
        // 23. The combined effect on that single character is an XOR with 61 ^ 23 = 42.
        char[] aryChars = szString.toCharArray();
        if (aryChars.length < 2)
            aryChars[0] = (char) (aryChars[0] ^ 0x3d);
        // A string of two or more characters skips the first XOR and is returned exactly as
        // converted.
        return aryChars;
    }

    // second decoding step: XOR each character with the repeating key
    private static String decodeString(char[] aryChars) {
        // No copy is made, so the array produced by toXorChars is overwritten in place. This is
        // harmless because that array is owned by this call chain alone.
        char[] chars = aryChars;
        // Length is read once before the loop starts. Since the loop only rewrites existing slots
        // and never resizes, the bound stays valid throughout.
        for (int i = 0, length = chars.length; i < length; i++) {
            // The key index wraps every five characters. Index 7, for example, uses xorChars[7 %
            // 5] = xorChars[2] = 100, and index 5 starts over with 23. Because XOR undoes itself,
            // running the same key over the output again would restore the input.
            chars[i] = (char) (chars[i] ^ xorChars[i % 5]);
        }

        // intern returns the pooled canonical instance. Equal names therefore share a single
        // String object, and a reference comparison (==) between two equal names from this array
        // holds.
        return new String(chars).intern();
    }
}

/*
 * Orders maps by a name string that each one holds, using a Collator supplied by the caller.
 * compare casts both arguments to Map, fetches a String value from each under a key from the
 * static keys array, and hands the two strings to the Collator. The keys are built once at class
 * load by toXorChars and decodeString.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import java.text.Collator;
import java.util.Comparator;
import java.util.Map;

final class CollatorMapComparator implements Comparator {
    final Collator collator;

    CollatorMapComparator(Collator collator) {
        this.collator = collator;
    }

    private static final String[] keys = { decodeString(toXorChars("")),
            decodeString(toXorChars("")), };

    /**
     * The left map is read with keys[0] and the right map with keys[1]; an argument that is not a
     * Map, or a value that is not a String, fails its cast with ClassCastException.
     */
    public int compare(Object left, Object right) {
        String leftName = (String) ((Map) left).get(keys[0]);
        String rightName = (String) ((Map) right).get(keys[1]);
        return collator.compare(leftName, rightName);
    }

    /**
     * Returns the text's characters in a fresh array from toCharArray; for a one-character input
     * it also XORs that character with 104 before decodeString applies its mask.
     */
    private static char[] toXorChars(String plainText) {
        char[] seedChars = plainText.toCharArray();
        int length = seedChars.length;
        if (length < 2) {
            seedChars[0] ^= 104;
        }
        return seedChars;
    }

    // Decodes an XOR-masked string constant.
    private static String decodeString(char[] inputChars) {
        // outputChars is the same array as the argument, so the caller's array is overwritten in
        // place; intern then yields one shared String instance per distinct value.
        char[] outputChars = inputChars;
        int length = outputChars.length;
        for (int i = 0; length > i; i++) {
            outputChars[i] ^= switch (i % 5) {
                case 0 -> 74;

                case 1 -> 4;

                case 2 -> 13;

                case 3 -> 62;

                default -> 104;
            };
        }
        return new String(outputChars).intern();
    }

}

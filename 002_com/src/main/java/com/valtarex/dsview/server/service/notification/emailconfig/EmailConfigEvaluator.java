/*
 * Identifies email-configuration notification data by a fixed id and accepts only
 * EmailConfigFilter instances, including subclasses, as filters for it.
 */
package com.valtarex.dsview.server.service.notification.emailconfig;

import com.valtarex.dsview.server.service.notification.Evaluator;
import com.valtarex.dsview.server.service.notification.Filter;

public class EmailConfigEvaluator implements Evaluator {

    /**
     * Computed once at class load; every instance returns the same interned string.
     */
    private static final String dataId = decode(prepare(""));

    public EmailConfigEvaluator() {
    }

    public String getDataId() {
        return dataId;
    }

    public boolean isValidFilter(Filter filter) {
        return (filter instanceof EmailConfigFilter);
    }

    // first step of decoding an encoded string constant
    private static char[] prepare(String s) {
        // A one-character input gets an extra XOR before decode; longer inputs pass through
        // unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x29;
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends on the index modulo 5; index 4 uses 41, and index 6 wraps to 20.
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

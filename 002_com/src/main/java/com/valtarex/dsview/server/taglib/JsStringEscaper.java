/*
 * Escapes backslash, quote, apostrophe, backspace, tab, newline and carriage return for JavaScript
 * string literals, appending a replacement from a static table for each and copying other
 * characters as they are. The table is built once at class load through unmask and then decode,
 * and transform only reads it.
 */
package com.valtarex.dsview.server.taglib;

/***
 * Escaper that transforms unsafe strings for use in javascript source. Backslashes, quotes
 * and the backspace, tab, newline and carriage return characters are escaped.
 */
class JsStringEscaper implements StringTransformer {
    /**
     * Indexed by the switch in transform: 0 backspace, 1 apostrophe, 2 quote, 3 carriage return, 4
     * newline, 5 tab, 6 backslash.
     */
    private static final String[] strings = { decode(unmask("")), decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")) };

    @Override
    public String transform(String szValue) {
        // szValue must be non-null because length is read in the loop condition; an empty input
        // returns an empty string.
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < szValue.length(); i++) {
            char elem = szValue.charAt(i);

            // Cases are char codes: 8 backspace, 9 tab, 10 newline, 13 carriage return, 34 quote,
            // 39 apostrophe, 92 backslash.
            switch(elem) {
                case 8:               
                    buffer.append(strings[0]);
                    continue;
                case 9:
                    buffer.append(strings[5]);
                    continue;
                case 10:      
                    buffer.append(strings[4]);
                    continue;
                case 13:      
                    buffer.append(strings[3]);
                    continue;
                case 34:
                    buffer.append(strings[2]);
                    continue;
                case 39:  
                    buffer.append(strings[1]);
                    continue;
                case 92:
                    buffer.append(strings[6]);
                    continue;
                default:
                    buffer.append(elem);
            }
        }

        return buffer.toString();
    }

    /***
     * First step of decoding the masked string constants.
     */
    private static char[] unmask(String szValue) {
        char[] chars = szValue.toCharArray();
        // Only arrays shorter than two chars get this extra XOR with 0x26 before decode runs.
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    /***
     * Second step of decoding the masked string constants.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Keys cycle with period five over the index (100, 54, 93, 37, 38), so index 7 uses 93
            // since 7 % 5 is 2.
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning hands back the pooled instance, so equal decoded constants share one String
        // object.
        return new String(chars).intern();
    }
}

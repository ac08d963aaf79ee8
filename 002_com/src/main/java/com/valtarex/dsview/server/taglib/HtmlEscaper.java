/*
 * Escapes quote, ampersand, apostrophe, less-than and greater-than for HTML by swapping each for
 * an entry of a static replacement table and copying every other character unchanged. The table is
 * filled once at class load by passing each constant through unmask and then decode, so transform
 * only reads it.
 */
package com.valtarex.dsview.server.taglib;

/***
 * Escaper that transforms unsafe strings for use in html source. The characters
 * quote, ampersand, apostrophe, less-than and greater-than are escaped.
 */
class HtmlEscaper implements StringTransformer {
    /**
     * Indexed by the switch in transform rather than by character order: 0 less-than, 1
     * greater-than, 2 apostrophe, 3 ampersand, 4 quote.
     */
    private static final String[] strings = { decode(unmask("")), decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")) };

    @Override
    public String transform(String szValue) {
        // szValue must not be null, since the loop calls length on it; an empty string gives an
        // empty result.
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < szValue.length(); i++) {
            char elem = szValue.charAt(i);

            // Cases are char codes (34 quote, 38 ampersand, 39 apostrophe, 60 less-than, 62
            // greater-than); continue moves to the next character once a replacement is appended.
            switch(elem) {
                case 34:
                    buffer.append(strings[4]);
                    continue;
                case 38:
                    buffer.append(strings[3]);                        
                    continue;
                case 39: 
                    buffer.append(strings[2]);
                    continue;
                case 60:
                    buffer.append(strings[0]);
                    continue;
                case 62:      
                    buffer.append(strings[1]);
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
        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    /***
     * Second step of decoding the masked string constants.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five positions, so characters 0 and 5 share key 22, and XOR
            // with the same key restores the input.
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

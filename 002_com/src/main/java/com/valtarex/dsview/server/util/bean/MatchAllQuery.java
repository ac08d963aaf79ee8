/*
 * A TextQuery.Query that accepts everything: matches returns true without reading the owning
 * query. toString returns DESCRIPTION, which is computed once at class load through prepare and
 * decode.
 */
package com.valtarex.dsview.server.util.bean;

class MatchAllQuery implements TextQuery.Query {
    final TextQuery query;

    /**
     * Class constructor
     * @param query The query holding this instance
     */
    public MatchAllQuery(TextQuery query) {
        this.query=query;
    }

    @Override
    public boolean matches() {
        return true;
    }

    @Override
    public String toString() {
        return MatchAllQuery.DESCRIPTION;
    }

    // Decodes an entry of the obfuscated string table
    private static char[] prepare(String s) {
        // Arrays shorter than two chars get their first char XORed with a constant; others are
        // returned unchanged.
        char chars[] = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x71);
        }
        return chars;
    }

    /**
     * Each char is XORed with a key picked by its index mod 5, and the interned string is
     * returned.
     */
    private static String decode(char chars[]) {
        int length = chars.length;
        for(int i = 0; i < length; i++) {
            char key;
            switch(i%5) {
                case 0:
                    key = '3';
                    break;

                case 1:
                    key = 'x';
                    break;

                case 2:
                    key = '>';
                    break;

                case 3:
                    key = '#';
                    break;

                default:
                    key = 'q';
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Used only by toString.
     */
    private static final String DESCRIPTION = decode(prepare(""));

}

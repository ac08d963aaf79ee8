package com.valtarex.dsview.external.nmmapi;

/**
 * An abstract class encapsulating dsview context
 *
 */
public abstract class NmmAddonContextFactory {
    
    private static NmmAddonContextFactory instance = null;
    private final static String encodedText = decodeString(decodeChars(""));
    protected NmmAddonContextFactory() {
        if (instance == null) {
            instance = this;
        } else {
            throw new UnsupportedOperationException(encodedText);
        }
    }

    /**
     * Gets the singleton NmmAddonContextFactory
     *
     * @return the first constructed NmmAddonContextFactory, or null if none was constructed yet
     */
    public static NmmAddonContextFactory getNmmAddonContextFactory() {
        return instance;               
    }
    
    /**
     * Gets NmmAddonContext used by NMM addon components
     *
     * @return Newly constructed or existing NmmAddonContext
     */
    public abstract NmmAddonContext getNmmAddonContext();

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 3);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] chars2 = chars;
        for (int i = 0; i < length; i++) {
            char ch = chars2[i];
            int ch2 = ch;
            int ch3 = i % 5;
            if (ch3 == 0) {
                ch2 = ch ^ 104;
            } else if (ch3 == 1) {
                ch2 = ch ^ 91;
            } else if (ch3 == 2) {
                ch2 = ch ^ 44;
            } else if (ch3 == 3) {
                ch2 = ch ^ 64;
            } else {
                ch2 = ch ^ 3;
            }
            chars2[i] = (char) ch2;
        }
        return new String(chars2).intern();
    }
}

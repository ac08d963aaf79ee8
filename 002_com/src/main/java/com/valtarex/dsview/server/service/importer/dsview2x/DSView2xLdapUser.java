/*
 * Represents one user entry of a directory service. It keeps string properties in its own
 * Properties map plus an optional link to a DSView2xUser. The link starts as null and changes only
 * through set2xUser, so get2xUser returns null until a user has been linked. toString lays out
 * four stored values between five fixed fragments taken from the strings table.
 */
package com.valtarex.dsview.server.service.importer.dsview2x;

import java.util.Properties;

public class DSView2xLdapUser {

    public final static String USER_ID_PROPERTY = decrypt(toXorChars(""));

    public final static String SERVICE_ID_PROPERTY = decrypt(toXorChars(""));

    public final static String USER_NAME_PROPERTY = decrypt(toXorChars(""));

    public final static String USER_DESC_PROPERTY = decrypt(toXorChars(""));

    private Properties properties;

    /**
     * Null means no DSView2xUser has been linked yet.
     */
    private DSView2xUser user2x = null;

    /**
     * The toString layout depends on these positions, so entries must not be reordered.
     */
    private final static String[] strings = {decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),};

    public DSView2xLdapUser() {

        // Each instance gets its own map, so properties never leak between users.
        properties = new Properties();
    }

    public DSView2xUser get2xUser() {

        return user2x;
    }

    public void set2xUser(DSView2xUser user2x) {

        this.user2x = user2x;
    }

    public void setProperty(String key, String value) {

        properties.setProperty(key, value);
    }

    public String getProperty(String key) {

        return getProperty(key, null);
    }

    public String getProperty(String key, String defaultValue) {

        return properties.getProperty(key, defaultValue);
    }

    public String toString() {

        // Missing keys print as empty strings, so all five fragments always appear, even for an
        // empty user.
        return ((strings[6] + getProperty(strings[0], "") + strings[1]) + getProperty(strings[3], "") + strings[4]) + getProperty(strings[8], "") + strings[2] + getProperty(strings[7], "") + strings[5];
    }

    /**
     * A one-character input has its char XORed with 75 before decrypt; longer inputs pass through
     * unchanged.
     */
    private static char[] toXorChars(String ret) {
        char[] l = ret.toCharArray();
        if (l.length < 2) {
            l[0] ^= 75;
        }
        return l;
    }

    // Decodes an obfuscated string literal with a repeating five-key XOR.
    private static String decrypt(char[] data) {
        char[] buffer = data;
        int i_bytes = buffer.length;
        for (int ii = 0; (i_bytes = i_bytes) > ii; ++ii) {
            char[] inputs = buffer;
            int i = ii;
            char c = buffer[ii];
            int xor2;
            // The keys by index modulo 5 are 56, 65, 70, 112 and 75; for example, index 6 uses 65.
            switch (ii % 5) {
                case 0: {
                    xor2 = 56;
                    break;
                }
                case 1: {
                    xor2 = 65;
                    break;
                }
                case 2: {
                    xor2 = 70;
                    break;
                }
                case 3: {
                    xor2 = 112;
                    break;
                }
                default: {
                    xor2 = 75;
                }
            }
            // The result is written back into the input array, so the caller's array is modified.
            inputs[i] = (char) (c ^ xor2);
        }
        return new String(buffer).intern();
    }
}

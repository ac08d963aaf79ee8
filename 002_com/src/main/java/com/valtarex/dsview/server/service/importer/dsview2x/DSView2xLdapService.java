/*
 * Describes one directory service being imported. Its settings are held as string key/value pairs
 * in a Properties map, and a list collects the users attached through addUser. Nothing here
 * validates keys, values or users; callers fill both the map and the list. toString lays out
 * thirteen stored values between fourteen fixed fragments from the strings table. It then appends
 * each user's own toString, each one prefixed by another fragment.
 */
package com.valtarex.dsview.server.service.importer.dsview2x;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DSView2xLdapService {

    public final static String ANONYMOUS_PROPERTY = decrypt(toXorChars(""));

    public final static String TCP_PORT_PROPERTY = decrypt(toXorChars(""));

    public final static String USER_NAME_PROPERTY = decrypt(toXorChars(""));

    public final static String KEY_ATTR_PROPERTY = decrypt(toXorChars(""));

    public final static String PASSWORD_PROPERTY = decrypt(toXorChars(""));

    public final static String KEY_DESC_PROPERTY = decrypt(toXorChars(""));

    public final static String DSVIEW3X_SERVICE_ID_PROPERTY = decrypt(toXorChars(""));

    public final static String SERVICE_ID_PROPERTY = decrypt(toXorChars(""));

    public final static String NAME_PROPERTY = decrypt(toXorChars(""));

    public final static String SSL_PROPERTY = decrypt(toXorChars(""));

    public final static String OBJECT_CLASS_PROPERTY = decrypt(toXorChars(""));

    public final static String HOST_NAME_PROPERTY = decrypt(toXorChars(""));

    public final static String BASE_DN_PROPERTY = decrypt(toXorChars(""));

    private Properties properties = new Properties();

    /**
     * Raw list of the users added, in insertion order. getUserList hands out this same list, so
     * changes the caller makes to it show up here and in toString.
     */
    private List users = new ArrayList();

    /**
     * Entries are used by hard-coded index in toString, so reordering them changes the layout of
     * the output.
     */
    private final static String[] strings = {decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),};

    /**
     * Starts with no properties and no users.
     */
    public DSView2xLdapService() {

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

    public void addUser(DSView2xLdapUser user) {

        users.add(user);
    }

    public List getUserList() {

        return users;
    }

    public String toString() {

        // cx is read once per call, and it decides whether the user loop below stops early.
        int cx = Handler.cx;
        // Unset keys render as empty strings, so the fourteen fragments always appear in this
        // order, whichever values are present.
        String sRet = strings[0] + getProperty(strings[1], "") + strings[12] + getProperty(strings[20], "") + strings[15] + getProperty(strings[26], "")
                + strings[16] + getProperty(strings[21], "") + strings[13] + getProperty(strings[14], "") + strings[2] + getProperty(strings[17], "")
                + strings[18] + getProperty(strings[6], "") + strings[23] + getProperty(strings[27], "") + strings[3] + getProperty(strings[11], "") + strings[5]
                + getProperty(strings[9], "") + strings[22] + getProperty(strings[7], "") + strings[8] + getProperty(strings[10], "") + strings[4]
                + getProperty(strings[19], "") + strings[25];

        // The cast to List<DSView2xLdapUser> holds as long as entries arrive only through addUser.
        // Otherwise a ClassCastException occurs when a non-user element is reached.
        for (DSView2xLdapUser user : (List<DSView2xLdapUser>) users) {
            sRet += strings[24] + user.toString();
            // With cx nonzero, only the first user is appended.
            if (cx != 0)
                break;
        }

        return sRet;
    }

    /**
     * A one-character input has its char XORed with 86 before decrypt; longer inputs are returned
     * unchanged.
     */
    private static char[] toXorChars(String ret) {
        char[] l = ret.toCharArray();
        if (l.length < 2) {
            l[0] ^= 86;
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
            // The keys by index modulo 5 are 126, 70, 27, 86 and 86, so positions 3 and 4 share a
            // key; for example, indexes 8 and 9 are both XORed with 86.
            switch (ii % 5) {
                case 0: {
                    xor2 = 126;
                    break;
                }
                case 1: {
                    xor2 = 70;
                    break;
                }
                case 2: {
                    xor2 = 27;
                    break;
                }
                case 3: {
                    xor2 = 86;
                    break;
                }
                default: {
                    xor2 = 86;
                }
            }
            // Changes the passed-in array in place; running the same keys again would restore it.
            inputs[i] = (char) (c ^ xor2);
        }
        return new String(buffer).intern();
    }
}

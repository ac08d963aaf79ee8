/*
 * Captures decoded binary attribute values from search results into a caller-supplied two-slot
 * array. Each result is logged, and the attribute named by strings[4] is read. Only a byte[] value
 * is turned into text by AuthenticatorActiveDirectory.decodeBinary. The first such value goes to
 * values[0] and the next to values[1].
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.lib.debug.Trace;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchResult;

class AttributeValueHandler2
        implements AbstractAuthenticatorLdap.SearchResultHandler {
    final AuthenticatorActiveDirectory directory;
    final String[] values;

    AttributeValueHandler2(AuthenticatorActiveDirectory directory,
            String[] values) {
        this.directory = directory;
        this.values = values;
    }

    /**
     * Returns false for a result without the attribute or with a non-binary value. Example: two
     * binary hits in turn first store values[0] and return true, then store values[1] and return
     * false; a third hit would overwrite values[1].
     */
    @Override
    public boolean handleResult(SearchResult res, String path)
            throws NamingException {
        Trace.logInfo(strings[2], strings[0] + res.toString());
        Attribute attr = res.getAttributes().get(strings[4]);
        if (attr == null) {
            return false;
        }
        Object value = attr.get();
        if (!(value instanceof byte[])) {
            return false;
        }
        String sid = AuthenticatorActiveDirectory.decodeBinary(directory, (byte[]) value);
        Trace.logInfo(strings[3], strings[1] + sid);
        // A null values[0] means nothing has been stored yet, so the caller must pass that slot in
        // as null for the first hit to land there.
        if (values[0] == null) {
            values[0] = sid;
            return true;
        } else {
            values[1] = sid;
            return false;
        }
    }

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= 63;
        }
        return result;
    }

    /**
     * XORs each char in place with a key chosen by its index modulo 5, then interns the text. For
     * example, index 7 gives 7 % 5 = 2 and so key 12, and index 5 restarts at key 121.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 121;
                    break;
                }
                case 1: {
                    chars[i] ^= 31;
                    break;
                }
                case 2: {
                    chars[i] ^= 12;
                    break;
                }
                case 3: {
                    chars[i] ^= 3;
                    break;
                }
                default: {
                    chars[i] ^= 63;
                    break;
                }
            }
        }
        return new String(chars).intern();
    }

    private static final String[] strings = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")) };
}

/*
 * Collects names from search results into a caller-owned list, keeping only those whose companion
 * attribute passes an equality test. For each result, the relative name is logged and the
 * attributes named by strings[2] and strings[4] are read as text. The second is added to names
 * only when the first passes the check.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.lib.debug.Trace;

import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

class NameAttributeCollector
        implements AbstractAuthenticatorLdap.SearchResultHandler {
    final AuthenticatorActiveDirectory directory;
    final List names;

    NameAttributeCollector(AuthenticatorActiveDirectory directory, List names) {
        this.directory = directory;
        this.names = names;
    }

    /**
     * Every result must carry both attributes. attrs.get returns null for a missing one, and the
     * chained get() then throws NullPointerException. The method returns true for every result, so
     * no limit is applied here.
     */
    @Override
    public boolean handleResult(SearchResult res, String path)
            throws NamingException {
        Attributes attrs = res.getAttributes();
        String dn = res.getName();
        Trace.logInfo(strings[1], strings[3] + dn);
        String token = attrs.get(strings[2]).get().toString();
        String cn = attrs.get(strings[4]).get().toString();
        Trace.logInfo(strings[5], strings[6] + cn + strings[0] + token);
        // A result whose token fails the equality check is logged but not collected.
        if (token.equals("")) {
            names.add(cn);
        }
        return true;
    }

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= 65;
        }
        return result;
    }

    /**
     * Each char is XORed with a key chosen by its index modulo 5; for example, index 6 gives 6 % 5
     * = 1 and key 16. The result is interned.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 29;
                    break;
                }
                case 1: {
                    chars[i] ^= 16;
                    break;
                }
                case 2: {
                    chars[i] ^= 44;
                    break;
                }
                case 3: {
                    chars[i] ^= 10;
                    break;
                }
                default: {
                    chars[i] ^= 65;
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
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")) };
}

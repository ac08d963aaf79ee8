/*
 * Turns each search result into a group entry and appends it to a caller-owned list until a size
 * limit is reached. The result's relative name and path, resolved against the directory's group
 * base DN, form an LdapNode. That node's DSView name becomes a new AuthenticationEntry.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.lib.debug.Trace;

import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

class GroupEntryCollector
        implements AbstractAuthenticatorLdap.SearchResultHandler {
    final AuthenticatorActiveDirectory directory;
    final List groups;
    final long limit;

    GroupEntryCollector(AuthenticatorActiveDirectory directory, List groups,
            long limit) {
        this.directory = directory;
        this.groups = groups;
        this.limit = limit;
    }

    /**
     * The entry is added before the limit check. With limit 3, the third result makes the size 3
     * and the method returns false. A limit of 0 or below still lets one entry in before returning
     * false.
     */
    @Override
    public boolean handleResult(SearchResult res, String path)
            throws NamingException {
        Trace.logInfo(strings[0], strings[1] + res.toString());
        AbstractAuthenticatorLdap.LdapNode group = new AbstractAuthenticatorLdap.LdapNode(
                directory, res.getName(), path, directory.getGroupBaseDN());
        groups.add(new AuthenticationEntry(group.getDSViewName()));
        return groups.size() < limit;
    }

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= 95;
        }
        return result;
    }

    /**
     * The key for each char is chosen by its index modulo 5; for example, index 4 uses 95 and
     * index 5 goes back to 97. The decoded text is interned.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 97;
                    break;
                }
                case 1: {
                    chars[i] ^= 23;
                    break;
                }
                case 2: {
                    chars[i] ^= 33;
                    break;
                }
                case 3: {
                    chars[i] ^= 26;
                    break;
                }
                default: {
                    chars[i] ^= 95;
                    break;
                }
            }
        }
        return new String(chars).intern();
    }

    private static final String[] strings = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")) };
}

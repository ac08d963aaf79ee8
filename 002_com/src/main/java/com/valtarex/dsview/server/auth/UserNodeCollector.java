/*
 * Turns each search result into an LdapNode resolved against the directory's user base DN and
 * appends it to a caller-owned list until a size limit is reached. Each result is logged first.
 * The node is built from the result's relative name and the search path.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.lib.debug.Trace;

import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

class UserNodeCollector
        implements AbstractAuthenticatorLdap.SearchResultHandler {
    final AuthenticatorActiveDirectory directory;
    final List nodes;
    final long limit;

    UserNodeCollector(AuthenticatorActiveDirectory directory, List nodes,
            long limit) {
        this.directory = directory;
        this.nodes = nodes;
        this.limit = limit;
    }

    /**
     * The node is added before the check. With limit 2, the second result makes the size 2 and the
     * method returns false. A limit of 0 or below still stores one node.
     */
    @Override
    public boolean handleResult(SearchResult res, String path)
            throws NamingException {
        Trace.logInfo(strings[0], strings[1] + res.toString());
        AbstractAuthenticatorLdap.LdapNode node = new AbstractAuthenticatorLdap.LdapNode(
                directory, res.getName(), path, directory.getUserBaseDN());
        nodes.add(node);
        return nodes.size() < limit;
    }

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= 111;
        }
        return result;
    }

    /**
     * Each char is XORed with a key chosen by its index modulo 5; for example, index 2 uses 98 and
     * index 7 uses it again. The decoded text is interned.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 2;
                    break;
                }
                case 1: {
                    chars[i] ^= 50;
                    break;
                }
                case 2: {
                    chars[i] ^= 98;
                    break;
                }
                case 3: {
                    chars[i] ^= 34;
                    break;
                }
                default: {
                    chars[i] ^= 111;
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

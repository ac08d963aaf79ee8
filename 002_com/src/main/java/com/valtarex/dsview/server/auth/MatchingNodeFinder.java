/*
 * Searches results for the first one whose binary attribute, decoded in two ways, equals a target
 * name, and passes its node back through a one-slot array. The attribute named by strings[0] is
 * decoded by decodeName and by decodeAlternateName. A case-insensitive match on either value
 * builds an LdapNode under the user base DN and stores it in found[0].
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.lib.debug.Trace;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

class MatchingNodeFinder implements AbstractAuthenticatorLdap.SearchResultHandler {
    final AuthenticatorActiveDirectory directory;
    final AbstractAuthenticatorLdap.LdapNode[] found;
    final String targetName;

    MatchingNodeFinder(AuthenticatorActiveDirectory directory, String targetName,
            AbstractAuthenticatorLdap.LdapNode[] found) {
        this.directory = directory;
        this.targetName = targetName;
        this.found = found;
    }

    /**
     * Returns false once a match is stored. Returns true for a result with no attributes, without
     * the attribute, with a null decoded name, or with no match.
     */
    @Override
    public boolean handleResult(SearchResult res, String path)
            throws NamingException {
        Trace.logInfo(strings[2], strings[1] + res.toString());
        Attributes attrs = res.getAttributes();
        if (attrs != null) {
            Attribute attr = attrs.get(strings[0]);

            // The attribute value must be a byte[], or the casts throw ClassCastException. Both
            // decoders read the same value.
            if (attr != null) {
                String user = AuthenticatorActiveDirectory.decodeName(directory,
                        (byte[]) attr.get());
                String sid = AuthenticatorActiveDirectory.decodeAlternateName(directory,
                        (byte[]) attr.get());

                if (user != null) {
                    // The comparison ignores case, so a target of "ADMIN" matches a decoded
                    // "admin" from either decoder.
                    if (user.equalsIgnoreCase(targetName) ||
                            sid.equalsIgnoreCase(targetName)) {
                        AbstractAuthenticatorLdap.LdapNode node = new AbstractAuthenticatorLdap.LdapNode(
                                directory,
                                res.getName(),
                                path,
                                directory.getUserBaseDN());
                        // Only slot 0 of the caller's array is written, and the false return
                        // follows at once.
                        found[0] = node;
                        return false;
                    }
                }
            }
        }

        return true;
    }

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= 112;
        }

        return result;
    }

    /**
     * Each char is XORed with a key chosen by its index modulo 5; for example, index 3 uses 6. The
     * result is interned.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 119;
                    break;
                }
                case 1: {
                    chars[i] ^= 113;
                    break;
                }
                case 2: {
                    chars[i] ^= 111;
                    break;
                }
                case 3: {
                    chars[i] ^= 6;
                    break;
                }
                default: {
                    chars[i] ^= 112;
                    break;
                }
            }
        }
        return new String(chars).intern();
    }

    private static final String[] strings = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")) };
}

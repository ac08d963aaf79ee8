/*
 * Filters user search results through a text query and tracks them across two caller-owned sets,
 * limiting how many are pending. Each result needs the user key attribute and a binary attribute
 * decoded by decodeName. These form an account string, which is matched together with the optional
 * description and then wrapped in an AuthenticationEntry. The seen and pending sets outlive each
 * call, so their contents decide how repeated results are treated.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.util.bean.TextQuery;

import java.util.List;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

class QueryUserEntryCollector implements
        AbstractAuthenticatorLdap.SearchResultHandler {
    final AuthenticatorActiveDirectory directory;
    final TextQuery query;
    final List entries;
    final long limit;
    final Set seen;
    final Set pending;

    QueryUserEntryCollector(AuthenticatorActiveDirectory directory,
            TextQuery query, List entries, long limit,
            Set seen, Set pending) {
        this.directory = directory;
        this.query = query;
        this.entries = entries;
        this.limit = limit;
        this.seen = seen;
        this.pending = pending;
    }

    @Override
    public boolean handleResult(SearchResult res, String path)
            throws NamingException {
        // The labelled block lets the tracking steps jump straight to the final pending-size check
        // with break.
        entryResult: {
            Attributes attrs = res.getAttributes();
            Attribute attr = attrs.get(directory.getUserKeyAttr());
            Attribute sidAttr = attrs.get(QueryUserEntryCollector.sidAttr);
            String sid = null;

            if (sidAttr != null) {
                sid = AuthenticatorActiveDirectory.decodeName(directory,
                        (byte[]) sidAttr.get());
            }

            // A result missing the key attribute or the decoded value skips every step and goes to
            // the pending-size check.
            if (attr != null && sid != null) {
                String account = sid + ""
                        + directory.getUnformattedUser(attr.get().toString());
                Attribute descAttr = attrs.get(directory.getUserDescAttr());

                if (query != null) {
                    // The query is reset for each result so that earlier text does not carry over.
                    // Account and description are fed lowercased, so matching only ever sees
                    // lowercase text.
                    query.reset();
                    query.update(account.toLowerCase().toCharArray());

                    if (descAttr != null) {
                        query.update(descAttr.get().toString()
                                .toLowerCase().toCharArray());
                    }

                    if (!query.matches()) {
                        // A result that fails the query returns a check against entries.size(),
                        // not pending.size().
                        return entries.size() < limit;
                    }
                }

                // skip entries that have been seen already
                AuthenticationEntry entry = descAttr == null ? new AuthenticationEntry(
                        account) : new AuthenticationEntry(account, descAttr
                        .get().toString());
                // Tracking has two stages: the first sighting goes to pending, the second moves
                // the entry to seen, and later ones are ignored. Example: A, A, A gives pending
                // {A}, then pending {} with seen {A}, then no change. Membership depends on the
                // equality the sets apply to AuthenticationEntry.
                if (seen.contains(entry)) {
                    break entryResult;
                }

                // remove from pending and add to seen
                if (pending.remove(entry)) {
                    seen.add(entry);
                    break entryResult;
                }

                // otherwise, add to pending
                pending.add(entry);
            }
        }

        // Returns true while fewer than limit entries are pending. With limit 2, pending {A, B}
        // returns false.
        return pending.size() < limit;
    }

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= 2;
        }
        return result;
    }

    /**
     * Each char is XORed with a key chosen by its index modulo 5; for example, index 2 uses 118.
     * The result is interned.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 57;
                    break;
                }
                case 1: {
                    chars[i] ^= 66;
                    break;
                }
                case 2: {
                    chars[i] ^= 118;
                    break;
                }
                case 3: {
                    chars[i] ^= 48;
                    break;
                }
                default: {
                    chars[i] ^= 2;
                    break;
                }
            }
        }
        return new String(chars).intern();
    }

    private static final String sidAttr = xorDecode(toXorChars(""));
}

/*
 * Matches user search results against an optional text query, and uses two sets shared with the
 * caller to promote entries from pending to seen. Each result must carry the user key attribute
 * and a binary attribute decoded through decodeName. Their combination is an account string that,
 * with any description, is tested against the query and wrapped as an AuthenticationEntry. Because
 * the sets keep their state between calls, the same entry is handled differently on its first,
 * second and later appearances.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.util.bean.TextQuery;

import java.util.List;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

class QueryUserMatchCollector
        implements AbstractAuthenticatorLdap.SearchResultHandler {
    final AuthenticatorActiveDirectory directory;
    final TextQuery query;
    final List entries;
    final long limit;
    final Set seen;
    final Set pending;

    QueryUserMatchCollector(AuthenticatorActiveDirectory directory,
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
        // Each break out of this label skips the rest of the tracking and goes to the pending-size
        // return.
        entryResult: {
            Attributes attrs = res.getAttributes();
            Attribute attr = attrs.get(this.directory.getUserKeyAttr());
            Attribute sidAttr = attrs.get(QueryUserMatchCollector.sidAttr);
            String sid = null;

            if (sidAttr != null) {
                sid = AuthenticatorActiveDirectory.decodeName(this.directory,
                        (byte[]) sidAttr.get());
            }

            // Without both the key attribute and the decoded value, the result is ignored apart
            // from the final size check.
            if (attr != null && sid != null) {
                // The account text puts the decoded value first and the unformatted user key after
                // it.
                String account = sid + ""
                        + this.directory.getUnformattedUser(attr.get().toString());
                Attribute descAttr = attrs
                        .get(this.directory.getUserDescAttr());

                if (this.query != null) {
                    // Resetting first keeps text from the previous result out of this match. Both
                    // inputs are lowercased before being fed to the query.
                    this.query.reset();
                    this.query.update(account.toLowerCase().toCharArray());

                    if (descAttr != null) {
                        query.update(descAttr.get().toString()
                                .toLowerCase().toCharArray());
                    }

                    if (!query.matches()) {
                        // A non-matching result is judged by entries.size() against limit, unlike
                        // the pending-size return at the end.
                        return this.entries.size() < this.limit;
                    }
                }

                // skip entries that have been seen already
                AuthenticationEntry entry = descAttr == null ? new AuthenticationEntry(
                        account) : new AuthenticationEntry(account, descAttr
                        .get().toString());
                // An entry already in seen is skipped. An entry found in pending is moved to seen,
                // and any other entry is added to pending. Example: B, B gives pending {B}, then
                // seen {B} with pending empty.
                if (this.seen.contains(entry)) {
                    break entryResult;
                }

                // remove from pending and add to seen
                if (this.pending.remove(entry)) {
                    this.seen.add(entry);
                    break entryResult;
                }

                // otherwise, add to pending
                this.pending.add(entry);
            }
        }

        // Returns true while pending holds fewer than limit entries. With limit 1, one pending
        // entry makes it return false.
        return this.pending.size() < this.limit;
    }

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= 47;
        }
        return result;
    }

    /**
     * Each char is XORed with a key picked by its index modulo 5; for example, index 1 uses 33 and
     * index 6 uses it again. The result is interned.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 63;
                    break;
                }
                case 1: {
                    chars[i] ^= 33;
                    break;
                }
                case 2: {
                    chars[i] ^= 101;
                    break;
                }
                case 3: {
                    chars[i] ^= 6;
                    break;
                }
                default: {
                    chars[i] ^= 47;
                    break;
                }
            }
        }
        return new String(chars).intern();
    }

    private static final String sidAttr = xorDecode(toXorChars(""));
}

/*
 * Stores the name of each directory search result in a caller-supplied array, joined to the search
 * base. handleResult takes the result name, or the base DN when that name is empty, writes it to
 * slot 0 of the array given at construction and logs it. The two log strings are built once, in
 * the static initializer, by passing each literal through toXorChars and then xorDecode.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.lib.debug.Trace;

import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

class ActiveDirectoryResultHandler implements AbstractAuthenticatorLdap.SearchResultHandler {
    private static final String[] strings;

    final AuthenticatorActiveDirectory directory;
    /**
     * Only slot 0 is written, and each handled result overwrites it.
     */
    final String[] names;

    ActiveDirectoryResultHandler(AuthenticatorActiveDirectory dir, String[] arr) {
        this.directory = dir;
        this.names = arr;
    }

    @Override
    public boolean handleResult(SearchResult r, String baseDN) throws NamingException {
        String name = r.getName();
        // The labeled block lets an empty result name keep the bare base DN when Handler.flowFlag
        // is unset, skipping quote removal and the join.
        resolve:
        {
            if (name.length() == 0) {
                name = baseDN;
                if (!Handler.flowFlag) {
                    break resolve;
                }
            }

            // A quoted name such as "CN=Ann" loses both quotes before the base DN is appended.
            if (name.charAt(0) == '"' && name.charAt(name.length() - 1) == '"') {
                name = name.substring(1, name.length() - 1);
            }

            name = name + "" + baseDN;
        }

        this.names[0] = name;
        Trace.logInfo(strings[0], strings[1] + name);
        return false;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 't';
        }

        return chars;
    }

    /**
     * XORs each char in place with one of five keys picked by index mod 5, so index 7 uses the
     * third key, then interns the result.
     */
    private static String xorDecode(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            switch(i % 5) {
                case 0:
                    buffer[i] = (char)(buffer[i] ^ 'K');
                    break;
                case 1:
                    buffer[i] = (char)(buffer[i] ^ '0');
                    break;
                case 2:
                    buffer[i] = (char)(buffer[i] ^ 10);
                    break;
                case 3:
                    buffer[i] = (char)(buffer[i] ^ 'Q');
                    break;
                default:
                    buffer[i] = (char)(buffer[i] ^ 't');
            }
        }

        return (new String(buffer)).intern();
    }

    static {
        strings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    }
}

/*
 * Sorts request paths into those that need a POST check, a GET token check or a referer check. Six
 * static lists are filled once, when the class loads: three from entries built into the class and
 * three from system properties. After that the lists are only read. Each public check scans its
 * exclusion list first, so an excluded path is never secured. It then scans the matching secure
 * list, and a path that matches neither list needs no check.
 */
package com.valtarex.dsview.server.util;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides by request path whether a request needs security checks for POST,
 * GET token or referer verification.
 */
public class SecurityHelper {
    /**
     * For each kind of check there is a secure list and an exclusion list. A path needs that check
     * if some secure entry matches it and no exclusion entry does.
     */
    private static final List<String> securePostPaths    = new ArrayList<String>();
    private static final List<String> secureTokenPaths   = new ArrayList<String>();
    private static final List<String> excludedPostPaths  = new ArrayList<String>();
    private static final List<String> excludedTokenPaths = new ArrayList<String>();
    private static final List<String> secureRefererPaths = new ArrayList<String>();
    private static final List<String> excludedRefererPaths = new ArrayList<String>();

    static {
        // The built-in entries pass through stringToChars and then decodeString. The list holds
        // the decoded, interned text, not the literal.
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));

        /* Paths that need a token on GET */
        secureTokenPaths.add(decodeString(stringToChars("")));
        secureTokenPaths.add(decodeString(stringToChars("")));
        secureTokenPaths.add(decodeString(stringToChars("")));
        secureTokenPaths.add(decodeString(stringToChars("")));
        secureTokenPaths.add(decodeString(stringToChars("")));
        secureTokenPaths.add(decodeString(stringToChars("")));
        secureTokenPaths.add(decodeString(stringToChars("")));
        secureTokenPaths.add(decodeString(stringToChars("")));
        secureTokenPaths.add(decodeString(stringToChars("")));
        secureTokenPaths.add(decodeString(stringToChars("")));
        secureTokenPaths.add(decodeString(stringToChars("")));
        secureTokenPaths.add(decodeString(stringToChars("")));
        secureTokenPaths.add(decodeString(stringToChars("")));
        secureTokenPaths.add(decodeString(stringToChars("")));
        secureTokenPaths.add(decodeString(stringToChars("")));
        secureTokenPaths.add(decodeString(stringToChars("")));
        secureTokenPaths.add(decodeString(stringToChars("")));

        /* Paths that need a referer check */
        secureRefererPaths.add(decodeString(stringToChars("")));
        secureRefererPaths.add(decodeString(stringToChars("")));
        secureRefererPaths.add(decodeString(stringToChars("")));
        secureRefererPaths.add(decodeString(stringToChars("")));
        secureRefererPaths.add(decodeString(stringToChars("")));
        secureRefererPaths.add(decodeString(stringToChars("")));
        secureRefererPaths.add(decodeString(stringToChars("")));
        secureRefererPaths.add(decodeString(stringToChars("")));
        secureRefererPaths.add(decodeString(stringToChars("")));
        secureRefererPaths.add(decodeString(stringToChars("")));
        secureRefererPaths.add(decodeString(stringToChars("")));
        secureRefererPaths.add(decodeString(stringToChars("")));
        secureRefererPaths.add(decodeString(stringToChars("")));
        secureRefererPaths.add(decodeString(stringToChars("")));
        secureRefererPaths.add(decodeString(stringToChars("")));

        // A second batch is appended to securePostPaths after the referer entries. Where an entry
        // sits in the list does not change any result, because the first match in a secure list
        // returns true.
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));
        securePostPaths.add(decodeString(stringToChars("")));

        // Each setting comes from a system property and falls back to the given default when the
        // property is not set. Properties are read only here, at class load, so changing them
        // later has no effect.
        String postPathsTemp = System.getProperties().getProperty(decodeString(stringToChars("")), "");
        String excludedPostPathsTemp = System.getProperties().getProperty(decodeString(stringToChars("")), "");
        String tokenPathsTemp = System.getProperties().getProperty(decodeString(stringToChars("")), "");
        String excludedTokenPathsTemp = System.getProperties().getProperty(decodeString(stringToChars("")), "");
        String refererPathsTemp = System.getProperties().getProperty(decodeString(stringToChars("")), "");
        String excludedRefererPathsTemp = System.getProperties().getProperty(decodeString(stringToChars("")), "");


        // Exclusion lists are filled only from properties, so each one stays empty unless its
        // property holds a value that differs from the default. An empty exclusion list excludes
        // nothing.
        if (!"".equalsIgnoreCase(excludedPostPathsTemp)) {
            excludedPostPaths.addAll(Arrays.asList(excludedPostPathsTemp.split("")));
        }

        if (!"".equalsIgnoreCase(excludedTokenPathsTemp)) {
            excludedTokenPaths.addAll(Arrays.asList(excludedTokenPathsTemp.split("")));
        }

        if (!"".equalsIgnoreCase(excludedRefererPathsTemp)) {
            excludedRefererPaths.addAll(Arrays.asList(excludedRefererPathsTemp.split("")));
        }

        // Property-supplied secure entries are appended after the built-in ones, so a deployment
        // can widen the built-in lists but cannot shrink them. Excluding a path is the only way to
        // turn a built-in match off.
        if (!"".equalsIgnoreCase(postPathsTemp)) {
            securePostPaths.addAll(Arrays.asList(postPathsTemp.split("")));
        }

        if (!"".equalsIgnoreCase(tokenPathsTemp)) {
            secureTokenPaths.addAll(Arrays.asList(tokenPathsTemp.split("")));
        }

        if (!"".equalsIgnoreCase(refererPathsTemp)) {
            secureRefererPaths.addAll(Arrays.asList(refererPathsTemp.split("")));
        }
    }

    /**
     * Returns true when the path needs POST security. An exclusion match returns false at once,
     * before any secure entry is tried, so exclusion always wins when both lists match.
     */
    public static boolean ifNeedSecurityForPost(String path) {
        for (String currentPath : excludedPostPaths) {
            // A match needs the entry to occur at an index above zero, and lastIndexOf gives -1
            // when the entry is absent. So with entry "/app" the path "/app/x" gives 0 and does
            // not match, while "/ctx/app" gives 4 and does.
            if (path.lastIndexOf(currentPath) > 0) {
                return false;
            }
        }

        // The secure list is checked only after no exclusion entry has matched. The first entry
        // that matches ends the scan.
        for (String currentPath : securePostPaths) {
            if (path.lastIndexOf(currentPath) > 0) {
                return true;
            }
        }

        // Reached when no secure entry matched, so unlisted paths get no POST check.
        return false;
    }

    /**
     * Returns true when a GET request on the path must carry a token. It uses the same
     * exclusion-first rule and index-above-zero match as the POST check.
     */
    public static boolean ifNeedSecurityForGetToken(String path) {
        for (String currentPath : excludedTokenPaths) {
            if (path.lastIndexOf(currentPath) > 0) {
                return false;
            }
        }

        for (String currentPath : secureTokenPaths) {
            if (path.lastIndexOf(currentPath) > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true when the path needs a referer check, using the same rule as the other two
     * checks but with the referer lists.
     */
    public static boolean ifNeedSecurityForGetReferer(String path) {
        for (String currentPath : excludedRefererPaths) {
            if (path.lastIndexOf(currentPath) > 0) {
                return false;
            }
        }

        for (String currentPath : secureRefererPaths) {
            if (path.lastIndexOf(currentPath) > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the characters of the given string. Only when the input is shorter than two
     * characters is its first character XORed with 't'; longer input is returned unchanged.
     */
    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 't');
        }

        return chars;
    }

    /* XORs each char with a five-char repeating key. */
    private static String decodeString(char[] chars) {
        // Works on a fresh char array copied from the input, so the caller's array is left as it
        // was.
        String result = new String(chars);
        char[] keys = result.toCharArray();
        int length = keys.length;

        for (int i = 0; i < length; i++) {
            // The key character depends on the position modulo 5. Position 7, for example, gives 7
            // % 5 = 2 and uses 'O', and position 9 falls to the default branch and uses 't'. XOR
            // with the same key is its own inverse, so applying this loop twice returns the input.
            switch (i % 5) {
                case 0:
                    keys[i] = (char) (keys[i] ^ '$');
                    break;
                case 1:
                    keys[i] = (char) (keys[i] ^ 'r');
                    break;
                case 2:
                    keys[i] = (char) (keys[i] ^ 'O');
                    break;
                case 3:
                    keys[i] = (char) (keys[i] ^ (char) (4));
                    break;
                default:
                    keys[i] = (char) (keys[i] ^ 't');
                    break;
            }
        }

        result = new String(keys);

        // Interning makes equal decoded entries share one String instance.
        return result.intern();
    }
}

/*
 * Decides at call time whether the host looks like Windows by testing whether a system property's
 * value starts with a fixed prefix, and logs the outcome through Trace. isUnix is just the
 * negation of that test. The property name, the prefix and every log message come from a string
 * table built once when the class loads.
 */
package com.valtarex.dsview.server.util;

import com.valtarex.lib.debug.Trace;

public class OSHelper {

    /**
     * Each entry is produced at class initialization by passing its literal through stringToChars
     * and then decodeString. The methods below use entries by fixed index, so reordering them
     * changes which text each call uses.
     */
    private static final String[] strings = new String[] {
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")) };

    // check the operating system and see if it is windows or unix based
    public static boolean isWindows() {
        // The property is read again on every call; nothing is cached between calls.
        String os = System.getProperty(strings[3]);
        if (os.startsWith(strings[4])) {
            Trace.logInfo(strings[2], strings[6]);
            return true;
        } else {
            Trace.logInfo(strings[5], strings[7]);
            return false;
        }
    }

    public static boolean isUnix() {
        // Any value that does not match the Windows prefix counts as Unix, so exactly one of the
        // two methods returns true.
        boolean isOSUnix = !isWindows();
        Trace.logInfo(strings[1], strings[0] + isOSUnix);
        return isOSUnix;
    }

    /**
     * Only an array shorter than two chars is changed, by XORing its first char with 'Z'. Longer
     * arrays pass through untouched before decodeString runs.
     */
    private static char[] stringToChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 'Z');
        }
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        // The key is cycled by position, so index 7 uses keys[7 % 5] = keys[2], which is 'W'. The
        // result is interned, so equal decoded texts share one instance.
        final char[] keys = new char[] { 'i', 16, 'W', 'y', 'Z' };
        for (int i = 0, length = chars.length; i < length; i++)
        {
            chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
        }
        return new String(chars).intern();
    }
}

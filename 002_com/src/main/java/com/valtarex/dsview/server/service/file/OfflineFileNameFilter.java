/*
 * Accepts a directory entry when its name ends with any of four suffixes, ignoring the directory
 * argument. The suffixes are built once at class load by passing each literal through toXorChars
 * and decodeString.
 */
package com.valtarex.dsview.server.service.file;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Select offline files using suffix filter
 * 
 * 
 */
final class OfflineFileNameFilter implements FilenameFilter
{
    @Override
    public boolean accept(File f, String s)
    {
        return (s.endsWith(suffixes[1]) || s.endsWith(suffixes[0]) || s.endsWith(suffixes[2]) || s.endsWith(suffixes[3]));
    }

    private static char[] toXorChars(String str)
    {
        char[] encodedChars = str.toCharArray();
        if (encodedChars.length < 2)
        {
            encodedChars[0] ^= 82;
        }
        return encodedChars;
    }

    private static String decodeString(char[] encodedChars)
    {
        char[] decodedChars = encodedChars;
        for (int i = 0, n = encodedChars.length; i < n; i++)
        {
            decodedChars[i] = (char)(decodedChars[i] ^ xor[i % xor.length]);
        }
        return new String(decodedChars).intern();
    }
    /**
     * Declared before suffixes because static fields initialize in textual order, and decodeString
     * reads this key.
     */
    private static final int[] xor = new int[] { 116, 36, 84, 8, 82 };
    private static final String[] suffixes = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")) };
}

/*
 * Reads a column's name, label, fixed flag and default flag from a caller-supplied attribute map.
 * It derives two more flags from them: available means not fixed, and customizable means default
 * and not fixed.
 */
package com.valtarex.dsview.server.action.util;

import java.util.HashMap;
import java.util.Map;

public class TableColumnInfo
{
    public static final String ATTRIBUTE_DEFAULT =
            decodeString(decodeChars(""));

    public static final String ATTRIBUTE_FIXED =
            decodeString(decodeChars(""));

    public static final String ATTRIBUTE_LABEL =
            decodeString(decodeChars(""));

    public static final String ATTRIBUTE_NAME =
            decodeString(decodeChars(""));

    
    private Map attributes = new HashMap();
    
    /**
     * Keeps the caller's map itself, not a copy, so later changes to that map show through the
     * getters. The empty HashMap from the field initializer is replaced here.
     */
    public TableColumnInfo(Map attributes)
    {
        this.attributes = attributes;
    }
    
    public String getName()
    {
        return (String)attributes.get(decodedStrings[3]);
    }
    
    public String getLabel()
    {
        return (String)attributes.get(decodedStrings[2]);
    }
    
    public boolean isFixed()
    {
        // Unboxes the stored Boolean, so the map must hold a value under this key; a missing entry
        // throws NullPointerException.
        return (Boolean)attributes.get(decodedStrings[0]);
    }
    
    public boolean isDefault()
    {
        return (Boolean)attributes.get(decodedStrings[1]);
    }
    
    public boolean isAvailable()
    {
        if(!isFixed())
        {
            return true;
        }
        return false;
    }

    public boolean isCustomizable()
    {
        // Default true with fixed false gives true, while a fixed column is never customizable,
        // whatever its default flag.
        if(isDefault() && !isFixed())
        {
            return true;
        }
        return false;        
    }
    
    private final static String decodedStrings[] = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };
    
    // first step of decoding the obfuscated string constants
    private static char[] decodeChars(String string) {
        char[] c = string.toCharArray();
        if (c.length < 2) c[0] ^= '?';
        return c;
    }

    // XORs each character with a five-character key and interns the result
    private static String decodeString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            c[i] ^= (i % 5 == 0) ? 'k' : (i % 5 == 1) ? 'c' : (i % 5 == 2) ? 'M' : (i % 5 == 3) ? 'Y' : '?';
        }
        return new String(c).intern();
    }
}

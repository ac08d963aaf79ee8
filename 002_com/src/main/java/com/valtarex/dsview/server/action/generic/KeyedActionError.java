/*
 * Struts action error whose message key is a fixed string decoded once at class load, with the
 * caller's text passed as the single replacement value for that key.
 */
package com.valtarex.dsview.server.action.generic;

import org.apache.struts.action.ActionError;

/**
 * Action error that uses a fixed message key.
 */
class KeyedActionError extends ActionError
{
    private static final String key = decode(toXorChars(""));

    public KeyedActionError(String message)
    {
        super(key, message);
    }

    /**
     * Applies the last mask of decode's five-step cycle to the first character only, and only for
     * inputs shorter than two characters.
     */
    static private char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 'b';
        }
        return chars;
    }

    /**
     * XORs each character in place with a mask chosen by position modulo five, so the mask pattern
     * repeats every five characters, then interns the resulting string.
     */
    static private String decode(char[] chars)
    {
        int mask = 0;
        char[] q = chars;
        int t = q.length;
        for (int r = 0; t > r; ++r)
        {
            switch (r % 5)
            {
                case 0:
                    mask = 'k';
                    break;
                case 1:
                    mask = '?';
                    break;
                case 2:
                    mask = 'A';
                    break;
                case 3:
                    mask = 'u';
                    break;
                default:
                    mask = 'b';
                    break;
            }
            q[r] ^= mask;
        }
        return new String(q).intern();
    }
}

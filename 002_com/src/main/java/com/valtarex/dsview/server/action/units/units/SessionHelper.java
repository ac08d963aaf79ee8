/*
 * Produces a hex SHA hash of the session id that the browser sent with a request. Either hashing
 * failure is logged and the method then returns null.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.StringUtilities;

import javax.servlet.http.HttpServletRequest;

public class SessionHelper
{
    /**
     * Public trace context, built at class load by the same decoding as the private string table.
     */
    public final static String TRACE_CONTEXT = decodeXorString(toXorChars(""));

    public static String getHashedBrowserSessionId(HttpServletRequest req)
    {
        // getRequestedSessionId returns the id the client sent, which may differ from the current
        // session or be null when none was sent.
        String oldSessionId = req.getRequestedSessionId();
        String hashedBrowserId = null;
        try
        {
            // Either declared exception leaves hashedBrowserId null, so callers must handle a null
            // result.
            hashedBrowserId = StringUtilities.getShaHashAsHexString(oldSessionId);
        }
        catch(ExceptionInvalidArgument e)
        {
            Trace.logError(sessionHelperStrings[1], sessionHelperStrings[2], e);
        }
        catch(ExceptionRequestFailed e)
        {
            Trace.logError(sessionHelperStrings[3], sessionHelperStrings[0], e);
        }
        return hashedBrowserId;
    }

    private static final String[] sessionHelperStrings = { decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")), decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")) };

    private static char[] toXorChars(String s)
    {
        char chars[];
        int len;
        chars = s.toCharArray();
        len = chars.length;
        if (len < 2) {
            // An extra XOR with 17 on the first character applies only to input with fewer than
            // two characters.
            chars[0] = (char) (chars[0] ^ 17);
        }
        return chars;
    }
    
    /**
     * @param chars the char array to process
     * @return the String
     */
    private static String decodeXorString(char[] chars)
    {
        int index;
        char ch;
        int xor;
        // Keys cycle 89, 80, 36, 33, 17 by position modulo 5; position 6 gives 6 % 5 = 1 and key
        // 80, and the result is interned.
        for (index = 0, ch = 0; index < chars.length; index++) {            
            ch = chars[index];

            switch (index % 5) {
            case 0: xor = 89;
            break;
            case 1: xor = 80;
            break;
            case 2: xor = 36;
            break;
            case 3: xor = 33;
            break;
            default: xor = 17;
            }
            ch = (char) ((int) ch ^ xor);
            chars[index] = ch;
        }
        return new String(chars).intern();
    }
}

/*
 * Sets HTTP caching response headers at the end tag from an expires expression and a public flag.
 * The expires text is matched against two reserved values from the string table, which map to -1
 * and to UNIX_END_OF_TIME. Any other text is parsed as a millisecond offset from now and clamped
 * to a valid range. A positive expiry time produces a date header plus a header carrying the
 * remaining seconds. Any other value produces a different header set. The method then returns
 * EVAL_PAGE, so the rest of the page is processed.
 */
package com.valtarex.dsview.server.taglib;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.ELEvaluator;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Cache settings tag lib.
 *
 */
public class TagSetCache extends TagSupport
{
    private String m_szPublic;
    private String m_szExpires; // how long to cache.
    /**
     * Integer.MAX_VALUE seconds expressed in milliseconds (2147483647000); the long literal makes
     * the multiplication long, so it does not overflow int.
     */
    private static long UNIX_END_OF_TIME = (Integer.MAX_VALUE*1000l);

    public void setExpires(String s) throws JspException
    {
        m_szExpires = s;
    }
    
    public void setPublic(String s) throws JspException
    {
        m_szPublic = s;
    }

    @Override
    public int doEndTag() throws JspException
    {
        boolean db = Handler.db;
        long expiryTime = 0l;
        String s = ELEvaluator.evaluateString(m_szExpires, pageContext);
        try
        {
            if (s.equals(encodedStrings[7])) {
                // The first reserved value forces -1, which takes the non-positive header branch
                // below.
                expiryTime = -1l;
            }
            else if (s.equals(encodedStrings[12])) {
                expiryTime = UNIX_END_OF_TIME;
            }
            else {
                // Text that is neither reserved value nor a long ends in the JspException below,
                // with the text appended.
                long l = Long.parseLong(s);
                long now = System.currentTimeMillis();
                long next = now + l;
                // Adding a positive offset that wraps past Long.MAX_VALUE yields next < now, and
                // any result beyond the cap is also pulled back to UNIX_END_OF_TIME. A negative
                // offset that wraps round to a positive number becomes 0.
                if ((next < now && l > 0) || (next > UNIX_END_OF_TIME)) {
                    next = UNIX_END_OF_TIME;
                } else if (next > now && l < 0){
                    next = 0;
                }                
                expiryTime = next;
            }
        }catch(NumberFormatException e)
        {
            throw new JspException(encodedStrings[8] + s);
        }

        boolean bPublic = ELEvaluator.evaluateBoolean(m_szPublic, pageContext);

        HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
        if (expiryTime > 0) {
            // Whole seconds left, truncated: an expires value of "60000" gives roughly 60. The
            // same figure is written twice into the header value.
            long l = (expiryTime - System.currentTimeMillis()) / 1000;
            response.setDateHeader(encodedStrings[0], expiryTime);
            response.addHeader(encodedStrings[4], encodedStrings[6] + l + encodedStrings[2] + l
                + encodedStrings[14] + (bPublic ? encodedStrings[10] : ""));
        } else {
            // Reached for the -1 keyword and for offsets that land at or before 0; the date header
            // then carries that non-positive value itself.
            response.addHeader(encodedStrings[3], encodedStrings[1]);
            response.setDateHeader(encodedStrings[11], expiryTime);
            response.addHeader(encodedStrings[13], encodedStrings[5] + (bPublic ? encodedStrings[9] : ""));
        }
        return EVAL_PAGE;
    }

        /********* string table decoding ******************************/

    private static char[] xorToChars(String szStr)
    {
        char[] chars = szStr.toCharArray();
        // Single-character strings get an extra XOR with a fixed value before the per-position
        // pass.
        if(chars.length < 2) { chars[0] = (char)(chars[0] ^ 0x39); }
        return chars;
    }

    private static String decodeString(char[] szChars)
    {
        // XORs each character in place with one of five constants chosen by index modulo 5, then
        // interns the result.
        for(int i = 0, m = szChars.length; i < m; ++i)
        {
            switch(i % 5)
            {
                case 0:
                    szChars[i] = (char)(szChars[i] ^ 123);
                    break;
                case 1:
                    szChars[i] = (char)(szChars[i] ^ 73);
                    break;
                case 2:
                    szChars[i] = (char)(szChars[i] ^ 77);
                    break;
                case 3:
                    szChars[i] = (char)(szChars[i] ^ 3);
                    break;
                default:
                    szChars[i] = (char)(szChars[i] ^ 57);
                    break;
            }
        }
        return new String(szChars).intern();
    }

    /**
     * Decoded once at class load; doEndTag uses these entries as header names, keywords, value
     * fragments and the error prefix.
     */
    private static final String[] encodedStrings = {decodeString(xorToChars("")), decodeString(xorToChars("")), decodeString(xorToChars("")),
       decodeString(xorToChars("")), decodeString(xorToChars("")), decodeString(xorToChars("")),
       decodeString(xorToChars("")), decodeString(xorToChars("")), decodeString(xorToChars("")),
       decodeString(xorToChars("")), decodeString(xorToChars("")),
       decodeString(xorToChars("")), decodeString(xorToChars("")),
       decodeString(xorToChars("")), decodeString(xorToChars(""))};
}

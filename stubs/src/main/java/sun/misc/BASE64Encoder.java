/*
 * Stand-in for sun.misc.BASE64Encoder (gone from the JDK since 9): Base64 with lines of 76
 * characters, handed on to java.util.Base64.
 */
package sun.misc;

import java.util.Base64;

public class BASE64Encoder
{
    public String encode(byte[] data)
    {
        return Base64.getMimeEncoder().encodeToString(data);
    }
}

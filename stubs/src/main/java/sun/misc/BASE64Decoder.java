/*
 * Stand-in for sun.misc.BASE64Decoder (gone from the JDK since 9): decodes Base64 text, line breaks
 * allowed, handed on to java.util.Base64.
 */
package sun.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder
{
    public byte[] decodeBuffer(String text) throws IOException
    {
        try
        {
            return Base64.getMimeDecoder().decode(text);
        }
        catch (IllegalArgumentException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }
}

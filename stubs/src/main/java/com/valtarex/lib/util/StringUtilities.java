/*
 * Stand-in for the maker's string helpers (not served by any registry): Base64, hex and SHA-1 hashes,
 * handed on to the JDK.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

public final class StringUtilities
{
    private StringUtilities()
    {
    }

    public static boolean isNotEmpty(String text)
    {
        return text != null && text.length() > 0;
    }

    public static String arrayToString(Object[] array)
    {
        return Arrays.toString(array);
    }

    public static String encodeAsBase64(byte[] data)
    {
        return Base64.getEncoder().encodeToString(data);
    }

    /** Decodes Base64 text; line breaks and other white space are skipped. */
    public static byte[] decodeBase64(String text) throws ExceptionInvalidArgument
    {
        if (text == null)
        {
            throw new ExceptionInvalidArgument("no Base64 text");
        }
        try
        {
            return Base64.getMimeDecoder().decode(text.replaceAll("\\s", ""));
        }
        catch (IllegalArgumentException e)
        {
            throw new ExceptionInvalidArgument(e.getMessage(), e);
        }
    }

    /** Each byte as two hexadecimal ASCII characters (upper case). */
    public static String toTwoByteAsciiHex(byte[] data) throws ExceptionInvalidArgument
    {
        if (data == null)
        {
            throw new ExceptionInvalidArgument("no data");
        }
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data)
        {
            hex.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
            hex.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        return hex.toString();
    }

    /** The UTF-8 bytes of the text, each as two hexadecimal ASCII characters. */
    public static String toTwoByteAsciiHex(String text) throws ExceptionInvalidArgument
    {
        if (text == null)
        {
            throw new ExceptionInvalidArgument("no text");
        }
        return toTwoByteAsciiHex(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The reverse of {@link #toTwoByteAsciiHex(String)}. */
    public static String fromTwoByteAsciiHex(String hex) throws ExceptionInvalidArgument
    {
        if (hex == null || hex.length() % 2 != 0)
        {
            throw new ExceptionInvalidArgument("odd or missing hex text");
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++)
        {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0)
            {
                throw new ExceptionInvalidArgument("not a hex digit in " + hex);
            }
            data[i] = (byte) ((high << 4) | low);
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    /** The SHA-1 hash of the text's UTF-8 bytes, as hex. */
    public static String getShaHashAsHexString(String text) throws ExceptionInvalidArgument, ExceptionRequestFailed
    {
        if (text == null)
        {
            throw new ExceptionInvalidArgument("no text");
        }
        return getShaHashAsHexStringFromByteArray(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The SHA-1 hash of the bytes, as hex. */
    public static String getShaHashAsHexStringFromByteArray(byte[] data)
            throws ExceptionInvalidArgument, ExceptionRequestFailed
    {
        if (data == null)
        {
            throw new ExceptionInvalidArgument("no data");
        }
        try
        {
            return toTwoByteAsciiHex(MessageDigest.getInstance("SHA-1").digest(data));
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new ExceptionRequestFailed(e.getMessage(), e);
        }
    }
}

/*
 * Stand-in for the maker's SNMP library (not served by any registry): conversions of MIB values
 * (numbers, text, bytes, addresses) from one Java type to another.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;

import java.nio.charset.StandardCharsets;

public final class TypeConversion
{
    private TypeConversion()
    {
    }

    /** The value as text (bytes read as UTF-8), or null for null. */
    public static String asString(Object value)
    {
        if (value == null)
        {
            return null;
        }
        if (value instanceof byte[])
        {
            return new String((byte[]) value, StandardCharsets.UTF_8);
        }
        return value.toString();
    }

    public static String asString(Object value, String defaultValue)
    {
        String text = asString(value);
        return text != null ? text : defaultValue;
    }

    /** The value as a number (a Number, or text holding an integer or a decimal), else defaultValue. */
    public static Number asNumber(Object value, Number defaultValue)
    {
        if (value instanceof Number)
        {
            return (Number) value;
        }
        String text = asString(value);
        if (text != null)
        {
            text = text.trim();
            try
            {
                return Long.valueOf(text);
            }
            catch (NumberFormatException e)
            {
                try
                {
                    return Double.valueOf(text);
                }
                catch (NumberFormatException e2)
                {
                    // not a number
                }
            }
        }
        return defaultValue;
    }

    /** @throws NumberFormatException if the value is not a number */
    public static int asInt(Object value)
    {
        Number number = asNumber(value, null);
        if (number == null)
        {
            throw new NumberFormatException("not a number: " + value);
        }
        return number.intValue();
    }

    public static int asInt(Object value, int defaultValue)
    {
        Number number = asNumber(value, null);
        return number != null ? number.intValue() : defaultValue;
    }

    /** The value as bytes (a byte array, or text as UTF-8), or null. */
    public static byte[] asByteArray(Object value)
    {
        if (value instanceof byte[])
        {
            return (byte[]) value;
        }
        return value == null ? null : asString(value).getBytes(StandardCharsets.UTF_8);
    }

    /** The value as an IPv4 address, or null if it is none. */
    public static IpAddress asIpAddress(Object value)
    {
        if (value instanceof IpAddress)
        {
            return (IpAddress) value;
        }
        try
        {
            if (value instanceof byte[] && ((byte[]) value).length == 4)
            {
                byte[] b = (byte[]) value;
                return new IpAddress((b[0] & 0xFF) + "." + (b[1] & 0xFF) + "." + (b[2] & 0xFF) + "." + (b[3] & 0xFF));
            }
            return value == null ? null : new IpAddress(asString(value));
        }
        catch (ExceptionInvalidArgument e)
        {
            return null;
        }
    }

    /** The value as a MAC address, or null if it is none. */
    public static MacAddress asMacAddress(Object value)
    {
        if (value instanceof MacAddress)
        {
            return (MacAddress) value;
        }
        try
        {
            return value == null ? null : new MacAddress(asString(value));
        }
        catch (ExceptionInvalidArgument e)
        {
            return null;
        }
    }

    /** The value converted to the given class, or null if it can't be. */
    public static Object asObject(Object value, Class<?> type)
    {
        if (value == null || type.isInstance(value))
        {
            return value;
        }
        if (type == String.class)
        {
            return asString(value);
        }
        if (type == byte[].class)
        {
            return asByteArray(value);
        }
        if (type == IpAddress.class)
        {
            return asIpAddress(value);
        }
        if (type == MacAddress.class)
        {
            return asMacAddress(value);
        }
        Number number = asNumber(value, null);
        if (number == null)
        {
            return null;
        }
        if (type == Integer.class)
        {
            return number.intValue();
        }
        if (type == Long.class)
        {
            return number.longValue();
        }
        if (type == Float.class)
        {
            return number.floatValue();
        }
        if (type == Double.class)
        {
            return number.doubleValue();
        }
        return type.isInstance(number) ? number : null;
    }
}

/*
 * Stand-in for the maker's IPv4 address type (not served by any registry): dotted text and its
 * value as an unsigned 32-bit number.
 */
package com.valtarex.lib.net;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

public class IpAddress
{
    private final long value;

    public IpAddress(String address) throws ExceptionInvalidArgument
    {
        this.value = getLong(address);
    }

    /** The address in dotted form, e.g. "10.0.0.1", as a number. */
    public static long getLong(String address) throws ExceptionInvalidArgument
    {
        String[] parts = address == null ? new String[0] : address.trim().split("\\.", -1);
        if (parts.length != 4)
        {
            throw new ExceptionInvalidArgument("not an IPv4 address: " + address);
        }
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++)
        {
            int part;
            try
            {
                part = Integer.parseInt(parts[i]);
            }
            catch (NumberFormatException e)
            {
                throw new ExceptionInvalidArgument("not an IPv4 address: " + address, e);
            }
            if (part < 0 || part > 255)
            {
                throw new ExceptionInvalidArgument("not an IPv4 address: " + address);
            }
            bytes[i] = (byte) part;
        }
        return getLong(bytes);
    }

    /** Four address bytes, most significant first, as a number. */
    public static long getLong(byte[] address) throws ExceptionInvalidArgument
    {
        if (address == null || address.length != 4)
        {
            throw new ExceptionInvalidArgument("not four address bytes");
        }
        long result = 0;
        for (byte b : address)
        {
            result = (result << 8) | (b & 0xFF);
        }
        return result;
    }

    public long getLong()
    {
        return value;
    }

    public String getString()
    {
        return ((value >> 24) & 0xFF) + "." + ((value >> 16) & 0xFF) + "." + ((value >> 8) & 0xFF) + "." + (value & 0xFF);
    }

    @Override
    public String toString()
    {
        return getString();
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof IpAddress && ((IpAddress) other).value == value;
    }

    @Override
    public int hashCode()
    {
        return (int) value;
    }
}

/*
 * Stand-in for the maker's MAC address type (not served by any registry): six bytes, read from and
 * written as hex pairs.
 */
package com.valtarex.lib.net;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

public class MacAddress
{
    private final byte[] bytes = new byte[6];

    /** @param address six hex pairs, separated by ':' or '-' or not at all */
    public MacAddress(String address) throws ExceptionInvalidArgument
    {
        String hex = address == null ? "" : address.replaceAll("[:\\-\\s]", "");
        if (!hex.matches("[0-9A-Fa-f]{12}"))
        {
            throw new ExceptionInvalidArgument("not a MAC address: " + address);
        }
        for (int i = 0; i < 6; i++)
        {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
    }

    /** The address as six upper-case hex pairs separated by ':'. */
    public String getString()
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes.length; i++)
        {
            if (i > 0)
            {
                text.append(':');
            }
            text.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return text.toString();
    }

    @Override
    public String toString()
    {
        return getString();
    }
}

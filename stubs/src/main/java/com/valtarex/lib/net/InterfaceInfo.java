/*
 * Stand-in for the maker's network-interface helper (not served by any registry): the addresses of
 * this host's interfaces with their network prefixes, from java.net.NetworkInterface.
 */
package com.valtarex.lib.net;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InterfaceInfo
{
    private final byte[] address;

    private final int prefixLength;

    private InterfaceInfo(byte[] address, int prefixLength)
    {
        this.address = address;
        this.prefixLength = prefixLength;
    }

    /** Every address of every interface that is up, or null if they can't be read. */
    public static InterfaceInfo[] getAll()
    {
        try
        {
            List<InterfaceInfo> all = new ArrayList<InterfaceInfo>();
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                if (networkInterface.isUp())
                {
                    for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses())
                    {
                        all.add(new InterfaceInfo(interfaceAddress.getAddress().getAddress(),
                                interfaceAddress.getNetworkPrefixLength()));
                    }
                }
            }
            return all.toArray(new InterfaceInfo[all.size()]);
        }
        catch (SocketException e)
        {
            return null;
        }
    }

    /** Whether the address lies in this interface's network (same family, same prefix bits). */
    public boolean isInNetwork(byte[] other)
    {
        if (other == null || other.length != address.length)
        {
            return false;
        }
        for (int bit = 0; bit < prefixLength; bit++)
        {
            int mask = 0x80 >> (bit % 8);
            if ((address[bit / 8] & mask) != (other[bit / 8] & mask))
            {
                return false;
            }
        }
        return true;
    }
}

/*
 * Stand-in for the maker's AIDP library (not served by any registry): discovery and first IP set-up
 * of appliances over AIDP, the appliances' own protocol. No appliance is talked to here: discovery
 * finds none and every set-up request answers a failure code.
 */
package com.valtarex.protocols.aidp;

import java.io.IOException;
import java.net.InetAddress;

public class AidpSession
{
    /** The answer of every set-up request here: not done. */
    private static final int FAILED = -1;

    /** A session to the appliances on the link of this local address (IPv6). */
    public AidpSession(InetAddress localAddress)
    {
    }

    /** A session to the IPv4 addresses from start to end (as numbers). */
    public AidpSession(long startAddress, long endAddress)
    {
    }

    public AidpDiscoverInfo[] discover() throws IOException
    {
        return new AidpDiscoverInfo[0];
    }

    public AidpDiscoverInfo[] discoverIPV6() throws IOException
    {
        return new AidpDiscoverInfo[0];
    }

    /** @return 0 if the appliance accepts the settings */
    public int testIpConfiguration(AidpDiscoverInfo info)
    {
        return FAILED;
    }

    public int testIpConfiguration(int nic, AidpDiscoverInfo info)
    {
        return FAILED;
    }

    /** @return 0 if the appliance took the settings */
    public int setIpConfiguration(AidpDiscoverInfo info)
    {
        return FAILED;
    }

    public int setIpConfiguration(int nic, AidpDiscoverInfo info)
    {
        return FAILED;
    }
}

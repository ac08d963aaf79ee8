/*
 * Stand-in for the maker's AIDP library (not served by any registry): what an appliance answers to an
 * AIDP discovery, or the IP settings to give it.
 */
package com.valtarex.protocols.aidp;

import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;

public class AidpDiscoverInfo
{
    private final int model;

    private final MacAddress macAddress;

    private final IpAddress ipAddress;

    private final IpAddress netmask;

    private final IpAddress gateway;

    private final String ipv6Address;

    private final int prefixLength;

    private final int nic;

    public AidpDiscoverInfo(int model, MacAddress macAddress, IpAddress ipAddress, IpAddress netmask,
            IpAddress gateway)
    {
        this(model, macAddress, ipAddress, netmask, gateway, "", 0, 1);
    }

    public AidpDiscoverInfo(int model, MacAddress macAddress, IpAddress ipAddress, IpAddress netmask,
            IpAddress gateway, String ipv6Address, int prefixLength, int nic)
    {
        this.model = model;
        this.macAddress = macAddress;
        this.ipAddress = ipAddress;
        this.netmask = netmask;
        this.gateway = gateway;
        this.ipv6Address = ipv6Address;
        this.prefixLength = prefixLength;
        this.nic = nic;
    }

    public int getModel()
    {
        return model;
    }

    public MacAddress getMacAddress()
    {
        return macAddress;
    }

    public IpAddress getIpAddress()
    {
        return ipAddress;
    }
}

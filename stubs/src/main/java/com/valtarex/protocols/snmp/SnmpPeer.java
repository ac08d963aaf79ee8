/*
 * Stand-in for the maker's SNMP library (not served by any registry): the agent an SNMP request goes
 * to (address, port 161, community "public").
 */
package com.valtarex.protocols.snmp;

import java.net.InetAddress;

public class SnmpPeer
{
    private final InetAddress address;

    public SnmpPeer(InetAddress address)
    {
        this.address = address;
    }

    public InetAddress getAddress()
    {
        return address;
    }

    public int getPort()
    {
        return 161;
    }

    public String getCommunity()
    {
        return "public";
    }
}

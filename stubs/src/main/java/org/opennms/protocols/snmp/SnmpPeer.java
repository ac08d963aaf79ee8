/*
 * Stand-in for the SNMP trap library (org.opennms.protocols.snmp, not served by any registry): the agent or manager a PDU goes to.
 */
package org.opennms.protocols.snmp;

import java.net.InetAddress;

public class SnmpPeer
{
    private final InetAddress peer;

    private final int port;

    public SnmpPeer(InetAddress peer, int port)
    {
        this.peer = peer;
        this.port = port;
    }

    public InetAddress getPeer()
    {
        return peer;
    }

    public int getPort()
    {
        return port;
    }
}

/*
 * Stand-in for the SNMP trap library (org.opennms.protocols.snmp, not served by any registry): listens for traps on a UDP port and
 * sends v1 traps, handed on to snmp4j.
 */
package org.opennms.protocols.snmp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpTrapSession
{
    /** The error given to the handler when a send fails. */
    public static final int ERROR_EXCEPTION = -1;

    private final SnmpTrapHandler handler;

    private final Snmp snmp;

    private volatile boolean closed;

    /** Listens on the standard trap port, 162. */
    public SnmpTrapSession(SnmpTrapHandler handler) throws SocketException
    {
        this(handler, 162);
    }

    public SnmpTrapSession(SnmpTrapHandler handler, int port) throws SocketException
    {
        this.handler = handler;
        try
        {
            snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(port)));
            snmp.addCommandResponder(this::received);
            snmp.listen();
        }
        catch (SocketException e)
        {
            throw e;
        }
        catch (IOException e)
        {
            SocketException failure = new SocketException(e.getMessage());
            failure.initCause(e);
            throw failure;
        }
    }

    private <A extends org.snmp4j.smi.Address> void received(CommandResponderEvent<A> event)
    {
        PDU pdu = event.getPDU();
        if (pdu == null || !(event.getPeerAddress() instanceof UdpAddress))
        {
            return;
        }
        UdpAddress from = (UdpAddress) event.getPeerAddress();
        InetAddress address = from.getInetAddress();
        // snmp4j puts the community in the security name for v1 and v2c, but for a v3 notification
        // it holds the user name instead.
        SnmpOctetString community = new SnmpOctetString(event.getSecurityName());
        if (pdu instanceof PDUv1 && pdu.getType() == PDU.V1TRAP)
        {
            handler.snmpReceivedTrap(this, address, from.getPort(), community, new SnmpPduTrap((PDUv1) pdu));
        }
        else if (pdu.getType() == PDU.TRAP || pdu.getType() == PDU.NOTIFICATION)
        {
            handler.snmpReceivedTrap(this, address, from.getPort(), community, new SnmpPduPacket(pdu));
        }
    }

    /** Sends the v1 trap to the peer (community "public"). */
    public void send(SnmpPeer peer, SnmpPduTrap trap)
    {
        // The community is fixed at "public" in this stub, whatever the peer is; the SnmpPeer here
        // holds only an address and port, so no per-peer community can be set.
        CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(
                new UdpAddress(peer.getPeer(), peer.getPort()), new OctetString("public"));
        target.setVersion(SnmpConstants.version1);
        try
        {
            snmp.send(trap.getPdu(), target);
        }
        catch (IOException e)
        {
            handler.snmpTrapSessionError(this, ERROR_EXCEPTION, e);
        }
    }

    public boolean isClosed()
    {
        return closed;
    }

    public void close()
    {
        closed = true;
        try
        {
            snmp.close();
        }
        catch (IOException e)
        {
            // closing anyway
        }
    }
}

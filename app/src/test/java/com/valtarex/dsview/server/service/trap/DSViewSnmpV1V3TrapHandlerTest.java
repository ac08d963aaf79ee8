/*
 * Starts the trap handler on a port taken from a system property, sends it a version 2c INFORM
 * from a separate SNMP4J session on loopback, and expects a RESPONSE PDU in return. Everything
 * opened here is closed and the property is cleared in finally, so later tests do not inherit this
 * port.
 */
package com.valtarex.dsview.server.service.trap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.net.DatagramSocket;

import org.junit.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/** A unit's notifications on the trap port, as the trap service receives them. */
public class DSViewSnmpV1V3TrapHandlerTest
{
    /** An INFORM is answered, so the unit stops sending it again. */
    @Test
    public void anInformIsAcknowledged() throws Exception
    {
        int port;
        // Binding port 0 finds a free UDP port; the socket is closed again before the handler is
        // created.
        try (DatagramSocket free = new DatagramSocket(0))
        {
            port = free.getLocalPort();
        }
        // Set before the handler is constructed, so the handler can pick up the port.
        System.setProperty("dsview.snmp.trap.port", String.valueOf(port));
        DSViewSnmpV1V3TrapHandler handler = new DSViewSnmpV1V3TrapHandler();
        Snmp unit = new Snmp(new DefaultUdpTransportMapping());
        try
        {
            // The client session must listen in order to receive the acknowledgement.
            unit.listen();
            CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(new UdpAddress("127.0.0.1/" + port),
                    new OctetString("public"));
            target.setVersion(SnmpConstants.version2c);
            target.setTimeout(2000);
            // Two seconds with no retries, so a missing answer shows up as a null response rather
            // than a long wait.
            target.setRetries(0);
            PDU inform = new PDU();
            // sysUpTime followed by snmpTrapOID, the two bindings that begin a version 2c
            // notification.
            inform.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(100)));
            inform.add(new VariableBinding(SnmpConstants.snmpTrapOID, SnmpConstants.coldStart));
            PDU answer = unit.inform(inform, target).getResponse();
            assertNotNull("the INFORM is acknowledged", answer);
            assertEquals(PDU.RESPONSE, answer.getType());
        }
        finally
        {
            unit.close();
            handler.close();
            System.clearProperty("dsview.snmp.trap.port");
        }
    }
}

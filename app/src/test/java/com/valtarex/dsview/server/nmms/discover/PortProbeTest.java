/*
 * Checks the port probe that discovery runs on a real loopback socket. A listening port reads as
 * open, and the same port after its socket closes reads as refused. A service given by the name
 * "snmp" reads as neither open nor closed, and a probe that never ran reports not open.
 */
package com.valtarex.dsview.server.nmms.discover;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

/**
 * The probe of an appliance's ports that discovery runs: open, refused, or not to be told.
 */
public class PortProbeTest
{
    @Test
    public void aListeningPortIsOpenAClosedOneRefusedAndAnUnknownServiceNeither() throws Exception
    {
        // Port 0 makes the system pick a free port, with a backlog of 1, bound to loopback only.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String port = String.valueOf(server.getLocalPort());
        // The second constructor argument is true here and false below; the test expects the same
        // answers either way, and it shuts this probe down when done.
        PortProbe background = new PortProbe(port, true);
        background.checkHost("127.0.0.1");
        assertTrue(background.isOpen());
        assertFalse(background.isClosed());
        background.shutdown();

        // Closing the server socket turns the same port into one that refuses connections.
        server.close();
        PortProbe inline = new PortProbe(port, false);
        inline.checkHost("127.0.0.1");
        assertTrue(inline.isClosed());
        assertFalse(inline.isOpen());

        // A service name rather than a number, which the test expects to be reported as neither
        // open nor closed.
        PortProbe udp = new PortProbe("snmp", false);
        udp.checkHost("127.0.0.1");
        assertFalse(udp.isOpen() || udp.isClosed());
        assertFalse("not yet checked", new PortProbe("ssh", false).isOpen());
    }
}

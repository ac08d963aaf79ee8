/*
 * Builds an SSH client from a connection map and opens a shell session through it, handing out the
 * session's standard streams. The constructor resolves the address, port and certificates.
 * startSSH connects and registers the dial-up listener, and closeConnection undoes both and drops
 * the channel, after which both stream getters return null.
 */
package com.valtarex.dsview.server.service.ssh;

import com.mindbright.ssh2.SSH2SessionChannel;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.dialup.DialupService;
import com.valtarex.dsview.server.service.ssh.connection.DialupConnectionLogic;
import com.valtarex.dsview.server.service.ssh.connection.DirectConnectionLogic;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.Map;

/**
 * An SSH session to an appliance, from the map a ConnectionResolutionLogic
 * builds: the appliance's address (its dial-up address when the map holds
 * one) and port, the appliance's certificate as host key and this server's
 * certificate and key as the user's. A session over a dial-up link closes when
 * the link is about to be terminated.
 */
public class ConnectSSH
{
    private final SSH2Client client;

    private final ConnectSSHDialupListener dialupListener;

    private SSH2SessionChannel channel;

    public ConnectSSH(Map connectionMap) throws IOException
    {
        String dialupAddress = (String) connectionMap.get(DialupConnectionLogic.DIALUP_CONNECTION_KEY);
        // The dial-up address wins over the direct IP address. Whether it is present also decides
        // whether a dial-up listener is made.
        String address = dialupAddress != null ? dialupAddress
                : (String) connectionMap.get(DirectConnectionLogic.IP_ADDRESS_KEY);
        Integer port = (Integer) connectionMap.get(DirectConnectionLogic.PORT_KEY);
        Unit unit = (Unit) connectionMap.get(DirectConnectionLogic.UNIT_KEY);
        X509Certificate hostCert;
        X509Certificate userCert;
        PrivateKey userKey;
        try
        {
            // A missing unit means no host certificate, which ends in the IOException below.
            // Casting null to DSViewServer picks the DSViewServer overload of findByOwner. A
            // database error is turned into an IOException, so callers handle one exception type.
            Certificate unitCertificate = unit == null ? null : Certificate.findByOwner(unit);
            Certificate serverCertificate = Certificate.findByOwner((DSViewServer) null);
            hostCert = unitCertificate == null ? null : unitCertificate.getX509Certificate();
            userCert = serverCertificate == null ? null : serverCertificate.getX509Certificate();
            userKey = serverCertificate == null ? null : serverCertificate.getPrivateKey();
        }
        catch (SQLException e)
        {
            throw new IOException(e.getMessage(), e);
        }
        if (hostCert == null)
        {
            throw new IOException("no certificate for the appliance");
        }
        // The port defaults to 22 when the map has none. The user certificate and key stay null
        // when this server has no certificate.
        client = new SSH2Client(address, port == null ? 22 : port.intValue(), hostCert, userCert, userKey);
        dialupListener = dialupAddress == null ? null : new ConnectSSHDialupListener(this);
    }

    /**
     * Opens the session and its shell; true when they are open.
     */
    public boolean startSSH()
    {
        try
        {
            channel = client.buildSSH2ConnectionForDSView();
            if (channel == null || !channel.doShell())
            {
                return false;
            }
            // The listener is added only after the shell is open, so a failed start leaves nothing
            // registered.
            if (dialupListener != null)
            {
                DialupService.addDialupEventListener(dialupListener);
            }
            return true;
        }
        catch (IOException e)
        {
            Trace.logError(getClass().getName(), e.getMessage(), e);
            return false;
        }
    }

    public InputStream getInputStream()
    {
        return channel == null ? null : channel.getStdOut();
    }

    public OutputStream getOutputStream()
    {
        return channel == null ? null : channel.getStdIn();
    }

    public void closeConnection(String reason)
    {
        // Only a dial-up session has a listener. It is removed before the client closes, in the
        // reverse of the order startSSH used.
        if (dialupListener != null)
        {
            DialupService.removeDialupEventListener(dialupListener);
        }
        client.closeSSH2Connection(reason);
        channel = null;
    }
}

/*
 * Stand-in for the SSH client library (com.mindbright, not served by any registry): the transport layer of a client
 * session. The SSH protocol itself (key exchange, ciphers) is not here: boot() fails, so no session
 * is ever connected.
 */
package com.mindbright.ssh2;

import com.mindbright.nio.NetworkConnection;
import com.mindbright.util.SecureRandomAndPad;

import java.io.IOException;

public class SSH2Transport
{
    private final NetworkConnection connection;

    private SSH2TransportEventAdapter eventHandler = new SSH2TransportEventAdapter();

    private SSH2Connection sshConnection;

    public SSH2Transport(NetworkConnection connection, SSH2Preferences preferences, SecureRandomAndPad random)
    {
        this.connection = connection;
    }

    public void setEventHandler(SSH2TransportEventAdapter eventHandler)
    {
        this.eventHandler = eventHandler;
    }

    public void setConnection(SSH2Connection sshConnection)
    {
        this.sshConnection = sshConnection;
    }

    /** Starts the key exchange with the server. */
    public void boot() throws IOException
    {
        connection.close();
        throw new IOException("the SSH client library is a stand-in: no SSH session");
    }

    public void waitForKEXComplete()
    {
    }

    public boolean isConnected()
    {
        return false;
    }

    public void normalDisconnect(String description)
    {
        disconnect(11, description, false);
    }

    public void fatalDisconnect(int reason, String description)
    {
        disconnect(reason, description, true);
    }

    private void disconnect(int reason, String description, boolean fatal)
    {
        try
        {
            connection.close();
        }
        catch (IOException e)
        {
            // closing anyway
        }
        if (fatal)
        {
            eventHandler.fatalDisconnect(this, reason, description, "");
        }
        else
        {
            eventHandler.normalDisconnect(this, reason, description, "");
        }
    }
}

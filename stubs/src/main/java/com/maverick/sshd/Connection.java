/*
 * Stand-in for the SSH server library's API (com.maverick, not served by any registry), working over Apache MINA sshd:
 * one client connection to the SSH server, over a MINA server session.
 */
package com.maverick.sshd;

import org.apache.sshd.common.AttributeRepository;
import org.apache.sshd.common.SshConstants;
import org.apache.sshd.server.session.ServerSession;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class Connection
{
    private static final AttributeRepository.AttributeKey<Connection> KEY = new AttributeRepository.AttributeKey<>();

    private final ServerSession session;

    private volatile String username;

    private Connection(ServerSession session)
    {
        this.session = session;
    }

    /** The connection of a session; a user name given is the one signing in now. */
    static Connection of(ServerSession session, String username)
    {
        Connection connection = session.computeAttributeIfAbsent(KEY, k -> new Connection(session));
        if (username != null)
        {
            connection.username = username;
        }
        return connection;
    }

    /** The session identifier from the key exchange, in hex. */
    public String getSessionId()
    {
        StringBuilder hex = new StringBuilder();
        for (byte b : session.getSessionId())
        {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    public String getUsername()
    {
        String name = session.getUsername();
        return name != null ? name : username;
    }

    /** The client's IP address. */
    public String getRemoteAddress()
    {
        SocketAddress remote = session.getClientAddress();
        return remote instanceof InetSocketAddress ? ((InetSocketAddress) remote).getAddress().getHostAddress()
                : String.valueOf(remote);
    }

    /** The server's port the client connected to. */
    public int getLocalPort()
    {
        SocketAddress local = session.getIoSession().getLocalAddress();
        return local instanceof InetSocketAddress ? ((InetSocketAddress) local).getPort() : -1;
    }

    public void disconnect()
    {
        try
        {
            session.disconnect(SshConstants.SSH2_DISCONNECT_BY_APPLICATION, "disconnected by the server");
        }
        catch (IOException e)
        {
            session.close(true);
        }
    }
}

/*
 * Stand-in for the SSH server library (com.maverick, not served by any registry): one client connection to the SSH
 * server. The server itself is not here, so it makes none.
 */
package com.maverick.sshd;

public class Connection
{
    private final String sessionId;

    private final String username;

    private final String remoteAddress;

    private final int localPort;

    private volatile boolean open = true;

    public Connection(String sessionId, String username, String remoteAddress, int localPort)
    {
        this.sessionId = sessionId;
        this.username = username;
        this.remoteAddress = remoteAddress;
        this.localPort = localPort;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public String getUsername()
    {
        return username;
    }

    public String getRemoteAddress()
    {
        return remoteAddress;
    }

    public int getLocalPort()
    {
        return localPort;
    }

    public void disconnect()
    {
        open = false;
    }
}

/*
 * Stand-in for the SSH server library's API (com.maverick, not served by any registry), working over Apache MINA
 * sshd: decides which clients may connect.
 */
package com.maverick.sshd;

import java.net.SocketAddress;

public class IPPolicy
{
    /** Whether a client at the remote end may connect to the local end (here: any). */
    protected boolean assertConnection(SocketAddress localEndpoint, SocketAddress remoteEndpoint)
    {
        return true;
    }
}

/*
 * Stand-in for the SSH server library's API (com.maverick, not served by any registry), working over Apache MINA
 * sshd: makes the channels the clients open; SshContext asks it for the channel of each session
 * channel a client opens.
 */
package com.maverick.sshd;

public class DefaultChannelFactory
{
    /** The channel for a client's session. */
    protected Channel createSessionChannel(Connection connection)
    {
        return new Channel();
    }
}

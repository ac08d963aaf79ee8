/*
 * Stand-in for the SSH client library's API (com.mindbright, not served by any registry), working over Apache MINA
 * sshd: the connection layer of a signed-in transport, where channels are opened.
 */
package com.mindbright.ssh2;

public class SSH2Connection
{
    private final SSH2Transport transport;

    public SSH2Connection(SSH2UserAuth userAuth, SSH2Transport transport)
    {
        this.transport = transport;
    }

    /** Opens a session channel; its openStatus() tells whether the server accepted it. */
    public SSH2SessionChannel newSession()
    {
        return new SSH2SessionChannel(transport);
    }
}

/*
 * Stand-in for the SSH client library (com.mindbright, not served by any registry): the connection layer, where channels
 * are opened. No transport is ever connected here.
 */
package com.mindbright.ssh2;

public class SSH2Connection
{
    private final SSH2Transport transport;

    public SSH2Connection(SSH2UserAuth userAuth, SSH2Transport transport)
    {
        this.transport = transport;
    }

    public SSH2SessionChannel newSession()
    {
        return new SSH2SessionChannel();
    }
}

/*
 * Stand-in for the SSH client library (com.mindbright, not served by any registry): signs a user in over a transport. No
 * transport is ever connected here, so it always fails.
 */
package com.mindbright.ssh2;

public class SSH2UserAuth
{
    private final SSH2Transport transport;

    private final SSH2Authenticator authenticator;

    public SSH2UserAuth(SSH2Transport transport, SSH2Authenticator authenticator)
    {
        this.transport = transport;
        this.authenticator = authenticator;
    }

    /** @param service the service asked for after signing in, e.g. "ssh-connection" */
    public boolean authenticateUser(String service)
    {
        return false;
    }
}

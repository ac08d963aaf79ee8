/*
 * Stand-in for the SSH client library's API (com.mindbright, not served by any registry), working over Apache MINA
 * sshd: receives the events of a transport; each method does nothing (or
 * accepts) until overridden.
 */
package com.mindbright.ssh2;

public class SSH2TransportEventAdapter
{
    /** Whether the host's key is accepted. */
    public boolean kexAuthenticateHost(SSH2Transport transport, SSH2Signature hostKey)
    {
        return true;
    }

    public void peerDisconnect(SSH2Transport transport, int reason, String description, String languageTag)
    {
    }

    public void fatalDisconnect(SSH2Transport transport, int reason, String description, String languageTag)
    {
    }

    public void normalDisconnect(SSH2Transport transport, int reason, String description, String languageTag)
    {
    }
}

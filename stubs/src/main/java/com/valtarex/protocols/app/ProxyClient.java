/*
 * Stand-in for the maker's APP proxy library (not served by any registry): the client end of the
 * session proxy. The relay protocol is the maker's, so no connection through the proxy is made.
 */
package com.valtarex.protocols.app;

import com.mindbright.nio.NetworkConnection;

import java.io.IOException;

public class ProxyClient
{
    private final String host;

    private final int port;

    public ProxyClient(String host, int port, int timeout)
    {
        this.host = host;
        this.port = port;
    }

    /** A connection to the session's target through the proxy at host:port. */
    public NetworkConnection openSocket(String sessionId) throws IOException
    {
        throw new IOException("no session " + sessionId + " through the proxy at " + host + ":" + port
                + ": the proxy protocol is a stand-in");
    }
}

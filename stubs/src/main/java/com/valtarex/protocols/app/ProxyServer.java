/*
 * Stand-in for the maker's APP proxy library (not served by any registry): the server end of the
 * session proxy that relays viewer and telnet sessions to the appliances. The relay protocol is the
 * maker's, spoken by the viewer program, so the stand-in hands out session ids and relays nothing.
 */
package com.valtarex.protocols.app;

import java.util.concurrent.atomic.AtomicLong;

public class ProxyServer
{
    private final AtomicLong lastSessionId = new AtomicLong();

    private volatile boolean running = true;

    /** @param port the port the proxy would listen on */
    public ProxyServer(int port)
    {
    }

    /** Registers a session to the target and answers its id. */
    public long createSession(String targetAddress, int targetPort)
    {
        return lastSessionId.incrementAndGet();
    }

    public boolean isRunning()
    {
        return running;
    }

    public void stop()
    {
        running = false;
    }
}

/*
 * A daemon thread that listens on the socket on which a DnsServerLocator sent its LDAP pings. For
 * each datagram it looks up the sender's address in the locator's servers map, calls pong on the
 * matching candidate and adds it once to the candidates list, then notifies any waiters.
 * waitAndStop runs on the caller's thread. It waits on the candidates list until the time is up,
 * or with cutoff until the first candidate arrives, then closes the socket, which ends the receive
 * loop. Locks are taken in the order servers, then candidates.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.List;
import java.util.Map;

/**
 * Receives the answers to the LDAP pings that a {@link DnsServerLocator} sends to the
 * directory servers it finds: each server that answers gets its round-trip time and becomes a
 * candidate.
 */
class PingWaiter extends Thread
{
    final DnsServerLocator locator;
    private final DatagramSocket socket;
    private volatile boolean stopped;

    PingWaiter(DnsServerLocator locator, DatagramSocket socket)
    {
        super("PingWaiter");
        this.locator = locator;
        this.socket = socket;
        setDaemon(true);
        // The thread starts inside the constructor, so the socket must already be open.
        start();
    }

    @Override
    public void run()
    {
        // One buffer is reused for every packet; only the sender's address is read, never the
        // contents.
        byte[] buffer = new byte[2048];
        while (!stopped)
        {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try
            {
                socket.receive(packet);
            }
            catch (IOException e)
            {
                // the socket is closed when the wait is over
                break;
            }
            Map servers = DnsServerLocator.getServers(locator);
            synchronized (servers)
            {
                ServerCandidate candidate = (ServerCandidate) servers.get(packet.getAddress());
                // Answers from addresses that aren't known servers are ignored.
                if (candidate != null)
                {
                    candidate.pong();
                    List candidates = DnsServerLocator.getCandidates(locator);
                    synchronized (candidates)
                    {
                        if (!candidates.contains(candidate))
                        {
                            candidates.add(candidate);
                        }
                        // Waiters are woken even when the candidate was already listed.
                        candidates.notifyAll();
                    }
                }
            }
        }
    }

    /**
     * Waits for answers, at most maxDelay milliseconds (with cutoff, only until the first answer
     * has come), then stops listening.
     */
    public void waitAndStop(long maxDelay, boolean cutoff)
    {
        long end = System.currentTimeMillis() + maxDelay;
        List candidates = DnsServerLocator.getCandidates(locator);
        synchronized (candidates)
        {
            long left;
            // For example, with maxDelay 500 and cutoff, the wait ends as soon as one candidate is
            // listed; without cutoff it lasts the full 500 ms even after answers come. An
            // interrupt ends the wait early.
            while ((left = end - System.currentTimeMillis()) > 0 && !(cutoff && !candidates.isEmpty()))
            {
                try
                {
                    candidates.wait(left);
                }
                catch (InterruptedException e)
                {
                    break;
                }
            }
        }
        // The flag is set before the socket is closed, so the receive that the close breaks ends
        // the loop.
        stopped = true;
        socket.close();
        Trace.logInfo("PingWaiter", candidates.size() + " servers answered");
    }
}

/*
 * Holds one candidate directory server, with the priority and weight supplied by the locator and a
 * measured round-trip time. Candidates sort by priority, then round-trip time, then address hash.
 * ping registers the candidate in the locator's shared address map under that map's lock and sends
 * a UDP ping. pong computes the round-trip time from the stored send time. Before ping, sentTime
 * is 0, so pong changes nothing and the time stays at Integer.MAX_VALUE.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import sun.misc.Perf;

class ServerCandidate implements Comparable
{
	final DnsServerLocator locator;
    public ServerCandidate(DnsServerLocator locator, InetSocketAddress address, int priority, int weight)
    {
    	this.locator = locator;
    	sentTime = 0;
        // The maximum makes unmeasured candidates sort after measured ones of the same priority.
        roundTripTime = Integer.MAX_VALUE;
        this.address = address;
        this.priority = priority;
        this.weight = weight;
    }
    public int getPriority() { return priority; }
    public int getWeight() { return weight; }
    public InetSocketAddress getAddress() { return address; }
    @Override
    public int compareTo(Object arg)
    {
        ServerCandidate other = (ServerCandidate)arg;
        // The difference is reduced to -1, 0 or 1 at the end, so the long round-trip difference is
        // never cut down by the int cast. For example, equal priorities with times 12 and 30 give
        // -18, so the result is -1 and this candidate sorts first.
        long ret = priority - other.priority;
        if (ret == 0)
        {
            ret = roundTripTime - other.roundTripTime;
        }
        if (ret == 0)
        {
            // Hash codes break ties, so distinct addresses with equal priority and time usually
            // compare unequal. Equal hashes still compare as 0.
            ret = address.hashCode() - other.address.hashCode();
        }
        return (int) ((ret < 0) ? -1 : ((ret > 0) ? 1 : 0));
    }
    public void ping(DatagramSocket socket)
    {
        Trace.logInfo(lookupStrings[0], lookupStrings[4] + address.getAddress().getHostAddress());
        try
        {
            // Only the host of the stored address is used, and the packet always goes to port 389
            // whatever port the address carries.
            DatagramPacket packet = new DatagramPacket(
                AuthenticatorActiveDirectory.getPingPacket(),
                AuthenticatorActiveDirectory.getPingPacket().length,
                address.getAddress(), 389
            );
            // Code that synchronizes on the same map sees the entry and the send time together.
            synchronized(DnsServerLocator.getServers(locator))
            {
                // register this candidate in the map under its address
                DnsServerLocator.getServers(locator).put(address.getAddress(), this);
                // record the send time, then send the packet
                sentTime = System.currentTimeMillis();
                // The millisecond value stays if the high-resolution counter throws. pong uses the
                // same fallback order.
                try { sentTime = Perf.getPerf().highResCounter(); } catch(Exception ex) { ; }
                socket.send(packet);
                Trace.logInfo(lookupStrings[1], lookupStrings[5]);
            }
        }
        catch (IOException e)
        {
            Trace.logError(lookupStrings[3], lookupStrings[2], e);
        }
    }
    public void pong()
    {
        Trace.logInfo(lookupStrings[10], lookupStrings[9]);
        // A zero here means ping never recorded a send, so the round-trip time is left unchanged.
        if (sentTime != 0)
        {
            long current = System.currentTimeMillis();
            try { current = Perf.getPerf().highResCounter(); }
            catch (Exception e) { ; }
            // The units are milliseconds or counter ticks depending on which clock succeeded, so
            // the value is meant for comparing candidates, not as an absolute time.
            roundTripTime = current - sentTime;
            Trace.logInfo(lookupStrings[7], lookupStrings[6] + address.getAddress().getHostAddress() + lookupStrings[8] + roundTripTime);
        }
    }
    private int priority;
    private int weight;
    private InetSocketAddress address;
    private long sentTime;
    private long roundTripTime;
    private static final String[] lookupStrings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };
    
    private static char[] toXorChars(String k) { char[] c = k.toCharArray(); if (c.length < 2) { c[0] ^= 70; } return c; }
    private static String xorDecode(char[] c)
    {
        for (int i = 0, l = c.length; i < l; i++)
        {
            switch (i % 5)
            {
            case 0: { c[i] ^= (char) 44; } break;
            case 1: { c[i] ^= (char) 32; } break;
            case 2: { c[i] ^= (char) 98; } break;
            case 3: { c[i] ^= (char) 99; } break;
            default: { c[i] ^= (char) 70; }
            }
        }
        return new String(c).intern();
    }
}

/*
 * Times a TCP connect to one candidate address for LdapAddressResolver. Construction counts a
 * pending ping on the resolver. run connects with the AuthenticatorLdap.MAX_PING_DELAY timeout,
 * records the elapsed time and adds the probe to the resolver's reachable hosts, and its finally
 * block always removes the pending count. Probes order by connect time, then by index.
 */
package com.valtarex.dsview.server.auth;

import java.net.InetSocketAddress;
import java.net.Socket;

class HostProbe
  implements Comparable, Runnable
{
  private final InetSocketAddress address;
  private long connectTime;
  private final int index;
  final LdapAddressResolver tracker;
  
  public HostProbe(LdapAddressResolver resolver, InetSocketAddress address, int index)
  {
    tracker = resolver;
    // Probes that never connect keep this large value, so they sort after any measured one.
    connectTime = Integer.MAX_VALUE;
    synchronized (resolver)
    {
      LdapAddressResolver.incrementPendingPings(resolver);
    }
    this.address = address;
    this.index = index;
  }
  
  @Override
  public void run()
  {
    try
    {
      Socket socket = new Socket();
      long start = System.currentTimeMillis();
      socket.connect(address, (int)AuthenticatorLdap.MAX_PING_DELAY);
      synchronized (this)
      {
        connectTime = (System.currentTimeMillis() - start);
      }
      LdapAddressResolver.getReachableHosts(tracker).add(this);
      socket.close();
    }
    catch (Exception e) {}finally
    {
      synchronized (tracker)
      {
        LdapAddressResolver.decrementPendingPings(tracker);
      }
    }
  }
  
  public int getIndex() {
    return index;
  }
  
  public synchronized long getConnectTime() {
    return connectTime;
  }
  
  public InetSocketAddress getAddress() {
    return address;
  }
  
  @Override
  public int compareTo(Object other)
  {
    HostProbe otherProbe = (HostProbe)other;
    // Equal times fall back to index, so the candidate with the lower index sorts first.
    long diff = connectTime - otherProbe.connectTime;
    if (diff == 0L) diff = index - otherProbe.index;
    if (diff < 0L) return -1;
    return diff > 0L ? 1 : 0;
  }
}

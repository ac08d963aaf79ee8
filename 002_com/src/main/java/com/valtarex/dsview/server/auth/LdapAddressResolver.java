/*
 * Resolves every address of the configured LDAP host on a low-priority daemon thread, queues one
 * HostProbe per address on a ThreadPool, and then waits. The wait has two stages: first until the
 * pool queue is empty, then for up to MAX_PING_DELAY while pendingPings is above zero. Probes that
 * end up in reachableHosts are sorted and stored as the cached host addresses. If none are
 * reachable, every probe is used instead. Finally, notifyAll releases any thread waiting on this
 * resolver's monitor.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.util.ThreadPool;
import com.valtarex.lib.debug.Trace;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Resolves all addresses of the LDAP host, probes them, and provides
 * the sorted addresses to an
 * {@link AuthenticatorLdap} instance.
 */
class LdapAddressResolver extends Thread {

/**
 * Count of pings still in flight, changed only through the static increment and decrement helpers;
 * run stops waiting once it reaches zero or the deadline passes.
 */
private volatile int pendingPings = 0;
private Set probes = new HashSet();
/**
 * Synchronized wrapper because getReachableHosts hands this list to other code while run also
 * reads and sorts it.
 */
private List reachableHosts = Collections.synchronizedList(new ArrayList());
final AuthenticatorLdap ldap;
private static final String[] strings = {decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars(""))};
  /**
   * The constructor names the thread.
   *
   * @param ldap associated LDAP authenticator
   */
  public LdapAddressResolver(AuthenticatorLdap ldap) {
    super(strings[13] + AuthenticatorLdap.getLdapHost(ldap) + "");
    this.ldap = ldap;
    setPriority(Thread.MIN_PRIORITY);
    // As a daemon the lookup never keeps the JVM alive on shutdown.
    setDaemon(true);
  }

  /**
   * resolve and probe the addresses of the LDAP host
   */
  @Override
  public void run() {
    Trace.logInfo(strings[0],strings[1] + AuthenticatorLdap.getLdapHost(ldap));    
    AuthenticatorLdap.setLastLookupTime(ldap, System.currentTimeMillis());
    ThreadPool pool = new ThreadPool(strings[7], AuthenticatorLdap.PING_THREADS);

    try
      {
        // An unknown host skips the loop and goes to the catch, leaving probes empty, so later no
        // addresses are cached and the unreachable alert is raised too.
        InetAddress[] hosts = InetAddress.getAllByName(AuthenticatorLdap.getLdapHost(ldap));
        for (int i = 0; i < hosts.length; i++) {
          // The index i records the host's position in the resolver's answer and is traced with
          // its connect time.
          HostProbe probe = new HostProbe(this, new InetSocketAddress(
              hosts[i], AuthenticatorLdap.getLdapPort(ldap)), i);
          probes.add(probe);
          pool.queueRunnableTask(probe);
        }
        ldap.clearAlert(strings[11]);
      }
    catch (UnknownHostException e)
      {
        Trace.logError(strings[4], strings[3], e);
        ldap.setAlert(null, strings[10], new Object[] {AuthenticatorLdap.getLdapHost(ldap), AuthenticatorLdap.getServerName(ldap)});
      }
    
    // give everything a chance to run
    while (pool.getQueueSize() > 0) {
      try {
        Thread.sleep(100);
      }
      catch (Exception ex) {
      }
    }
    // Example: with a delay of 2000 ms this loop polls at most about 20 times before giving up on
    // slow pings.
    long endWaitTime = System.currentTimeMillis() + AuthenticatorLdap.MAX_PING_DELAY;
    while (endWaitTime > System.currentTimeMillis() && pendingPings > 0) {
      try {
        Thread.sleep(100);
      }
      catch (Exception ex) {
      }
    }
    
    // shut down pool
    pool.close();
    
    // With no reachable host, all resolved addresses are kept so the authenticator still has
    // something to try.
    if (reachableHosts.size() == 0) {
      Trace.logInfo(strings[8],strings[6]);
      reachableHosts.addAll(probes);
    }
    
    if (reachableHosts.size() == 0) {
      ldap.setAlert(null, strings[9], new Object[] {AuthenticatorLdap.getServerName(ldap)});
    }
    else {
      ldap.clearAlert(strings[12]);
    }
    
    // Ordering comes from HostProbe's own comparison.
    Collections.sort(reachableHosts);
    List newHosts = new ArrayList();
    for (Iterator iter = reachableHosts.iterator(); iter.hasNext();)
      {
        HostProbe currentElement = (HostProbe)iter.next();
        if (Trace.isTraceEnabled())
          Trace.logInfo(strings[2],strings[5] + currentElement.getAddress() + " " + currentElement.getIndex() + " " + currentElement.getConnectTime());
        newHosts.add(currentElement.getAddress());
      }
    
    AuthenticatorLdap.setCachedHosts(ldap, newHosts);
    
    synchronized (this) {
      notifyAll();
    }
  }

  static int incrementPendingPings(LdapAddressResolver resolver) {
    // Post-increment, so the value before the change is returned.
    return resolver.pendingPings++;
  }

  static List getReachableHosts(LdapAddressResolver resolver) {
    return resolver.reachableHosts;
  }

  static int decrementPendingPings(LdapAddressResolver resolver) {
    return resolver.pendingPings--;
  }

  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) {
      cs[0] ^= 7;
    }
    return cs;
  }

  private static String decode(char[] cs) {
    int length = cs.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 30;
          break;
        case 1:
          key = 39;
          break;
        case 2:
          key = 23;
          break;
        case 3:
          key = 63;
          break;
        default:
          key = 7;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }
  
}

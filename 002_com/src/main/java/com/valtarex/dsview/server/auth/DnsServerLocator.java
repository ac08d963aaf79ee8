package com.valtarex.dsview.server.auth;

import com.valtarex.lib.debug.Trace;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Queries DNS for service records of directory servers, parses the records, and provides
 * the server addresses to an
 * {@link AuthenticatorActiveDirectory} instance.
 */
class DnsServerLocator extends Thread {

private Map servers = new HashMap(); // all servers found, used when no candidates are left
private List candidates = Collections.synchronizedList(new ArrayList()); // servers to be ordered
final AuthenticatorActiveDirectory directory;
private static final String[] strings = {decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars(""))};

  /**
   * The constructor names the thread.
   *
   * @param dir associated active directory instance
   */
  public DnsServerLocator(AuthenticatorActiveDirectory dir) {
    super(strings[0] + dir.m_szDomain + "");
    directory = dir;
    setPriority(Thread.MIN_PRIORITY);
    setDaemon(true);
  }

  /**
   * lookup the DNS servers for the directory
   */
  @Override
  public void run() {
    Trace.logInfo(strings[17],strings[28] + directory.m_szDomain);    
    AuthenticatorActiveDirectory.setLastLookupTime(directory, System.currentTimeMillis());    
    DatagramSocket socket = null;
    PingWaiter pw = null;
    if (AuthenticatorActiveDirectory.USE_LDAP_PING) {
      try {
        socket = new DatagramSocket ();
      } catch (SocketException e) {
        // oh well, no pings then
      }
      if (socket != null) {
        // set up to wait for ping responses
        pw = new PingWaiter(this, socket);
      }
    }
    
    Trace.logInfo(strings[22],strings[29]);
        
    Hashtable dnsEnv = new Hashtable();
    dnsEnv.put(
      strings[31],
      strings[19]);

    String envValue = strings[20] + System.getProperty(strings[30], "");
    dnsEnv.put(strings[24], envValue);

    dnsEnv.put(strings[26], AuthenticatorActiveDirectory.DNS_TIMEOUT);
    dnsEnv.put(strings[23], AuthenticatorActiveDirectory.DNS_RETRIES);

    DirContext dnsContext = null;
    Map dnsRecords = new HashMap();
    try {
      dnsContext = new InitialDirContext(dnsEnv);
      String szQuery = strings[27] + directory.m_szDomain;
      boolean useSite = AuthenticatorActiveDirectory.useGlobalCatalog(directory);
      if (useSite) {
        queryServerRecords(socket, dnsContext, szQuery, false);
        AuthenticatorActiveDirectory.setAddresses(directory, collectAddresses(pw, !AuthenticatorActiveDirectory.useGlobalCatalog(directory)));
        AuthenticatorActiveDirectory.setSiteAddresses(directory, AuthenticatorActiveDirectory.getAddresses(directory));
        // a root domain other than our own changes the second query
        String szRootQuery = AuthenticatorActiveDirectory.getRootDomain(directory);
        if (!szRootQuery.isEmpty() && !szRootQuery.equalsIgnoreCase(directory.m_szDomain)) {
          szQuery = strings[25] + szRootQuery;
        }
        else {
          szQuery = strings[18] + directory.m_szDomain;
        }
      }
      queryServerRecords(socket, dnsContext, szQuery, AuthenticatorActiveDirectory.useGlobalCatalog(directory));
    }
    catch (NamingException ex) {
      Trace.logError(strings[32], strings[21], ex);
    }
    finally {
      try {
        dnsContext.close();
      }
      catch (Exception closeEx) {
      }
    }
    
    AuthenticatorActiveDirectory.setAddresses(directory, collectAddresses(pw, true));
    
    synchronized (this) {
      notifyAll();
    }
  }

  /**
   * Collect the results of the DNS queries and pings into the
   * list of addresses for active directory
   * @param pw ping results listener or null to ignore
   * @param cutoff passed on to the ping results listener when waiting for it
   * @return collected ad server addresses
   */
  private List collectAddresses(PingWaiter pw, boolean cutoff) {
    Trace.logInfo(strings[35],strings[38]);
    // if the ping is on then retrieve and process the ping results
    if (pw != null) {
      // wait for ping results to arrive
      pw.waitAndStop(AuthenticatorActiveDirectory.MAX_PING_DELAY, cutoff);
    }
    // without candidates fall back to all servers found
    boolean null_candidates = (candidates.size() == 0);
    if (null_candidates) {
      Trace.logInfo(strings[39],strings[33]);
      candidates.addAll(servers.values());
    }
    String local  = AuthenticatorActiveDirectory.useGlobalCatalog(directory) ? strings[34] : strings[40];
    if (candidates.size() == 0) {
      directory.setAlert(null, strings[36] + local, new Object[] {directory.m_szDomain, AuthenticatorActiveDirectory.getAuthServer(directory).getName()});
    }
    else {
      directory.clearAlert(strings[37] + local);
    }
    // null_candidates decides whether the addresses are shuffled by weight
    List addrList = shuffle(!null_candidates);
    return addrList;
  }
  
  /**
   * Order the candidates into a list of addresses. The candidates are sorted,
   * then the candidates sharing the first priority are picked one at a time at
   * random, each with a chance in proportion to its weight, until one is left,
   * which is then taken as well. This repeats until no candidate is left.
   * @param hasCandidates if true and pings are enabled, the sorted order is
   * kept without random picks
   * @return ordered list of addresses
   */
  private List shuffle(boolean hasCandidates) {
    // sort before picking
    Collections.sort(candidates);
    List addrList = new ArrayList();
    while (candidates.size() > 0) {
      // count candidates at the first priority
      int activeCount = 0;
      int totalWeight = 0;
      int oldPriority = 0;
      for (Iterator iter = candidates.iterator(); iter.hasNext();) {
        ServerCandidate currentElement = (ServerCandidate) iter.next();
        // stop at the first candidate with another priority
        if (activeCount > 0 && currentElement.getPriority() != oldPriority) break;
        // priorities match so add to total weight
        oldPriority = currentElement.getPriority();
        totalWeight += currentElement.getWeight();
        // increment count of items at this priority
        activeCount++;
        // with ping results keep the sorted order
        if (AuthenticatorActiveDirectory.USE_LDAP_PING && hasCandidates) break;
      }
      // use an index to find which one using overall weight.
      // take active candidates one at a time so that the final one does not trigger a random number
      for (; activeCount > 1; activeCount--) {
        int index = (int) (Math.random() * totalWeight);
        // scan to the candidate which corresponds to the index
        for (Iterator iter = candidates.iterator(); iter.hasNext();) {
          ServerCandidate currentElement = (ServerCandidate) iter.next();
          index -= currentElement.getWeight();
          if (index <= 0) {
            // item was found so move it to the list of addresses and remove it from the candidates
            addrList.add(currentElement.getAddress());
            totalWeight -= currentElement.getWeight();
            iter.remove();
            break;
          }
        }
      }
      // the one left at this priority is at the head of the candidates
      addrList.add(((ServerCandidate)candidates.remove(0)).getAddress());
    }
    return addrList;
  }
  
  /**
   * Query for server records and capture them as server candidates.
   * Resolved servers are pinged when there is a socket, otherwise they are
   * stored as candidates.
   * @param socket for ping or null to skip ping
   * @param dnsContext which contains DNS server to query
   * @param szQuery query to be performed
   * @param siteQuery whether to keep only records of hosts in this domain
   * @throws NamingException for exception in processing
   */
  private void queryServerRecords(DatagramSocket socket, DirContext dnsContext, String szQuery, boolean siteQuery) 
    throws NamingException {
    Trace.logInfo(strings[5],strings[9]+szQuery+strings[1]+(siteQuery?"":strings[8])+strings[15]);
    Attributes answers = dnsContext.getAttributes(szQuery, new String[] {strings[16]});
    Attribute queries = answers.get(strings[2]);
    if (queries != null) {
      NamingEnumeration e = queries.getAll();
      while (e.hasMore()) {
        String record = (String)e.next();
        Trace.logInfo(strings[6],strings[14]+record);
        // parse the record to a priority, weight, port, and host name
        StringTokenizer strToken = new StringTokenizer(record, " ");
        Integer priority = Integer.valueOf(strToken.nextToken());
        Integer weight = Integer.valueOf(strToken.nextToken());
        // paranoia weight must be positive and at most 65535
        if (weight.intValue() <= 0) weight = new Integer(1);
        if (weight.intValue() > 65535) weight = new Integer(65535);
        int portVal = Integer.parseInt(strToken.nextToken());
        if (directory.getSSLMode() != 0) {
          portVal = AuthenticatorActiveDirectory.useGlobalCatalog(directory) ? 3269 : 636;
        }
        String szAddr = strToken.nextToken();
         
        // for site queries keep only hosts in the searched domain
        if (siteQuery) {
          String szParseDomain = szAddr.substring(szAddr.indexOf('.') + 1,szAddr.length() - 1);
          if (!szParseDomain.equalsIgnoreCase(directory.m_szDomain)) {
            Trace.logInfo(strings[3],strings[4] + szAddr + strings[10] + directory.m_szDomain);
            continue;
          }
        }
         
        InetSocketAddress addr = new InetSocketAddress(szAddr, portVal);
        if (!addr.isUnresolved()) {
          Trace.logInfo(strings[11], strings[13] + addr);
          ServerCandidate server = new ServerCandidate(this, addr, priority, weight);
          if (socket != null) {
            server.ping(socket);
          }
          else {
            candidates.add(server);
          }
        }
        else {
          Trace.logError(strings[7], strings[12] + addr);
        }
      }
    }
  }

  static Map getServers(DnsServerLocator locator) {
    return locator.servers;
  }

  static List getCandidates(DnsServerLocator locator) {
    return locator.candidates;
  }

  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) {
      cs[0] ^= 0x1d;
    }
    return cs;
  }

  private static String decode(char[] cs) {
    int length = cs.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 72;
          break;
        case 1:
          key = 85;
          break;
        case 2:
          key = 58;
          break;
        case 3:
          key = 75;
          break;
        default:
          key = 29;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }
  
}

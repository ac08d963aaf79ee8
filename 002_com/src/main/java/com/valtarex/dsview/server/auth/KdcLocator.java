/*
 * Finds the Kerberos key distribution center (KDC) addresses for one domain by asking a JNDI
 * directory context for a record attribute of a name built from the domain. The addresses are
 * cached and looked up again only once the cached list is older than the maximum host lookup age.
 * Each record value is reduced to its host, which is paired with port 88 and kept only if it
 * resolves. A lookup that yields nothing leaves the earlier list in place.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.lib.debug.Trace;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

class KdcLocator {
    /** Domain name. */
    private String domain;
    /** Cached KDC list. */
    private List kdcs;
    /** Time of last lookup. */
    private long lastLookup;
    
    final KerberosLoginSupport owner;
    
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};
    
    /**
     * Construct a locator for the specified domain.
     * @param owner creator of this locator
     * @param domainName LDAP domain
     */
    public KdcLocator(KerberosLoginSupport owner, String domainName) {
        this.owner = owner;
        domain = domainName;
    }
    /**
     * Returns the list of KDC addresses, looked up again in DNS when the cached list is too old.
     * @return list of KDC addresses
     */
    public List getKDCs() {
      // lastLookup starts at 0, so the first call always looks up, given that the age limit is
      // below the current epoch time.
      if (lastLookup + AbstractAuthenticatorLdap.MAX_HOST_LOOKUP_AGE < System.currentTimeMillis()) {
        // The time is stamped before the lookup, so a failed or empty lookup still waits the full
        // age before it is retried rather than retrying on every call.
        lastLookup = System.currentTimeMillis();
        Trace.logInfo(STRINGS[4], STRINGS[10]);
        Hashtable env = new Hashtable();
        env.put(STRINGS[18], STRINGS[12]);
        // The value ends in the system property's value, or in nothing when that property is
        // unset.
        env.put(STRINGS[2], STRINGS[19] + System.getProperty(STRINGS[11], ""));
        env.put(STRINGS[14], AbstractAuthenticatorLdap.DNS_TIMEOUT);
        env.put(STRINGS[16], AbstractAuthenticatorLdap.DNS_RETRIES);
        DirContext ctx = null;
        List srvRecords = new ArrayList();
        try {
          ctx = new InitialDirContext(env);
          String name = STRINGS[21] + domain;
          Trace.logInfo(STRINGS[8], STRINGS[17] + name);
          Attributes results = ctx.getAttributes(name, new String[] { STRINGS[6] });
          Attribute srvAttrib = results.get(STRINGS[9]);
          if (srvAttrib != null) {
            NamingEnumeration enums = srvAttrib.getAll();
            while (enums.hasMore()) {
              String rawAddress = (String) enums.next();
              Trace.logInfo(STRINGS[7], STRINGS[20] + rawAddress);
              // Each value must hold at least four space-separated fields, with the host fourth.
              // For example, "0 100 88 kdc1.example.com." yields host "kdc1.example.com.".
              StringTokenizer st = new StringTokenizer(rawAddress, " ");
              st.nextToken(); // skip priority
              st.nextToken(); // skip weight
              st.nextToken(); // skip port
              String host = st.nextToken();
              // The record's port field is ignored and port 88 is always used.
              InetSocketAddress addr = new InetSocketAddress(host, 88);
              // A host that cannot be resolved is logged and skipped, so the list holds only
              // resolved addresses.
              if (addr.isUnresolved()) {
                Trace.logError(STRINGS[13], STRINGS[1] + addr);
                continue;
              }
              Trace.logInfo(STRINGS[0], STRINGS[5]);
              srvRecords.add(addr);
            }
          }
        } catch (NamingException e) {
          Trace.logError(STRINGS[15], STRINGS[3], e);
        } finally {
          try {
            // If creating the context threw, ctx is still null here, and the resulting exception
            // is absorbed by the empty catch.
            ctx.close();
          } catch (Exception e) {}
        }
        // An empty result never replaces a list that was found before.
        if (!srvRecords.isEmpty()) kdcs = srvRecords; // otherwise keep old list
      }
      // This is null until some lookup has found at least one address.
      return kdcs;
    }
    
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }
    
    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String decode(char[] chars) {
        // The key cycles over five values by index; for example, index 7 gives 7 % 5 = 2 and uses
        // key 116.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

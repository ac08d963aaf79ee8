package com.valtarex.dsview.server.auth;

import com.valtarex.lib.debug.Trace;

import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

/**
 * Search result handler that records the node matching a user name.
 */

class LdapNodeResultHandler implements AbstractAuthenticatorLdap.SearchResultHandler {

  final AbstractAuthenticatorLdap.LdapNode[] nodes;
  
  final String user;
  
  final AbstractAuthenticatorLdap authenticator;
  
  private static final String[] STRINGS = {decode(prepare("")),
      decode(prepare("")),
      decode(prepare(""))};
  
  /**
   * Create a result handler.
   * @param authenticator authenticator performing the search
   * @param nodes the result to populate
   * @param user the search criterion
   */
  LdapNodeResultHandler(AbstractAuthenticatorLdap authenticator, AbstractAuthenticatorLdap.LdapNode[] nodes, String user) {
    this.authenticator = authenticator;
    this.nodes = nodes;
    this.user = user;
  }
  
  /**
   * Record node matching user name and fail if multiple matches.
   * @see com.valtarex.dsview.server.auth.AbstractAuthenticatorLdap.SearchResultHandler#handleResult(javax.naming.directory.SearchResult, java.lang.String)
   */
  public boolean handleResult(SearchResult result, String baseDN) throws NamingException {
    Trace.logInfo(STRINGS[2], STRINGS[1] + result.toString());
    AbstractAuthenticatorLdap.LdapNode newNode = new AbstractAuthenticatorLdap.LdapNode(authenticator, result.getName(), baseDN, authenticator.getUserBaseDN());
    if (nodes[0] == null) {
      nodes[0] = newNode;
    } else {
      authenticator.alert(authenticator.getUnformattedUser(user), STRINGS[0],
          new Object[] { user, AbstractAuthenticatorLdap.directoryOf(authenticator) });
      nodes[1] = newNode;
      return false;
    }
    return true;
  }
  
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x2c;
    }
    return chars;
  }
  
  // Strings are stored XOR-masked and unmasked when the class is loaded.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 78;
          break;
        case 1:
          key = 123;
          break;
        case 2:
          key = 51;
          break;
        case 3:
          key = 89;
          break;
        default:
          key = 44;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
}

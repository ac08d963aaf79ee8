package com.valtarex.dsview.server.auth;

import com.valtarex.lib.debug.Trace;

import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

/**
 * Result handler that builds the account name from the first result.
 */

class AccountNameHandler implements AbstractAuthenticatorLdap.SearchResultHandler {

  final String[] names;
  
  final AuthenticatorActiveDirectory authenticator;
  
  private static final String[] STRINGS = {decode(prepare("")),
      decode(prepare(""))};
  
  /**
   * Initialize an account name result handler.
   * @param authenticator authenticator performing the search
   * @param names array in which to place the account name
   */
  AccountNameHandler(AuthenticatorActiveDirectory authenticator, String[] names) {
    this.authenticator = authenticator;
    this.names = names;
  }

  /**
   * Account name handler implementation that builds the account name from the first result.
   * @see com.valtarex.dsview.server.auth.AbstractAuthenticatorLdap.SearchResultHandler#handleResult(javax.naming.directory.SearchResult, java.lang.String)
   */
  public boolean handleResult(SearchResult rslt, String domainRoot) throws NamingException {
    String name = rslt.getName();
    if (name.length() == 0) name = domainRoot;
    else {
      if (name.charAt(0) == '"' && name.charAt(name.length() - 1) == '"') // remove quotes
        name = name.substring(1, name.length() - 1);
      name = name + "" + domainRoot;
    }
    names[0] = name;
    Trace.logInfo(STRINGS[1], STRINGS[0] + name);
    return false; // first result only
  }
  
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x61;
    }
    return chars;
  }
  
  // Strings are stored XOR-masked and unmasked when the class is loaded.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 54;
          break;
        case 1:
          key = 28;
          break;
        case 2:
          key = 40;
          break;
        case 3:
          key = 84;
          break;
        default:
          key = 97;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
}

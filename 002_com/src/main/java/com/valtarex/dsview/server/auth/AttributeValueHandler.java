package com.valtarex.dsview.server.auth;

import com.valtarex.lib.debug.Trace;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchResult;

/**
 * Header for result handler that gets the value of an attribute from the first result.
 */

class AttributeValueHandler implements AbstractAuthenticatorLdap.SearchResultHandler {

  final String[] values;
  
  final AuthenticatorActiveDirectory authenticator;
  
  private static final String[] STRINGS = {decode(prepare("")),
      decode(prepare("")),
      decode(prepare(""))};
  
  /**
   * Initialize an attribute value handler.
   * @param authenticator authenticator performing the search
   * @param values array in which to place attribute value
   */
  AttributeValueHandler(AuthenticatorActiveDirectory authenticator, String[] values) {
    this.authenticator = authenticator;
    this.values = values;
  }

  /**
   * Handler implementation grabs the requested attribute value from first result.
   * @see com.valtarex.dsview.server.auth.AbstractAuthenticatorLdap.SearchResultHandler#handleResult(javax.naming.directory.SearchResult, java.lang.String)
   */
  public boolean handleResult(SearchResult rslt, String domainRoot) throws NamingException {
    Attribute attr = rslt.getAttributes().get(STRINGS[0]);
    if (attr != null) { // null if the result lacks the attribute
      values[0] = (String) attr.get();
    }
    Trace.logInfo(STRINGS[1], STRINGS[2] + values[0]);
    return false; // first result only
  }
  
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x78;
    }
    return chars;
  }
  
  // Strings are stored XOR-masked and unmasked when the class is loaded.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 20;
          break;
        case 1:
          key = 8;
          break;
        case 2:
          key = 69;
          break;
        case 3:
          key = 70;
          break;
        default:
          key = 120;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
}

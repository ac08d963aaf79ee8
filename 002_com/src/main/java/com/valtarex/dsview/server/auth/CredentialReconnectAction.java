package com.valtarex.dsview.server.auth;

import java.security.PrivilegedAction;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

class CredentialReconnectAction implements PrivilegedAction {
  
  final AbstractAuthenticatorLdap.LdapContextWrapper wrapper;
  
  final KerberosLoginSupport owner;
  
  private static final String[] STRINGS = {decode(prepare("")), decode(prepare(""))};
  
  /**
   * Initialize action to set an environment property on the context and reconnect it.
   * @param owner creator of this action
   * @param wrapper login context wrapper
   */
  CredentialReconnectAction(KerberosLoginSupport owner, AbstractAuthenticatorLdap.LdapContextWrapper wrapper) {
    this.owner = owner;
    this.wrapper = wrapper;
  }
  
  /**
   * Set the environment property on the context and reconnect it.
   * @return <code>null</code> if successful, <code>NamingException</code> if not
   * @see java.security.PrivilegedAction#run()
   */
  @Override
  public Object run() {
    try {
      LdapContext context = wrapper.getContext();
      context.addToEnvironment(STRINGS[1], STRINGS[0]);
      context.reconnect(null);
      return null;
    } catch (NamingException e) {
      return e;
    }
  }
  
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 9;
    }
    return chars;
  }
  
  // Strings are stored XOR-masked and unmasked when the class is loaded.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 64;
          break;
        case 1:
          key = 76;
          break;
        case 2:
          key = 74;
          break;
        case 3:
          key = 76;
          break;
        default:
          key = 9;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
}

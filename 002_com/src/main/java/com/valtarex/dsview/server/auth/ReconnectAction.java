package com.valtarex.dsview.server.auth;

import java.security.PrivilegedAction;

import javax.naming.NamingException;

/**
 * Header for action to reconnect login context.
 */

class ReconnectAction implements PrivilegedAction {
  
  final AbstractAuthenticatorLdap.LdapContextWrapper wrapper;
  
  final KerberosLoginSupport owner;
  
  /**
   * Initialize action to reconnect login context.
   * @param owner creator of this action
   * @param wrapper login context wrapper
   */
  ReconnectAction(KerberosLoginSupport owner, AbstractAuthenticatorLdap.LdapContextWrapper wrapper) {
    this.owner = owner;
    this.wrapper = wrapper;
  }
  
  /**
   * Reconnect login context.
   * @return <code>null</code> if successful, <code>NamingException</code> if not
   * @see java.security.PrivilegedAction#run()
   */
  @Override
  public Object run() {
    try {
      wrapper.getContext().reconnect(null);
      return null;
    } catch (NamingException e) {
      return e;
    }
  }
  
}

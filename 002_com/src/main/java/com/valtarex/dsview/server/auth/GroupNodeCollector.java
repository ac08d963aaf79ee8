package com.valtarex.dsview.server.auth;

import java.util.ArrayList;

import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

/**
 * Group search result handler that collects all group nodes.
 */

class GroupNodeCollector implements AbstractAuthenticatorLdap.SearchResultHandler {

  final ArrayList results;
  
  final AuthenticatorActiveDirectory authenticator;
  
  /**
   * Initialize a group search result handler.
   * @param authenticator authenticator performing the search
   * @param results list for accumulating results
   */
  GroupNodeCollector(AuthenticatorActiveDirectory authenticator, ArrayList results) {
    this.authenticator = authenticator;
    this.results = results;
  }

  /**
   * Group search result handler implementation that adds all group nodes into the result list.
   * @see com.valtarex.dsview.server.auth.AbstractAuthenticatorLdap.SearchResultHandler#handleResult(javax.naming.directory.SearchResult, java.lang.String)
   */
  public boolean handleResult(SearchResult rslt, String domainRoot) throws NamingException {
    AbstractAuthenticatorLdap.LdapNode groupNode = new AbstractAuthenticatorLdap.LdapNode(authenticator, rslt.getName(), domainRoot, authenticator.getGroupBaseDN());
    results.add(groupNode);
    return false;
  }
  
}

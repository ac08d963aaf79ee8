/*
 * Appends an AuthenticationEntry for every search result, with no filtering. Each entry is named
 * by the DSView name of an LdapNode built from the binding name, the search root and the group
 * base DN.
 */
package com.valtarex.dsview.server.auth;

import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

/**
 * Collect results for list commands. These commands have no filtering/processing, just get dumped
 * into a list 
 */
class ListResultHandler implements AbstractAuthenticatorLdap.SearchResultHandler
{
    ListResultHandler(AbstractAuthenticatorLdap ldap, List results, long limit)
    {
        this.ldap = ldap;
        this.results = results;
        this.limit = limit;
    }
    
    public boolean handleResult(SearchResult srpBinding, String rootName) throws NamingException
    {
        AbstractAuthenticatorLdap.LdapNode group = new AbstractAuthenticatorLdap.LdapNode(ldap, srpBinding.getName(), rootName, ldap.getGroupBaseDN());
        results.add(new AuthenticationEntry(group.getDSViewName()));
        // Stops once the list holds limit entries. A limit of zero or less still adds the first
        // result before stopping.
        return (results.size() < limit);
    }
    
    final AbstractAuthenticatorLdap ldap;
    final List results;
    final long limit;
}

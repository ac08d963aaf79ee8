/*
 * Records that an LDAP search produced at least one result by setting a caller-owned flag, then
 * stops the search at once.
 */
package com.valtarex.dsview.server.auth;

import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

/**
 * Toggle a boolean flag when called and stop performing work
 */
class FoundFlagResultHandler implements AbstractAuthenticatorLdap.SearchResultHandler
{
    FoundFlagResultHandler(AbstractAuthenticatorLdap ldap, boolean[] found)
    {
        this.ldap = ldap;
        this.found = found;
    }
    
    public boolean handleResult(SearchResult srpBinding, String rootName) throws NamingException
    {
        // A one-element array lets the caller read the flag after the search returns.
        found[0] = true;
        return false;
    }

    final AbstractAuthenticatorLdap ldap;
    final boolean[] found;
}

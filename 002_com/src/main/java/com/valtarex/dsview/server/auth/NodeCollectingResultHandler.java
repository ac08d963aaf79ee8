package com.valtarex.dsview.server.auth;

import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

/**
 * Collect results into a set of LdapNode objects. These are objects which
 * simply contain a fully qualified binding name
 */
class NodeCollectingResultHandler implements AbstractAuthenticatorLdap.SearchResultHandler
{
    NodeCollectingResultHandler(AbstractAuthenticatorLdap ldap, Set results, long limit)
    {
        this.ldap = ldap;
        this.nodes = results;
        this.limit = limit;
    }
    
    public boolean handleResult(SearchResult srpBinding, String rootName) throws NamingException
    {
        AbstractAuthenticatorLdap.LdapNode node = new AbstractAuthenticatorLdap.LdapNode(
            ldap,
            srpBinding.getName(),
            rootName,
            ldap.getGroupBaseDN());

        // stop the search once the maximum capacity is reached
        nodes.add(node);
        return (nodes.size() < limit);
    }
    
    final AbstractAuthenticatorLdap ldap;
    final Set nodes;
    final long limit;
}

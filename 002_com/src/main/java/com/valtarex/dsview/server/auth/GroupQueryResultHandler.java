/*
 * Turns each group search result into an AuthenticationEntry named by the group's DSView name and
 * appends it to a caller-supplied list. An optional TextQuery keeps only names whose lowercase
 * form matches, and collection stops at the limit.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.util.bean.TextQuery;

import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

/**
 * Collect results and apply filter for queryGroups
 */
class GroupQueryResultHandler implements AbstractAuthenticatorLdap.SearchResultHandler
{
    GroupQueryResultHandler(AbstractAuthenticatorLdap ldap, TextQuery filter, List results, long limit)
    {
        this.ldap = ldap;
        this.query = filter;
        this.results = results;
        this.limit = limit;
    }
    
    public boolean handleResult(SearchResult srpBinding, String rootName) throws NamingException
    {
        AbstractAuthenticatorLdap.LdapNode group = new AbstractAuthenticatorLdap.LdapNode(ldap, srpBinding.getName(), rootName, ldap.getGroupBaseDN());

        // check to see if the group name matches the filter
        if (query != null)
        {
            // The query is reset for each result so text from earlier groups cannot affect this
            // match.
            query.reset();
            query.update(group.getDSViewName().toLowerCase().toCharArray());
            // Filtered-out groups return true so the search goes on, and they never count toward
            // the limit.
            if (!query.matches())
                return true;
        }
            
        results.add(new AuthenticationEntry(group.getDSViewName()));
        // With limit 2 on an empty list, the second added group stops the search. Entries already
        // in the list count toward the limit.
        return (results.size() < limit);
    }
    
    final AbstractAuthenticatorLdap ldap;
    final TextQuery query;
    final List results;
    final long limit;
}

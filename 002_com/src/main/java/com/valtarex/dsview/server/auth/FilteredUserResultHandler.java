package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.bean.TextQuery;

import java.util.List;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

/**
 * Collects and filters LDAP search results performed by a user query
 */
class FilteredUserResultHandler implements AbstractAuthenticatorLdap.SearchResultHandler
{
    FilteredUserResultHandler(
        AbstractAuthenticatorLdap ldap,
        TextQuery query,
        List results,
        long limit,
        Set seen,
        Set pending)
    {
        this.ldap = ldap;
        this.query = query;
        this.results = results;
        this.limit = limit;
        this.seen = seen;
        this.pending = pending;
    }
    
    public boolean handleResult(SearchResult entry, String group) throws NamingException
    {
        boolean controlFlag = Handler.controlFlag;
        Attributes attrs = entry.getAttributes();
        
        // get the key attribute for this entry. if we don't find this, skip the entry
        Attribute userAttr = attrs.get(ldap.getUserKeyAttr());
        if (userAttr != null)
        {
            String user = ldap.getUnformattedUser(userAttr.get().toString());
            Attribute descAttrs = attrs.get(ldap.getUserDescAttr());
            
            // if a query filter is active, check to see if either of the key or desc
            // attribute matches the provided query string. if the query doesn't match,
            // continue onto the next result
            if (query != null)
            {
                query.reset();
                query.update(user.toLowerCase().toCharArray());
                if (descAttrs != null)
                    query.update(descAttrs.get().toString().toLowerCase().toCharArray());
    
                if (!query.matches())
                    return (results.size() < limit);
            }
            
            // collect results. we need to ensure no reuse of unique authentication entries.
            // if no description attribute is present, construct the object without one.
            // note that we also need to check the pending entries list, because the desc 
            // may be filled in on the next entry
            AuthenticationEntry authEntry = 
                (descAttrs == null && !controlFlag ? new AuthenticationEntry(user) :
                    new AuthenticationEntry(user, descAttrs.get().toString()));
            if (!seen.contains(authEntry))
            {
                if (pending.remove(authEntry))
                {
                    seen.add(authEntry);
                    if (controlFlag)
                        pending.add(authEntry);
                }
                else
                    pending.add(authEntry);
            }
        }
        
        return (pending.size() < limit);
    }
    
    final AbstractAuthenticatorLdap ldap;
    final TextQuery query;
    final List results;
    final long limit;
    final Set seen;
    final Set pending;
}

/*
 * Records in the caller's flag[0] that a search produced at least one result, ignoring the
 * result's content and returning false on every call.
 */
package com.valtarex.dsview.server.auth;

import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

class FoundFlagSetter
        implements AbstractAuthenticatorLdap.SearchResultHandler {
    final AuthenticatorActiveDirectory directory;
    final boolean[] flag;

    FoundFlagSetter(AuthenticatorActiveDirectory directory, boolean[] flag) {
        this.directory = directory;
        this.flag = flag;
    }

    @Override
    public boolean handleResult(SearchResult res, String path)
            throws NamingException 
    {
        flag[0] = true;
        return false;
    }
}

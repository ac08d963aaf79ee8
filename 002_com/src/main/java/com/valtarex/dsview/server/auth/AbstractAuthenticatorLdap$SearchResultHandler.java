package com.valtarex.dsview.server.auth;

import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

public interface AbstractAuthenticatorLdap$SearchResultHandler {
    boolean handleResult(SearchResult result, String baseName) throws NamingException;
}

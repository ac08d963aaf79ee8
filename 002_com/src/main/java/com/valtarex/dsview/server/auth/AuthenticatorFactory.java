/*
 * Creates and caches one authenticator per auth server id. getAuthenticator finds or adds the
 * server's CachedAuthenticator under the map's lock, then asks that entry for the authenticator
 * outside it. createAuthenticator picks the implementation from the server's type and builds it
 * from the server's properties and certificate. The static tranz is also read by
 * AuthenticatorActiveDirectory.getAuthServers.
 */
package com.valtarex.dsview.server.auth;

import com.google.inject.Inject;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the authenticator of each auth server, and keeps it until the server or its
 * certificate changes.
 */
public class AuthenticatorFactory
{
    /**
     * Static, so the injector must fill it before any code reads it.
     */
    @Inject
    static TransactionManager tranz;

    /**
     * Keyed by Long server id; this class only ever adds entries.
     */
    private static final Map cache = new HashMap();

    /**
     * The authenticator of an auth server, or null when the server is gone or its kind has none.
     */
    public static AuthenticatorInterface getAuthenticator(long authServerId)
        throws ExceptionRequestFailed, ExceptionNoValue
    {
        CachedAuthenticator cached;
        // The lock covers only lookup and insertion, so callers for one id share one entry, and
        // cached.get() runs outside the lock.
        synchronized (cache)
        {
            Long key = Long.valueOf(authServerId);
            cached = (CachedAuthenticator) cache.get(key);
            if (cached == null)
            {
                cached = new CachedAuthenticator(authServerId);
                cache.put(key, cached);
            }
        }
        try
        {
            return cached.get();
        }
        catch (ExceptionConstructorFailed e)
        {
            // A failed construction reaches the caller as a failed request.
            throw new ExceptionRequestFailed(e.toString());
        }
    }

    static AuthenticatorInterface createAuthenticator(AuthServer server) throws ExceptionConstructorFailed
    {
        try
        {
            switch (server.getType())
            {
                case AuthServer.AUTH_SERVER_TYPE_INTERNAL:
                    // The internal authenticator needs no server settings.
                    return new AuthenticatorInternal();
                case AuthServer.AUTH_SERVER_TYPE_LDAP:
                    return new AuthenticatorLdap(server, server.getProperties(), server.getCertificate());
                case AuthServer.AUTH_SERVER_TYPE_ACTIVE_DIRECTORY:
                    return new AuthenticatorActiveDirectory(server, server.getProperties(), server.getCertificate());
                case AuthServer.AUTH_SERVER_TYPE_NT:
                    return new AuthenticatorNTDomain(server.getProperties());
                case AuthServer.AUTH_SERVER_TYPE_SECUREID:
                    return new AuthenticatorRsaSecurID(server, server.getProperties());
                default:
                    // RADIUS and TACACS+ have no authenticator of their own here
                    return null;
            }
        }
        catch (SQLException e)
        {
            // Reading the server's properties or certificate can fail with SQLException, which is
            // wrapped together with its cause.
            throw new ExceptionConstructorFailed(e.toString(), e);
        }
    }
}

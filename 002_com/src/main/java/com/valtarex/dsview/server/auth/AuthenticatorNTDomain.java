/*
 * Checks a password by opening an SMB session at the domain controller with NTLM credentials, and
 * maps the logon's NT status to the interface's results. getController resolves the controller
 * from the configured host, or else from the domain name, and caches it in an ExpiringAddress for
 * ADDRESS_CACHE_TIMEOUT. authenticate takes the domain from a DOMAIN\ prefix on the name when
 * present. Any I/O failure clears the cached controller so that the next logon resolves it again.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.bean.TextQuery;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jcifs.UniAddress;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbSession;

/**
 * Signs users in at an NT domain: an SMB session logon (NTLM) at the domain controller, which
 * is the configured host or else looked up by the domain's name. Users and groups can't be
 * listed.
 */
public class AuthenticatorNTDomain implements AuthenticatorInterface
{
    /** How long a domain controller's address is kept (system property dsview.nt.addressCacheTimeout), in milliseconds. */
    private static final long ADDRESS_CACHE_TIMEOUT = Long.getLong("dsview.nt.addressCacheTimeout", 15L * 60 * 1000).longValue();

    /**
     * Both default to empty; a non-empty host wins over the domain when finding the controller.
     */
    private final String domain;
    private final String host;
    /**
     * Guarded by this object's lock, both in getController and where authenticate clears it.
     */
    private ExpiringAddress controller;

    public AuthenticatorNTDomain(Properties properties)
    {
        this.domain = properties.getProperty(KEY_DOMAIN, "");
        this.host = properties.getProperty(KEY_HOST, "");
    }

    static long getAddressCacheTimeout()
    {
        // Without the property, the timeout is 15 minutes, 900000 ms.
        return ADDRESS_CACHE_TIMEOUT;
    }

    private synchronized UniAddress getController() throws UnknownHostException
    {
        // Resolved again when never resolved, expired, or cleared after a failed logon.
        if (controller == null || controller.isExpired())
        {
            // a domain name is looked up as a NetBIOS domain (its controller); a host by name
            UniAddress address = host.length() > 0 ? UniAddress.getByName(host) : UniAddress.getByName(domain, true);
            // A failed lookup throws before this line, leaving the old value in place, so the next
            // call tries again.
            controller = new ExpiringAddress(address);
        }
        return controller.getAddress();
    }

    @Override
    public int authenticate(Map parameters) throws ExceptionRequestFailed
    {
        Object userValue = parameters.get(CREDMAP_KEY_USER);
        // The user may be a User object or a name string.
        String user = userValue instanceof User ? ((User) userValue).getName() : (String) userValue;
        String password = (String) parameters.get(CREDMAP_KEY_PASS);
        // An empty name or password is refused before any network call.
        if (user == null || user.length() == 0 || password == null || password.length() == 0)
        {
            return AUTH_FAILURE;
        }
        String userDomain = domain;
        // A DOMAIN\ prefix overrides the configured domain: "SALES\jdoe" logs on as jdoe in SALES,
        // and "jdoe" uses the configured domain. "SALES\" alone is refused, and a name with @ is
        // passed on unchanged.
        int slash = user.indexOf('\\');
        if (slash != -1)
        {
            userDomain = user.substring(0, slash);
            user = user.substring(slash + 1);
            if (user.length() == 0)
            {
                return AUTH_FAILURE;
            }
        }
        try
        {
            SmbSession.logon(getController(), new NtlmPasswordAuthentication(userDomain, user, password));
            return AUTH_SUCCESS;
        }
        catch (SmbAuthException e)
        {
            // SmbAuthException is also an IOException, so it has to be caught first; its NT status
            // picks the result.
            Trace.logInfo("AuthenticatorNTDomain", "logon of " + user + " refused: " + e.getMessage());
            switch (e.getNtStatus())
            {
                case SmbException.NT_STATUS_PASSWORD_EXPIRED:
                case SmbException.NT_STATUS_PASSWORD_MUST_CHANGE:
                    // Expired or must-change passwords get their own result, so callers can tell
                    // them apart from a wrong password.
                    return AUTH_EXPIRED_PASSWORD;
                case SmbException.NT_STATUS_ACCOUNT_DISABLED:
                case SmbException.NT_STATUS_ACCOUNT_LOCKED_OUT:
                    return AUTH_ACCOUNT_DISABLED;
                default:
                    return AUTH_FAILURE;
            }
        }
        catch (IOException e)
        {
            synchronized (this)
            {
                // The next getController call resolves the controller afresh.
                controller = null;
            }
            Trace.logError("AuthenticatorNTDomain", "logon at " + (host.length() > 0 ? host : domain), e);
            throw new ExceptionRequestFailed(e.toString());
        }
    }

    @Override
    public boolean isEnumerable()
    {
        // Nothing can be listed through this logon, so every browsing method below reports
        // BROWSE_NOT_AVAILABLE, and userExists is always false.
        return false;
    }

    @Override
    public int testEnumerable()
    {
        return BROWSE_NOT_AVAILABLE;
    }

    @Override
    public boolean isGroupsSupported()
    {
        return false;
    }

    @Override
    public int enumUsers(List users, TextQuery query)
    {
        return BROWSE_NOT_AVAILABLE;
    }

    @Override
    public int enumUsers(List users, TextQuery query, long maxSize)
    {
        return BROWSE_NOT_AVAILABLE;
    }

    @Override
    public int enumGroups(List groups, TextQuery query)
    {
        return BROWSE_NOT_AVAILABLE;
    }

    @Override
    public int enumGroups(List groups, User user)
    {
        return BROWSE_NOT_AVAILABLE;
    }

    @Override
    public int enumTrustedAuthServers(List<String> groups)
    {
        return BROWSE_NOT_AVAILABLE;
    }

    @Override
    public boolean userExists(String name, String domain)
    {
        return false;
    }

    @Override
    public void destroy()
    {
    }
}

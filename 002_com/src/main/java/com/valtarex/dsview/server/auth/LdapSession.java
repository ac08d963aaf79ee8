/*
 * Runs the JAAS login for directory connections. The login uses a JaasConfiguration built over the
 * installed JAAS configuration, if one is installed, and runs under this class's name, filling a
 * fresh Subject through the caller's handler.
 */
package com.valtarex.dsview.server.auth;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * The Kerberos login of a directory connection: its class name is the JAAS application name
 * that {@link JaasConfiguration} answers with the Kerberos login module.
 */
class LdapSession
{
    private final JaasConfiguration configuration;

    LdapSession()
    {
        Configuration parent;
        try
        {
            parent = Configuration.getConfiguration();
        }
        catch (SecurityException e)
        {
            // no JAAS configuration file is installed
            parent = null;
        }
        // Without an installed configuration, the parent is null.
        this.configuration = new JaasConfiguration(this, parent);
    }

    /**
     * Logs in with the name and password that the handler answers.
     */
    LoginContext login(CallbackHandler handler) throws LoginException
    {
        // Every login gets a new Subject, so logins never share credentials; a refused login
        // throws its LoginException out of context.login.
        LoginContext context = new LoginContext(LdapSession.class.getName(), new Subject(), handler, configuration);
        context.login();
        return context;
    }
}

/*
 * Binds directory connections with Kerberos tickets. login finds the KDCs of the wrapper's realm
 * through a KdcLocator cached per realm and writes the realm and KDC list into the JVM-wide krb5
 * system properties. It then logs in through LdapSession, all under the class lock because those
 * properties are global. The resulting LoginContext is stored on the wrapper, and the environment
 * is switched to GSSAPI with the principal and credentials removed. ReconnectAction then runs as
 * the logged-in subject, and reconnect later reuses the stored LoginContext. NamingExceptions that
 * the privileged actions return as results are thrown from here.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.lib.debug.Trace;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Binds directory connections by Kerberos (SASL GSSAPI): logs the user in at the KDCs of the
 * connection's realm (found in DNS), then binds the connection as the logged-in subject.
 */
class KerberosLoginSupport
{
    private static final String REALM_PROPERTY = "java.security.krb5.realm";
    private static final String KDC_PROPERTY = "java.security.krb5.kdc";

    /**
     * Maps the realm as given to its locator; getLocator guards it with the instance lock.
     */
    private final Map locators = new HashMap();
    private final LdapSession session = new LdapSession();

    /**
     * Logs the user in and binds the connection of the wrapper with his ticket.
     *
     * @throws AuthenticationException when the KDC refuses the name or password
     */
    void login(AbstractAuthenticatorLdap.LdapContextWrapper wrapper, String user, String password)
        throws NamingException
    {
        String realm = wrapper.getKerberosRealm();
        LoginContext login;
        // the realm and KDCs are JVM-wide settings: one login at a time
        synchronized (KerberosLoginSupport.class)
        {
            List kdcs = getLocator(realm).getKDCs();
            StringBuilder hosts = new StringBuilder();
            // A null KDC list counts as an empty one. The host names are joined with ':' and ports
            // are dropped, so two KDCs kdc1 and kdc2 give "kdc1:kdc2".
            for (Iterator it = kdcs == null ? null : kdcs.iterator(); it != null && it.hasNext();)
            {
                if (hosts.length() > 0)
                {
                    hosts.append(':');
                }
                hosts.append(((InetSocketAddress) it.next()).getHostString());
            }
            if (hosts.length() == 0)
            {
                // With no KDC the call fails before any system property is changed.
                throw new NamingException("no KDC of " + realm + " is known");
            }
            System.setProperty(REALM_PROPERTY, realm);
            System.setProperty(KDC_PROPERTY, hosts.toString());
            try
            {
                login = session.login(new LoginCallbackHandler(this, user, password));
            }
            catch (LoginException e)
            {
                Trace.logInfo("KerberosLoginSupport", "login of " + user + " at " + realm + ": " + e.getMessage());
                // A refused login becomes an AuthenticationException that keeps the LoginException
                // as its root cause; only its message is logged.
                AuthenticationException refused = new AuthenticationException(e.getMessage());
                refused.setRootCause(e);
                throw refused;
            }
        }
        // From here on the password is not used: later binds rely on the stored login.
        AbstractAuthenticatorLdap.LdapContextWrapper.writeLoginContext(wrapper, login);
        AbstractAuthenticatorLdap.LdapContextWrapper.writeEnvironment(wrapper, Context.SECURITY_AUTHENTICATION, "GSSAPI");
        // The simple-bind principal and credentials are removed, so the bind uses the subject's
        // ticket.
        AbstractAuthenticatorLdap.LdapContextWrapper.deleteEnvironment(wrapper, Context.SECURITY_PRINCIPAL);
        AbstractAuthenticatorLdap.LdapContextWrapper.deleteEnvironment(wrapper, Context.SECURITY_CREDENTIALS);
        // Subject.doAs runs the action with the subject's credentials; a NamingException that the
        // action hands back as its result is thrown here.
        Object result = Subject.doAs(login.getSubject(), new ReconnectAction(this, wrapper));
        if (result instanceof NamingException)
        {
            throw (NamingException) result;
        }
    }

    /**
     * Binds the connection again with the ticket of its earlier login.
     */
    void reconnect(AbstractAuthenticatorLdap.LdapContextWrapper wrapper) throws NamingException
    {
        LoginContext login = AbstractAuthenticatorLdap.LdapContextWrapper.readLoginContext(wrapper);
        if (login == null)
        {
            // A wrapper without a stored login reconnects plainly, with no request controls.
            wrapper.getContext().reconnect(null);
            return;
        }
        Object result = Subject.doAs(login.getSubject(), new CredentialReconnectAction(this, wrapper));
        if (result instanceof NamingException)
        {
            throw (NamingException) result;
        }
    }

    private synchronized KdcLocator getLocator(String realm)
    {
        KdcLocator locator = (KdcLocator) locators.get(realm);
        if (locator == null)
        {
            // The locator gets the lower-cased realm, but the map key is the realm as given, so
            // two spellings that differ only in case get separate locators.
            locator = new KdcLocator(this, realm.toLowerCase());
            locators.put(realm, locator);
        }
        return locator;
    }
}

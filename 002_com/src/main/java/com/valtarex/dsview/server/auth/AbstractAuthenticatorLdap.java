/*
 * Binds to a directory and searches it for users and groups, leaving the directory-specific names
 * to subclasses. Every operation gets an LdapContextWrapper, either from a pool of up to four idle
 * contexts bound with the browse credentials or from connect. Before each bind attempt, connect
 * sets a thread-local TLS trust choice that LdapSSLSocketFactory reads when it opens the socket.
 * Callers must return every wrapper through releaseContext, passing discard after errors or after
 * a bind as the user, so that only healthy browse contexts are reused. An unreachable-server alert
 * reaches the audit log once until a connection succeeds again.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.bean.TextQuery;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.socket.SSLHelper;

import com.sun.jndi.ldap.BerDecoder;
import com.sun.jndi.ldap.BerEncoder;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.ControlFactory;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.security.auth.login.LoginContext;

/**
 * The base of the directory authenticators (LDAP and Active Directory): connects to the
 * directory's hosts in turn, binds with the browse credentials to find a user's entry and then
 * with the user's own password, and lists users and groups by paged searches. The subclasses
 * name the hosts, the base names, the object classes and the attributes.
 */
public abstract class AbstractAuthenticatorLdap implements AuthenticatorInterface
{
    /** How long a looked-up list of hosts (or of Kerberos KDCs) is kept, in milliseconds. */
    public static final long MAX_HOST_LOOKUP_AGE = 1000L * 60 * 60;
    /** The initial timeout of DNS queries (com.sun.jndi.dns.timeout.initial), in milliseconds. */
    public static final String DNS_TIMEOUT = "1000";
    /** The retries of DNS queries (com.sun.jndi.dns.timeout.retries). */
    public static final String DNS_RETRIES = "2";

    /**
     * The number of entries the server is asked to return per page in paged searches.
     */
    static final int PAGE_SIZE = 500;
    /**
     * The connect and read timeouts, in milliseconds, placed into each context's JNDI environment.
     */
    static final int CONNECT_TIMEOUT = 10000;
    static final int READ_TIMEOUT = 30000;
    /**
     * Stands for no limit. In enumUsers it also selects FilteredUserResultHandler instead of
     * UserQueryResultHandler.
     */
    static final long DEFAULT_LIMIT = Long.MAX_VALUE;

    private static final String LDAP_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
    /**
     * Built lazily by getPolicySocketFactory and shared by every instance.
     */
    private static SSLSocketFactory policySocketFactory;

    /** Whether this server is a trusted service of another (its user names carry the domain). */
    protected boolean m_bTrustedService;
    /** The directory's domain name. */
    protected String m_szDomain;

    protected final String m_szServerName;
    protected final Domain m_domain;
    protected final Certificate m_certificate;
    protected final boolean m_bSSL;
    protected final Integer m_browseState;
    /**
     * A stack of bound browse contexts, capped at four by releaseContext; every access locks on
     * this list.
     */
    private final List idleContexts = new ArrayList();
    /**
     * The IDs of alerts that are currently raised. Adding to this set decides whether an alert
     * gets written.
     */
    private final Set alertMessages = Collections.synchronizedSet(new HashSet());

    /**
     * Fails construction when the server or the properties are missing.
     */
    protected AbstractAuthenticatorLdap(AuthServer server, Properties properties, Certificate cert)
        throws ExceptionConstructorFailed
    {
        if (server == null || properties == null)
        {
            throw new ExceptionConstructorFailed();
        }
        Domain domain = null;
        try
        {
            domain = server.getDomain();
        }
        catch (SQLException e)
        {
            // If the domain lookup fails, m_domain stays null. setTrustPolicy then falls through
            // to its last branch when no certificate is set, and alerts are logged with a null
            // domain.
            Trace.logError("AbstractAuthenticatorLdap", "domain of " + server.getName(), e);
        }
        this.m_domain = domain;
        this.m_szServerName = server.getName();
        this.m_certificate = cert;
        this.m_szDomain = properties.getProperty(KEY_DOMAIN, "");
        this.m_bTrustedService = server.isTrustedService();
        String ssl = properties.getProperty(KEY_SSL, "false");
        // Example: "0", "false", "FALSE" and "" turn SSL off, while "1" or "true" turn it on. The
        // value is not trimmed.
        this.m_bSSL = !ssl.equals("0") && !ssl.equalsIgnoreCase("false") && ssl.length() > 0;
        String browse = properties.getProperty(KEY_BROWSE_STATE, "0");
        Integer state;
        try
        {
            // A browse state that cannot be parsed is read as 0.
            state = Integer.valueOf(browse.trim());
        }
        catch (NumberFormatException e)
        {
            state = Integer.valueOf(0);
        }
        this.m_browseState = state;
    }

    // ------------------------------------------------------------------
    // what the subclasses name

    /** The addresses (InetSocketAddress) of the directory's hosts, in the order to try them. */
    public abstract List getHosts();

    /** Hosts to try when none of {@link #getHosts()} answers, or null. */
    public abstract List getTempHosts();

    /** The name and password to browse the directory with; nulls bind anonymously. */
    protected abstract String[] getBrowseCredentials();

    protected abstract String getUserBaseDN();

    protected abstract String getUserKeyAttr();

    protected abstract String getUserDescAttr();

    protected abstract String getUserClass();

    /** The user name as it stands in the directory (escaped for a filter when browsing). */
    protected abstract String getFormattedUser(String user, boolean allowBrowsing);

    /** The user name as DSView shows it. */
    protected abstract String getUnformattedUser(String user);

    protected abstract String getGroupBaseDN();

    protected abstract String getGroupClass();

    protected abstract String getGroupMemberAttr();

    protected abstract String getGroupUserMemberAttr();

    /** A filter term that user entries must also match, or null. */
    protected abstract String getUserConstraint();

    /** A filter term that group entries must also match, or null. */
    protected abstract String getGroupConstraint();

    // ------------------------------------------------------------------
    // AuthenticatorInterface

    @Override
    public int authenticate(Map parameters) throws ExceptionRequestFailed
    {
        Object userValue = parameters.get(CREDMAP_KEY_USER);
        // The user may arrive as a User object or as a plain name.
        String user = userValue instanceof User ? ((User) userValue).getName() : (String) userValue;
        String password = (String) parameters.get(CREDMAP_KEY_PASS);
        if (user == null || user.length() == 0 || password == null || password.length() == 0)
        {
            // an empty password would bind anonymously
            return AUTH_FAILURE;
        }
        String dn;
        try
        {
            // A lookup failure is an error of the directory, not of the credentials, so it is
            // rethrown rather than reported as AUTH_FAILURE.
            dn = findUserDN(user);
        }
        catch (NamingException e)
        {
            Trace.logError("AbstractAuthenticatorLdap", "lookup of " + user + " on " + m_szServerName, e);
            throw new ExceptionRequestFailed(e.toString());
        }
        if (dn == null)
        {
            // A null DN covers both an unknown user and a name that matched more than one entry.
            return AUTH_FAILURE;
        }
        LdapContextWrapper wrapper = null;
        try
        {
            // A bind with the user's own DN and password that does not throw is the whole proof of
            // the password.
            wrapper = connect(dn, password);
            return AUTH_SUCCESS;
        }
        catch (AuthenticationException e)
        {
            Trace.logInfo("AbstractAuthenticatorLdap", "bind of " + dn + " refused: " + e.getMessage());
            return AUTH_FAILURE;
        }
        catch (NamingException e)
        {
            Trace.logError("AbstractAuthenticatorLdap", "bind of " + dn + " on " + m_szServerName, e);
            throw new ExceptionRequestFailed(e.toString());
        }
        finally
        {
            if (wrapper != null)
            {
                // The context is bound as the user, so it is always discarded; pooling it would
                // let later browse searches run with the user's identity.
                wrapper.releaseContext(true);
            }
        }
    }

    @Override
    public boolean isEnumerable()
    {
        return BROWSE_STATE_ENABLED.equals(m_browseState) || BROWSE_STATE_ANONYMOUS.equals(m_browseState);
    }

    @Override
    public int testEnumerable()
    {
        if (!isEnumerable())
        {
            return BROWSE_NOT_AVAILABLE;
        }
        LdapContextWrapper wrapper = null;
        boolean discard = false;
        try
        {
            wrapper = getBrowseContext();
            // A single unpaged search proves that browsing works. The handler only records whether
            // anything was found, and the result is not checked.
            search(wrapper, getUserBaseDN(), userFilter(null), new String[] { getUserKeyAttr() },
                   new FoundFlagResultHandler(this, new boolean[1]), false);
            return BROWSE_SUCCESS;
        }
        catch (AuthenticationException e)
        {
            // A refused browse bind leaves no usable context, so it is discarded.
            discard = true;
            return BROWSE_NOT_AUTHORIZED;
        }
        catch (NoPermissionException e)
        {
            // Here the bind worked and only the search was refused, so the context is kept for
            // reuse.
            return BROWSE_NOT_AUTHORIZED;
        }
        catch (NamingException e)
        {
            discard = true;
            Trace.logError("AbstractAuthenticatorLdap", "browse test of " + m_szServerName, e);
            return BROWSE_FAILED;
        }
        finally
        {
            if (wrapper != null)
            {
                wrapper.releaseContext(discard);
            }
        }
    }

    @Override
    public boolean isGroupsSupported()
    {
        String base = getGroupBaseDN();
        return base != null && base.length() > 0;
    }

    @Override
    public int enumUsers(List users, TextQuery query)
    {
        return enumUsers(users, query, DEFAULT_LIMIT);
    }

    @Override
    public int enumUsers(List users, TextQuery query, long maxSize)
    {
        if (!isEnumerable())
        {
            return BROWSE_NOT_AVAILABLE;
        }
        Set seen = new LinkedHashSet();
        Set pending = new LinkedHashSet();
        // The two handler kinds share the seen and pending sets; both sets are copied into users
        // after the search, seen first.
        SearchResultHandler handler = maxSize == DEFAULT_LIMIT
            ? (SearchResultHandler) new FilteredUserResultHandler(this, query, users, maxSize, seen, pending)
            : new UserQueryResultHandler(this, query, users, maxSize, seen, pending);
        int status = browse(getUserBaseDN(), userFilter(null), new String[] { getUserKeyAttr(), getUserDescAttr() }, handler);
        users.addAll(seen);
        users.addAll(pending);
        // Example: with maxSize 100 and 100 users collected, a successful search is reported as
        // BROWSE_PARTIAL_SUCCESS.
        if (status == BROWSE_SUCCESS && users.size() >= maxSize)
        {
            status = BROWSE_PARTIAL_SUCCESS;
        }
        return status;
    }

    @Override
    public int enumGroups(List groups, TextQuery query)
    {
        if (!isEnumerable() || !isGroupsSupported())
        {
            return BROWSE_NOT_AVAILABLE;
        }
        // Only the group names (cn) are requested; the query handler decides which of them to
        // keep.
        return browse(getGroupBaseDN(), groupFilter(null), new String[] { "cn" },
                      new GroupQueryResultHandler(this, query, groups, DEFAULT_LIMIT));
    }

    @Override
    public int enumGroups(List groups, User user)
    {
        if (!isEnumerable() || !isGroupsSupported())
        {
            return BROWSE_NOT_AVAILABLE;
        }
        String dn;
        try
        {
            dn = findUserDN(user.getName());
        }
        catch (NamingException e)
        {
            Trace.logError("AbstractAuthenticatorLdap", "lookup of " + user.getName(), e);
            return BROWSE_FAILED;
        }
        if (dn == null)
        {
            return BROWSE_FAILED;
        }
        // The DN is escaped as a filter value. Example: the DN "cn=a(b),ou=x" becomes the term
        // with value "cn=a\28b\29,ou=x" after the member attribute.
        String member = getGroupMemberAttr() + "=" + escapeLdapValue(dn);
        return browse(getGroupBaseDN(), groupFilter(member), new String[] { "cn" },
                      new ListResultHandler(this, groups, DEFAULT_LIMIT));
    }

    @Override
    public int enumTrustedAuthServers(List<String> groups)
    {
        // Trusted auth servers are never listed by this class.
        return BROWSE_NOT_AVAILABLE;
    }

    @Override
    public boolean userExists(String name, String domain)
    {
        try
        {
            // Any lookup failure counts as the user not existing. The domain argument is not used.
            return findUserDN(name) != null;
        }
        catch (NamingException e)
        {
            Trace.logError("AbstractAuthenticatorLdap", "lookup of " + name, e);
            return false;
        }
    }

    @Override
    public void destroy()
    {
        synchronized (idleContexts)
        {
            // Only idle contexts are closed here; wrappers still held by running calls are closed
            // when released, since the pool is not capped for them.
            for (Iterator it = idleContexts.iterator(); it.hasNext();)
            {
                close((LdapContextWrapper) it.next());
            }
            idleContexts.clear();
        }
    }

    // ------------------------------------------------------------------
    // searching

    /**
     * Returns the distinguished name of a user: found by a search when the directory may be
     * browsed, else made from the key attribute and the user base.
     */
    protected String findUserDN(String user) throws NamingException
    {
        if (!isEnumerable())
        {
            // Without browsing, the DN is built from the name and nothing checks that the entry
            // exists. Example: key "uid", formatted user "jo,e" and base "ou=people,dc=ex" give
            // "uid=jo\,e,ou=people,dc=ex".
            return getUserKeyAttr() + "=" + escapeDnValue(getFormattedUser(user, false)) + "," + getUserBaseDN();
        }
        // Two slots let the handler record both the first match and a second one, which is enough
        // to detect an ambiguous name.
        LdapNode[] nodes = new LdapNode[2];
        LdapContextWrapper wrapper = getBrowseContext();
        // The context stays marked for discard unless the search completes, so a failed search
        // does not return a possibly broken connection to the pool.
        boolean discard = true;
        try
        {
            String term = getUserKeyAttr() + "=" + getFormattedUser(user, true);
            search(wrapper, getUserBaseDN(), userFilter(term), new String[] { getUserKeyAttr() },
                   new LdapNodeResultHandler(this, nodes, user), false);
            discard = false;
        }
        finally
        {
            wrapper.releaseContext(discard);
        }
        // a name found twice is refused (the handler has raised an alert)
        return nodes[0] == null || nodes[1] != null ? null : nodes[0].getName();
    }

    /**
     * Searches with the browse credentials and hands each result on; returns a BROWSE_ status.
     */
    protected int browse(String base, String filter, String[] attributes, SearchResultHandler handler)
    {
        LdapContextWrapper wrapper = null;
        boolean discard = false;
        try
        {
            wrapper = getBrowseContext();
            // Browsing always pages its results, unlike the single-user lookups.
            search(wrapper, base, filter, attributes, handler, true);
            return BROWSE_SUCCESS;
        }
        catch (AuthenticationException e)
        {
            discard = true;
            return BROWSE_NOT_AUTHORIZED;
        }
        catch (NamingException e)
        {
            discard = true;
            Trace.logError("AbstractAuthenticatorLdap", "search of " + base + " on " + m_szServerName, e);
            return BROWSE_FAILED;
        }
        finally
        {
            if (wrapper != null)
            {
                wrapper.releaseContext(discard);
            }
        }
    }

    /**
     * Searches the subtree under a base and hands each result to the handler until it answers
     * false; large results are read a page at a time.
     */
    protected void search(LdapContextWrapper wrapper, String base, String filter, String[] attributes,
                          SearchResultHandler handler, boolean paged) throws NamingException
    {
        // Request controls are set on this shared context, so they are cleared after each page
        // below.
        LdapContext context = wrapper.getContext();
        SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        controls.setReturningAttributes(attributes);
        byte[] cookie = null;
        boolean more = true;
        do
        {
            if (paged)
            {
                // The first page sends an empty cookie, and later pages send the cookie from the
                // previous response.
                context.setRequestControls(new Control[] {
                    cookie == null ? new PagedResultsControl(PAGE_SIZE) : new PagedResultsControl(PAGE_SIZE, cookie) });
            }
            NamingEnumeration results = context.search(base, filter, controls);
            try
            {
                // Once the handler answers false, the rest of this page is skipped and no further
                // page is requested.
                while (more && results.hasMore())
                {
                    more = handler.handleResult((SearchResult) results.next(), base);
                }
            }
            finally
            {
                // The enumeration is closed even when the handler throws.
                results.close();
            }
            cookie = null;
            if (paged)
            {
                // Response controls come back as PagedResultsControl objects because
                // PagedControlFactory is named in the environment; a missing control leaves the
                // cookie null, which ends the loop.
                Control[] response = context.getResponseControls();
                for (int i = 0; response != null && i < response.length; i++)
                {
                    if (response[i] instanceof PagedResultsControl)
                    {
                        cookie = ((PagedResultsControl) response[i]).getCookie();
                    }
                }
                // Clearing the controls keeps later searches on the pooled context from being
                // paged by accident.
                context.setRequestControls(null);
            }
        }
        while (more && cookie != null && cookie.length > 0);
    }

    protected String userFilter(String term)
    {
        return filter(getUserClass(), getUserConstraint(), term);
    }

    protected String groupFilter(String term)
    {
        return filter(getGroupClass(), getGroupConstraint(), term);
    }

    /**
     * Example: class "person", constraint "mail=*" and term "uid=bob" give
     * "(&(objectClass=person)(mail=*)(uid=bob))". A constraint that already starts with "(" is
     * used as is.
     */
    private static String filter(String objectClass, String constraint, String term)
    {
        StringBuilder filter = new StringBuilder("(&(objectClass=").append(objectClass).append(')');
        if (constraint != null && constraint.length() > 0)
        {
            filter.append(constraint.startsWith("(") ? constraint : "(" + constraint + ")");
        }
        if (term != null)
        {
            filter.append('(').append(term).append(')');
        }
        return filter.append(')').toString();
    }

    /** Escapes a value for a search filter (RFC 4515). */
    protected static String escapeLdapValue(String value)
    {
        // Example: "a*b(c)" becomes "a\2ab\28c\29". Every other character, non-ASCII included, is
        // copied unchanged.
        StringBuilder escaped = new StringBuilder();
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '\\': escaped.append("\\5c"); break;
                case '*': escaped.append("\\2a"); break;
                case '(': escaped.append("\\28"); break;
                case ')': escaped.append("\\29"); break;
                case '\0': escaped.append("\\00"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /** Escapes a value for a distinguished name (RFC 4514). */
    protected static String escapeDnValue(String value)
    {
        // Example: "jo,e" becomes "jo\,e".
        return Rdn.escapeValue(value);
    }

    /**
     * Splits a distinguished name into its attribute types and values, from the leaf to the
     * root: type, value, type, value, ...
     */
    static List splitName(String name)
    {
        List parts = new ArrayList();
        if (name == null || name.length() == 0)
        {
            return parts;
        }
        try
        {
            List rdns = new LdapName(name).getRdns();
            // LdapName lists its RDNs from the root, so walking it backwards gives the leaf first.
            // Example: "cn=Bob,ou=Sales,dc=ex" gives cn, Bob, ou, Sales, dc, ex.
            for (int i = rdns.size() - 1; i >= 0; i--)
            {
                Rdn rdn = (Rdn) rdns.get(i);
                parts.add(rdn.getType());
                parts.add(rdn.getValue().toString());
            }
        }
        catch (NamingException e)
        {
            // The name is parsed before anything is added, so an invalid name yields an empty
            // list.
            Trace.logError("AbstractAuthenticatorLdap", "not a distinguished name: " + name, e);
        }
        return parts;
    }

    // ------------------------------------------------------------------
    // connections

    /** A context bound with the browse credentials, from the idle ones when one is left. */
    protected LdapContextWrapper getBrowseContext() throws NamingException
    {
        synchronized (idleContexts)
        {
            if (!idleContexts.isEmpty())
            {
                // The context taken is the one released most recently. It is not tested before
                // use, so a dead pooled context shows up as a failure of the search that uses it.
                return (LdapContextWrapper) idleContexts.remove(idleContexts.size() - 1);
            }
        }
        String[] credentials = getBrowseCredentials();
        // A null name binds anonymously, because environment sets the authentication to none.
        return connect(credentials[0], credentials[1]);
    }

    /**
     * Binds to the first host that answers; a refused bind is not tried on the other hosts.
     */
    protected LdapContextWrapper connect(String principal, String password) throws NamingException
    {
        List hosts = new ArrayList();
        List configured = getHosts();
        if (configured != null)
        {
            hosts.addAll(configured);
        }
        List temporary = getTempHosts();
        if (temporary != null)
        {
            hosts.addAll(temporary);
        }
        // This is what gets thrown when no host is known, and it is replaced by each host's
        // failure.
        NamingException last = new CommunicationException("no host of " + m_szServerName + " is known");
        for (Iterator it = hosts.iterator(); it.hasNext();)
        {
            InetSocketAddress address = (InetSocketAddress) it.next();
            LdapContextWrapper wrapper = new LdapContextWrapper(this, m_szDomain == null ? "" : m_szDomain,
                address, environment(address, principal, password));
            try
            {
                // The trust choice is thread-local and is read when the socket opens during
                // getContext, so it must be set on this thread right before it.
                setTrustPolicy();
                wrapper.getContext();
                // A successful connection clears the unreachable alert, so a later outage is
                // reported again.
                clearAlert("authServer.unreachable");
                return wrapper;
            }
            catch (AuthenticationException e)
            {
                // A refused bind ends the attempt at once, so one wrong password costs one bind
                // rather than one per host.
                throw e;
            }
            catch (NamingException e)
            {
                Trace.logInfo("AbstractAuthenticatorLdap", address + " of " + m_szServerName + ": " + e);
                last = e;
            }
        }
        // The alert is written only once until a later connection clears it. The last host's error
        // is the one rethrown.
        setAlert(null, "authServer.unreachable", new Object[] { m_szServerName });
        throw last;
    }

    private Hashtable environment(InetSocketAddress address, String principal, String password)
    {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, LDAP_CONTEXT_FACTORY);
        String host = address.getAddress() != null ? address.getAddress().getHostAddress() : address.getHostString();
        if (host.indexOf(':') != -1)
        {
            host = "[" + host + "]";
        }
        env.put(Context.PROVIDER_URL, "ldap://" + host + ":" + address.getPort());
        env.put("com.sun.jndi.ldap.connect.timeout", Integer.toString(CONNECT_TIMEOUT));
        env.put("com.sun.jndi.ldap.read.timeout", Integer.toString(READ_TIMEOUT));
        // These attributes come back as byte arrays rather than strings.
        env.put("java.naming.ldap.attributes.binary", "objectSid objectGUID tokenGroups");
        env.put(Context.REFERRAL, "ignore");
        // Registers the factory that turns the paged-results response control into a
        // PagedResultsControl, which search depends on.
        env.put("java.naming.factory.control", PagedControlFactory.class.getName());
        if (m_bSSL)
        {
            env.put(Context.SECURITY_PROTOCOL, "ssl");
            // JNDI obtains the socket factory by calling getDefault on the named class, and then
            // calls createSocket on it.
            env.put("java.naming.ldap.factory.socket", LdapSSLSocketFactory.class.getName());
        }
        if (principal == null)
        {
            env.put(Context.SECURITY_AUTHENTICATION, "none");
        }
        else
        {
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL, principal);
            // A principal with a null password binds with an empty password.
            env.put(Context.SECURITY_CREDENTIALS, password == null ? "" : password);
        }
        return env;
    }

    /** The certificate of the server is trusted alone when one is set; else the domain's PKI policy. */
    private void setTrustPolicy()
    {
        if (m_certificate != null && m_certificate.getX509CertificateChain() != null)
        {
            // Only the first certificate of the chain is trusted.
            LdapSSLSocketFactory.setUseCertificate(m_certificate, 0);
        }
        else if (m_domain != null)
        {
            LdapSSLSocketFactory.setUsePolicy(m_domain);
        }
        else
        {
            LdapSSLSocketFactory.setTrustAll();
        }
    }

    /** Keeps a browse context for the next search, or closes it. */
    static void releaseContext(AbstractAuthenticatorLdap ldap, LdapContextWrapper wrapper, boolean discard)
    {
        if (!discard)
        {
            synchronized (ldap.idleContexts)
            {
                // At most four idle contexts are kept; any further released context is closed.
                if (ldap.idleContexts.size() < 4)
                {
                    ldap.idleContexts.add(wrapper);
                    return;
                }
            }
        }
        close(wrapper);
    }

    private static void close(LdapContextWrapper wrapper)
    {
        try
        {
            // An error from closing is ignored, so the login context below is still logged out.
            wrapper.getContext().close();
        }
        catch (NamingException e)
        {
            // already closed
        }
        LoginContext login = LdapContextWrapper.readLoginContext(wrapper);
        if (login != null)
        {
            try
            {
                login.logout();
            }
            catch (Exception e)
            {
                // the login is over either way
            }
        }
    }

    /** The socket factory whose trust manager checks the domain's PKI policy. */
    static synchronized SSLSocketFactory getPolicySocketFactory()
    {
        if (policySocketFactory == null)
        {
            try
            {
                // Every socket from this factory uses the PkiTrustManager, which
                // PkiTrustManager.setContext is given the domain and host for before each socket.
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[] { new PkiTrustManager() }, null);
                policySocketFactory = context.getSocketFactory();
            }
            catch (GeneralSecurityException e)
            {
                throw new IllegalStateException(e);
            }
        }
        return policySocketFactory;
    }

    /** The debug option of the Kerberos login module: on when tracing. */
    static String getLoginOption()
    {
        // Gives "true" or "false", following the trace setting.
        return String.valueOf(Trace.isTraceEnabled());
    }

    /** Names the directory in alerts. */
    static String directoryOf(AbstractAuthenticatorLdap ldap)
    {
        return ldap.m_szServerName;
    }

    // ------------------------------------------------------------------
    // alerts

    /** Clears a persistent alert. */
    protected void clearAlert(String id)
    {
        alertMessages.remove(id);
    }

    /** Sets a persistent alert, written to the audit log once until it is cleared. */
    protected void setAlert(String source, String id, Object[] args)
    {
        // Only the first setAlert call for an ID writes anything; later calls are silent until
        // clearAlert removes the ID.
        if (alertMessages.add(id))
        {
            alert(source, id, args);
        }
    }

    /** Writes an alert to the audit log. */
    protected void alert(String source, String id, Object[] args)
    {
        String message;
        try
        {
            message = MessageFormat.format(DSViewI18n.getResourceBundle().getString(id), args);
        }
        catch (RuntimeException e)
        {
            // A missing or malformed message resource is logged as the ID between dollar signs
            // rather than failing the alert.
            message = "$" + id + "$";
        }
        Trace.logError("AbstractAuthenticatorLdap", m_szServerName + ": " + message);
        AuditLogService.log(m_domain, AuditEvent.EVENT_AUTH_SERVER, source, new String[] { message });
    }

    // ------------------------------------------------------------------

    public interface SearchResultHandler {
        /**
         * Returns false to stop the search; the base of the search is passed along with each
         * result.
         */
        boolean handleResult(SearchResult result, String baseName) throws NamingException;
    }

    // ------------------------------------------------------------------

    public static class LdapNode {
        private static final String[] strings;

        /**
         * The authenticator whose domain and trusted-service setting shape dsviewName.
         */
        final AbstractAuthenticatorLdap ldap;
        private String name;
        private String dsviewName;
        private String host;
        private int port;
        private boolean ssl;

        /**
         * Builds a node from an entry's relative name and the search base. relativeName must not
         * be empty, and when Handler.flowFlag is set each loop below makes only one pass.
         */
        public LdapNode(AbstractAuthenticatorLdap ldap, String relativeName, String baseName, String rootName) {
            boolean flag = Handler.flowFlag;
            this.ldap = ldap;
            this.host = null;
            // These connection fields are never changed by the constructor, so every node reports
            // port 389, a null host and no SSL.
            this.port = 389;
            this.dsviewName = null;
            // Surrounding double quotes are removed before the name is scanned.
            if (relativeName.charAt(0) == '"' && relativeName.charAt(relativeName.length() - 1) == '"') {
                relativeName = relativeName.substring(1, relativeName.length() - 1);
            }

            int pos = 0;
            while (pos < relativeName.length()) {
                int index = relativeName.indexOf(strings[1], pos);
                int otherIndex = relativeName.indexOf(strings[2], pos);
                // Takes the earlier of the matches of strings[1] and strings[2] that are found.
                if (index == -1 || otherIndex != -1 && otherIndex < index) {
                    index = otherIndex;
                }

                if (index != -1) {
                    // Removes the single character at the match and resumes two characters later.
                    relativeName = relativeName.substring(0, index) + relativeName.substring(index + 1);
                    pos = index + 2;
                    if (flag) {
                        pos = relativeName.length();
                    }
                } else {
                    pos = relativeName.length();
                }

                if (flag) {
                    break;
                }
            }

            // The base name is appended directly to the relative name to form the full name.
            relativeName = relativeName + "" + baseName;
            this.name = relativeName;
            List nameParts = AbstractAuthenticatorLdap.splitName(this.name);
            List rootParts = AbstractAuthenticatorLdap.splitName(rootName);
            // Counts the parts below the root. Example: "cn=Bob,ou=Sales,dc=ex" under the root
            // "dc=ex" gives 6−2=4, so Bob is taken first, Sales is placed in front of it, and
            // dc=ex is left out.
            int remaining = nameParts.size() - rootParts.size();
            Iterator iterator = nameParts.iterator();

            // parts come in pairs; the second of each pair is prepended
            while(remaining > 0) {
                iterator.next();
                // Skips the attribute type and takes its value, passed through the strings[0] to
                // strings[3] replacement.
                String part = ((String)iterator.next()).replaceAll(strings[0], strings[3]);
                prepend:
                {
                    if (this.dsviewName == null) {
                        this.dsviewName = part;
                        if (!flag) {
                            break prepend;
                        }
                    }

                    this.dsviewName = part + "" + this.dsviewName;
                }
                remaining -= 2;
                if (flag) {
                    break;
                }
            }

            // For a trusted service, the directory's domain goes in front of the name. A name
            // under the root with no parts of its own keeps dsviewName null.
            if (this.dsviewName != null && ldap.m_bTrustedService) {
                this.dsviewName = "" + ldap.m_szDomain + "" + this.dsviewName;
            }

        }

        public String getName() {
            return this.name;
        }

        public String getDSViewName() {
            return this.dsviewName;
        }

        public String getHost() {
            return this.host;
        }

        public int getPort() {
            return this.port;
        }

        public boolean isSSL() {
            return this.ssl;
        }

        private static char[] toXorChars(String str) {
            char[] chars = str.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 38;
            }

            return chars;
        }

        private static String xorDecode(char[] chars) {
            char[] buffer = chars;
            int length = chars.length;

            for(int i = 0; length > i; ++i) {
                switch(i % 5) {
                    case 0:
                        buffer[i] = (char)(buffer[i] ^ 'h');
                        break;
                    case 1:
                        buffer[i] = (char)(buffer[i] ^ 'X');
                        break;
                    case 2:
                        buffer[i] = (char)(buffer[i] ^ 8);
                        break;
                    case 3:
                        buffer[i] = (char)(buffer[i] ^ 4);
                        break;
                    default:
                        buffer[i] = (char)(buffer[i] ^ 38);
                }
            }

            return (new String(buffer)).intern();
        }

        static {
            strings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
        }
    }

    // ------------------------------------------------------------------

    public static class LdapContextWrapper {
        private static final String[] strings;

        /**
         * One wrapper holds a single lazily opened context and the login context that goes with
         * it; the authenticator's releaseContext decides whether it is pooled or closed.
         */
        final AbstractAuthenticatorLdap ldap;
        private final String kerberosRealm;
        private final InetSocketAddress address;
        private final Hashtable environment;
        /**
         * A free map for callers to keep per-connection values; nothing in this class reads it.
         */
        private final Map properties;
        private LdapContext context;
        private LoginContext loginContext;

        public LdapContextWrapper(AbstractAuthenticatorLdap ldap, String name, InetSocketAddress address, Hashtable environment) {
            this.ldap = ldap;
            this.properties = new HashMap();
            // The realm is derived from the upper-cased directory domain by cutting a prefix found
            // through strings[1] or strings[2], and then replacing strings[3] with strings[0].
            String realm = name.toUpperCase();
            if (realm.startsWith(strings[1])) {
                realm = realm.substring(3);
            } else {
                int index = realm.indexOf(strings[2]);
                if (index != -1) {
                    realm = realm.substring(index + 4);
                }

                if (Handler.flowFlag) {
                    realm = realm.substring(3);
                }
            }

            realm = realm.replaceAll(strings[3], strings[0]);
            this.kerberosRealm = realm;
            this.address = address;
            this.environment = environment;
        }

        private synchronized LoginContext getLoginContext() {
            return this.loginContext;
        }

        private synchronized void setLoginContext(LoginContext loginContext) {
            this.loginContext = loginContext;
        }

        public InetSocketAddress getAddress() {
            return this.address;
        }

        public synchronized LdapContext getContext() throws NamingException {
            // The context is created once, and this is where the connection and bind happen. Later
            // calls return the same context until it is closed.
            if (this.context == null) {
                this.context = new InitialLdapContext(this.environment, null);
                this.context.reconnect(null);
            }

            return this.context;
        }

        public String getKerberosRealm() {
            return this.kerberosRealm;
        }

        private Hashtable getEnvironment() throws NamingException {
            // Before the connection exists, the stored table is the one that will be used;
            // afterwards, the live context's environment is.
            return this.context == null ? this.environment : this.context.getEnvironment();
        }

        private synchronized void putEnvironment(String key, Object value) throws NamingException {
            // Changes made before connecting go into the table used at creation. Once connected,
            // they go to the live context; with Handler.flowFlag set, both happen.
            if (this.context == null) {
                this.environment.put(key, value);
                if (!Handler.flowFlag) {
                    return;
                }
            }

            this.context.addToEnvironment(key, value);
        }

        private synchronized void removeEnvironment(String key) throws NamingException {
            if (this.context == null) {
                this.environment.remove(key);
                if (!Handler.flowFlag) {
                    return;
                }
            }

            this.context.removeFromEnvironment(key);
        }

        public Map getProperties() {
            return this.properties;
        }

        public void releaseContext(boolean discard) {
            // Passes the decision to the outer class, which either pools this wrapper or closes
            // it.
            AbstractAuthenticatorLdap.releaseContext(this.ldap, this, discard);
        }

        static Hashtable readEnvironment(LdapContextWrapper wrapper) throws NamingException {
            return wrapper.getEnvironment();
        }

        static void writeEnvironment(LdapContextWrapper wrapper, String key, Object value) throws NamingException {
            wrapper.putEnvironment(key, value);
        }

        static void deleteEnvironment(LdapContextWrapper wrapper, String key) throws NamingException {
            wrapper.removeEnvironment(key);
        }

        static LoginContext readLoginContext(LdapContextWrapper wrapper) {
            return wrapper.getLoginContext();
        }

        static void writeLoginContext(LdapContextWrapper wrapper, LoginContext loginContext) {
            wrapper.setLoginContext(loginContext);
        }

        private static char[] toXorChars(String str) {
            char[] chars = str.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 2;
            }

            return chars;
        }

        private static String xorDecode(char[] chars) {
            char[] buffer = chars;
            int length = chars.length;

            for(int i = 0; length > i; ++i) {
                switch(i % 5) {
                    case 0:
                        buffer[i] = (char)(buffer[i] ^ '|');
                        break;
                    case 1:
                        buffer[i] = (char)(buffer[i] ^ 'm');
                        break;
                    case 2:
                        buffer[i] = (char)(buffer[i] ^ 'x');
                        break;
                    case 3:
                        buffer[i] = (char)(buffer[i] ^ '3');
                        break;
                    default:
                        buffer[i] = (char)(buffer[i] ^ 2);
                }
            }

            return (new String(buffer)).intern();
        }

        static {
            strings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
        }
    }

    // ------------------------------------------------------------------

    public static class LdapSSLSocketFactory {
        /**
         * Per-thread trust choice: null trusts through SSLHelper's default factory, a Domain uses
         * the PKI policy, and an X509Certificate trusts only that certificate.
         */
        private static ThreadLocal trustPolicy = new ThreadLocal();
        private static LdapSSLSocketFactory defaultInstance = new LdapSSLSocketFactory();

        public LdapSSLSocketFactory() {
        }

        public static void setTrustAll() {
            trustPolicy.set(null);
        }

        public static void setUsePolicy(Domain domain) {
            trustPolicy.set(domain);
        }

        public static void setUseCertificate(Certificate certificate, int index) {
            // Throws if the chain is shorter than index + 1.
            X509Certificate x509Certificate = certificate.getX509CertificateChain()[index];
            trustPolicy.set(x509Certificate);
        }

        public Socket createSocket(String host, int port) throws UnknownHostException, IOException {
            boolean flag = Handler.flowFlag;
            // Reads the choice that setTrustPolicy made on this thread just before the connect.
            // When Handler.flowFlag is false, each branch returns at once.
            Object policy = trustPolicy.get();
            SSLSocketFactory factory;
            if (policy == null) {
                factory = SSLHelper.getSSLSocketFactory();
                if (!flag) {
                    return (SSLSocket)factory.createSocket(host, port);
                }
            }

            if (policy instanceof Domain) {
                // The trust manager is given the domain and the host it is checking, and then the
                // shared policy factory is used.
                PkiTrustManager.setContext((Domain)policy, host);
                factory = AbstractAuthenticatorLdap.getPolicySocketFactory();
                if (!flag) {
                    return (SSLSocket)factory.createSocket(host, port);
                }
            }

            // Any other non-null value is taken to be a certificate, and only that certificate is
            // trusted.
            factory = SSLHelper.getSSLSocketFactory((X509Certificate)policy);

            return (SSLSocket)factory.createSocket(host, port);
        }

        public static LdapSSLSocketFactory getDefault() {
            return defaultInstance;
        }
    }

    // ------------------------------------------------------------------

    public static class PagedControlFactory extends ControlFactory {
        private static final String strings = xorDecode(toXorChars(""));

        public PagedControlFactory() {
        }

        @Override
        public Control getControlInstance(Control control) {
            // Builds a control only for the ID that PagedResultsControl reports, and returns null
            // for any other ID so JNDI passes it on unchanged.
            return control.getID().equals(strings) ? new PagedResultsControl(control.getEncodedValue()) : null;
        }

        private static char[] toXorChars(String str) {
            char[] chars = str.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 78;
            }

            return chars;
        }

        private static String xorDecode(char[] chars) {
            char[] buffer = chars;
            int length = chars.length;

            for(int i = 0; length > i; ++i) {
                switch(i % 5) {
                    case 0:
                        buffer[i] = (char)(buffer[i] ^ 39);
                        break;
                    case 1:
                        buffer[i] = (char)(buffer[i] ^ 125);
                        break;
                    case 2:
                        buffer[i] = (char)(buffer[i] ^ 52);
                        break;
                    case 3:
                        buffer[i] = (char)(buffer[i] ^ 29);
                        break;
                    default:
                        buffer[i] = (char)(buffer[i] ^ 78);
                }
            }

            return (new String(buffer)).intern();
        }
    }

    // ------------------------------------------------------------------

    public static class PagedResultsControl implements Control {
        public static final String PAGE_RESULTS_CONTROL_OID;
        private static final String strings;

        private int m_nPageSize;
        private byte[] m_abyCookie;
        private byte[] m_abyEncoded;

        /**
         * Decodes a server's response: a sequence holding the size and then an octet-string
         * cookie. When decoding fails, the cookie can stay null, which search treats as the last
         * page.
         */
        PagedResultsControl(byte[] encoded) {
            this.m_abyEncoded = encoded;
            BerDecoder decoder = new BerDecoder(encoded, 0, encoded.length);

            try {
                decoder.parseSeq(null);
                this.m_nPageSize = decoder.parseInt();
                this.m_abyCookie = decoder.parseOctetString(4, null);
            } catch (Exception e) {
                // a malformed value leaves the defaults in place
            }

        }

        PagedResultsControl(int pageSize) {
            this(pageSize, new byte[0]);
        }

        /**
         * Encodes a request as a BER sequence (tag 48) of the page size and the cookie as an octet
         * string (tag 4). The buffer starts at the cookie length plus 10 bytes.
         */
        PagedResultsControl(int pageSize, byte[] cookie) {
            this.m_nPageSize = pageSize;
            this.m_abyCookie = cookie;
            BerEncoder encoder = new BerEncoder(cookie.length + 10);

            try {
                encoder.beginSeq(48);
                encoder.encodeInt(pageSize);
                encoder.encodeOctetString(cookie, 4);
                encoder.endSeq();
            } catch (Exception e) {
                // encoding errors are ignored; the trimmed buffer is used as is
            }

            this.m_abyEncoded = encoder.getTrimmedBuf();
        }

        public byte[] getCookie() {
            return this.m_abyCookie;
        }

        @Override
        public byte[] getEncodedValue() {
            return this.m_abyEncoded;
        }

        @Override
        public String getID() {
            return strings;
        }

        @Override
        public boolean isCritical() {
            // Marked critical, so a server that does not support paging must refuse the search
            // rather than ignore the control.
            return true;
        }

        private static char[] toXorChars(String str) {
            char[] chars = str.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 20;
            }

            return chars;
        }

        private static String xorDecode(char[] chars) {
            char[] buffer = chars;
            int length = chars.length;

            for(int i = 0; length > i; ++i) {
                switch(i % 5) {
                    case 0:
                        buffer[i] = (char)(buffer[i] ^ 4);
                        break;
                    case 1:
                        buffer[i] = (char)(buffer[i] ^ 41);
                        break;
                    case 2:
                        buffer[i] = (char)(buffer[i] ^ 127);
                        break;
                    case 3:
                        buffer[i] = (char)(buffer[i] ^ 89);
                        break;
                    default:
                        buffer[i] = (char)(buffer[i] ^ 20);
                }
            }

            return (new String(buffer)).intern();
        }

        static {
            PAGE_RESULTS_CONTROL_OID = xorDecode(toXorChars(""));
            strings = xorDecode(toXorChars(""));
        }
    }
}

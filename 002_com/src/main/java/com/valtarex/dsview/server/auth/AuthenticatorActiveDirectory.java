/*
 * Checks passwords against an Active Directory domain and lists its users, groups and trusted
 * domains, filling in the directory-specific answers that the LDAP base class asks for.
 * authenticate chooses between a Kerberos login and an SSL simple bind from getSSLMode. The
 * listing methods run browse over the user or group folder and hand each entry to a collector
 * object. getHosts refreshes the server list through a DnsServerLocator thread, and the static
 * accessors at the end give the package's helpers access to the addresses and settings. The
 * domain's security identifier and NetBIOS name are fetched on demand and cached, and decodeName
 * and decodeAlternateName use them to tell this domain's identifiers from others.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.bean.TextQuery;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import com.sun.jndi.ldap.BerEncoder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * Signs users in against Active Directory: the domain controllers (or global catalog servers)
 * are found by their DNS service records, users bind by Kerberos or, over SSL, with their
 * principal name and password, and the folders of users and groups default to the domain's
 * root.
 */
public class AuthenticatorActiveDirectory extends AbstractAuthenticatorLdap
{
    /** Whether the servers found in DNS are ranked by an LDAP ping (system property dsview.ad.ping). */
    public static final boolean USE_LDAP_PING = Boolean.parseBoolean(System.getProperty("dsview.ad.ping", "true"));
    /** How long to wait for the answers to the LDAP pings, in milliseconds. */
    public static final long MAX_PING_DELAY = Long.getLong("dsview.ad.pingDelay", 2000).longValue();

    /** Name forms: user principal name, DOMAIN\account, principal name without domain, account. */
    public static final int UNAME_UPN = 0;
    public static final int UNAME_NT = 1;
    public static final int UNAME_UPN_PREFIX = 2;
    public static final int UNAME_ACCOUNT = 3;
    /** [name form shown][name form matched]: the lower, the better the match. */
    public static final int[][] UNAME_PREFERENCE = {
        { 0, 1, 2, 3 },
        { 1, 0, 3, 2 },
        { 2, 3, 0, 1 },
        { 3, 2, 1, 0 },
    };

    /**
     * Built once when the class loads, and shared by every instance.
     */
    private static final byte[] PING_PACKET = buildPingPacket();

    private final AuthServer authServer;
    /**
     * An empty folder means the whole domain, as getUserBaseDN and getGroupBaseDN show.
     */
    private final String userFolder;
    private final String groupFolder;
    /**
     * May be null or empty, which makes getBrowseCredentials bind anonymously.
     */
    private final String browseUser;
    private final String browsePassword;
    /**
     * Fixed to UNAME_ACCOUNT; helpers read it through getUsernameFormat.
     */
    private final int usernameFormat = UNAME_ACCOUNT;
    private final KerberosLoginSupport kerberos = new KerberosLoginSupport();

    /**
     * getHosts looks these up again when they are null or older than MAX_HOST_LOOKUP_AGE.
     * siteAddresses may be the very same list object, which getTempHosts checks by identity.
     */
    private List addresses;
    private List siteAddresses;
    /**
     * Set through setLastLookupTime and compared by getHosts with System.currentTimeMillis().
     */
    private long lastLookupTime;
    private String rootDomain = "";
    /**
     * Both are looked up on first use and kept by their synchronized getters.
     */
    private String netbiosName;
    private String domainSid;

    public AuthenticatorActiveDirectory(AuthServer server, Properties properties, Certificate cert)
        throws ExceptionConstructorFailed
    {
        super(server, properties, cert);
        this.authServer = server;
        this.userFolder = properties.getProperty(KEY_AD_USER_FOLDER, "");
        this.groupFolder = properties.getProperty(KEY_AD_GROUP_FOLDER, "");
        this.browseUser = properties.getProperty(KEY_BROWSE_USER);
        this.browsePassword = properties.getProperty(KEY_BROWSE_PASSWORD);
        // Checked after super because m_szDomain comes from the base class. Without a domain, the
        // bind names and default folders can't be formed, so construction fails.
        if (m_szDomain == null || m_szDomain.length() == 0)
        {
            throw new ExceptionConstructorFailed();
        }
    }

    // ------------------------------------------------------------------
    // sign-in

    @Override
    public int authenticate(Map parameters) throws ExceptionRequestFailed
    {
        Object userValue = parameters.get(CREDMAP_KEY_USER);
        // The user may arrive as a User object or as a plain name string.
        String user = userValue instanceof User ? ((User) userValue).getName() : (String) userValue;
        String password = (String) parameters.get(CREDMAP_KEY_PASS);
        // Empty credentials are refused before any server is contacted, so an empty password never
        // reaches a bind.
        if (user == null || user.length() == 0 || password == null || password.length() == 0)
        {
            return AUTH_FAILURE;
        }
        // Strips the DOMAIN\ prefix and the @suffix without escaping, because the name goes into a
        // bind or a login and not into a filter: "CORP\jdoe" becomes "jdoe".
        String account = getFormattedUser(user, false);
        LdapContextWrapper wrapper = null;
        try
        {
            if (getSSLMode() == 0)
            {
                // without SSL the password goes to the KDC alone
                wrapper = connect(null, null);
                // The connection was opened with null credentials, so only this login checks the
                // password. Its failures land in the same catch blocks as a failed bind.
                kerberos.login(wrapper, account, password);
            }
            else
            {
                wrapper = connect(account + "@" + m_szDomain, password);
            }
            return AUTH_SUCCESS;
        }
        catch (AuthenticationException e)
        {
            // Refused credentials are an ordinary outcome: they are logged at info level and
            // returned as AUTH_FAILURE.
            Trace.logInfo("AuthenticatorActiveDirectory", "sign-in of " + account + " refused: " + e.getMessage());
            return AUTH_FAILURE;
        }
        catch (NamingException e)
        {
            // Any other directory error means no check could be made, so it is raised instead of
            // being reported as a wrong password.
            Trace.logError("AuthenticatorActiveDirectory", "sign-in of " + account + " at " + m_szDomain, e);
            throw new ExceptionRequestFailed(e.toString());
        }
        finally
        {
            if (wrapper != null)
            {
                // Always passes true, the value that the lookups below pass only after an error.
                wrapper.releaseContext(true);
            }
        }
    }

    /** 0 without SSL; else 2 when the server's own certificate is trusted, 3 when the domain's policy decides. */
    int getSSLMode()
    {
        if (!m_bSSL)
        {
            return 0;
        }
        return m_certificate != null ? 2 : 3;
    }

    // ------------------------------------------------------------------
    // enumeration

    @Override
    public int enumUsers(List users, TextQuery query, long maxSize)
    {
        // Without browse access, nothing is added to users.
        if (!isEnumerable())
        {
            return BROWSE_NOT_AVAILABLE;
        }
        // Both sets keep the order of arrival and drop duplicates within each set; seen entries
        // come before pending ones in users.
        Set seen = new LinkedHashSet();
        Set pending = new LinkedHashSet();
        int status = browse(getUserBaseDN(), userFilter(null),
                            new String[] { getUserKeyAttr(), getUserDescAttr(), "objectSid" },
                            new QueryUserEntryCollector(this, query, users, maxSize, seen, pending));
        users.addAll(seen);
        users.addAll(pending);
        // The browse status is returned whatever was added, so entries may come with a status
        // other than success.
        return status;
    }

    @Override
    public int enumGroups(List groups, TextQuery query)
    {
        if (!isEnumerable())
        {
            return BROWSE_NOT_AVAILABLE;
        }
        // The limit goes to the collector before any filtering, so the query only narrows what the
        // collector kept.
        List all = new ArrayList();
        int status = browse(getGroupBaseDN(), groupFilter(null), new String[] { "cn" },
                            new GroupEntryCollector(this, all, DEFAULT_LIMIT));
        for (int i = 0; i < all.size(); i++)
        {
            AuthenticationEntry entry = (AuthenticationEntry) all.get(i);
            if (query != null)
            {
                // The query keeps state between update and matches, so it is reset for every entry
                // and fed the entry's lowercased text.
                query.reset();
                query.update(entry.toString().toLowerCase().toCharArray());
                if (!query.matches())
                {
                    continue;
                }
            }
            // A null query keeps every group.
            groups.add(entry);
        }
        return status;
    }

    @Override
    public int enumGroups(List groups, User user)
    {
        return new GroupEnumerator(this).enumGroups(groups, user);
    }

    @Override
    public int enumTrustedAuthServers(List<String> names)
    {
        // Trusted domains are the trustedDomain objects in the domain's System container:
        // "corp.example.com" gives "CN=System,DC=corp,DC=example,DC=com".
        return browse("CN=System," + domainDN(m_szDomain), "(objectClass=trustedDomain)",
                      new String[] { "cn", "trustPartner", "flatName" }, new NameAttributeCollector(this, names));
    }

    @Override
    public boolean userExists(String name, String domain)
    {
        // A one-element array lets the collector report a hit back to this method.
        boolean[] found = new boolean[1];
        // The name is stripped and escaped for the filter: "CORP\jdoe" gives
        // "sAMAccountName=jdoe".
        String term = getUserKeyAttr() + "=" + getFormattedUser(name, true);
        // True only when the search succeeded and the collector set the flag, so a failed search
        // reads as no such user.
        return browse(getUserBaseDN(), userFilter(term), new String[] { getUserKeyAttr() },
                      new FoundFlagSetter(this, found)) == BROWSE_SUCCESS && found[0];
    }

    // ------------------------------------------------------------------
    // what the base class asks

    @Override
    public List getHosts()
    {
        // Looks the addresses up again when none are known or the last lookup is older than
        // MAX_HOST_LOOKUP_AGE milliseconds.
        if (addresses == null || System.currentTimeMillis() - lastLookupTime > MAX_HOST_LOOKUP_AGE)
        {
            DnsServerLocator locator = new DnsServerLocator(this);
            // The thread is started while this thread holds the locator's monitor. A notify it
            // sends under that monitor can't arrive before wait() releases it.
            synchronized (locator)
            {
                locator.start();
                try
                {
                    locator.wait();
                }
                catch (InterruptedException e)
                {
                    // use what is known
                }
            }
        }
        // Never null: with no known address an empty list is returned.
        return addresses == null ? Collections.EMPTY_LIST : addresses;
    }

    @Override
    public List getTempHosts()
    {
        // Compared by identity: when the site list is the main list itself, null is returned;
        // otherwise the site list, which may itself be null.
        return siteAddresses == addresses ? null : siteAddresses;
    }

    @Override
    protected String[] getBrowseCredentials()
    {
        // Binds anonymously when the browse state says so or no browse user is set; both array
        // slots are then null.
        if (BROWSE_STATE_ANONYMOUS.equals(m_browseState) || browseUser == null || browseUser.length() == 0)
        {
            return new String[] { null, null };
        }
        String name = browseUser;
        if (name.indexOf('@') == -1 && name.indexOf('\\') == -1 && name.indexOf('=') == -1)
        {
            name = name + "@" + m_szDomain;
        }
        return new String[] { name, browsePassword };
    }

    @Override
    protected String getUserBaseDN()
    {
        // With no folder set, the search covers the whole domain, such as
        // "DC=corp,DC=example,DC=com".
        return userFolder.length() > 0 ? userFolder : domainDN(m_szDomain);
    }

    @Override
    protected String getUserKeyAttr()
    {
        return "sAMAccountName";
    }

    @Override
    protected String getUserDescAttr()
    {
        return "displayName";
    }

    @Override
    protected String getUserClass()
    {
        return "user";
    }

    /** The account name without a DOMAIN\ prefix or an @domain suffix. */
    @Override
    protected String getFormattedUser(String user, boolean allowBrowsing)
    {
        int slash = user.indexOf('\\');
        if (slash != -1)
        {
            user = user.substring(slash + 1);
        }
        int at = user.lastIndexOf('@');
        if (at != -1)
        {
            user = user.substring(0, at);
        }
        // Escapes only when the name goes into a search filter; binds and logins take it raw.
        return allowBrowsing ? escapeLdapValue(user) : user;
    }

    @Override
    protected String getUnformattedUser(String user)
    {
        return user;
    }

    @Override
    protected String getGroupBaseDN()
    {
        // Same fallback as getUserBaseDN: an empty folder means the domain's root.
        return groupFolder.length() > 0 ? groupFolder : domainDN(m_szDomain);
    }

    @Override
    protected String getGroupClass()
    {
        return "group";
    }

    @Override
    protected String getGroupMemberAttr()
    {
        return "member";
    }

    @Override
    protected String getGroupUserMemberAttr()
    {
        return "memberOf";
    }

    @Override
    protected String getUserConstraint()
    {
        return null;
    }

    @Override
    protected String getGroupConstraint()
    {
        return null;
    }

    /** The trusted services of this one: the enabled services of its trusted domains. */
    List<AuthServer> getAuthServers() throws SQLException
    {
        // Reads through the TransactionManager injected into AuthenticatorFactory; database errors
        // pass on to the caller.
        return authServer.getEnabledServicesFromTrustedDomains(AuthenticatorFactory.tranz);
    }

    // ------------------------------------------------------------------
    // names and security identifiers

    /** "example.com" → "DC=example,DC=com". */
    static String domainDN(String domain)
    {
        StringBuilder dn = new StringBuilder();
        // Empty labels from leading, doubled or trailing dots are skipped: "example.com." gives
        // "DC=example,DC=com", and an empty name gives "".
        String[] labels = domain.split("\\.");
        for (int i = 0; i < labels.length; i++)
        {
            if (labels[i].length() == 0)
            {
                continue;
            }
            if (dn.length() > 0)
            {
                dn.append(',');
            }
            dn.append("DC=").append(labels[i]);
        }
        return dn.toString();
    }

    /** A binary security identifier as text: S-1-5-21-... */
    static String decodeBinary(AuthenticatorActiveDirectory directory, byte[] sid)
    {
        // Fewer than 8 bytes can't hold the revision, the count and the authority.
        if (sid == null || sid.length < 8)
        {
            return null;
        }
        // Byte 0 is the revision. Bytes 2 to 7 hold the authority as a big-endian 48-bit number,
        // so 00 00 00 00 00 05 gives 5.
        StringBuilder text = new StringBuilder("S-").append(sid[0] & 0xff);
        long authority = 0;
        for (int i = 2; i < 8; i++)
        {
            authority = (authority << 8) | (sid[i] & 0xff);
        }
        text.append('-').append(authority);
        // Byte 1 counts the sub-authorities that follow from byte 8, four bytes each. The loop
        // stops early when the array is shorter than that count says.
        int count = sid[1] & 0xff;
        for (int i = 0; i < count && 8 + 4 * i + 3 < sid.length; i++)
        {
            int offset = 8 + 4 * i;
            // Each sub-authority is little-endian, and masking with 0xffL keeps it unsigned in a
            // long: 15 00 00 00 gives 21, and ff ff ff ff gives 4294967295, not -1.
            long value = (sid[offset] & 0xffL) | (sid[offset + 1] & 0xffL) << 8
                | (sid[offset + 2] & 0xffL) << 16 | (sid[offset + 3] & 0xffL) << 24;
            text.append('-').append(value);
        }
        return text.toString();
    }

    /** The NetBIOS name of the domain that issued a security identifier, or null for another domain. */
    static String decodeName(AuthenticatorActiveDirectory directory, byte[] sid)
    {
        // An identifier from another domain yields null, so callers must cope with having no name.
        return directory.isOwnSid(sid) ? directory.getNetbiosName() : null;
    }

    /** The DNS name of the domain that issued a security identifier, or null for another domain. */
    static String decodeAlternateName(AuthenticatorActiveDirectory directory, byte[] sid)
    {
        return directory.isOwnSid(sid) ? directory.m_szDomain : null;
    }

    static String resolveDomainName(AuthenticatorActiveDirectory directory, byte[] sid)
    {
        // Same as decodeName: only this domain's identifiers are resolved.
        return decodeName(directory, sid);
    }

    private boolean isOwnSid(byte[] sid)
    {
        String text = decodeBinary(this, sid);
        String own = getDomainSid();
        // Matches the domain identifier itself or any identifier under it. The added "-" keeps
        // "S-1-5-21-1-2-3" from matching "S-1-5-21-1-2-30", while "S-1-5-21-1-2-3-500" matches.
        // When either side is unknown, the result is false.
        return text != null && own != null && (text.equals(own) || text.startsWith(own + "-"));
    }

    private synchronized String getDomainSid()
    {
        // A value is kept only once found: after an error or an empty result, domainSid stays null
        // and the next call searches again.
        if (domainSid == null)
        {
            String[] values = new String[2];
            LdapContextWrapper wrapper = null;
            boolean discard = false;
            try
            {
                wrapper = getBrowseContext();
                search(wrapper, domainDN(m_szDomain), "(objectClass=domain)", new String[] { "objectSid" },
                       new AttributeValueHandler2(this, values), false);
                domainSid = values[0];
            }
            catch (NamingException e)
            {
                // After a failed search, the browse context is released with discard set.
                discard = true;
                Trace.logError("AuthenticatorActiveDirectory", "security identifier of " + m_szDomain, e);
            }
            finally
            {
                if (wrapper != null)
                {
                    wrapper.releaseContext(discard);
                }
            }
        }
        return domainSid;
    }

    private synchronized String getNetbiosName()
    {
        // Unlike getDomainSid, a value is always kept here, the fallback included, so a failed
        // lookup is not retried.
        if (netbiosName == null)
        {
            String[] values = new String[1];
            LdapContextWrapper wrapper = null;
            boolean discard = false;
            try
            {
                wrapper = getBrowseContext();
                // The root entry, named "", gives the configuration partition. Its Partitions
                // container holds a crossRef per domain with the domain's DNS root and NetBIOS
                // name.
                Attributes rootDse = wrapper.getContext().getAttributes("", new String[] { "configurationNamingContext" });
                Attribute configuration = rootDse.get("configurationNamingContext");
                if (configuration != null)
                {
                    search(wrapper, "CN=Partitions," + configuration.get(),
                           "(&(objectClass=crossRef)(dnsRoot=" + escapeLdapValue(m_szDomain) + "))",
                           new String[] { "nETBIOSName" }, new FirstAttributeHandler(this, values), false);
                }
            }
            catch (NamingException e)
            {
                discard = true;
                Trace.logError("AuthenticatorActiveDirectory", "NetBIOS name of " + m_szDomain, e);
            }
            finally
            {
                if (wrapper != null)
                {
                    wrapper.releaseContext(discard);
                }
            }
            // Without an answer, the first DNS label is upper-cased: "corp.example.com" gives
            // "CORP".
            netbiosName = values[0] != null ? values[0] : m_szDomain.split("\\.")[0].toUpperCase();
        }
        return netbiosName;
    }

    // ------------------------------------------------------------------
    // the LDAP ping: a search of the root entry's Netlogon attribute over UDP (CLDAP)

    static byte[] getPingPacket()
    {
        // Every caller shares this one array, so it must not be changed.
        return PING_PACKET;
    }

    private static byte[] buildPingPacket()
    {
        try
        {
            // Message ID 1, then a search request (application tag 0x63) of the root entry "" with
            // base scope, no alias dereferencing, no size or time limit, and values as well as
            // types.
            BerEncoder ber = new BerEncoder(128);
            ber.beginSeq(0x30);
            ber.encodeInt(1);
            ber.beginSeq(0x63);
            ber.encodeString("", true);
            ber.encodeInt(0, 0x0a);
            ber.encodeInt(0, 0x0a);
            ber.encodeInt(0);
            ber.encodeInt(0);
            ber.encodeBoolean(false);
            // The filter is an equality match (tag 0xa3) on NtVer with a four-byte value, and
            // Netlogon is the only attribute asked for.
            ber.beginSeq(0xa3);
            ber.encodeString("NtVer", true);
            ber.encodeOctetString(new byte[] { 6, 0, 0, 0 }, 0x04);
            ber.endSeq();
            ber.beginSeq(0x30);
            ber.encodeString("Netlogon", true);
            ber.endSeq();
            // These two close the search request and then the outer message.
            ber.endSeq();
            ber.endSeq();
            // Returns only the bytes written, not the whole working buffer.
            return ber.getTrimmedBuf();
        }
        catch (Exception e)
        {
            // Since PING_PACKET is built in a static initializer, this exception makes the class
            // fail to load.
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------
    // for the helpers of this package

    static boolean useGlobalCatalog(AuthenticatorActiveDirectory directory)
    {
        // The static accessors below let the package's helpers read and change this object's
        // private state.
        return directory.authServer.isUseTrustedServicesEnabled();
    }

    static boolean queryAllServers(AuthenticatorActiveDirectory directory)
    {
        return directory.authServer.isUseTrustedDomainsEnabled();
    }

    static AuthenticatorActiveDirectory getService(AuthenticatorActiveDirectory directory)
    {
        return directory;
    }

    static AuthServer getAuthServer(AuthenticatorActiveDirectory directory)
    {
        return directory.authServer;
    }

    static int getUsernameFormat(AuthenticatorActiveDirectory directory)
    {
        // Always UNAME_ACCOUNT, since the field is fixed.
        return directory.usernameFormat;
    }

    static int baseEnumGroups(AuthenticatorActiveDirectory directory, List names, User user)
    {
        return directory.enumGroupsOfUser(names, user);
    }

    /**
     * Lets the static baseEnumGroups reach the base class's enumGroups, passing over the override
     * that hands off to GroupEnumerator.
     */
    private int enumGroupsOfUser(List names, User user)
    {
        return super.enumGroups(names, user);
    }

    static List getAddresses(AuthenticatorActiveDirectory directory)
    {
        return directory.addresses;
    }

    static void setAddresses(AuthenticatorActiveDirectory directory, List addresses)
    {
        // Swaps the list reference only; lastLookupTime changes only through setLastLookupTime.
        directory.addresses = addresses;
    }

    static void setSiteAddresses(AuthenticatorActiveDirectory directory, List addresses)
    {
        directory.siteAddresses = addresses;
    }

    static void setLastLookupTime(AuthenticatorActiveDirectory directory, long time)
    {
        directory.lastLookupTime = time;
    }

    static String getRootDomain(AuthenticatorActiveDirectory directory)
    {
        return directory.rootDomain;
    }
}

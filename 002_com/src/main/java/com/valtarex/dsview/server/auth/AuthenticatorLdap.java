package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class AuthenticatorLdap extends AbstractAuthenticatorLdap
{
    public static final boolean USE_LDAP_PING = System.getProperty(decryptString(xorToChars("")),
            decryptString(xorToChars(""))).equalsIgnoreCase(decryptString(xorToChars("")));

    public static final int PING_THREADS = Integer.getInteger(decryptString(xorToChars("")), 30);

    public static final long MAX_PING_DELAY = Long.getLong(decryptString(xorToChars("")), 2000);

    public static final long MAX_HOST_LOOKUP_AGE = Long.getLong(decryptString(xorToChars("")),
            1000 * 60 * 60);

    private String userBaseDN;

    private String userKeyAttr;

    private String userDescAttr;

    private String userClass;

    private String groupBaseDN;

    private String groupClass;

    private String groupMemberAttr;

    private String groupUserMemberAttr;

    private String serverName;

    private String ldapHost;

    private int ldapPort;

    private Integer browseState;

    private String bindUser;

    private String bindPassword;

    private List cachedHosts = null;

    private long lastLookupTime = 0;

    public AuthenticatorLdap(AuthServer server, Properties properties, Certificate cert)
            throws ExceptionConstructorFailed
    {
        super(server, properties, cert);

        // Save the server name
        serverName = server.getName();

        // Get the host and port
        ldapHost = properties.getProperty(strings[25]);
        ldapPort = Integer.parseInt(properties.getProperty(strings[20], strings[24]));

        // Initialize strings used in the LDAP search
        userBaseDN = properties.getProperty(strings[17]);
        userKeyAttr = properties.getProperty(strings[21]);
        userDescAttr = properties.getProperty(strings[12]);
        userClass = properties.getProperty(strings[15]);
        groupBaseDN = properties.getProperty(strings[18]);
        groupClass = properties.getProperty(strings[16]);
        groupMemberAttr = properties.getProperty(strings[14]);
        groupUserMemberAttr = properties.getProperty(strings[19]);
        browseState = new Integer(properties.getProperty(strings[23]));
        bindUser = properties.getProperty(strings[22]);
        bindPassword = properties.getProperty(strings[13]);
    }

    /**
     * Returns the LDAP host addresses. When LDAP ping is enabled, the hosts are
     * looked up by a background thread and cached; a new lookup is started once
     * the cached result is older than {@link #MAX_HOST_LOOKUP_AGE} milliseconds.
     * 
     * @return LDAP host addresses
     */
    @Override
    public List getHosts()
    {
        if (USE_LDAP_PING)
        {
            // If the LDAP server host address is not cached, then set up a new one
            if (cachedHosts == null)
            {
                // Trace
                Trace.logInfo(strings[5], strings[11]);

                // Set up the lookup thread
                LdapAddressResolver lookupThread = new LdapAddressResolver(this);

                // Synchronize on the instance
                synchronized (lookupThread)
                {
                    // Start the lookup thread
                    lookupThread.start();

                    // Trace
                    Trace.logInfo(strings[2], strings[6]);

                    // Wait for it to complete (but continue if interrupted)
                    try
                    {
                        lookupThread.wait();
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }

            // If the lookup is older than the valid period, then start another
            // lookup thread
            else if (System.currentTimeMillis() - lastLookupTime > MAX_HOST_LOOKUP_AGE)
            {
                // Information
                Trace.logInfo(strings[8], strings[0]);

                // Set up the lookup thread
                LdapAddressResolver lookupThread = new LdapAddressResolver(this);

                // Start the lookup thread
                lookupThread.start();
            }

            // Information
            Trace.logInfo(strings[9], strings[1]);

            // Return the cached hosts
            return cachedHosts;
        }
        else
        {
            // Construct the list we will return
            List list = new ArrayList();

            try
            {
                // Enumerate the addresses this host refers to
                InetAddress[] addresses = InetAddress.getAllByName(ldapHost);
                for (int i = 0; i < addresses.length; i++)
                {
                    list.add(new InetSocketAddress(addresses[i], ldapPort));
                }

                // No problems returned - turn off the alert in case it has been set
                clearAlert(strings[3]);
            }
            catch (UnknownHostException e)
            {
                // Trace an error
                Trace.logError(strings[10], strings[7], e);

                // Set an alert
                setAlert(null, strings[4], new Object[]
                { ldapHost, serverName });
            }

            // Return the list of host addresses
            return list;
        }
    }

    @Override
    protected String[] getBrowseCredentials()
    {
        if (browseState.equals(AuthenticatorInterface.BROWSE_STATE_ANONYMOUS))
        {
            String[] creds =
            { null, null };
            return creds;
        }

        // if we have set bindUser with userKeyAttr
        if (bindUser.indexOf('=') != -1)
        {
            String[] creds =
            { bindUser, bindPassword };
            return creds;
        }

        // if we have set the credentials of
        // the administrator make up a fully
        // qualified names for the user
        String fullySpecifiedUser = userKeyAttr + "" + bindUser + "";
        fullySpecifiedUser += userBaseDN;
        String[] creds =
        { fullySpecifiedUser, bindPassword };
        return creds;
    }

    @Override
    protected String getUserBaseDN()
    {
        return userBaseDN;
    }

    @Override
    protected String getUserKeyAttr()
    {
        return userKeyAttr;
    }

    @Override
    protected String getUserDescAttr()
    {
        return userDescAttr;
    }

    @Override
    protected String getUserClass()
    {
        return userClass;
    }

    @Override
    protected String getFormattedUser(String user, boolean allowBrowsing)
    {
        return (allowBrowsing) ? escapeLdapValue(user) : user;
    }

    @Override
    protected String getUnformattedUser(String user)
    {
        return user;
    }

    @Override
    protected String getGroupBaseDN()
    {
        return groupBaseDN;
    }

    @Override
    protected String getGroupClass()
    {
        return groupClass;
    }

    @Override
    protected String getGroupMemberAttr()
    {
        return groupMemberAttr;
    }

    @Override
    protected String getGroupUserMemberAttr()
    {
        return groupUserMemberAttr;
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

    @Override
    public List getTempHosts()
    {
        return null;
    }

    static String getLdapHost(AuthenticatorLdap o)
    {
        return o.ldapHost;
    }

    static long setLastLookupTime(AuthenticatorLdap o, long l)
    {
        return o.lastLookupTime = l;
    }

    static int getLdapPort(AuthenticatorLdap o)
    {
        return o.ldapPort;
    }

    static String getServerName(AuthenticatorLdap o)
    {
        return o.serverName;
    }

    static List setCachedHosts(AuthenticatorLdap o, List l)
    {
        return o.cachedHosts = l;
    }

    // Code to retrieve encrypted strings

    private static final String[] strings =
    { decryptString(xorToChars("")), decryptString(xorToChars("")),
            decryptString(xorToChars("")), decryptString(xorToChars("")),
            decryptString(xorToChars("")), decryptString(xorToChars("")),
            decryptString(xorToChars("")), decryptString(xorToChars("")),
            decryptString(xorToChars("")), decryptString(xorToChars("")),
            decryptString(xorToChars("")), decryptString(xorToChars("")),
            decryptString(xorToChars("")), decryptString(xorToChars("")),
            decryptString(xorToChars("")), decryptString(xorToChars("")),
            decryptString(xorToChars("")), decryptString(xorToChars("")),
            decryptString(xorToChars("")), decryptString(xorToChars("")),
            decryptString(xorToChars("")), decryptString(xorToChars("")),
            decryptString(xorToChars("")), decryptString(xorToChars("")),
            decryptString(xorToChars("")), decryptString(xorToChars("")) };

    private static char[] xorToChars(String s)
    {
        char[] c = s.toCharArray();

        if (c.length < 2)
        {
            c[0] ^= 21;
        }

        return c;
    }

    private static String decryptString(char[] c)
    {
        for (int i = 0, n = c.length; i < n; i++)
        {
            switch (i % 5)
            {
                case 0:
                    c[i] ^= 63;
                    break;
                case 1:
                    c[i] ^= 5;
                    break;
                case 2:
                    c[i] ^= 127;
                    break;
                case 3:
                    c[i] ^= 46;
                    break;
                default:
                    c[i] ^= 21;
                    break;
            }
        }

        return new String(c).intern();
    }
}

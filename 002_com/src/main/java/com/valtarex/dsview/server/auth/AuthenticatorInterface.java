/*
 * Defines the contract an authentication back end implements, together with the shared constants
 * that callers and implementations use to exchange results and settings. authenticate takes a
 * parameter map keyed by the KEY_*, CREDMAP* and related string constants and returns one of the
 * AUTH_* status codes. The enumeration methods take a caller-supplied list and return an int
 * status, which in the internal implementation is a BROWSE_* code. The remaining queries report
 * what a back end can do, and destroy is the teardown hook.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.bean.TextQuery;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.List;
import java.util.Map;

/**
 * Base authentication class
 * 
 */
public interface AuthenticatorInterface
{

    // Auth interface status constants
    public static final int AUTH_SUCCESS = 0;
    /**
     * AUTH_FAILURE is also the fallback the internal implementation returns when a lookup or
     * database step throws, so it does not by itself mean a wrong password.
     */
    public static final int AUTH_FAILURE = 1;
    public static final int AUTH_EXPIRED_PASSWORD = 2;
    public static final int AUTH_ACCOUNT_DISABLED = 3;
    public static final int AUTH_CONTINUE = 4;
    /**
     * AUTH_ACCOUNT_EXPIRED is distinct from AUTH_EXPIRED_PASSWORD; the internal implementation
     * returns it when its stored entry reports itself expired.
     */
    public static final int AUTH_ACCOUNT_EXPIRED = 5;

    // Common Authentication parameter keys
    public static final String AUTH_SERVER_NAME = "auth_server_name";

    /**
     * The keys ending in 2 mirror the host, port, secret and auth-type keys below, giving a second
     * set of those settings in the same parameter map.
     */
    public static final String KEY_HOST2 = "host2";
    public static final String KEY_PORT2 = "port2";
    public static final String KEY_SECRET2 = "secret2";
    public static final String KEY_TACACS_AUTH_TYPE2 = "tacacsAuthType2";
    public static final String KEY_RADIUS_AUTH_TYPE2 = "radiusAuthType2";
    public static final String TACACS_SOCKET_TIMEOUT_PRIMARY = "tacacsSocketTimeout";
    public static final String RADIUS_SOCKET_TIMEOUT_PRIMARY = "radiusSocketTimeout";   
    
    public static final String KEY_DOMAIN = "domain";
    public static final String KEY_HOST = "host";
    public static final String KEY_PORT = "port";
    public static final String KEY_SSL = "ssl";
    public static final String KEY_BROWSE_STATE = "browse";
    public static final String KEY_BROWSE_USER = "browseUser";
    public static final String KEY_BROWSE_PASSWORD = "browsePassword";

    public static final String KEY_ATTRIBUTE = "attributelist";

    // LDAP-specific parameters
    public static final String KEY_USER_BASEDN = "userBaseDN";
    public static final String KEY_USER_KEY_ATTR = "userKeyAttr";
    public static final String KEY_USER_DISPLAY_ATTR = "userDisplayAttr";
    public static final String KEY_USER_CLASS = "userClass";
    public static final String KEY_GROUP_BASEDN = "groupBaseDN";
    public static final String KEY_GROUP_REF_ATTR = "groupRefAttr";
    public static final String KEY_GROUP_USER_REF_ATTR = "groupUserRefAttr";
    public static final String KEY_GROUP_CLASS = "groupClass";

    // Active Directory-specific parameters
    public static final String KEY_AD_USER_FOLDER = "adUserFolder";
    public static final String KEY_AD_GROUP_FOLDER = "adGroupFolder";
    
    // Radius-specific parameters
    public static final String KEY_RADIUS_AUTH_TYPE = "radiusAuthType";
    public static final String KEY_RADIUS_IS_CHALLENGE = "radiusIsChanllenge";

    // Tacacs-specific parameters
    public static final String KEY_TACACS_AUTH_TYPE = "tacacsAuthType";
    public static final String KEY_SECRET = "secret";
    public static final String KEY_TACACS_GROUP_AUTH_TYPE = "tacacsGroupAuthType";
    public static final String KEY_TACACS_GROUP_SERVICE = "tacacsGroupService";
    public static final String KEY_TACACS_GROUP_PROTOCOL = "tacacsGroupProtocol";
    public static final String KEY_TACACS_GROUP_ATTRIBUTE_NAME = "tacacsGroupAttributeName";
    
    // RSA-specific parameters
    public static final String KEY_SHARED_DOMAINS = "shared";
    public static final String KEY_RSA_SDCONF = "sdconf";
    public static final String KEY_RSA_SDOPTS = "sdopts";

    // Credential map keys
    public static final String CREDMAP = "credmap";
    public static final String CREDMAP_KEY_USER = "user";
    public static final String CREDMAP_KEY_PASS = "pass";
    
    // values for keys
    public static final Integer BROWSE_STATE_ENABLED = new Integer(1);
    public static final Integer BROWSE_STATE_ANONYMOUS = new Integer(2);

    // Lookup group state
    public static final int BROWSE_SUCCESS = 0;
    /**
     * BROWSE_NOT_AVAILABLE is what every enumeration method of the internal implementation
     * returns, meaning the feature is absent rather than failing.
     */
    public static final int BROWSE_NOT_AVAILABLE = 1;
    public static final int BROWSE_NOT_AUTHORIZED = 2;
    public static final int BROWSE_FAILED = 3;
    public static final int BROWSE_PARTIAL_SUCCESS = 4;

    // Range of TCP ports 1..65535
    public static final int TCP_LOW_PORT = 1;
    /**
     * Both bounds are inclusive, so 0 and 65536 fall outside the valid port range.
     */
    public static final int TCP_HIGH_PORT = 65535;

    /**
     * The internal implementation reads a User and a password from this map and returns one of the
     * AUTH_* codes.
     */
    public int authenticate(Map parameters) throws ExceptionRequestFailed;

    public boolean isEnumerable();

    public int testEnumerable();

    public boolean isGroupsSupported();

    public int enumUsers(List users, TextQuery query);
    
    /**
     * The internal implementation ignores maxSize and delegates to the two-argument form.
     */
    public int enumUsers(List users, TextQuery query, long maxSize);


    public int enumGroups(List groups, TextQuery query);
    
    public int enumGroups(List groups, User user);
    
    public int enumTrustedAuthServers(List<String> groups);

    /**
     * The internal implementation always answers false, so a false result does not show that the
     * user is absent from every back end.
     */
    public boolean userExists(String name, String domain);

    /**
     * The internal implementation does nothing here.
     */
    public void destroy();

}

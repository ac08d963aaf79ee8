/*
 * A mutable bean holding the settings of one authentication server. It implements all four server
 * interfaces, so the same instance can be passed out as any of them. Fields that a given kind of
 * server doesn't set stay null, or false for browseAnonymous. Values arrive through setters and
 * are carried over field by field by the copy constructor. hashCode and equals use only the name.
 * The eleven public string constants are decoded by xorDecode when the class loads.
 */
package com.valtarex.dsview.server.service.importer.generic.model;

import org.apache.commons.lang.builder.ToStringBuilder;

public class AuthenticationServerElement implements LdapAuthServer, ActiveDirectoryAuthServer, RadiusAuthServer, TacacsPlusAuthServer {
    /**
     * Public constants decoded once at class load. No method in this class compares against them.
     */
    public static final String LDAP = xorDecode(toXorChars(""));
    public static final String ACTIVE_DIRECTORY = xorDecode(toXorChars(""));
    public static final String RADIUS = xorDecode(toXorChars(""));
    public static final String TACACS_PLUS = xorDecode(toXorChars(""));
    public static final String NO_SSL_MODE = xorDecode(toXorChars(""));
    public static final String USE_SSL_TRUST_ALL_MODE = xorDecode(toXorChars(""));
    public static final String USE_SSL_CERT_MODE = xorDecode(toXorChars(""));
    public static final String RT_AUTH_TYPE_PAP = xorDecode(toXorChars(""));
    public static final String RT_AUTH_TYPE_CHAP = xorDecode(toXorChars(""));
    public static final String RT_AUTH_TYPE_MSCHAP = xorDecode(toXorChars(""));
    public static final String RT_AUTH_TYPE_MSCHAP2 = xorDecode(toXorChars(""));
    
    /**
     * Holds whatever setType stored, which may be only the tail of the value that was passed in.
     */
    private String type;
    private String name;
    private String hostname;
    private String port;

    /**
     * Plain values returned by the overriding getters below. No setter checks or converts them.
     */
    private String secret;
    private String authType;
    private String service;

    /**
     * Group lookup settings, stored and returned unchanged.
     */
    private String groupAuthMethod;
    private String groupService;
    private String groupProtocol;
    private String groupAttributeName;
    
    /**
     * Returned by getSSLMode, which ActiveDirectoryAuthServer declares. Only the setter writes it.
     */
    private String sslMode;
    private String bindUserName;
    private String bindPassword;
    /**
     * Base DN for user searches, kept apart from searchUserDN, which the Active Directory getters
     * return.
     */
    private String searchBaseUserDN;
    private String userKeyAttribute;
    private String userObject;
    private String userNameAttribute;

    /**
     * Group-side search settings, paired with the user-side fields above.
     */
    private String searchBaseGroupDN;
    private String groupObject;
    private String memberAttribute;
    private String userNameMemberAttribute;

    // Active Directory settings
    private String domain;
    /**
     * Browse credentials and search DNs returned by the ActiveDirectoryAuthServer getters.
     */
    private String browseUserName;
    private String browseUserPassword;
    private String searchUserDN;
    private String searchGroupDN;

    /**
     * A primitive, so it defaults to false until setBrowseAnonymous is called.
     */
    private boolean browseAnonymous;
    
    public AuthenticationServerElement() {
        // Empty
    }

    /**
     * Copies all 28 fields by plain assignment. Any field added to the class must also be assigned
     * here, or copies will silently lose it. A null argument fails with NullPointerException.
     */
    public AuthenticationServerElement(AuthenticationServerElement auth) {
        type = auth.type;
        bindPassword = auth.bindPassword;
        bindUserName = auth.bindUserName;
        browseUserName = auth.browseUserName;
        browseUserPassword = auth.browseUserPassword;
        domain = auth.domain;
        groupObject = auth.groupObject;
        hostname = auth.hostname;
        memberAttribute = auth.memberAttribute;
        name = auth.name;
        port = auth.port;
        authType = auth.authType;
        searchBaseGroupDN = auth.searchBaseGroupDN;
        searchBaseUserDN = auth.searchBaseUserDN;
        searchGroupDN = auth.searchGroupDN;
        searchUserDN = auth.searchUserDN;
        secret = auth.secret;
        service = auth.service;
        sslMode = auth.sslMode;
        userKeyAttribute = auth.userKeyAttribute;
        userNameAttribute = auth.userNameAttribute;
        userNameMemberAttribute = auth.userNameMemberAttribute;
        userObject = auth.userObject;
        groupAuthMethod = auth.groupAuthMethod;
        groupService = auth.groupService;
        groupProtocol = auth.groupProtocol;
        groupAttributeName = auth.groupAttributeName;
        browseAnonymous = auth.browseAnonymous;
    }

    /**
     * If indexOf finds the separator, only the characters after it are kept; otherwise the value
     * is stored as given. A null type fails with NullPointerException.
     */
    public void setType(String type) {
        int idx = type.indexOf("");
        this.type = idx >= 0 ? type.substring(idx + 1, type.length()) : type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    /**
     * Returned as stored. toString also prints this field along with every other one.
     */
    @Override
    public String getBindPassword() {
        return bindPassword;
    }

    public void setBindPassword(String bindPassword) {
        this.bindPassword = bindPassword;
    }

    @Override
    public String getBindUserName() {
        return bindUserName;
    }

    public void setBindUserName(String bindUserName) {
        this.bindUserName = bindUserName;
    }

    @Override
    public String getBrowseUserName() {
        return browseUserName;
    }

    public void setBrowseUserName(String browseUserName) {
        this.browseUserName = browseUserName;
    }

    @Override
    public String getBrowseUserPassword() {
        return browseUserPassword;
    }

    public void setBrowseUserPassword(String browseUserPassword) {
        this.browseUserPassword = browseUserPassword;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public String getGroupObject() {
        return groupObject;
    }

    public void setGroupObject(String groupObject) {
        this.groupObject = groupObject;
    }

    @Override
    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    @Override
    public String getMemberAttribute() {
        return memberAttribute;
    }

    public void setMemberAttribute(String memberAttribute) {
        this.memberAttribute = memberAttribute;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    @Override
    public String getSearchBaseGroupDN() {
        return searchBaseGroupDN;
    }

    public void setSearchBaseGroupDN(String searchBaseGroupDN) {
        this.searchBaseGroupDN = searchBaseGroupDN;
    }

    @Override
    public String getSearchBaseUserDN() {
        return searchBaseUserDN;
    }

    public void setSearchBaseUserDN(String searchBaseUserDN) {
        this.searchBaseUserDN = searchBaseUserDN;
    }

    @Override
    public String getSearchGroupDN() {
        return searchGroupDN;
    }

    public void setSearchGroupDN(String searchGroupDN) {
        this.searchGroupDN = searchGroupDN;
    }

    @Override
    public String getSearchUserDN() {
        return searchUserDN;
    }

    public void setSearchUserDN(String searchUserDN) {
        this.searchUserDN = searchUserDN;
    }

    @Override
    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    @Override
    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    @Override
    public String getSSLMode() {
        return sslMode;
    }

    public void setSSLMode(String sslMode) {
        this.sslMode = sslMode;
    }

    @Override
    public String getUserKeyAttribute() {
        return userKeyAttribute;
    }

    public void setUserKeyAttribute(String userKeyAttribute) {
        this.userKeyAttribute = userKeyAttribute;
    }

    @Override
    public String getUserNameAttribute() {
        return userNameAttribute;
    }

    public void setUserNameAttribute(String userNameAttribute) {
        this.userNameAttribute = userNameAttribute;
    }

    @Override
    public String getUserNameMemberAttribute() {
        return userNameMemberAttribute;
    }

    public void setUserNameMemberAttribute(String userNameMemberAttribute) {
        this.userNameMemberAttribute = userNameMemberAttribute;
    }

    @Override
    public String getUserObject() {
        return userObject;
    }

    public void setUserObject(String userObject) {
        this.userObject = userObject;
    }

    @Override
    public String getGroupAuthMethod() {
        return groupAuthMethod;
    }

    public void setGroupAuthMethod(String groupAuthMethod) {
        this.groupAuthMethod = groupAuthMethod;
    }

    @Override
    public String getGroupService() {
        return groupService;
    }

    public void setGroupService(String groupService) {
        this.groupService = groupService;
    }

    @Override
    public String getGroupProtocol() {
        return groupProtocol;
    }

    public void setGroupProtocol(String groupProtocol) {
        this.groupProtocol = groupProtocol;
    }

    @Override
    public String getGroupAttributeName() {
        return groupAttributeName;
    }

    public void setGroupAttributeName(String groupAttributeName) {
        this.groupAttributeName = groupAttributeName;
    }
    
    @Override
    public boolean browseAnonymous() {
        return browseAnonymous;
    }
    
    public void setBrowseAnonymous(boolean browseAnonymous) {
        this.browseAnonymous = browseAnonymous;
    }

    @Override
    public int hashCode() {
        // The hash comes from name alone, so servers that differ only in host or port land in the
        // same bucket. A null name gives 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    /**
     * Equals method for authentication server object
     */
    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, then compares only names, with null equal to null. Two
        // entries with the same name therefore count as the same server in sets and maps.
        if (this == obj) { return true;
        } else if (obj == null) { return false;
        } else if (getClass() != obj.getClass()) { return false; }
        final AuthenticationServerElement rhs = (AuthenticationServerElement) obj;
        if (this.name == null) {
            if (rhs.name != null) { return false; }
        } else if (!this.name.equals(rhs.name)) { return false; }
        return true;
    }
    
    @Override
    public String toString() {
        // Lists every field by reflection, including the password and secret fields.
        return ToStringBuilder.reflectionToString(this);
    }
    /* BEGIN_OBFUSCATION */
    private static char[] toXorChars(String buf) {
        // Turns the text into a char array for xorDecode. A single-character input has its first
        // character XORed with '3' here as well.
        char[] charBuf = buf.toCharArray();
        if (charBuf.length < 2) {
            charBuf[0] ^= '3';
        }
        return charBuf;
    }

    /**
     * XORs each character with the key for its position modulo 5 ('o', 'w', '[', form feed, then
     * '3') and interns the resulting String.
     */
    private static String xorDecode(char[] charBuf) {
        int i = 0;
        for (int len = charBuf.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                charBuf[i] ^= 'o';
                break;    
            case 1:
                charBuf[i] ^= 'w';
                break;    
            case 2:
                charBuf[i] ^= '[';
                break;    
            case 3:
                charBuf[i] ^= '\f';
                break;    
            default:
                charBuf[i] ^= '3';
            }
        }
        return (new String(charBuf)).intern();
    }
    /* END_OBFUSCATION */
}

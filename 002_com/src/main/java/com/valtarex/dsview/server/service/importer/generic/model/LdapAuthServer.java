/*
 * Adds to host and port the search bases, object classes and attributes used to find users and
 * groups and to link members. It also holds either anonymous browsing or a bind name and password.
 */
package com.valtarex.dsview.server.service.importer.generic.model;

/**
 * The settings of an imported LDAP authentication server.
 */
public interface LdapAuthServer extends HostEndpoint {
    public String getSSLMode();
    public String getSearchBaseUserDN();
    public String getUserKeyAttribute();
    public String getUserObject();
    public String getUserNameAttribute();
    public String getSearchBaseGroupDN();
    public String getGroupObject();
    public String getMemberAttribute();
    public String getUserNameMemberAttribute();
    public boolean browseAnonymous();
    public String getBindUserName();
    public String getBindPassword();
}

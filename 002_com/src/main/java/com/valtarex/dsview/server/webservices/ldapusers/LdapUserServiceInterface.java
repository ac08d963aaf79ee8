/*
 * Locates the LDAP user API: it reports the endpoint address and builds a port, either for the
 * default address or for a caller-supplied URL.
 */
package com.valtarex.dsview.server.webservices.ldapusers;

public interface LdapUserServiceInterface extends javax.xml.rpc.Service {

    public String getLdapUserServiceApiAddress();

    public LdapUserPortTypes getLdapUserServiceApi() throws javax.xml.rpc.ServiceException;

    public LdapUserPortTypes getLdapUserServiceApi(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}

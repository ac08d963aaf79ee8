/*
 * Defines a JAX-RPC service that yields UserGroupPortTypes ports, either for its default address
 * or for a given URL, and reports that address as a string.
 */
package com.valtarex.dsview.server.webservices.usergroups;

public interface UserGroupServiceInterface extends javax.xml.rpc.Service {

    public String getLDAPUserGroupServiceApiAddress();

    public UserGroupPortTypes getLDAPUserGroupServiceApi() throws javax.xml.rpc.ServiceException;

    public UserGroupPortTypes getLDAPUserGroupServiceApi(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}

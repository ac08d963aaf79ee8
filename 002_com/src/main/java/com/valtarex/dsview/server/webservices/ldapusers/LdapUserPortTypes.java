/*
 * Declares the remote operations of the LDAP user web service. It covers version lookup; adding,
 * deleting, modifying and listing LDAP users; granting, removing, changing and reading their
 * rights; and querying external authentication services and their users. Each operation takes one
 * request wrapper and returns its matching response type. Because the interface extends
 * java.rmi.Remote, every call can throw RemoteException, which callers must handle.
 */
package com.valtarex.dsview.server.webservices.ldapusers;


public interface LdapUserPortTypes extends java.rmi.Remote {

    /**
     * The only operation whose request and response come from the common package rather than the
     * ldapusers schema.
     */
    public com.valtarex.dsview.server.webservices.common.GetVersionResponseType getVersion(com.valtarex.dsview.server.webservices.common.GetVersion request) throws java.rmi.RemoteException;

    public com.valtarex.dsview.server.webservices.ldapusers.schema.AddLDAPUsersResponseType addLDAPUsers(com.valtarex.dsview.server.webservices.ldapusers.schema.AddLDAPUsers request) throws java.rmi.RemoteException;

    public com.valtarex.dsview.server.webservices.ldapusers.schema.DeleteLDAPUsersResponseType deleteLDAPUsers(com.valtarex.dsview.server.webservices.ldapusers.schema.DeleteLDAPUsers request) throws java.rmi.RemoteException;

    public com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyLDAPUsersResponseType modifyLDAPUsers(com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyLDAPUsers request) throws java.rmi.RemoteException;

    public com.valtarex.dsview.server.webservices.ldapusers.schema.GetLDAPUsersResponseType getLDAPUsers(com.valtarex.dsview.server.webservices.ldapusers.schema.GetLDAPUsers request) throws java.rmi.RemoteException;

    public com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUserResponseType addRightsToLDAPUser(com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUser request) throws java.rmi.RemoteException;

    public com.valtarex.dsview.server.webservices.ldapusers.schema.RemoveRightsFromLDAPUserResponseType removeRightsFromLDAPUser(com.valtarex.dsview.server.webservices.ldapusers.schema.RemoveRightsFromLDAPUser request) throws java.rmi.RemoteException;

    public com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyRightsForLDAPUserResponseType modifyRightsForLDAPUser(com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyRightsForLDAPUser request) throws java.rmi.RemoteException;

    public com.valtarex.dsview.server.webservices.ldapusers.schema.GetRightsFromLDAPUserResponseType getRightsFromLDAPUser(com.valtarex.dsview.server.webservices.ldapusers.schema.GetRightsFromLDAPUser request) throws java.rmi.RemoteException;

    /**
     * The response carries its LDAPServerDetail entries in _return, which may be null when none
     * are returned.
     */
    public com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalAuthServicesResponseType getExternalAuthServices(com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalAuthServices request) throws java.rmi.RemoteException;

    /**
     * Searches using the ldapServer and searchString fields of GetExternalLDAPUsersRequestType and
     * returns LDAPUserDetail entries in _return.
     */
    public com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalLDAPUsersResponseType getExternalLDAPUsers(com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalLDAPUsers request) throws java.rmi.RemoteException;
}

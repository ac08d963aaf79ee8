/*
 * Serves the LDAP user web-service port by handing each operation to the static method of
 * LDAPUserServiceHelper with the same name and returning that method's response object unchanged.
 * The class has no fields, so calls share no state here and need no particular order. Request
 * objects are passed on as received, so any checking of their contents, including a null request,
 * is left to the helper. Whatever the helper throws, RemoteException or unchecked, reaches the
 * caller without being caught or wrapped.
 */
package com.valtarex.dsview.server.webservices.ldapusers;

import com.valtarex.dsview.server.webservices.LDAPUserServiceHelper;
import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddLDAPUsers;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddLDAPUsersResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUser;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUserResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.DeleteLDAPUsers;
import com.valtarex.dsview.server.webservices.ldapusers.schema.DeleteLDAPUsersResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalAuthServices;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalAuthServicesResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalLDAPUsers;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalLDAPUsersResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetLDAPUsers;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetLDAPUsersResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetRightsFromLDAPUser;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetRightsFromLDAPUserResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyLDAPUsers;
import com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyLDAPUsersResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyRightsForLDAPUser;
import com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyRightsForLDAPUserResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.RemoveRightsFromLDAPUser;
import com.valtarex.dsview.server.webservices.ldapusers.schema.RemoveRightsFromLDAPUserResponseType;

import java.rmi.RemoteException;

/**
 * LDAP USERS service implementation.
 */
public class LdapUserServiceBindingImpl implements LdapUserPortTypes
{

    /**
     * The request argument is never read, because the helper's version call takes no input, so
     * different requests, or null, all lead to the same call.
     */
    public GetVersionResponseType getVersion(GetVersion getVersionPT)
        throws RemoteException
    {
        return LDAPUserServiceHelper.getVersion();
    }

    /**
     * Add, delete, modify and get of user entries all have one shape: a single helper call with
     * the same request, so changing what an operation does means changing the helper, not this
     * binding.
     */
    public AddLDAPUsersResponseType addLDAPUsers(
        AddLDAPUsers addLDAPUsersPT)
        throws RemoteException
    {
        return LDAPUserServiceHelper.addLDAPUsers(addLDAPUsersPT);
    }

    public DeleteLDAPUsersResponseType deleteLDAPUsers(
        DeleteLDAPUsers deletePT)
        throws RemoteException
    {
        return LDAPUserServiceHelper.deleteLDAPUsers(deletePT);
    }

    public ModifyLDAPUsersResponseType modifyLDAPUsers(
        ModifyLDAPUsers modifyLDAPUsersPT)
        throws RemoteException
    {
        return LDAPUserServiceHelper.modifyLDAPUsers(modifyLDAPUsersPT);
    }

    public GetLDAPUsersResponseType getLDAPUsers(
        GetLDAPUsers getLDAPUsersPT)
        throws RemoteException
    {
        return LDAPUserServiceHelper.getLDAPUsers(getLDAPUsersPT);
    }

    /**
     * The four rights operations are also passed straight through, and this class does not check
     * that the user named in the request exists before rights are added, removed, changed or read.
     */
    public AddRightsToLDAPUserResponseType addRightsToLDAPUser(
        AddRightsToLDAPUser addRightsPT)
        throws RemoteException
    {
        return LDAPUserServiceHelper.addRightsToLDAPUser(addRightsPT);
    }

    public RemoveRightsFromLDAPUserResponseType removeRightsFromLDAPUser(
        RemoveRightsFromLDAPUser rmvRightsPT)
        throws RemoteException
    {
        return LDAPUserServiceHelper.removeRightsFromLDAPUser(rmvRightsPT);
    }

    public ModifyRightsForLDAPUserResponseType modifyRightsForLDAPUser(
        ModifyRightsForLDAPUser modifyRightsPT)
        throws RemoteException
    {
        return LDAPUserServiceHelper.modifyRightsForLDAPUser(modifyRightsPT);
    }

    public GetRightsFromLDAPUserResponseType getRightsFromLDAPUser(
        GetRightsFromLDAPUser getRightsPT)
        throws RemoteException
    {
        return LDAPUserServiceHelper.getRightsFromLDAPUser(getRightsPT);
    }

    /**
     * The two external operations are passed on like the rest; this class keeps no result from
     * getExternalAuthServices, so a later getExternalLDAPUsers call sees only its own request.
     */
    public GetExternalAuthServicesResponseType getExternalAuthServices(
        GetExternalAuthServices getExternalAuthServicesPT)
        throws RemoteException
    {
        return LDAPUserServiceHelper.getExternalAuthServices(getExternalAuthServicesPT);
    }

    public GetExternalLDAPUsersResponseType getExternalLDAPUsers(
        GetExternalLDAPUsers getExternalLDAPUsersPT)
        throws RemoteException
    {
        return LDAPUserServiceHelper.getExternalLDAPUsers(getExternalLDAPUsersPT);
    }

}

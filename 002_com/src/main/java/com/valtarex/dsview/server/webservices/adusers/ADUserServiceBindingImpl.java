/*
 * Server-side implementation of ADUserPortTypes that does no work of its own: each of the twelve
 * operations hands its request object unchanged to the static ADUserServiceHelper method of the
 * same name and returns that method's response as is. The class has no fields, so instances carry
 * no state between calls. Whatever validation and null handling happens, and any RemoteException
 * raised, comes from the helper.
 */
package com.valtarex.dsview.server.webservices.adusers;

import com.valtarex.dsview.server.webservices.ADUserServiceHelper;
import com.valtarex.dsview.server.webservices.adusers.schema.AddADUsers;
import com.valtarex.dsview.server.webservices.adusers.schema.AddADUsersResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.AddRightsToADUser;
import com.valtarex.dsview.server.webservices.adusers.schema.AddRightsToADUserResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.DeleteADUsers;
import com.valtarex.dsview.server.webservices.adusers.schema.DeleteADUsersResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.GetADUsers;
import com.valtarex.dsview.server.webservices.adusers.schema.GetADUsersResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.GetExternalADUsers;
import com.valtarex.dsview.server.webservices.adusers.schema.GetExternalADUsersResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.GetExternalAuthServices;
import com.valtarex.dsview.server.webservices.adusers.schema.GetExternalAuthServicesResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.GetRightsFromADUser;
import com.valtarex.dsview.server.webservices.adusers.schema.GetRightsFromADUserResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.ModifyADUsers;
import com.valtarex.dsview.server.webservices.adusers.schema.ModifyADUsersResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.ModifyRightsForADUser;
import com.valtarex.dsview.server.webservices.adusers.schema.ModifyRightsForADUserResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.RemoveRightsFromADUser;
import com.valtarex.dsview.server.webservices.adusers.schema.RemoveRightsFromADUserResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.SearchExternalADUsers;
import com.valtarex.dsview.server.webservices.adusers.schema.SearchExternalADUsersResponseType;
import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;

/**
 * JAX-RPC implementation of ADUser web service API.
 */
public class ADUserServiceBindingImpl implements ADUserPortTypes
{
    /**
     * The incoming GetVersion object is ignored; the helper's no-argument getVersion builds the
     * reply, so request content never affects it.
     */
    @Override
    public GetVersionResponseType getVersion(GetVersion getVersionIn) throws java.rmi.RemoteException
    {
        return ADUserServiceHelper.getVersion();
    }

    /**
     * The whole AddADUsers batch goes through as received; a null argument reaches the helper as
     * null.
     */
    @Override
    public AddADUsersResponseType addADUsers(AddADUsers addADUsersIn) throws java.rmi.RemoteException
    {
        return ADUserServiceHelper.addADUsers(addADUsersIn);
    }

    /**
     * Delete requests are forwarded without any check in this layer that the named users exist.
     */
    @Override
    public DeleteADUsersResponseType deleteADUsers(DeleteADUsers deleteADUsersIn) throws java.rmi.RemoteException
    {
        return ADUserServiceHelper.deleteADUsers(deleteADUsersIn);
    }

    /**
     * Modification properties are not read here; the helper receives the ModifyADUsers object
     * exactly as sent.
     */
    @Override
    public ModifyADUsersResponseType modifyADUsers(ModifyADUsers modifyADUsersIn) throws java.rmi.RemoteException
    {
        return ADUserServiceHelper.modifyADUsers(modifyADUsersIn);
    }

    /**
     * Matching happens entirely in the helper; its GetADUsersResponseType is returned without
     * further filtering.
     */
    @Override
    public GetADUsersResponseType getADUsers(GetADUsers getADUsersIn) throws java.rmi.RemoteException
    {
        return ADUserServiceHelper.getADUsers(getADUsersIn);
    }

    /**
     * Forwards the rights request as is; the other rights methods below follow the same one-line
     * pattern.
     */
    @Override
    public AddRightsToADUserResponseType addRightsToADUser(AddRightsToADUser in) throws java.rmi.RemoteException
    {
        return ADUserServiceHelper.addRightsToADUser(in);
    }

    /**
     * Removal of rights is delegated without reading the request here.
     */
    @Override
    public RemoveRightsFromADUserResponseType removeRightsFromADUser(RemoveRightsFromADUser in) throws java.rmi.RemoteException
    {
        return ADUserServiceHelper.removeRightsFromADUser(in);
    }

    /**
     * Same pass-through for modifying rights; the response object comes straight from the helper.
     */
    @Override
    public ModifyRightsForADUserResponseType modifyRightsForADUser(ModifyRightsForADUser in) throws java.rmi.RemoteException
    {
        return ADUserServiceHelper.modifyRightsForADUser(in);
    }

    /**
     * The rights lookup likewise forwards its request and returns the helper's result unchanged.
     */
    @Override
    public GetRightsFromADUserResponseType getRightsFromADUser(GetRightsFromADUser in) throws java.rmi.RemoteException
    {
        return ADUserServiceHelper.getRightsFromADUser(in);
    }

    /**
     * Although the parameter is named getVersionIn, it is a GetExternalAuthServices request and
     * goes to the matching helper method, not to getVersion.
     */
    @Override
    public GetExternalAuthServicesResponseType getExternalAuthServices(GetExternalAuthServices getVersionIn) throws java.rmi.RemoteException
    {
        return ADUserServiceHelper.getExternalAuthServices(getVersionIn);
    }

    /**
     * The parameter name getADUsersIn is reused here, but the object passed on is a
     * GetExternalADUsers request.
     */
    @Override
    public GetExternalADUsersResponseType getExternalADUsers(GetExternalADUsers getADUsersIn) throws java.rmi.RemoteException
    {
        return ADUserServiceHelper.getExternalADUsers(getADUsersIn);
    }

    /**
     * Search criteria travel inside the SearchExternalADUsers object, which this layer forwards
     * without inspecting.
     */
    @Override
    public SearchExternalADUsersResponseType searchExternalADUsers(SearchExternalADUsers searchExternalADUsersIn) throws java.rmi.RemoteException
    {
        return ADUserServiceHelper.searchExternalADUsers(searchExternalADUsersIn);
    }
}

package com.valtarex.dsview.server.webservices.adusers;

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

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The ADUsers portType describes the operations for querying and modifying ADUsers.
 */
public interface ADUserPortTypes extends Remote
{
    /**
     * Get the version information of the web services.
     */
    public GetVersionResponseType getVersion(GetVersion param) throws RemoteException;

    /**
     * The AddADUsers operation adds users.
     *
     */
    public AddADUsersResponseType addADUsers(AddADUsers param) throws RemoteException;

    /**
     * The DeleteADUsers operation removes the specified users.
     *
     */
    public DeleteADUsersResponseType deleteADUsers(DeleteADUsers param) throws RemoteException;

    /**
     * The ModifyADUsers operation edits users with the properties specified.
     *
     */
    public ModifyADUsersResponseType modifyADUsers(ModifyADUsers param) throws RemoteException;

    /**
     * The GetADUsers operation finds users matching the request.
     *
     */
    public GetADUsersResponseType getADUsers(GetADUsers param) throws RemoteException;

    /**
     * This operation adds rights to a ADUser.
     *
     */
    public AddRightsToADUserResponseType addRightsToADUser(AddRightsToADUser param) throws RemoteException;

    /**
     * This operation removes rights from a ADUser.
     *
     */
    public RemoveRightsFromADUserResponseType removeRightsFromADUser(RemoveRightsFromADUser param) throws RemoteException;

    /**
     * This operation modifies the rights from a ADUser.
     *
     */
    public ModifyRightsForADUserResponseType modifyRightsForADUser(ModifyRightsForADUser param) throws RemoteException;

    /**
     * This operation displays rights from a ADUser.
     *
     */
    public GetRightsFromADUserResponseType getRightsFromADUser(GetRightsFromADUser param) throws RemoteException;

    /**
     * The GetExternalAuthServices operation gets the external authentication services.
     *
     */
    public GetExternalAuthServicesResponseType getExternalAuthServices(GetExternalAuthServices param) throws RemoteException;

    /**
     * The GetExternalADUsers operation lists external users.
     *
     */
    public GetExternalADUsersResponseType getExternalADUsers(GetExternalADUsers param) throws RemoteException;

    /**
     * The SearchExternalADUsers operation searches external users with the
     * specified parameters.
     *
     */
    public SearchExternalADUsersResponseType searchExternalADUsers(SearchExternalADUsers param) throws RemoteException;
}

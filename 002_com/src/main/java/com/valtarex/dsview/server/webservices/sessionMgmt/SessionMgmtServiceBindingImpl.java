/*
 * Serves the four session-management web service operations by handing each call to static methods
 * of SessionMgmtServiceHelper and returning their response objects unchanged. It keeps no state of
 * its own, so one instance can serve any number of calls, and the skeleton's no-argument
 * constructor creates it as the default target.
 */
package com.valtarex.dsview.server.webservices.sessionMgmt;

import com.valtarex.dsview.server.webservices.SessionMgmtServiceHelper;
import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.sessionMgmt.schema.Authenticate;
import com.valtarex.dsview.server.webservices.sessionMgmt.schema.AuthenticateResponseType;
import com.valtarex.dsview.server.webservices.sessionMgmt.schema.Logout;
import com.valtarex.dsview.server.webservices.sessionMgmt.schema.LogoutResponseType;
import com.valtarex.dsview.server.webservices.sessionMgmt.schema.MutualAuthenticationRequestType;
import com.valtarex.dsview.server.webservices.sessionMgmt.schema.MutualAuthenticationResponseType;

import java.rmi.RemoteException;

public class SessionMgmtServiceBindingImpl implements com.valtarex.dsview.server.webservices.sessionMgmt.SessionMgmtPortTypes{
	/**
     * <p>
     * The <i>getVersion()</i> operation is used to retrieve the product
     * version number.
     * </p>
     * 
     * @param getVersion - not used
     * @return version number of the product
     * @throws RemoteException
     */
    @Override
    public GetVersionResponseType getVersion(GetVersion getVersion) throws RemoteException {
		return SessionMgmtServiceHelper.getVersion();
    }

    @Override
    public AuthenticateResponseType authenticate(Authenticate authenticate) throws RemoteException {
        return SessionMgmtServiceHelper.authenticate();
    }

    @Override
    public LogoutResponseType logout(Logout logout) throws RemoteException {
        return SessionMgmtServiceHelper.logout();
    }

    @Override
    public MutualAuthenticationResponseType mutualAuthentication(MutualAuthenticationRequestType request) throws RemoteException {
        // Only this operation passes its request object on to the helper, and it passes it
        // unchanged.
        return SessionMgmtServiceHelper.mutualAuthentication(request);
    }

}

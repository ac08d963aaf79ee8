/*
 * Implements the remote-session port by handing each request straight to the static methods of
 * RemoteSessionServiceHelper and returning whatever response object they build. The class holds no
 * fields, so instances share nothing and any number may be created; all session logic, validation
 * and errors come from the helper.
 */
package com.valtarex.dsview.server.webservices.remoteSession;

import com.valtarex.dsview.server.webservices.RemoteSessionServiceHelper;
import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.remoteSession.schema.ConnVMSession;
import com.valtarex.dsview.server.webservices.remoteSession.schema.ConnVMSessionResponseType;
import com.valtarex.dsview.server.webservices.remoteSession.schema.DetermineVMStatus;
import com.valtarex.dsview.server.webservices.remoteSession.schema.DetermineVMStatusResponseType;
import com.valtarex.dsview.server.webservices.remoteSession.schema.ModifyVMSessionAccessMode;
import com.valtarex.dsview.server.webservices.remoteSession.schema.ModifyVMSessionAccessModeResponseType;
import com.valtarex.dsview.server.webservices.remoteSession.schema.TerminateVMSession;
import com.valtarex.dsview.server.webservices.remoteSession.schema.TerminateVMSessionResponseType;

import java.rmi.RemoteException;

public class RemoteSessionServiceBindingImpl implements com.valtarex.dsview.server.webservices.remoteSession.RemoteSessionPortTypes
{

    /**
     * Any RemoteException thrown by the helper passes through unchanged to the caller.
     */
    public ModifyVMSessionAccessModeResponseType modifyVMSessionAccessMode(ModifyVMSessionAccessMode modifyVMSAParam)
            throws RemoteException
    {
        return RemoteSessionServiceHelper.modifyVMSessionAccessMode(modifyVMSAParam);
    }

    public TerminateVMSessionResponseType terminateVMSession(TerminateVMSession terminateVMSParam)
            throws RemoteException
    {
        return RemoteSessionServiceHelper.terminateVMSession(terminateVMSParam);
    }

    public GetVersionResponseType getVersion(GetVersion getVersionParam)
            throws RemoteException
    {
        // The incoming getVersionParam is not used; the helper's no-argument getVersion builds the
        // response on its own.
        return RemoteSessionServiceHelper.getVersion();
    }

    public DetermineVMStatusResponseType determineVMStatus(DetermineVMStatus determineVMSParam) throws RemoteException
    {
        // Forwards to the helper's determineVMStuats method, whose name is spelled that way in the
        // helper.
        return RemoteSessionServiceHelper.determineVMStuats(determineVMSParam);
    }

    public ConnVMSessionResponseType connVMSession(ConnVMSession connVMSParam) throws RemoteException
    {
        return RemoteSessionServiceHelper.connVMSession(connVMSParam);
    }

}

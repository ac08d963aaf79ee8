/*
 * Declares the remote calls of the remote-session service: changing a session's access mode,
 * ending a session, reading the version, checking a VM's status and connecting to a session. Each
 * call takes a single request bean and returns a single response bean. Like every java.rmi.Remote
 * method, each may throw RemoteException.
 */
package com.valtarex.dsview.server.webservices.remoteSession;

import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.remoteSession.schema.ConnVMSession;
import com.valtarex.dsview.server.webservices.remoteSession.schema.ConnVMSessionResponseType;
import com.valtarex.dsview.server.webservices.remoteSession.schema.DetermineVMStatus;
import com.valtarex.dsview.server.webservices.remoteSession.schema.DetermineVMStatusResponseType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;

public interface RemoteSessionPortTypes extends java.rmi.Remote {

    public com.valtarex.dsview.server.webservices.remoteSession.schema.ModifyVMSessionAccessModeResponseType modifyVMSessionAccessMode(com.valtarex.dsview.server.webservices.remoteSession.schema.ModifyVMSessionAccessMode modifyVMSAParam) throws java.rmi.RemoteException;

    public com.valtarex.dsview.server.webservices.remoteSession.schema.TerminateVMSessionResponseType terminateVMSession(com.valtarex.dsview.server.webservices.remoteSession.schema.TerminateVMSession terminateVMSParam) throws java.rmi.RemoteException;

    public GetVersionResponseType getVersion(GetVersion getVersionParam) throws java.rmi.RemoteException;

    /**
     * The request wraps a DetermineVMStatusRequestType, which carries one targetName string.
     */
    public DetermineVMStatusResponseType determineVMStatus(DetermineVMStatus determineVMSParam) throws java.rmi.RemoteException;

    public ConnVMSessionResponseType connVMSession(ConnVMSession connVMSParam) throws java.rmi.RemoteException;
}

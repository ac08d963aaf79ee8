/*
 * Declares the remote session-management operations as an RMI-style interface. Each method takes
 * an Axis bean request and returns the matching response bean, and any transport or service
 * failure surfaces as RemoteException.
 */
package com.valtarex.dsview.server.webservices.sessionMgmt;


public interface SessionMgmtPortTypes extends java.rmi.Remote {

    public com.valtarex.dsview.server.webservices.common.GetVersionResponseType getVersion(com.valtarex.dsview.server.webservices.common.GetVersion getVersion) throws java.rmi.RemoteException;

    public com.valtarex.dsview.server.webservices.sessionMgmt.schema.AuthenticateResponseType authenticate(com.valtarex.dsview.server.webservices.sessionMgmt.schema.Authenticate authenticate) throws java.rmi.RemoteException;

    public com.valtarex.dsview.server.webservices.sessionMgmt.schema.LogoutResponseType logout(com.valtarex.dsview.server.webservices.sessionMgmt.schema.Logout logout) throws java.rmi.RemoteException;

    /**
     * Unlike the other three operations, this one takes the request type directly rather than a
     * wrapper bean.
     */
    public com.valtarex.dsview.server.webservices.sessionMgmt.schema.MutualAuthenticationResponseType mutualAuthentication(com.valtarex.dsview.server.webservices.sessionMgmt.schema.MutualAuthenticationRequestType request) throws java.rmi.RemoteException;
}

/*
 * Declares the remote operations of the macros service: add, modify, delete and query. Each takes
 * one request wrapper and returns a response object. Because the interface extends
 * java.rmi.Remote, every operation declares RemoteException, and callers must handle failure of
 * the remote call.
 */
package com.valtarex.dsview.server.webservices.macros;


public interface MacrosPortTypes extends java.rmi.Remote {

    public com.valtarex.dsview.server.webservices.macros.schema.AddMacrosResponseType addMacros(com.valtarex.dsview.server.webservices.macros.schema.AddMacros inputParam) throws java.rmi.RemoteException;

    public com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosResponseType modifyMacros(com.valtarex.dsview.server.webservices.macros.schema.ModifyMacros inputParam) throws java.rmi.RemoteException;

    public com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosResponseType deleteMacro(com.valtarex.dsview.server.webservices.macros.schema.DeleteMacro inputParam) throws java.rmi.RemoteException;

    public com.valtarex.dsview.server.webservices.macros.schema.QueryMacroResponseType queryMacro(com.valtarex.dsview.server.webservices.macros.schema.QueryMacro inputParam) throws java.rmi.RemoteException;
}

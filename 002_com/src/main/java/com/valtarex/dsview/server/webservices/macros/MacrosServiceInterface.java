/*
 * A JAX-RPC service that reports the macros endpoint address and returns a MacrosPortTypes port,
 * with or without an explicit URL.
 */
package com.valtarex.dsview.server.webservices.macros;

public interface MacrosServiceInterface extends javax.xml.rpc.Service {

    public String getMacrosServiceApiAddress();

    public MacrosPortTypes getMacrosServiceApi() throws javax.xml.rpc.ServiceException;

    public MacrosPortTypes getMacrosServiceApi(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}

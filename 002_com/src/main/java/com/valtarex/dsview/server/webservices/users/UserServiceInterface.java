/*
 * JAX-RPC service contract that hands out UserPortTypes stubs, bound either to its own configured
 * endpoint address or to a URL the caller supplies.
 */
package com.valtarex.dsview.server.webservices.users;

public interface UserServiceInterface extends javax.xml.rpc.Service {

    public String getUserServiceApiAddress();

    public UserPortTypes getUserServiceApi() throws javax.xml.rpc.ServiceException;

    public UserPortTypes getUserServiceApi(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}

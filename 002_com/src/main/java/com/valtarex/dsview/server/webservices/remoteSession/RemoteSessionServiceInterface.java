/*
 * Service-locator contract for the remote-session service: it returns the service's address, or a
 * RemoteSessionPortTypes port at that address or at a URL the caller gives.
 */
package com.valtarex.dsview.server.webservices.remoteSession;

public interface RemoteSessionServiceInterface extends javax.xml.rpc.Service {

    public String getRemoteSessionServiceApiAddress();

    public RemoteSessionPortTypes getRemoteSessionServiceApi() throws javax.xml.rpc.ServiceException;

    public RemoteSessionPortTypes getRemoteSessionServiceApi(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}

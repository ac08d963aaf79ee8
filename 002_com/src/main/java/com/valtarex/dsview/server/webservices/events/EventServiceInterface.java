/*
 * Client service locator for the event port; it gives the endpoint address and EventPortTypes
 * stubs at the default or a given URL.
 */
package com.valtarex.dsview.server.webservices.events;

public interface EventServiceInterface extends javax.xml.rpc.Service {

    public String getEventServiceApiAddress();

    public EventPortTypes getEventServiceApi() throws javax.xml.rpc.ServiceException;

    public EventPortTypes getEventServiceApi(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}

/*
 * A caller gets an IPMIProxy either from the no-argument getter or by passing an endpoint URL;
 * both may throw ServiceException.
 */
package com.valtarex.osa.ipmi;

/**
 * The IPMI proxy web service (Axis client side): hands out the port that
 * talks to the IPMI proxy.
 */
public interface IPMIProxyService_Service extends javax.xml.rpc.Service
{
    String getIPMIProxyServiceAddress();

    IPMIProxy getIPMIProxyService() throws javax.xml.rpc.ServiceException;

    IPMIProxy getIPMIProxyService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}

/*
 * Service-locator contract for the metric service: it gives the service's address and a port,
 * either at that address or at a given URL.
 */
package com.valtarex.dsview.server.webservices.metric;

public interface MetricServiceInterface extends javax.xml.rpc.Service {

    public String getMetricServiceApiAddress();

    public MetricPortTypes getMetricServiceApi() throws javax.xml.rpc.ServiceException;

    public MetricPortTypes getMetricServiceApi(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}

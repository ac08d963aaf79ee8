/*
 * Declares the two remote calls of the metric service. Each takes one request bean, returns one
 * response bean, and may fail with RemoteException, as java.rmi.Remote requires of its methods.
 */
package com.valtarex.dsview.server.webservices.metric;

import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.metric.schema.GetMetric;
import com.valtarex.dsview.server.webservices.metric.schema.GetMetricResponseType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public interface MetricPortTypes extends java.rmi.Remote {

    public GetMetricResponseType getMetric(GetMetric get_metric) throws java.rmi.RemoteException;

    public GetVersionResponseType getVersion(GetVersion get_version) throws java.rmi.RemoteException;
}

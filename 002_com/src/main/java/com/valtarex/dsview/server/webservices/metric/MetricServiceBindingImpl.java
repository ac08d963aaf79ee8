/*
 * Implements the metric port by forwarding each call to static MetricServiceHelper methods, and
 * keeps no state of its own.
 */
package com.valtarex.dsview.server.webservices.metric;

import com.valtarex.dsview.server.webservices.MetricServiceHelper;
import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.metric.schema.GetMetric;
import com.valtarex.dsview.server.webservices.metric.schema.GetMetricResponseType;

import java.rmi.RemoteException;

public class MetricServiceBindingImpl implements MetricPortTypes {
	
	@Override
	public GetMetricResponseType getMetric(GetMetric getMetric) throws RemoteException {
		return MetricServiceHelper.getMetric(getMetric);
	}
	
	@Override
	public GetVersionResponseType getVersion(GetVersion getVersion) throws java.rmi.RemoteException {
		// The GetVersion argument is not passed on, so the reply comes from the helper alone.
		return MetricServiceHelper.getVersion();
	}

}

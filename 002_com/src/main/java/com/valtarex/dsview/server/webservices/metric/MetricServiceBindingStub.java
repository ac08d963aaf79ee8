/*
 * Sends metric-service calls over SOAP through Axis. Each public method passes its request bean to
 * one shared invoke helper, together with the operation name and the expected response class. The
 * helper needs an endpoint URL, which only the URL constructor sets here. It builds a fresh Call
 * for every request from the operation description.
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

import java.net.URL;
import java.rmi.RemoteException;
import java.util.List;

import org.apache.axis.AxisFault;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.utils.JavaUtils;

/**
 * The client of the Metric service: each call is described by the operation description that the service's
 * skeleton gives for the method.
 */
public class MetricServiceBindingStub extends Stub implements MetricPortTypes {

    public MetricServiceBindingStub() throws AxisFault {
        // Passing null makes the service constructor create a default Axis Service. This
        // constructor sets no endpoint, so invoke throws NoEndPointException while cachedEndpoint
        // stays null.
        this(null);
    }

    public MetricServiceBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        this(service);
        super.cachedEndpoint = endpointURL;
    }

    public MetricServiceBindingStub(javax.xml.rpc.Service service) throws AxisFault {
        super.service = service == null ? new org.apache.axis.client.Service() : service;
    }

    private Object invoke(String methodName, Object parameter, Class returnClass) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        // Takes the first description registered under the method name. The names passed by
        // getMetric and getVersion must match those the skeleton registers.
        OperationDesc operation = (OperationDesc) ((List) MetricServiceBindingSkeleton.getOperationDescByName(methodName)).get(0);
        Call call;
        try {
            call = _createCall();
        } catch (javax.xml.rpc.ServiceException e) {
            throw new AxisFault(e.getMessage(), e);
        }
        call.setOperation(operation);
        call.setTargetEndpointAddress(super.cachedEndpoint);
        // Maps each parameter's Java and XML types to the bean serializer factories so the request
        // bean can be written. The return type is mapped the same way so the reply can be read.
        for (Object p : operation.getParameters()) {
            ParameterDesc param = (ParameterDesc) p;
            call.registerTypeMapping(param.getJavaType(), param.getTypeQName(), BeanSerializerFactory.class,
                    BeanDeserializerFactory.class);
        }
        call.registerTypeMapping(returnClass, operation.getReturnType(), BeanSerializerFactory.class,
                BeanDeserializerFactory.class);
        // A null encoding style sends the body as literal XML, without SOAP encoding.
        call.setEncodingStyle(null);
        call.setOperationName(operation.getElementQName());
        // The request bean is the only argument. A RemoteException returned as the result is
        // rethrown, and any other result is converted to returnClass, which the public methods
        // then cast.
        Object response = call.invoke(new Object[] { parameter });
        if (response instanceof RemoteException) {
            throw (RemoteException) response;
        }
        return JavaUtils.convert(response, returnClass);
    }

    public GetMetricResponseType getMetric(GetMetric get_metric) throws RemoteException {
        return (GetMetricResponseType) invoke("getMetric", get_metric, GetMetricResponseType.class);
    }

    public GetVersionResponseType getVersion(GetVersion get_version) throws RemoteException {
        return (GetVersionResponseType) invoke("getVersion", get_version, GetVersionResponseType.class);
    }
}

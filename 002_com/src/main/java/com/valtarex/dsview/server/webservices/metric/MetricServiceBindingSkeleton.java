/*
 * Server-side Axis skeleton for the metric service. At class load it builds two operation
 * descriptors, one taking a GetMetric and one taking a GetVersion, each with a return type,
 * element name and SOAP action. It stores them both in a flat list and in a map keyed by operation
 * name, and Axis reads them through the static getters. Instance calls delegate to a
 * MetricPortTypes implementation, which defaults to MetricServiceBindingImpl.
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

public class MetricServiceBindingSkeleton implements MetricPortTypes, org.apache.axis.wsdl.Skeleton {
    /**
     * Receives every delegated call and is set only by the constructors.
     */
    private MetricPortTypes impl;
    /**
     * Static and shared by all instances; it maps an operation name to the list of its
     * OperationDescs, so operations registered under one name collect in a single list.
     */
    private static Map _myOperations = new Hashtable();
    /**
     * Every descriptor, in registration order.
     */
    private static Collection _myOperationsList = new ArrayList();

    /**
    * Returns List of OperationDesc objects with this name
    */
    public static List getOperationDescByName(String methodName) {
        // Returns null for an unregistered name; Hashtable rejects a null key with a
        // NullPointerException.
        return (List)_myOperations.get(methodName);
    }

    /**
    * Returns Collection of OperationDescs
    */
    public static Collection getOperationDescs() {
        // Returns the shared static collection itself, not a copy.
        return _myOperationsList;
    }

    static {
        org.apache.axis.description.OperationDesc _oper;
        org.apache.axis.description.ParameterDesc [] _params;
        // One IN parameter typed as GetMetric, with both boolean flags false.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))), GetMetric.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(decodeString(toXorChars("")), _params, new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(toXorChars(""))));
        _oper.setSoapAction(decodeString(toXorChars("")));
        // Each descriptor is added to the flat list first and then to its per-name list below.
        _myOperationsList.add(_oper);
        // The name's list is created on first use, so a later operation with the same name appends
        // instead of replacing.
        if (_myOperations.get(decodeString(toXorChars(""))) == null) {
            _myOperations.put(decodeString(toXorChars("")), new ArrayList());
        }
        ((List)_myOperations.get(decodeString(toXorChars("")))).add(_oper);
        // The same registration steps repeat for the second operation, with a GetVersion
        // parameter.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))), GetVersion.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(decodeString(toXorChars("")), _params, new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(toXorChars(""))));
        _oper.setSoapAction(decodeString(toXorChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(toXorChars(""))) == null) {
            _myOperations.put(decodeString(toXorChars("")), new ArrayList());
        }
        ((List)_myOperations.get(decodeString(toXorChars("")))).add(_oper);
    }

    public MetricServiceBindingSkeleton() {
        // The no-argument constructor wires in MetricServiceBindingImpl directly.
        this.impl = new com.valtarex.dsview.server.webservices.metric.MetricServiceBindingImpl();
    }

    public MetricServiceBindingSkeleton(MetricPortTypes impl) {
        this.impl = impl;
    }
    @Override
    public GetMetricResponseType getMetric(GetMetric get_metric) throws java.rmi.RemoteException
    {
        // The result is returned unchanged, and a RemoteException from impl propagates to the
        // caller.
        GetMetricResponseType ret = impl.getMetric(get_metric);
        return ret;
    }

    @Override
    public GetVersionResponseType getVersion(GetVersion get_version) throws java.rmi.RemoteException
    {
        // Delegates in the same way as getMetric, passing the request object through to impl.
        GetVersionResponseType ret = impl.getVersion(get_version);
        return ret;
    }

    private static char[] toXorChars(String normalString) {
    // toCharArray yields a new array, which decodeString then rewrites in place.
    char[] toReturn = normalString.toCharArray();
    int len = toReturn.length;
    // A single character gets 0x31 here and 0x6b in decodeString, a net XOR of 0x5a.
    if (len < 2) {
    /*single-character strings get an extra XOR*/
    toReturn[0] = (char)(toReturn[0] ^ 0x31); 
    }
    return toReturn;
    }

    private static String decodeString(char[] xorChars) {
    int i = 0;
    int len = xorChars.length;
    for (;i<len;i++) {
    int key;
    // Position selects the key: index 3 gives 0x53, and index 8 gives 8 % 5 = 3, which also
    // selects 0x53.
    switch (i % 5) {
                    case 0:
                        key = 0x6b;
                        break;
                    case 1:
                        key = 0x45;
                        break;
                    case 2:
                        key = 0x43;
                        break;
                    case 3:
                        key = 0x53;
                        break;
                    default:
                        key = 0x31;
                        break;
                }
    xorChars[i] = (char)(xorChars[i] ^ key);
    }
    // Interning lets the repeated identical names in the static block resolve to one shared
    // String.
    return new String(xorChars).intern();
    }

}

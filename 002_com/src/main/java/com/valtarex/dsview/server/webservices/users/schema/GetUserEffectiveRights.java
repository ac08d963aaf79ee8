/*
 * Wraps one GetUserEffectiveRightsRequestType as a bean that Apache Axis maps to and from XML. The
 * class-load-time TypeDesc registers its one child element, and getSerializer and getDeserializer
 * give that descriptor to Axis's bean serializer and deserializer. Equality and hashing delegate
 * to the wrapped request. Two per-instance flags, used only within the synchronized methods, keep
 * those calls from looping forever when the graph points back to this object.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetUserEffectiveRights
        implements
            Serializable {

    private GetUserEffectiveRightsRequestType getUserEffectiveRightsRequest;

    /**
     * Refers to the object under comparison while equals runs, and is null otherwise.
     */
    private Object __equalsCalc = null;

    /**
     * True only while hashCode is in progress.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(GetUserEffectiveRights.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        // The name registered here matches the property that JavaBeans introspection derives from
        // getGetUserEffectiveRightsRequest and setGetUserEffectiveRightsRequest, so Axis can link
        // the element to those accessors.
        elemField.setFieldName("getUserEffectiveRightsRequest");
        // The element may be omitted (minOccurs 0), and it is not nillable.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GetUserEffectiveRights() {
    }

    public GetUserEffectiveRights(GetUserEffectiveRightsRequestType getUserEffectiveRightsRequest) {
        this.getUserEffectiveRightsRequest = getUserEffectiveRightsRequest;
    }

    public GetUserEffectiveRightsRequestType getGetUserEffectiveRightsRequest() {
        return getUserEffectiveRightsRequest;
    }

    public void setGetUserEffectiveRightsRequest(GetUserEffectiveRightsRequestType getUserEffectiveRightsRequest) {
        this.getUserEffectiveRightsRequest = getUserEffectiveRightsRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetUserEffectiveRights)) {
            return false;
        }
        GetUserEffectiveRights other = (GetUserEffectiveRights) obj;
        if (this == obj)
            return true;
        // A nested comparison yields true only for the object already being compared.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Two null requests are equal; a null on just one side is not.
        boolean _equals = ((this.getUserEffectiveRightsRequest == null && other.getGetUserEffectiveRightsRequest() == null) || (this.getUserEffectiveRightsRequest != null && this.getUserEffectiveRightsRequest.equals(other.getGetUserEffectiveRightsRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        // A nested call returns 0 to end recursion through a cycle.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is 1 for a null request, and 1 plus the request's hash otherwise, e.g. 1 + 99 =
        // 100.
        int _hashCode = 1;
        if (getGetUserEffectiveRightsRequest() != null) {
            _hashCode += getGetUserEffectiveRightsRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

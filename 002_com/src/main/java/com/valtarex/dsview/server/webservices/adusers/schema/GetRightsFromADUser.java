/*
 * Wraps one GetRightsFromADUserRequestType as a single optional element of an outer Axis 1 bean.
 * Axis serializes and deserializes it through the static TypeDesc handed out by the factory
 * methods. equals and hashCode forward to the inner request, so two wrappers are equal exactly
 * when their inner requests are equal or both are null. hashCode is one more than the inner
 * request's hash.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetRightsFromADUser
        implements
            Serializable {

    /**
     * Null when the element was absent from the XML.
     */
    private GetRightsFromADUserRequestType getRightsFromADUserRequest;

    /**
     * Holds the object being compared while equals runs, so a re-entrant call can stop early.
     */
    private Object __equalsCalc = null;

    /**
     * True only while hashCode runs. A nested call returns 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(GetRightsFromADUser.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("getRightsFromADUserRequest");
        // Optional element, so a wrapper can arrive without an inner request.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GetRightsFromADUser() {
    }

    public GetRightsFromADUser(GetRightsFromADUserRequestType getRightsFromADUserRequest) {
        this.getRightsFromADUserRequest = getRightsFromADUserRequest;
    }

    public GetRightsFromADUserRequestType getGetRightsFromADUserRequest() {
        return getRightsFromADUserRequest;
    }

    public void setGetRightsFromADUserRequest(GetRightsFromADUserRequestType getRightsFromADUserRequest) {
        this.getRightsFromADUserRequest = getRightsFromADUserRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetRightsFromADUser)) {
            return false;
        }
        GetRightsFromADUser other = (GetRightsFromADUser) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Delegates to the inner request's equals, which compares adServer and the three arrays.
        boolean _equals = ((this.getRightsFromADUserRequest == null && other.getGetRightsFromADUserRequest() == null) || (this.getRightsFromADUserRequest != null && this.getRightsFromADUserRequest.equals(other.getGetRightsFromADUserRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // A null inner request hashes to 1. An inner request with all four fields null hashes to 1
        // itself, which makes the wrapper 2.
        int _hashCode = 1;
        if (getGetRightsFromADUserRequest() != null) {
            _hashCode += getGetRightsFromADUserRequest().hashCode();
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
        // mechType is not used, and each call gives a fresh serializer.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

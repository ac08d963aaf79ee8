/*
 * Wraps one GetSitesRequestType under the element getSitesRequest, so Axis handles the site list
 * request as a single outer bean. The static TypeDesc registers that element once at class load,
 * and both factories hand it to Axis bean serializers and deserializers. Equality and hashing
 * delegate to the nested request, which has no fields of its own. Two wrappers whose requests are
 * both present are therefore always equal.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetSites implements Serializable {
    private GetSitesRequestType getSitesRequest;
    /**
     * Set to the other object for the duration of equals so a comparison that loops back ends by
     * identity instead of recursing.
     */
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(GetSites.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("getSitesRequest");
        elemField.setXmlName(new QName("", "getSitesRequest"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GetSites() {
    }

    public GetSites(GetSitesRequestType getSitesRequest) {
        this.getSitesRequest = getSitesRequest;
    }

    public GetSitesRequestType getGetSitesRequest() {
        return getSitesRequest;
    }

    public void setGetSitesRequest(GetSitesRequestType getSitesRequest) {
        this.getSitesRequest = getSitesRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetSites))
            return false;
        GetSites other = (GetSites) obj;
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Because GetSitesRequestType.equals returns true for any two instances, this reduces to
        // both requests present or both null.
        boolean _equals = ((this.getSitesRequest == null && other.getGetSitesRequest() == null) || (this.getSitesRequest != null && this.getSitesRequest.equals(other.getGetSitesRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // A missing request leaves the hash at 1; a present one adds the nested constant 1, giving
        // 2.
        int _hashCode = 1;
        if (getGetSitesRequest() != null) {
            _hashCode += getGetSitesRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is unused; each call wraps the class-wide typeDesc in a new bean serializer.
     */
    public static Serializer getSerializer(String mechType, Class _javaType,
            QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType,
            Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

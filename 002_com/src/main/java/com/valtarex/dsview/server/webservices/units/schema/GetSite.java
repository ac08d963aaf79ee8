/*
 * Wraps one GetSiteRequestType under the element getSiteRequest, giving Axis a single outer bean
 * around the site lookup request. The static block registers that one element in the class-wide
 * TypeDesc, which both factory methods pass to the Axis bean serializer and deserializer. equals
 * and hashCode defer to the nested request, and per-instance flags keep them from looping if the
 * comparison returns to this object.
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

public class GetSite implements Serializable {
    private GetSiteRequestType getSiteRequest;
    /**
     * Records the object under comparison for the length of one equals call and is cleared to null
     * afterwards.
     */
    private Object __equalsCalc = null;
    /**
     * True only while hashCode is running on this instance.
     */
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(GetSite.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("getSiteRequest");
        elemField.setXmlName(new QName("", "getSiteRequest"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GetSite() {
    }

    public GetSite(GetSiteRequestType getSiteRequest) {
        this.getSiteRequest = getSiteRequest;
    }

    public GetSiteRequestType getGetSiteRequest() {
        return getSiteRequest;
    }

    public void setGetSiteRequest(GetSiteRequestType getSiteRequest) {
        this.getSiteRequest = getSiteRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetSite))
            return false;
        GetSite other = (GetSite) obj;
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Both nested requests null counts as equal; otherwise the comparison is
        // GetSiteRequestType.equals, which compares siteId.
        boolean _equals = ((this.getSiteRequest == null && other.getGetSiteRequest() == null) || (this.getSiteRequest != null && this.getSiteRequest.equals(other.getGetSiteRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Base 1 plus the nested request's hash; a wrapper with no request hashes to 1, and one
        // holding siteId "a" to 1 + (1 + 97) = 99.
        int _hashCode = 1;
        if (getGetSiteRequest() != null) {
            _hashCode += getGetSiteRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(String mechType, Class _javaType,
            QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * mechType is ignored; the deserializer fills a bean of the given class using the element
     * mapping in typeDesc.
     */
    public static Deserializer getDeserializer(String mechType,
            Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

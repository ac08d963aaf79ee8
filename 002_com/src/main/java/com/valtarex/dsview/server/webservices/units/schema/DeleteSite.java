/*
 * Wraps a site-deletion request as the single child of an outer SOAP bean, which Axis writes as a
 * nested deleteSiteRequest element. The one static type description is filled at class load and
 * given to every serializer and deserializer the factories build. Equality and hashing defer to
 * the nested request, with guard fields that stop re-entrant calls from recursing.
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

public class DeleteSite implements Serializable {
    private DeleteSiteRequestType deleteSiteRequest;
    private Object __equalsCalc = null;
    /**
     * True while hashCode runs; a nested call then returns 0, and the flag is cleared before the
     * real result is returned.
     */
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(DeleteSite.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("deleteSiteRequest");
        elemField.setXmlName(new QName("", "deleteSiteRequest"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public DeleteSite() {
    }

    public DeleteSite(DeleteSiteRequestType deleteSiteRequest) {
        this.deleteSiteRequest = deleteSiteRequest;
    }

    public DeleteSiteRequestType getDeleteSiteRequest() {
        return deleteSiteRequest;
    }

    public void setDeleteSiteRequest(DeleteSiteRequestType deleteSiteRequest) {
        this.deleteSiteRequest = deleteSiteRequest;
    }

    /**
     * Two wrappers are equal when both requests are null or the nested equals reports a match.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DeleteSite))
            return false;
        DeleteSite other = (DeleteSite) obj;
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = ((this.deleteSiteRequest == null && other.getDeleteSiteRequest() == null) || (this.deleteSiteRequest != null && this.deleteSiteRequest.equals(other.getDeleteSiteRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // With siteId "7" the request hashes to 56 and this wrapper to 57; a missing request
        // leaves 1.
        int _hashCode = 1;
        if (getDeleteSiteRequest() != null) {
            _hashCode += getDeleteSiteRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * The caller names the Java class and XML type; mechType is ignored.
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

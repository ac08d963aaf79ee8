/*
 * Holds a single UpdateSiteRequestType as its only element, in a serializable bean that Apache
 * Axis maps to and from XML. The static TypeDesc names the element, and the factory methods bind
 * Axis's bean serializer and deserializer to it. equals and hashCode defer to the held request,
 * and per-instance guards cut off re-entry.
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

public class UpdateSite implements Serializable {
    private UpdateSiteRequestType updateSiteRequest;
    /**
     * Non-null only while equals runs on this instance.
     */
    private Object __equalsCalc = null;
    /**
     * True only while hashCode runs on this instance.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Filled once by the static block, before any serializer built here reads it.
     */
    private static TypeDesc typeDesc = new TypeDesc(UpdateSite.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        // The one property maps to the unqualified, non-nillable element updateSiteRequest.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("updateSiteRequest");
        elemField.setXmlName(new QName("", "updateSiteRequest"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UpdateSite() {
    }

    public UpdateSite(UpdateSiteRequestType updateSiteRequest) {
        this.updateSiteRequest = updateSiteRequest;
    }

    public UpdateSiteRequestType getUpdateSiteRequest() {
        return updateSiteRequest;
    }

    public void setUpdateSiteRequest(UpdateSiteRequestType updateSiteRequest) {
        this.updateSiteRequest = updateSiteRequest;
    }

    /**
     * A null or foreign argument gives false. A call nested in a comparison already running on
     * this instance answers by identity.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof UpdateSite))
            return false;
        UpdateSite other = (UpdateSite) obj;
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Both requests null counts as equal; otherwise the request's own equals decides.
        boolean _equals = ((this.updateSiteRequest == null && other.getUpdateSiteRequest() == null) || (this.updateSiteRequest != null && this.updateSiteRequest.equals(other.getUpdateSiteRequest())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Gives 1 with no request held and 1 plus the request's hash otherwise; a nested call returns
     * 0.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getUpdateSiteRequest() != null) {
            _hashCode += getUpdateSiteRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is ignored; each call gives a fresh BeanSerializer over the shared description.
     */
    public static Serializer getSerializer(String mechType, Class _javaType,
            QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Each call gives a fresh BeanDeserializer over the shared description.
     */
    public static Deserializer getDeserializer(String mechType,
            Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

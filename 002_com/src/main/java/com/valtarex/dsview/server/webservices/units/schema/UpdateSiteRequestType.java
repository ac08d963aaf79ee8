/*
 * Carries a site id and a new name for a site update as a serializable bean that Apache Axis maps
 * to and from XML. The static TypeDesc declares both elements, and the factory methods give Axis's
 * bean serializer and deserializer that description. equals and hashCode combine the two strings
 * under per-instance re-entry guards.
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

public class UpdateSiteRequestType implements Serializable {
    private String siteId;
    private String name;
    /**
     * Holds the argument only while equals runs.
     */
    private Object __equalsCalc = null;
    /**
     * True only while hashCode runs.
     */
    private boolean __hashCodeCalc = false;
    /**
     * One per class, filled by the static block at class load.
     */
    private static TypeDesc typeDesc = new TypeDesc(UpdateSiteRequestType.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        // Declares siteId then name, each unqualified, named after its field and not nillable.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("siteId");
        elemField.setXmlName(new QName("", "siteId"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new QName("", "name"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UpdateSiteRequestType() {
    }

    public UpdateSiteRequestType(String siteId, String name) {
        this.siteId = siteId;
        this.name = name;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * False for null or another class. A nested call during a running comparison on this instance
     * answers by identity.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof UpdateSiteRequestType))
            return false;
        UpdateSiteRequestType other = (UpdateSiteRequestType) obj;
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Each field must be null on both sides or equal by String.equals; names "A" and "a"
        // differ.
        boolean _equals = ((this.siteId == null && other.getSiteId() == null) || (this.siteId != null && this.siteId.equals(other.getSiteId())))
                && ((this.name == null && other.getName() == null) || (this.name != null && this.name.equals(other.getName())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Gives 1 plus each non-null string's hash: two null fields give 1, and siteId "a" alone gives
     * 98. A nested call returns 0.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getSiteId() != null) {
            _hashCode += getSiteId().hashCode();
        }
        if (getName() != null) {
            _hashCode += getName().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Returns a new BeanSerializer over the shared typeDesc; mechType is unused.
     */
    public static Serializer getSerializer(String mechType, Class _javaType,
            QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Returns a new BeanDeserializer over the same description.
     */
    public static Deserializer getDeserializer(String mechType,
            Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

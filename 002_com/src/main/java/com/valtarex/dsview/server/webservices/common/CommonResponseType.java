/*
 * Holds a version string and a timestamp as a bean that Apache Axis maps to XML through a static
 * TypeDesc, which is filled once at class load. GetVersionResponseType extends it and relies on
 * its equals and hashCode for these two fields. Both methods compare field by field and guard
 * against re-entry with per-instance flags.
 */
package com.valtarex.dsview.server.webservices.common;

import java.io.Serializable;
import java.util.Calendar;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class CommonResponseType
        implements
            Serializable {

    private String version;

    /**
     * Stored exactly as given; a Calendar can be changed in place, so edits made through the
     * returned reference change this object.
     */
    private Calendar timestamp;

    /**
     * Records the object being compared while equals runs, and is null otherwise. The guard is
     * private, so a subclass has its own separate one.
     */
    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    /**
     * Shared by all instances; the static block adds the version and timestamp descriptors before
     * any factory hands it to Axis.
     */
    private static TypeDesc typeDesc = new TypeDesc(CommonResponseType.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("version");
        // Either element may be left out of the XML, which leaves the field null; neither is
        // nillable.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("timestamp");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * BeanDeserializer and the subclass constructor both go through this empty constructor.
     */
    public CommonResponseType() {
    }

    public CommonResponseType(String version, Calendar timestamp) {
        this.version = version;
        this.timestamp = timestamp;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Calendar getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Calendar timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Fails on another type or null and succeeds on the same reference. Otherwise the two fields
     * must both be null or equal; Calendar.equals checks the time value and the calendar settings,
     * so the same instant in two different time zones does not match.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof CommonResponseType)) {
            return false;
        }
        CommonResponseType other = (CommonResponseType) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = ((this.version == null && other.getVersion() == null) || (this.version != null && this.version.equals(other.getVersion())))
                && ((this.timestamp == null && other.getTimestamp() == null) || (this.timestamp != null && this.timestamp.equals(other.getTimestamp())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Starts at 1 and adds the hash of each non-null field. With only version "a" set, the result
     * is 98.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getVersion() != null) {
            _hashCode += getVersion().hashCode();
        }
        if (getTimestamp() != null) {
            _hashCode += getTimestamp().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is ignored; each call returns a new BeanSerializer bound to this class's
     * descriptor.
     */
    public static Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Returns a new BeanDeserializer that builds an instance and sets both properties from the
     * descriptor.
     */
    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

/*
 * Carries a connection record of three strings, the connection id, the appliance name and the
 * port, in a bean that Axis can encode to XML and decode from it. A static block registers one
 * element per field, in declaration order, in the shared TypeDesc. The two static factories wrap
 * that one descriptor in a fresh BeanSerializer or BeanDeserializer and ignore mechType. equals
 * and hashCode cover all three fields and are synchronized. Each is guarded by its own
 * per-instance marker against re-entry on the same object.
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

public class UnitConnectionDetail implements Serializable {
    private String connectionId;
    private String applianceName;
    private String port;
    /**
     * Non-null only while equals is running. It holds the argument being compared, so a re-entrant
     * comparison on this same instance returns true only for that argument.
     */
    private Object __equalsCalc = null;
    /**
     * Raised for the length of one hashCode call so that a nested call on this instance returns 0.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Shared by all instances and both factories, and its field entries come only from the static
     * block.
     */
    private static TypeDesc typeDesc = new TypeDesc(UnitConnectionDetail.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("connectionId");
        elemField.setXmlName(new QName("", "connectionId"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("applianceName");
        elemField.setXmlName(new QName("", "applianceName"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("port");
        elemField.setXmlName(new QName("", "port"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Leaves every field null until the setters run, which is the pattern bean-style
     * deserialization relies on.
     */
    public UnitConnectionDetail() {
    }

    /**
     * Stores the three references as given, with no checks, so any of them may be null.
     */
    public UnitConnectionDetail(String connectionId, String applianceName, String port) {
        this.connectionId = connectionId;
        this.applianceName = applianceName;
        this.port = port;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getApplianceName() {
        return applianceName;
    }

    public void setApplianceName(String applianceName) {
        this.applianceName = applianceName;
    }

    public String getPort() {
        return port;
    }

    /**
     * The port is kept as text, and no numeric form or range is checked here.
     */
    public void setPort(String port) {
        this.port = port;
    }

    /**
     * Compares field by field, and null matches null. For example, two instances with a null port
     * and equal connectionId and applianceName strings are equal. The && chain stops at the first
     * field that differs.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof UnitConnectionDetail))
            return false;
        UnitConnectionDetail other = (UnitConnectionDetail) obj;
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = ((this.connectionId == null && other.getConnectionId() == null) || (this.connectionId != null && this.connectionId.equals(other.getConnectionId())))
                && ((this.applianceName == null && other.getApplianceName() == null) || (this.applianceName != null && this.applianceName.equals(other.getApplianceName())))
                && ((this.port == null && other.getPort() == null) || (this.port != null && this.port.equals(other.getPort())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Returns 1 plus the hashes of the non-null fields. Addition ignores order, so swapping the
     * same two strings between connectionId and applianceName gives the same result.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getConnectionId() != null) {
            _hashCode += getConnectionId().hashCode();
        }
        if (getApplianceName() != null) {
            _hashCode += getApplianceName().hashCode();
        }
        if (getPort() != null) {
            _hashCode += getPort().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is not used, so every caller gets the same bean serializer built on typeDesc.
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

/*
 * Holds one string, readCommunity, as an Axis bean with a single element of that name. The field
 * description is built once at class load, and the static factories hand it to a BeanSerializer or
 * BeanDeserializer. Value equality and hashing cover just that string.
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

public class SNMPV1Settings implements Serializable {
    /**
     * Compared with String.equals, so matching is exact and case-sensitive; null means unset and
     * matches only another null.
     */
    private String readCommunity;
    private Object __equalsCalc = null;
    /**
     * Guard for hashCode: while it is set, a nested hashCode call on this bean returns 0.
     */
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(SNMPV1Settings.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("readCommunity");
        elemField.setXmlName(new QName("", "readCommunity"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public SNMPV1Settings() {
    }

    public SNMPV1Settings(String readCommunity) {
        this.readCommunity = readCommunity;
    }

    public String getReadCommunity() {
        return readCommunity;
    }

    public void setReadCommunity(String readCommunity) {
        this.readCommunity = readCommunity;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof SNMPV1Settings))
            return false;
        SNMPV1Settings other = (SNMPV1Settings) obj;
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            // Reached only when this instance is already inside equals. A repeat comparison with
            // the same object reports true, so the cycle ends.
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = ((this.readCommunity == null && other.getReadCommunity() == null) || (this.readCommunity != null && this.readCommunity.equals(other.getReadCommunity())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getReadCommunity() != null) {
            // An unset value hashes to 1, and "a" gives 1 + 97 = 98.
            _hashCode += getReadCommunity().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(String mechType, Class _javaType,
            QName _xmlType) {
        // mechType is unused. Each call returns a new BeanSerializer tied to this class's field
        // description.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType,
            Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

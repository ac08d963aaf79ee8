/*
 * Carries the one value a units-of-group request needs, the group's identifier as a string, and
 * describes it to Axis as the unqualified element unitGroupId. Two requests are equal when their
 * identifiers are both null or are equal strings. The hash is 1 plus the identifier's String hash.
 */
package com.valtarex.dsview.server.webservices.unitgroups.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetUnitsFromUnitGroupRequestType implements Serializable {
    private String unitGroupId;
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(GetUnitsFromUnitGroupRequestType.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("unitGroupId");
        elemField.setXmlName(new QName("", "unitGroupId"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GetUnitsFromUnitGroupRequestType() {
    }

    /**
     * No check is made on the identifier; a null or empty string is stored as given.
     */
    public GetUnitsFromUnitGroupRequestType(String unitGroupId) {
        this.unitGroupId = unitGroupId;
    }

    public String getUnitGroupId() {
        return unitGroupId;
    }

    public void setUnitGroupId(String unitGroupId) {
        this.unitGroupId = unitGroupId;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetUnitsFromUnitGroupRequestType))
            return false;
        GetUnitsFromUnitGroupRequestType other = (GetUnitsFromUnitGroupRequestType) obj;
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Null is tested on this side only; when this identifier is set, String.equals returns
        // false for a null identifier on the other side.
        boolean _equals = ((this.unitGroupId == null && other.getUnitGroupId() == null) || (this.unitGroupId != null && this.unitGroupId.equals(other.getUnitGroupId())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // For unitGroupId "a" the hash is 1 + 97 = 98, and with a null identifier it stays 1. Long
        // strings can make the sum overflow and wrap, which still keeps equal objects at equal
        // hashes.
        int _hashCode = 1;
        if (getUnitGroupId() != null) {
            _hashCode += getUnitGroupId().hashCode();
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

    public static Deserializer getDeserializer(String mechType,
            Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

/*
 * Holds a unit's id and name as an Axis bean, with a static TypeDesc registering both as optional,
 * non-nillable elements for the bean serializer and deserializer. equals compares the two strings
 * null-safely, and hashCode sums their hashes. Both methods are synchronized and use instance
 * flags to stop recursion.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class UnitDetail
        implements
            Serializable {

    private String unitId;

    private String unitName;

    /**
     * Set to the argument only while equals runs; a re-entrant call through a cycle compares by
     * identity against it.
     */
    private Object __equalsCalc = null;

    /**
     * True during hashCode so that a nested call on the same instance returns 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(UnitDetail.class,
            true);

    static {
        ElementDesc elemField;

        // Both elements use minOccurs 0, so a unit may arrive with no id or no name, and that
        // field stays null.
        elemField = new ElementDesc();
        elemField.setFieldName("unitId");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("unitName");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UnitDetail() {
    }

    /**
     * Stores both strings as given; nulls are allowed and handled by equals and hashCode.
     */
    public UnitDetail(String unitId, String unitName) {
        this.unitId = unitId;
        this.unitName = unitName;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof UnitDetail)) {
            return false;
        }
        UnitDetail other = (UnitDetail) obj;
        if (this == obj)
            return true;
        // A comparison on this instance is already in progress, so equality falls back to identity
        // with that object.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Id and name must both match, where two nulls count as a match and a null against a value
        // does not.
        boolean _equals = ((this.unitId == null && other.getUnitId() == null) || (this.unitId != null && this.unitId.equals(other.getUnitId())))
                && ((this.unitName == null && other.getUnitName() == null) || (this.unitName != null && this.unitName.equals(other.getUnitName())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash starts at 1 and adds each non-null string's hash. For unitId "a" (97) and a
        // null unitName, the result is 98.
        int _hashCode = 1;
        if (getUnitId() != null) {
            _hashCode += getUnitId().hashCode();
        }
        if (getUnitName() != null) {
            _hashCode += getUnitName().hashCode();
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
        // mechType is unused; every call creates a serializer over the shared static descriptor.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // Shares the serializer's descriptor, so the deserializer expects the same two optional
        // elements.
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

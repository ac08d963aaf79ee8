/*
 * Describes a unit by four strings, its id, name, address and type, as a bean that Axis can write
 * to XML and read back. The static block registers those fields as elements in a single shared
 * TypeDesc, and the static factories build bean serializers and deserializers around it. equals
 * and hashCode use all four fields. Both hold the instance lock and use a per-instance marker so
 * that re-entry on the same object ends early.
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

public class UnitDetail implements Serializable {
    private String unitId;
    private String name;
    private String address;
    private String type;
    /**
     * Non-null only while equals runs, and it holds the argument under comparison for the re-entry
     * check.
     */
    private Object __equalsCalc = null;
    /**
     * True during a hashCode call, which makes a nested call on the same instance return 0.
     */
    private boolean __hashCodeCalc = false;
    /**
     * A single descriptor serves all instances, and getTypeDesc returns this same object each
     * time.
     */
    private static TypeDesc typeDesc = new TypeDesc(UnitDetail.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("unitId");
        elemField.setXmlName(new QName("", "unitId"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new QName("", "name"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("address");
        elemField.setXmlName(new QName("", "address"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("type");
        elemField.setXmlName(new QName("", "type"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UnitDetail() {
    }

    /**
     * Assigns the four values as given, and null is allowed for each of them.
     */
    public UnitDetail(String unitId, String name, String address, String type) {
        this.unitId = unitId;
        this.name = name;
        this.address = address;
        this.type = type;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Passes only when every pair of fields is both null or equal, checking unitId, then name,
     * address and type, and it stops at the first mismatch.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof UnitDetail))
            return false;
        UnitDetail other = (UnitDetail) obj;
        if (this == obj) {
            return true;
        }
        // Reached on a nested call made while this instance is already comparing, and it answers
        // by identity with the outer argument.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // The marker is set before the field comparisons and cleared right after, so it is
        // non-null only for the span of this call.
        __equalsCalc = obj;
        boolean _equals = ((this.unitId == null && other.getUnitId() == null) || (this.unitId != null && this.unitId.equals(other.getUnitId())))
                && ((this.name == null && other.getName() == null) || (this.name != null && this.name.equals(other.getName())))
                && ((this.address == null && other.getAddress() == null) || (this.address != null && this.address.equals(other.getAddress())))
                && ((this.type == null && other.getType() == null) || (this.type != null && this.type.equals(other.getType())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Returns 1 plus each non-null field's hash. For example, unitId "a" (97), type "b" (98), and
     * a null name and address give 196.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getUnitId() != null) {
            _hashCode += getUnitId().hashCode();
        }
        if (getName() != null) {
            _hashCode += getName().hashCode();
        }
        if (getAddress() != null) {
            _hashCode += getAddress().hashCode();
        }
        if (getType() != null) {
            _hashCode += getType().hashCode();
        }
        // Clearing the flag lets later calls compute the sum again instead of returning 0.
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
     * A new BeanDeserializer is made on every call, but all of them share typeDesc.
     */
    public static Deserializer getDeserializer(String mechType,
            Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

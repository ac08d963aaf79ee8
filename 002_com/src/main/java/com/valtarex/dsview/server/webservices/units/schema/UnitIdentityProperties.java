/*
 * Holds a unit's identity data in a bean of seven strings: name, type, description, part number,
 * serial number, model number and asset tag number. Axis can encode this bean to XML and decode it
 * back. A static block adds one element per field, in declaration order, to the shared TypeDesc,
 * and the static factories give that descriptor to a bean serializer or deserializer. equals
 * compares all seven fields with null matching null, and hashCode adds their hashes to 1. Both are
 * synchronized and use per-instance markers that make a re-entrant call on the same object return
 * at once.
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

public class UnitIdentityProperties implements Serializable {
    private String name;
    private String type;
    private String description;
    private String partNumber;
    private String serialNumber;
    private String modelNumber;
    private String assetTagNumber;
    /**
     * Holds the argument of the equals call in progress and is null at all other times. It lets a
     * nested comparison on this instance end with an identity test.
     */
    private Object __equalsCalc = null;
    /**
     * True only inside hashCode, so a nested call returns 0 instead of summing again.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Shared by every instance, and it gains its seven field entries in the static block when the
     * class loads.
     */
    private static TypeDesc typeDesc = new TypeDesc(UnitIdentityProperties.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        // Fields are added in the same order as they are declared, and each one gets its own
        // ElementDesc.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new QName("", "name"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("type");
        elemField.setXmlName(new QName("", "type"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("description");
        elemField.setXmlName(new QName("", "description"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("partNumber");
        elemField.setXmlName(new QName("", "partNumber"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("serialNumber");
        elemField.setXmlName(new QName("", "serialNumber"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("modelNumber");
        elemField.setXmlName(new QName("", "modelNumber"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("assetTagNumber");
        elemField.setXmlName(new QName("", "assetTagNumber"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UnitIdentityProperties() {
    }

    /**
     * All seven parameters are Strings, so the compiler cannot catch two swapped arguments, such
     * as partNumber and serialNumber, and the constructor stores them as given.
     */
    public UnitIdentityProperties(String name, String type, String description, String partNumber, String serialNumber, String modelNumber, String assetTagNumber) {
        this.name = name;
        this.type = type;
        this.description = description;
        this.partNumber = partNumber;
        this.serialNumber = serialNumber;
        this.modelNumber = modelNumber;
        this.assetTagNumber = assetTagNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Accepts any string or null, and nothing limits its length.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getAssetTagNumber() {
        return assetTagNumber;
    }

    public void setAssetTagNumber(String assetTagNumber) {
        this.assetTagNumber = assetTagNumber;
    }

    /**
     * The type test runs first, so null gives false. After that the seven fields are compared in
     * declaration order, and the && chain stops at the first pair that differs. A pair matches
     * when both are null or when they are equal.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof UnitIdentityProperties))
            return false;
        UnitIdentityProperties other = (UnitIdentityProperties) obj;
        if (this == obj) {
            return true;
        }
        // Reached only when a comparison re-enters this instance, and it returns true only for the
        // argument already being compared.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // The marker is set before the comparisons and reset after them, and nothing in the chain
        // can leave it set on return.
        __equalsCalc = obj;
        boolean _equals = ((this.name == null && other.getName() == null) || (this.name != null && this.name.equals(other.getName())))
                && ((this.type == null && other.getType() == null) || (this.type != null && this.type.equals(other.getType())))
                && ((this.description == null && other.getDescription() == null) || (this.description != null && this.description.equals(other.getDescription())))
                && ((this.partNumber == null && other.getPartNumber() == null) || (this.partNumber != null && this.partNumber.equals(other.getPartNumber())))
                && ((this.serialNumber == null && other.getSerialNumber() == null) || (this.serialNumber != null && this.serialNumber.equals(other.getSerialNumber())))
                && ((this.modelNumber == null && other.getModelNumber() == null) || (this.modelNumber != null && this.modelNumber.equals(other.getModelNumber())))
                && ((this.assetTagNumber == null && other.getAssetTagNumber() == null) || (this.assetTagNumber != null && this.assetTagNumber.equals(other.getAssetTagNumber())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Returns 1 plus the hash of each non-null field, wrapping on int overflow. For example, name
     * "a" (97) with every other field null gives 98.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        // The order in which fields are added does not change the sum, so the same strings in
        // different fields can hash alike. For example, name "a" with type "b" and name "b" with
        // type "a" both give 196.
        if (getName() != null) {
            _hashCode += getName().hashCode();
        }
        if (getType() != null) {
            _hashCode += getType().hashCode();
        }
        if (getDescription() != null) {
            _hashCode += getDescription().hashCode();
        }
        if (getPartNumber() != null) {
            _hashCode += getPartNumber().hashCode();
        }
        if (getSerialNumber() != null) {
            _hashCode += getSerialNumber().hashCode();
        }
        if (getModelNumber() != null) {
            _hashCode += getModelNumber().hashCode();
        }
        if (getAssetTagNumber() != null) {
            _hashCode += getAssetTagNumber().hashCode();
        }
        // If this reset were skipped, every later call would return 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is not used, so every call yields a bean serializer driven by the same typeDesc.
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

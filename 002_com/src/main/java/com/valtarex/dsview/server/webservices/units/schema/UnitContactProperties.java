/*
 * Holds up to two contacts, each a name and a phone number kept as plain strings, in a bean that
 * Axis can encode to XML and decode from it. A static block adds the four fields, in order, to one
 * shared TypeDesc, and the static serializer and deserializer factories pass that descriptor on.
 * equals compares all four fields with null matching null, and hashCode adds their hashes to 1.
 * Both are synchronized and rely on per-instance markers so that a re-entrant call on the same
 * object ends at once.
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

public class UnitContactProperties implements Serializable {
    private String firstContactName;
    private String firstContactPhone;
    private String secondContactName;
    private String secondContactPhone;
    /**
     * Set to the compared object for the duration of equals and cleared afterward. While it is
     * set, a nested equals on this instance returns whether its argument is that same object.
     */
    private Object __equalsCalc = null;
    /**
     * Marks a hashCode call in progress, and a nested call returns 0 while it is set.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Built once per class, and the element entries from the static block are attached to it.
     */
    private static TypeDesc typeDesc = new TypeDesc(UnitContactProperties.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        // The variable is replaced by a new ElementDesc only after the previous one has been
        // added, so each field gets its own descriptor.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("firstContactName");
        elemField.setXmlName(new QName("", "firstContactName"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("firstContactPhone");
        elemField.setXmlName(new QName("", "firstContactPhone"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("secondContactName");
        elemField.setXmlName(new QName("", "secondContactName"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("secondContactPhone");
        elemField.setXmlName(new QName("", "secondContactPhone"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UnitContactProperties() {
    }

    /**
     * All four parameters are Strings in the order name, phone, name, phone, so passing them out
     * of order would mix the contacts without any compile error.
     */
    public UnitContactProperties(String firstContactName, String firstContactPhone, String secondContactName, String secondContactPhone) {
        this.firstContactName = firstContactName;
        this.firstContactPhone = firstContactPhone;
        this.secondContactName = secondContactName;
        this.secondContactPhone = secondContactPhone;
    }

    public String getFirstContactName() {
        return firstContactName;
    }

    public void setFirstContactName(String firstContactName) {
        this.firstContactName = firstContactName;
    }

    public String getFirstContactPhone() {
        return firstContactPhone;
    }

    /**
     * Any string, or null, is accepted, and no phone format is checked.
     */
    public void setFirstContactPhone(String firstContactPhone) {
        this.firstContactPhone = firstContactPhone;
    }

    public String getSecondContactName() {
        return secondContactName;
    }

    public void setSecondContactName(String secondContactName) {
        this.secondContactName = secondContactName;
    }

    public String getSecondContactPhone() {
        return secondContactPhone;
    }

    public void setSecondContactPhone(String secondContactPhone) {
        this.secondContactPhone = secondContactPhone;
    }

    /**
     * A non-matching type or null returns false before anything else. Otherwise each of the four
     * fields must be both null or equal. For example, instances that differ only in
     * secondContactPhone, one null and one "1", are not equal.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof UnitContactProperties))
            return false;
        UnitContactProperties other = (UnitContactProperties) obj;
        if (this == obj) {
            return true;
        }
        // Reached only when equals re-enters this instance while a comparison is running, and it
        // answers by identity with the outer argument.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = ((this.firstContactName == null && other.getFirstContactName() == null) || (this.firstContactName != null && this.firstContactName.equals(other.getFirstContactName())))
                && ((this.firstContactPhone == null && other.getFirstContactPhone() == null) || (this.firstContactPhone != null && this.firstContactPhone.equals(other.getFirstContactPhone())))
                && ((this.secondContactName == null && other.getSecondContactName() == null) || (this.secondContactName != null && this.secondContactName.equals(other.getSecondContactName())))
                && ((this.secondContactPhone == null && other.getSecondContactPhone() == null) || (this.secondContactPhone != null && this.secondContactPhone.equals(other.getSecondContactPhone())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Returns 1 plus the hash of each non-null field, wrapping on int overflow. With all four
     * fields null the result is 1.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getFirstContactName() != null) {
            _hashCode += getFirstContactName().hashCode();
        }
        if (getFirstContactPhone() != null) {
            _hashCode += getFirstContactPhone().hashCode();
        }
        if (getSecondContactName() != null) {
            _hashCode += getSecondContactName().hashCode();
        }
        if (getSecondContactPhone() != null) {
            _hashCode += getSecondContactPhone().hashCode();
        }
        // The flag must be cleared here, or every later call on this instance would return 0.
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

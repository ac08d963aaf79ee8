/*
 * Wraps one AddDepartmentRequestType for Axis. The static TypeDesc lists the single child element.
 * The getSerializer and getDeserializer factories pass that description to BeanSerializer and
 * BeanDeserializer, which reach the field through its getter and setter. equals and hashCode
 * compare by the wrapped request and use per-instance guard fields against re-entry.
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

public class AddDepartment implements Serializable {
    private AddDepartmentRequestType addDepartmentRequest;
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    /**
     * Must stay above the static block, which adds to it during class initialization; true lets
     * Axis also search superclass descriptions.
     */
    private static TypeDesc typeDesc = new TypeDesc(AddDepartment.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("addDepartmentRequest");
        elemField.setXmlName(new QName("", "addDepartmentRequest"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public AddDepartment() {
    }

    public AddDepartment(AddDepartmentRequestType addDepartmentRequest) {
        this.addDepartmentRequest = addDepartmentRequest;
    }

    public AddDepartmentRequestType getAddDepartmentRequest() {
        return addDepartmentRequest;
    }

    public void setAddDepartmentRequest(AddDepartmentRequestType addDepartmentRequest) {
        this.addDepartmentRequest = addDepartmentRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AddDepartment))
            return false;
        AddDepartment other = (AddDepartment) obj;
        if (this == obj) {
            return true;
        }
        // Reached only when a comparison re-enters itself, as through a cyclic graph; it answers
        // by identity with the object already being compared instead of recursing again.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Two null requests count as equal; the guard is cleared right after so later calls
        // compare normally.
        boolean _equals = ((this.addDepartmentRequest == null && other.getAddDepartmentRequest() == null) || (this.addDepartmentRequest != null && this.addDepartmentRequest.equals(other.getAddDepartmentRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Base 1 plus the request's hash, so an empty wrapper hashes to 1; a nested call meanwhile
        // returns 0.
        int _hashCode = 1;
        if (getAddDepartmentRequest() != null) {
            _hashCode += getAddDepartmentRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(String mechType, Class _javaType,
            QName _xmlType) {
        // mechType is unused; every call makes a fresh serializer over the shared typeDesc.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType,
            Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

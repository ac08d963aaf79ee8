/*
 * Holds the identifier of a department to delete, as a string bean that Axis reads and writes
 * through a static type description. The description, filled once at class load, maps departmentId
 * to an unqualified element of the same name and declares it non-nillable. Equality compares the
 * identifier by value and hashing adds its hash to 1, both protected by guard fields against
 * re-entry.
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

public class DeleteDepartmentRequestType implements Serializable {
    private String departmentId;
    private Object __equalsCalc = null;
    /**
     * Set while hashCode runs and cleared before it returns; a re-entrant call then yields 0.
     */
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(DeleteDepartmentRequestType.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("departmentId");
        elemField.setXmlName(new QName("", "departmentId"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * A no-argument constructor lets the bean deserializer create an empty instance before filling
     * the field.
     */
    public DeleteDepartmentRequestType() {
    }

    public DeleteDepartmentRequestType(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DeleteDepartmentRequestType))
            return false;
        DeleteDepartmentRequestType other = (DeleteDepartmentRequestType) obj;
        if (this == obj) {
            return true;
        }
        // Re-entry during a comparison returns whether the argument is the very object already
        // being compared.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = ((this.departmentId == null && other.getDepartmentId() == null) || (this.departmentId != null && this.departmentId.equals(other.getDepartmentId())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // An identifier of "7" hashes to 1 + 55 = 56; a null identifier leaves 1.
        int _hashCode = 1;
        if (getDepartmentId() != null) {
            _hashCode += getDepartmentId().hashCode();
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

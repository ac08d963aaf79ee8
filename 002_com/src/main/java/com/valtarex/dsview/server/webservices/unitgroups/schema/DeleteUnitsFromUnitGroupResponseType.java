/*
 * Reports the result of removing units from a unit group as one int in a return element, on top of
 * the CommonResponseType fields, and exposes the static descriptor Axis needs to turn it into XML
 * and back. Because the value is a primitive it is never null: a new bean holds 0 until set_return
 * or the int constructor stores another value.
 */
package com.valtarex.dsview.server.webservices.unitgroups.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class DeleteUnitsFromUnitGroupResponseType extends CommonResponseType implements Serializable {
    private int _return;
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(DeleteUnitsFromUnitGroupResponseType.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("_return");
        // Maps the field to the XML name return, which Java cannot use as an identifier.
        elemField.setXmlName(new QName("", "return"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public DeleteUnitsFromUnitGroupResponseType() {
    }

    public DeleteUnitsFromUnitGroupResponseType(int _return) {
        this._return = _return;
    }

    public int get_return() {
        return _return;
    }

    public void set_return(int _return) {
        this._return = _return;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DeleteUnitsFromUnitGroupResponseType))
            return false;
        DeleteUnitsFromUnitGroupResponseType other = (DeleteUnitsFromUnitGroupResponseType) obj;
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Primitive ints compare with ==, so no null branch is needed here.
        boolean _equals = super.equals(obj)
                && this._return == other.get_return();
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        // A nested call made while hashing is already under way returns 0 instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        // Adds the int directly. For example, a superclass hash of 10 and a return of 3 give 13,
        // and sums past Integer.MAX_VALUE wrap to negative values.
        _hashCode += get_return();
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

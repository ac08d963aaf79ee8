/*
 * Lists the units whose virtual media should be disabled, as an array carried in the unitIdList
 * element. Axis serializes the array through the static TypeDesc set up at class load. equals and
 * hashCode treat the array by content, using java.util.Arrays rather than reference comparison,
 * behind the same reentry guards as the other beans.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import com.valtarex.dsview.server.webservices.common.UnitIdType;
import java.util.Arrays;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class DisableVirtualMediaRequestType implements Serializable {
    private UnitIdType[] unitIdList;
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(DisableVirtualMediaRequestType.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("unitIdList");
        elemField.setXmlName(new QName("", "unitIdList"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public DisableVirtualMediaRequestType() {
    }

    /**
     * Stores the caller's array reference without copying, so later changes to that array show
     * through the getter and change the results of equals and hashCode.
     */
    public DisableVirtualMediaRequestType(UnitIdType[] unitIdList) {
        this.unitIdList = unitIdList;
    }

    public UnitIdType[] getUnitIdList() {
        return unitIdList;
    }

    public void setUnitIdList(UnitIdType[] unitIdList) {
        this.unitIdList = unitIdList;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DisableVirtualMediaRequestType))
            return false;
        DisableVirtualMediaRequestType other = (DisableVirtualMediaRequestType) obj;
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Arrays.equals compares element by element: two nulls are equal, but a null list and an
        // empty array are not, and the same units in a different order are unequal.
        boolean _equals = Arrays.equals(this.unitIdList, other.getUnitIdList());
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        // Arrays.hashCode gives 0 for a null array and 1 for an empty one, so the result is 1 for
        // a null list and 2 for an empty list.
        _hashCode += Arrays.hashCode(getUnitIdList());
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

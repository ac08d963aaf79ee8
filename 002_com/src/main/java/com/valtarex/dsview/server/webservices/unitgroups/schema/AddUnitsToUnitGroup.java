/*
 * Wraps one AddUnitsToUnitGroupRequestType under the element addUnitsToUnitGroupRequest, so Axis
 * can read and write the request as a bean. The static descriptor registers that single field, and
 * both factory methods hand it to Axis. Comparison and hashing look only at the wrapped request,
 * and a guard flag prevents endless recursion if the request's own equals or hashCode leads back
 * here.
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

public class AddUnitsToUnitGroup implements Serializable {
    private AddUnitsToUnitGroupRequestType addUnitsToUnitGroupRequest;
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    /**
     * Shared by every instance and filled once by the static block. The serializer factories below
     * read it on each call.
     */
    private static TypeDesc typeDesc = new TypeDesc(AddUnitsToUnitGroup.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("addUnitsToUnitGroupRequest");
        elemField.setXmlName(new QName("", "addUnitsToUnitGroupRequest"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public AddUnitsToUnitGroup() {
    }

    /**
     * Stores the given reference as it is. A null request is accepted, and equals and hashCode
     * handle it as absent.
     */
    public AddUnitsToUnitGroup(AddUnitsToUnitGroupRequestType addUnitsToUnitGroupRequest) {
        this.addUnitsToUnitGroupRequest = addUnitsToUnitGroupRequest;
    }

    public AddUnitsToUnitGroupRequestType getAddUnitsToUnitGroupRequest() {
        return addUnitsToUnitGroupRequest;
    }

    public void setAddUnitsToUnitGroupRequest(AddUnitsToUnitGroupRequestType addUnitsToUnitGroupRequest) {
        this.addUnitsToUnitGroupRequest = addUnitsToUnitGroupRequest;
    }

    /**
     * Synchronized because the comparison writes __equalsCalc. Without it, two threads comparing
     * the same instance at once could see each other's marker.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AddUnitsToUnitGroup))
            return false;
        AddUnitsToUnitGroup other = (AddUnitsToUnitGroup) obj;
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = ((this.addUnitsToUnitGroupRequest == null && other.getAddUnitsToUnitGroupRequest() == null) || (this.addUnitsToUnitGroupRequest != null && this.addUnitsToUnitGroupRequest.equals(other.getAddUnitsToUnitGroupRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // With no request the result is 1. Otherwise it is 1 plus the request's own hash, which
        // wraps if the sum passes Integer.MAX_VALUE.
        int _hashCode = 1;
        if (getAddUnitsToUnitGroupRequest() != null) {
            _hashCode += getAddUnitsToUnitGroupRequest().hashCode();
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

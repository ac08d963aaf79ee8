/*
 * Wraps a GetUnitsFromUnitGroupRequestType as the single child element of the request message, so
 * the request body holds one element whose only content is getUnitsFromUnitGroupRequest. The
 * static TypeDesc is built once at class load. getTypeDesc returns it, and both the serializer and
 * the deserializer receive it. equals and hashCode depend only on the wrapped request, with the
 * double-underscore fields breaking cycles.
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

public class GetUnitsFromUnitGroup implements Serializable {
    private GetUnitsFromUnitGroupRequestType getUnitsFromUnitGroupRequest;
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(GetUnitsFromUnitGroup.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("getUnitsFromUnitGroupRequest");
        // The empty namespace URI leaves the child element unqualified.
        elemField.setXmlName(new QName("", "getUnitsFromUnitGroupRequest"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GetUnitsFromUnitGroup() {
    }

    public GetUnitsFromUnitGroup(GetUnitsFromUnitGroupRequestType getUnitsFromUnitGroupRequest) {
        this.getUnitsFromUnitGroupRequest = getUnitsFromUnitGroupRequest;
    }

    public GetUnitsFromUnitGroupRequestType getGetUnitsFromUnitGroupRequest() {
        return getUnitsFromUnitGroupRequest;
    }

    public void setGetUnitsFromUnitGroupRequest(GetUnitsFromUnitGroupRequestType getUnitsFromUnitGroupRequest) {
        this.getUnitsFromUnitGroupRequest = getUnitsFromUnitGroupRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetUnitsFromUnitGroup))
            return false;
        GetUnitsFromUnitGroup other = (GetUnitsFromUnitGroup) obj;
        // The identity test comes after the instanceof test, so a null obj yields false before any
        // field is read.
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = ((this.getUnitsFromUnitGroupRequest == null && other.getGetUnitsFromUnitGroupRequest() == null) || (this.getUnitsFromUnitGroupRequest != null && this.getUnitsFromUnitGroupRequest.equals(other.getGetUnitsFromUnitGroupRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        // A call that re-enters while this object is already computing its hash returns 0 instead
        // of recursing, and the flag is reset before the outer call returns.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starting from 1 gives a wrapper with a null request the hash 1; otherwise the wrapped
        // request's hash is added to it.
        int _hashCode = 1;
        if (getGetUnitsFromUnitGroupRequest() != null) {
            _hashCode += getGetUnitsFromUnitGroupRequest().hashCode();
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

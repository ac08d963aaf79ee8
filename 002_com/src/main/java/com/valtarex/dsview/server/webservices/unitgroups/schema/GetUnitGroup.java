/*
 * Wraps a GetUnitGroupRequestType as the getUnitGroupRequest element, so Axis can serialize and
 * deserialize the lookup message as a bean. The descriptor filled in the static block names this
 * one field and is passed to every serializer and deserializer made here. equals and hashCode
 * defer to the wrapped request, and per-instance flags cut off recursion.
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

public class GetUnitGroup implements Serializable {
    private GetUnitGroupRequestType getUnitGroupRequest;
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(GetUnitGroup.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("getUnitGroupRequest");
        elemField.setXmlName(new QName("", "getUnitGroupRequest"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GetUnitGroup() {
    }

    public GetUnitGroup(GetUnitGroupRequestType getUnitGroupRequest) {
        this.getUnitGroupRequest = getUnitGroupRequest;
    }

    public GetUnitGroupRequestType getGetUnitGroupRequest() {
        return getUnitGroupRequest;
    }

    public void setGetUnitGroupRequest(GetUnitGroupRequestType getUnitGroupRequest) {
        this.getUnitGroupRequest = getUnitGroupRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetUnitGroup))
            return false;
        GetUnitGroup other = (GetUnitGroup) obj;
        if (this == obj) {
            return true;
        }
        // While this instance is in the middle of a comparison, a nested call answers by identity
        // against the recorded object, so cyclic object graphs end.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Defers to the request's own equals. Both absent counts as equal, and only one absent
        // counts as unequal.
        boolean _equals = ((this.getUnitGroupRequest == null && other.getGetUnitGroupRequest() == null) || (this.getUnitGroupRequest != null && this.getUnitGroupRequest.equals(other.getGetUnitGroupRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The base of 1 makes an absent request hash to 1 rather than the 0 that a re-entrant call
        // returns.
        int _hashCode = 1;
        if (getGetUnitGroupRequest() != null) {
            _hashCode += getGetUnitGroupRequest().hashCode();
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

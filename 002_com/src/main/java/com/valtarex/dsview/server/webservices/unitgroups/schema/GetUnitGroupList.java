/*
 * Wraps a GetUnitGroupListRequestType as the getUnitGroupListRequest element, giving Axis a bean
 * for the list-all message. The static descriptor registers that one field, and the two factory
 * methods hand it to BeanSerializer and BeanDeserializer. Equality and hashing depend only on the
 * wrapped request and are guarded against re-entry.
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

public class GetUnitGroupList implements Serializable {
    private GetUnitGroupListRequestType getUnitGroupListRequest;
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    /**
     * The true flag lets Axis fall back to parent classes when looking up field metadata. Only the
     * one field is registered for this class itself.
     */
    private static TypeDesc typeDesc = new TypeDesc(GetUnitGroupList.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("getUnitGroupListRequest");
        elemField.setXmlName(new QName("", "getUnitGroupListRequest"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GetUnitGroupList() {
    }

    public GetUnitGroupList(GetUnitGroupListRequestType getUnitGroupListRequest) {
        this.getUnitGroupListRequest = getUnitGroupListRequest;
    }

    public GetUnitGroupListRequestType getGetUnitGroupListRequest() {
        return getUnitGroupListRequest;
    }

    public void setGetUnitGroupListRequest(GetUnitGroupListRequestType getUnitGroupListRequest) {
        this.getUnitGroupListRequest = getUnitGroupListRequest;
    }

    /**
     * Synchronized because the method writes the __equalsCalc marker for the length of the
     * comparison.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetUnitGroupList))
            return false;
        GetUnitGroupList other = (GetUnitGroupList) obj;
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Because the wrapped request type holds no fields, any two wrappers that both carry a
        // request compare equal. A wrapper without a request equals only another one without.
        boolean _equals = ((this.getUnitGroupListRequest == null && other.getGetUnitGroupListRequest() == null) || (this.getUnitGroupListRequest != null && this.getUnitGroupListRequest.equals(other.getGetUnitGroupListRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The result is 1 with no request, or 2 when the request's constant hash of 1 is added.
        int _hashCode = 1;
        if (getGetUnitGroupListRequest() != null) {
            _hashCode += getGetUnitGroupListRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(String mechType, Class _javaType,
            QName _xmlType) {
        // The mechanism type argument plays no part; the serializer depends only on the Java type,
        // XML type and typeDesc.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType,
            Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

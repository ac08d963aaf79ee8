/*
 * Wraps one GetUnitConnectionListRequestType under the element getUnitConnectionListRequest, so
 * Axis carries the connection list request as a single outer bean. The static block registers that
 * element in the class-wide TypeDesc, which both factory methods pass to the Axis bean serializer
 * and deserializer. equals and hashCode defer to the nested request with null-aware checks.
 * Per-instance flags stop them from re-entering themselves if the nested comparison or hash
 * reaches this object again.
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

public class GetUnitConnectionList implements Serializable {
    private GetUnitConnectionListRequestType getUnitConnectionListRequest;
    /**
     * Non-null only while equals runs on this instance; it lets a nested call end by identity
     * instead of recursing.
     */
    private Object __equalsCalc = null;
    /**
     * Set during hashCode so a nested call on the same instance returns 0 instead of looping.
     */
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(GetUnitConnectionList.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("getUnitConnectionListRequest");
        elemField.setXmlName(new QName("", "getUnitConnectionListRequest"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GetUnitConnectionList() {
    }

    public GetUnitConnectionList(GetUnitConnectionListRequestType getUnitConnectionListRequest) {
        this.getUnitConnectionListRequest = getUnitConnectionListRequest;
    }

    public GetUnitConnectionListRequestType getGetUnitConnectionListRequest() {
        return getUnitConnectionListRequest;
    }

    public void setGetUnitConnectionListRequest(GetUnitConnectionListRequestType getUnitConnectionListRequest) {
        this.getUnitConnectionListRequest = getUnitConnectionListRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetUnitConnectionList))
            return false;
        GetUnitConnectionList other = (GetUnitConnectionList) obj;
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Both nested requests null counts as equal; exactly one null does not; otherwise the
        // nested type's equals decides.
        boolean _equals = ((this.getUnitConnectionListRequest == null && other.getGetUnitConnectionListRequest() == null) || (this.getUnitConnectionListRequest != null && this.getUnitConnectionListRequest.equals(other.getGetUnitConnectionListRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Base 1 plus the nested hash when present, so a wrapper without a request always hashes
        // to 1.
        int _hashCode = 1;
        if (getGetUnitConnectionListRequest() != null) {
            _hashCode += getGetUnitConnectionListRequest().hashCode();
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

    /**
     * mechType is ignored; the returned Axis bean deserializer reads the element named in the
     * static block into a bean of the given class.
     */
    public static Deserializer getDeserializer(String mechType,
            Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

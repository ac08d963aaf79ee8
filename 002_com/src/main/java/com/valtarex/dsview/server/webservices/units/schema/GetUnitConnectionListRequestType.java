/*
 * Holds one unit identifier as a bean that Apache Axis converts to and from XML. The static block
 * builds one shared TypeDesc when the class initializes, describing a single non-nillable element.
 * getSerializer and getDeserializer hand that same TypeDesc to Axis bean serializers, so the XML
 * mapping comes only from it. equals and hashCode work from the identifier and use per-instance
 * guard fields to stop endless recursion through beans that refer back to each other.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import com.valtarex.dsview.server.webservices.common.UnitIdType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetUnitConnectionListRequestType implements Serializable {
    private UnitIdType unitId;
    /**
     * Holds the object under comparison while equals runs; it is null when no comparison is in
     * progress on this instance.
     */
    private Object __equalsCalc;
    private boolean __hashCodeCalc;
    private static TypeDesc typeDesc;

    public GetUnitConnectionListRequestType() {
        __equalsCalc = null;
        __hashCodeCalc = false;
    }

    public GetUnitConnectionListRequestType(UnitIdType unitId) {
        __equalsCalc = null;
        __hashCodeCalc = false;
        this.unitId = unitId;
    }

    public UnitIdType getUnitId() {
        return unitId;
    }

    public void setUnitId(UnitIdType unitId) {
        this.unitId = unitId;
    }

    public synchronized boolean equals(Object obj) {
        if(!(obj instanceof GetUnitConnectionListRequestType))
            return false;
        GetUnitConnectionListRequestType other = (GetUnitConnectionListRequestType)obj;
        if(obj == null)
            return false;
        if(this == obj)
            return true;
        // A nested call that arrives while this instance is still comparing answers true only for
        // the object already under comparison. This ends cycles instead of overflowing the stack.
        if(__equalsCalc != null)
            return __equalsCalc == obj;
        __equalsCalc = obj;
        // Two null identifiers are equal and a null on one side only is unequal; otherwise
        // UnitIdType.equals decides.
        boolean _equals = (unitId == null && other.getUnitId() == null || unitId != null && unitId.equals(other.getUnitId()));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        // Returns 0 to a nested call made while this instance is already hashing, so cyclic
        // references terminate.
        if(__hashCodeCalc)
            return 0;
        __hashCodeCalc = true;
        // Example: no identifier gives 1, and an identifier hashing to 41 gives 42.
        int _hashCode = 1;
        if(getUnitId() != null)
            _hashCode += getUnitId().hashCode();
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType) {
        // mechType is not used; each call makes a new serializer bound to the shared typeDesc.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    // Single-character values get an extra XOR before decoding
    private static char[] toXorChars(String value) {
        char xor[] = value.toCharArray();
        if(xor.length < 2)
            xor[0] = (char)(':' ^ xor[0]);
        return xor;
    }

    // XORs each character with a rotating five-value key
    private static String xorDecodeString(char xor[]) {
        // decode aliases the caller's array, so the XOR is done in place. toXorChars supplies a
        // fresh copy from toCharArray, which leaves the string literal untouched.
        char decode[] = xor;
        int i = 0;
        for(int len = decode.length; i < len; i++)
        {
            char c = decode[i];
            byte mask;
            switch(i % 5)
            {
            case 0:
                mask = 43;
                break;

            case 1:
                mask = 106;
                break;

            case 2:
                mask = 48;
                break;

            case 3:
                mask = 117;
                break;

            default:
                mask = 58;
                break;
            }
            decode[i] = (char)(c ^ mask);
        }

        return (new String(decode)).intern();
    }

    static 
    {
        // Runs once when the class initializes. The descriptor gets one element that is marked not
        // nillable and is stored in the shared typeDesc.
        typeDesc = new TypeDesc(GetUnitConnectionListRequestType.class, true);
        typeDesc.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(xorDecodeString(toXorChars("")));
        elemField.setXmlName(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }
}

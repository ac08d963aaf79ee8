/*
 * Wraps one GetUnitDetailRequestType as the outer bean Apache Axis converts to and from XML, with
 * the request as its single element. The mapping lives in a TypeDesc that the static block builds
 * once. getSerializer and getDeserializer hand that descriptor to Axis bean serializers. equals
 * and hashCode defer to the wrapped request, and per-instance guard fields stop recursion if the
 * request graph leads back to this object.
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

public class GetUnitDetail
    implements Serializable
{

    /**
     * Non-null only during an equals call on this instance, when it holds the object being
     * compared.
     */
    private Object __equalsCalc;
    private boolean __hashCodeCalc;
    private static TypeDesc typeDesc;
    private GetUnitDetailRequestType getUnitDetailRequest;

    public GetUnitDetail()
    {
        __equalsCalc = null;
        __hashCodeCalc = false;
    }

    public GetUnitDetail(GetUnitDetailRequestType getUnitDetailRequest)
    {
        __equalsCalc = null;
        __hashCodeCalc = false;
        this.getUnitDetailRequest = getUnitDetailRequest;
    }

    public GetUnitDetailRequestType getGetUnitDetailRequest()
    {
        return getUnitDetailRequest;
    }

    public void setGetUnitDetailRequest(GetUnitDetailRequestType getUnitDetailRequest)
    {
        this.getUnitDetailRequest = getUnitDetailRequest;
    }

    /**
     * Synchronized, so the guard fields describe only one call chain on this instance at a time.
     */
    public synchronized boolean equals(Object obj)
    {
        if(!(obj instanceof GetUnitDetail))
            return false;
        GetUnitDetail other = (GetUnitDetail)obj;
        if(obj == null)
            return false;
        if(this == obj)
            return true;
        if(__equalsCalc != null)
            return __equalsCalc == obj;
        __equalsCalc = obj;
        // Equal when both requests are null or when the wrapped request's equals says so.
        boolean _equals = (getUnitDetailRequest == null && other.getGetUnitDetailRequest() == null || getUnitDetailRequest != null && getUnitDetailRequest.equals(other.getGetUnitDetailRequest()));
        // Cleared after every completed comparison, so the next call is not mistaken for a nested
        // one.
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode()
    {
        if(__hashCodeCalc)
            return 0;
        __hashCodeCalc = true;
        // Base 1 plus the request's hash; with no request the result is 1.
        int _hashCode = 1;
        if(getGetUnitDetailRequest() != null)
            _hashCode += getGetUnitDetailRequest().hashCode();
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc()
    {
        return typeDesc;
    }

    public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType)
    {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType)
    {
        // Each call builds a new deserializer that fills this bean using the shared typeDesc.
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    // Single-character values get an extra XOR before decoding
    private static char[] toXorChars(String value)
    {
        char xor[] = value.toCharArray();
        // A one-character value also has its single character XORed with a fixed constant before
        // the rotating mask is applied.
        if(xor.length < 2)
            xor[0] = (char)('[' ^ xor[0]);
        return xor;
    }

    // XORs each character with a rotating five-value key
    private static String xorDecodeString(char xor[])
    {
        char decode[] = xor;
        int i = 0;
        // Each character is XORed with the mask picked by its index modulo 5. Because XOR undoes
        // itself, running the loop twice restores the input.
        for(int len = decode.length; i < len; i++)
        {
            char c = decode[i];
            byte mask;
            switch(i % 5)
            {
            case 0:
                mask = 27;
                break;

            case 1:
                mask = 109;
                break;

            case 2:
                mask = 86;
                break;

            case 3:
                mask = 82;
                break;

            default:
                mask = 91;
                break;
            }
            decode[i] = (char)(c ^ mask);
        }

        return (new String(decode)).intern();
    }

    static 
    {
        typeDesc = new TypeDesc(GetUnitDetail.class, true);
        typeDesc.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(xorDecodeString(toXorChars("")));
        elemField.setXmlName(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }
}

/*
 * Wraps one GetUnitDetailForDCPRequestType as the outer bean Apache Axis converts to and from XML.
 * A static block fills the shared TypeDesc with one non-nillable element when the class
 * initializes. The factory methods pass that descriptor to Axis bean serializers, so its field
 * list must match the bean's properties. equals and hashCode depend only on the wrapped request
 * and use per-instance flags to end recursion through cyclic references.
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

public class GetUnitDetailForDCP
    implements Serializable
{

    private Object __equalsCalc;
    /**
     * True only while hashCode runs on this instance.
     */
    private boolean __hashCodeCalc;
    private static TypeDesc typeDesc;
    /**
     * The only property of this bean; it may be null.
     */
    private GetUnitDetailForDCPRequestType getUnitDetailForDCPRequest;

    public GetUnitDetailForDCP()
    {
        __equalsCalc = null;
        __hashCodeCalc = false;
    }

    public GetUnitDetailForDCP(GetUnitDetailForDCPRequestType getUnitDetailForDCPRequest)
    {
        __equalsCalc = null;
        __hashCodeCalc = false;
        this.getUnitDetailForDCPRequest = getUnitDetailForDCPRequest;
    }

    public GetUnitDetailForDCPRequestType getGetUnitDetailForDCPRequest()
    {
        return getUnitDetailForDCPRequest;
    }

    public void setGetUnitDetailForDCPRequest(GetUnitDetailForDCPRequestType getUnitDetailForDCPRequest)
    {
        this.getUnitDetailForDCPRequest = getUnitDetailForDCPRequest;
    }

    public synchronized boolean equals(Object obj)
    {
        if(!(obj instanceof GetUnitDetailForDCP))
            return false;
        // instanceof has already rejected null and other classes, so this cast cannot fail.
        GetUnitDetailForDCP other = (GetUnitDetailForDCP)obj;
        if(obj == null)
            return false;
        if(this == obj)
            return true;
        // A nested call made during this comparison returns true only for the object already being
        // compared.
        if(__equalsCalc != null)
            return __equalsCalc == obj;
        __equalsCalc = obj;
        boolean _equals = (getUnitDetailForDCPRequest == null && other.getGetUnitDetailForDCPRequest() == null || getUnitDetailForDCPRequest != null && getUnitDetailForDCPRequest.equals(other.getGetUnitDetailForDCPRequest()));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode()
    {
        // Nested hashing of this instance yields 0, which keeps cycles finite.
        if(__hashCodeCalc)
            return 0;
        __hashCodeCalc = true;
        int _hashCode = 1;
        // Example: a request hashing to 10 gives 11.
        if(getGetUnitDetailForDCPRequest() != null)
            _hashCode += getGetUnitDetailForDCPRequest().hashCode();
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc()
    {
        return typeDesc;
    }

    public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType)
    {
        // The mechanism type argument is ignored; serializers differ only by the Java and XML
        // types passed in.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType)
    {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    // Single-character values get an extra XOR before decoding
    private static char[] toXorChars(String value)
    {
        char xor[] = value.toCharArray();
        if(xor.length < 2)
            xor[0] = (char)('~' ^ xor[0]);
        return xor;
    }

    // XORs each character with a rotating five-value key
    private static String xorDecodeString(char xor[])
    {
        char decode[] = xor;
        int i = 0;
        // Masks follow the index modulo 5. Cases 1 and 2 share a value here, so the characters at
        // those two positions get the same mask.
        for(int len = decode.length; i < len; i++)
        {
            char c = decode[i];
            byte mask;
            switch(i % 5)
            {
            case 0:
                mask = 112;
                break;

            case 1:
                mask = 71;
                break;

            case 2:
                mask = 71;
                break;

            case 3:
                mask = 97;
                break;

            default:
                mask = 126;
                break;
            }
            decode[i] = (char)(c ^ mask);
        }

        // Interning makes every decoded copy of the same text the same String object.
        return (new String(decode)).intern();
    }

    static 
    {
        // Runs once at class initialization, before any static method can return typeDesc.
        typeDesc = new TypeDesc(GetUnitDetailForDCP.class, true);
        typeDesc.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(xorDecodeString(toXorChars("")));
        elemField.setXmlName(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }
}

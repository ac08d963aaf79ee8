/*
 * Describes a request element with no properties for Apache Axis. Its shared TypeDesc holds only
 * an XML type name. With no fields to compare, equals treats all instances of the type alike and
 * hashCode returns a constant. Serializers and deserializers are built around that descriptor as
 * in the sibling schema classes.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ListExternalAuthServiceRequestType implements java.io.Serializable
{

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    // XOR key cycled over the characters of each encoded string
    private static final int[] keys = new int[]
    { ')', 2, '?', 2, 'Z' };

    private static TypeDesc typeDesc = new TypeDesc(
            ListExternalAuthServiceRequestType.class, true);

    static
    {
        typeDesc.setXmlType(new QName(decodeChars(toKeyedChars("")), 
            decodeChars(toKeyedChars(""))));
    }

    /**
     * With no properties, any other instance of this type compares equal, while null or another
     * class gives false. A call made while __equalsCalc is set answers only by identity.
     */
    @Override
    public synchronized boolean equals(Object obj)
    {
        if(!(obj instanceof ListExternalAuthServiceRequestType))
            return false;
        ListExternalAuthServiceRequestType other = (ListExternalAuthServiceRequestType) obj;
        if(obj == null)
            return false;
        if(this == obj)
            return true;
        if(__equalsCalc != null)
        {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = true;
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Returns 1. The flag is set and cleared with nothing in between that could call back into
     * this method, so the 0 branch is not reached through this code.
     */
    @Override
    public synchronized int hashCode()
    {
        if(__hashCodeCalc)
        {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc()
    {
        return typeDesc;
    }

    /**
     * typeDesc holds no field descriptors, so the BeanSerializer built here finds no properties to
     * write.
     */
    public static Serializer getSerializer(String mechType, Class _javaType,
            QName _xmlType)
    {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType, Class _javaType,
            QName _xmlType)
    {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * For a one-character input, XORs it with 'Z', the same value as keys[4], before decodeChars
     * applies keys[0].
     */
    private static char[] toKeyedChars(String tempStr)
    {
        char[] chars = tempStr.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 'Z';
        }
        return chars;
    }

    /**
     * XORs character i with keys[i % 5] in place, so index 5 wraps back to keys[0], and interns
     * the result.
     */
    private static String decodeChars(char[] rawChars)
    {
        for(int index = 0, n = rawChars.length; index < n; index++)
        {
            rawChars[index] ^= keys[index % keys.length];
        }
        return new String(rawChars).intern();
    }
}

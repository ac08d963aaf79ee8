/*
 * Carries an array of unit connection details, on top of the fields inherited from
 * CommonResponseType, as a bean Apache Axis converts to and from XML. The static block builds one
 * shared TypeDesc when the class initializes. It holds a single non-nillable element that also
 * carries an item name for array entries. The static factory methods bind Axis bean serializers to
 * that descriptor. equals and hashCode combine the parent's result with the array contents and
 * guard against recursion through per-instance fields.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetUnitConnectionListResponseType extends CommonResponseType
    implements Serializable
{

    private Object __equalsCalc;
    private boolean __hashCodeCalc;
    private static TypeDesc typeDesc;
    /**
     * May be null; equals treats a null array and an empty array as different.
     */
    private UnitConnectionDetail _return[];

    public GetUnitConnectionListResponseType()
    {
        __equalsCalc = null;
        __hashCodeCalc = false;
    }

    public GetUnitConnectionListResponseType(UnitConnectionDetail _return[])
    {
        __equalsCalc = null;
        __hashCodeCalc = false;
        this._return = _return;
    }

    public UnitConnectionDetail[] get_return()
    {
        return _return;
    }

    public void set_return(UnitConnectionDetail _return[])
    {
        this._return = _return;
    }

    public synchronized boolean equals(Object obj)
    {
        if(!(obj instanceof GetUnitConnectionListResponseType))
            return false;
        GetUnitConnectionListResponseType other = (GetUnitConnectionListResponseType)obj;
        if(obj == null)
            return false;
        if(this == obj)
            return true;
        if(__equalsCalc != null)
            return __equalsCalc == obj;
        __equalsCalc = obj;
        // Both parts must hold. The inherited fields must match, and the arrays must be both null
        // or element-wise equal by Arrays.equals, which also requires the same length.
        boolean _equals = super.equals(obj) && ((_return == null && other.get_return() == null) || (_return != null && Arrays.equals(_return, other.get_return())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode()
    {
        // A nested call made while this instance is already hashing returns 0, so cycles end.
        if(__hashCodeCalc)
            return 0;
        __hashCodeCalc = true;
        // Starts from the parent's hash so the inherited fields take part.
        int _hashCode = super.hashCode();
        if(get_return() != null)
        {
            // Sums the hashes of the non-null entries that are not themselves arrays, and null
            // entries add nothing. For example, entries hashing to 3 and 5 plus one null add 8 to
            // the parent's hash. Reordering the entries does not change the sum.
            for(int i = 0; i < Array.getLength(get_return()); i++)
            {
                Object obj = Array.get(get_return(), i);
                if(obj != null && !obj.getClass().isArray())
                    _hashCode += obj.hashCode();
            }

        }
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
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    // Single-character values get an extra XOR before decoding
    private static char[] toXorChars(String value)
    {
        char xor[] = value.toCharArray();
        if(xor.length < 2)
            xor[0] = (char)('N' ^ xor[0]);
        return xor;
    }

    // XORs each character with a rotating five-value key
    private static String decodeString(char xor[])
    {
        char decode[] = xor;
        int i = 0;
        // The mask repeats every five characters: index i uses the case for i % 5, so index 7
        // takes the mask of case 2.
        for(int len = decode.length; i < len; i++)
        {
            char c = decode[i];
            byte mask;
            switch(i % 5)
            {
            case 0:
                mask = 119;
                break;

            case 1:
                mask = 32;
                break;

            case 2:
                mask = 38;
                break;

            case 3:
                mask = 45;
                break;

            default:
                mask = 78;
                break;
            }
            decode[i] = (char)(c ^ mask);
        }

        // The result is interned, so equal decoded strings share one instance.
        return (new String(decode)).intern();
    }

    static 
    {
        typeDesc = new TypeDesc(GetUnitConnectionListResponseType.class, true);
        typeDesc.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toXorChars("")));
        elemField.setXmlName(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        elemField.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        elemField.setNillable(false);
        elemField.setItemQName(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        typeDesc.addFieldDesc(elemField);
    }
}

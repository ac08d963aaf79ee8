/*
 * A serializable Axis response bean that adds one int to the fields of CommonResponseType. A
 * static initializer registers the XML type and a single non-nillable element in a shared
 * TypeDesc, deriving each name through toXorChars and then decodeString. getSerializer and
 * getDeserializer pass that TypeDesc to Axis bean serializers. equals and hashCode combine the
 * superclass result with the int, with per-instance flags guarding against re-entry.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import java.io.Serializable;

public class RemoveRightsFromADUserResponseType extends com.valtarex.dsview.server.webservices.common.CommonResponseType
        implements Serializable
{
    /**
     * The only field this class adds. It stays 0 until set when the no-argument constructor is
     * used.
     */
    private int _return;

    private java.lang.Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
            RemoveRightsFromADUserResponseType.class, true);
    /**
     * Runs once at class load: it sets the XML type, then adds the one element descriptor for the
     * int field.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }
    /**
     * This is the constructor
     */
    public RemoveRightsFromADUserResponseType()
    {
    }

    public RemoveRightsFromADUserResponseType(int _return)
    {
        this._return = _return;
    }

    public int get_return()
    {
        return _return;
    }

    public void set_return(int _return)
    {
        this._return = _return;
    }

    @Override
    public synchronized boolean equals(java.lang.Object obj)
    {
        if (!(obj instanceof RemoveRightsFromADUserResponseType)) return false;
        RemoveRightsFromADUserResponseType other = (RemoveRightsFromADUserResponseType) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        // A nested call during an in-progress comparison on this instance answers by identity,
        // which stops cycles through the superclass fields.
        if (__equalsCalc != null)
            return __equalsCalc == obj;
        __equalsCalc = obj;
        boolean __equals;
        // The superclass comparison runs first, so two responses with the same int but different
        // inherited fields are unequal.
        __equals = super.equals(obj) && this._return == other.get_return();
        __equalsCalc = null;
        return __equals;
    }

    @Override
    public synchronized int hashCode()
    {
        // Returns 0 for a nested call made while this instance is already hashing.
        if (__hashCodeCalc)
        {
            return 0;
        }
        __hashCodeCalc = true;
        // Adds the int to the superclass hash, wrapping on overflow; for example, a superclass
        // hash of 40 and a value of 2 give 42.
        int _hashCode = super.hashCode();
        _hashCode += get_return();
        __hashCodeCalc = false;
        return _hashCode;
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc()
    {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    @SuppressWarnings("all")
    public static org.apache.axis.encoding.Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    @SuppressWarnings("all")
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Copies the literal into a char array, XORing the first character with a fixed value only
     * when the array is shorter than two characters.
     */
    private static char[] toXorChars(String s)
    {
        char[] cBytes = s.toCharArray();
        
        if(cBytes.length < 2)
        {
            cBytes[0] = (char)(cBytes[0] ^ 0x43);               
        }

        return cBytes;         
    }
    
    /**
     * XORs each character in place with a fixed value selected by its index mod 5, then returns
     * the interned String.
     */
    private static String decodeString(char[] cBytes)
    {
        int l = cBytes.length;         
       
        for(int i=0; i<l; i++)
        {
            switch(i % 5){
                case 0:{cBytes[i] = (char)(cBytes[i] ^ 0x0C);break;}
                case 1:{cBytes[i] = (char)(cBytes[i] ^ 0x02);break;}
                case 2:{cBytes[i] = (char)(cBytes[i] ^ 0x06);break;}
                case 3:{cBytes[i] = (char)(cBytes[i] ^ 0x23);break;}
                case 4:{cBytes[i] = (char)(cBytes[i] ^ 0x43);break;}
            }
        }

        return new String(cBytes).intern();
    }
}

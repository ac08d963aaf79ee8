/*
 * Wraps an array of unsigned 16-bit values as a bean that Apache Axis maps to and from XML. Its
 * one static TypeDesc is shared by the static serializer and deserializer factories. The array can
 * be read and written whole or by index. equals compares contents and hashCode sums element
 * hashes, and both use per-instance flags to stop re-entrant calls on the same object.
 */
package com.valtarex.osa.ipmi;

import java.io.Serializable;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;
import org.apache.axis.types.UnsignedShort;

public class UsArray  implements Serializable {
    private UnsignedShort[] item;

    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(UsArray.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName(xorDecode(xorToChars("")), xorDecode(xorToChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(xorDecode(xorToChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(xorToChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(xorToChars("")), xorDecode(xorToChars(""))));
        // Zero to unbounded occurrences, each of which may be nil, so a repeated element in the
        // XML maps onto the array field.
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public UsArray() {
    }

    public UsArray(
           UnsignedShort[] item) {
           this.item = item;
    }


    public UnsignedShort[] getItem() {
        return item;
    }


    public void setItem(UnsignedShort[] item) {
        this.item = item;
    }

    /**
     * Indexes straight into the array, so a null array or an index outside 0 to length-1 throws.
     */
    public UnsignedShort getItem(int i) {
        return this.item[i];
    }

    /**
     * Writes in place and does not grow the array, so the index must already be in range.
     */
    public void setItem(int i, UnsignedShort _value) {
        this.item[i] = _value;
    }

    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof UsArray)) return false;
        UsArray other = (UsArray) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Arrays.equals compares element by element, so two distinct arrays with the same values
        // in the same order are equal.
        _equals = true && 
            ((this.item==null && other.getItem()==null) || 
             (this.item!=null &&
              java.util.Arrays.equals(this.item, other.getItem())));
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Sums the hashes of non-null, non-array elements, starting from 1. A null or empty array
        // gives 1, and two elements give 1 plus both of their hashes, whatever their order.
        int _hashCode = 1;
        if (getItem() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getItem());
                 i++) {
                Object obj = java.lang.reflect.Array.get(getItem(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }


    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }


    /**
     * mechType is ignored; the returned serializer pairs the caller's types with the shared
     * descriptor.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }


    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

    // Decodes an obfuscated string constant.
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 32;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 87 : i % 5 == 1 ? 125 : i % 5 == 2 ? 122 : i % 5 == 3 ? 1 : 32));
        }
        return new String(chars).intern();
    }
}

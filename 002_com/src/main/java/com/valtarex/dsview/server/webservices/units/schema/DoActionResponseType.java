/*
 * Defines an Axis bean type that adds no fields to CommonResponseType. It supplies the XML type
 * metadata, the serializer and deserializer factories, and guarded equality and hashing. The
 * static block builds the shared TypeDesc once, at class load, with its XML type names produced by
 * decodeString over arrays from toXorChars. The true flag lets Axis also search parent classes for
 * type descriptions. getSerializer and getDeserializer pass that same TypeDesc to Axis bean
 * (de)serializers.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class DoActionResponseType extends CommonResponseType  implements
        Serializable {
    /**
     * Holds the object under comparison while equals runs on this instance. A nested call made
     * during that comparison sees it set and falls back to identity, which stops endless recursion
     * through cyclic object graphs.
     */
    private Object __equalsCalc = null;
    /**
     * Set while hashCode runs, so a re-entrant call returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(DoActionResponseType.class,
            true);
    static {
        typeDesc.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
    }

    public DoActionResponseType() {
    }

    /**
     * Equality rests entirely on CommonResponseType.equals. The method is synchronized so
     * concurrent calls on one instance do not share the guard field.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DoActionResponseType))
            return false;
        DoActionResponseType other = (DoActionResponseType) obj;
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        {
            boolean _equals;
            _equals = super.equals(obj);
            // Clearing the guard after super.equals returns is required, or every later comparison
            // on this instance would reduce to identity.
            __equalsCalc = null;
            return _equals;
        }
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        {
            int _hashCode = super.hashCode();
            // Reset so the next top-level call hashes normally rather than returning 0.
            __hashCodeCalc = false;
            return _hashCode;
        }
    }
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
    /**
     * mechType is not used; the serializer reads bean properties as the shared typeDesc describes
     * them.
     */
    public static Serializer getSerializer(String mechType, Class _javaType,
            QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }
    public static Deserializer getDeserializer(String mechType,
            Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Returns the string's chars as a new array, which decodeString then changes in place. A
     * one-char string has that char XORed with 15 here and with 'C' again in decodeString.
     */
    private static char[] toXorChars(String in) {
        char[] ciphertext = in.toCharArray();

        // A string shorter than two chars gets its first char XORed with an extra key
        if (ciphertext.length < 2) {
            ciphertext[0] = (char) (ciphertext[0] ^ 15);
        }
        return ciphertext;
    }

    // XOR each char with a key cycling over five values
    private static String decodeString(char[] str) {
        int ciphertext_length = str.length;
        for (int i = 0; i < ciphertext_length; i++) {
            // The key is picked by position modulo 5, so the char at index 7 falls in case 2 and
            // is XORed with 's'.
            switch (i % 5) {
            case 0:
                str[i] = (char) (str[i] ^ 'C');
                break;
            case 1:
                str[i] = (char) (str[i] ^ '2');
                break;
            case 2:
                str[i] = (char) (str[i] ^ 's');
                break;
            case 3:
                str[i] = (char) (str[i] ^ 'V');
                break;
            default:
                str[i] = (char) (str[i] ^ 15);
            }
        }
        // Interning returns the canonical instance, so equal results share one String object.
        return new String(str).intern();
    }
}

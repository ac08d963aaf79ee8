/*
 * Wraps one EnableVirtualMediaRequestType as an Axis bean so it can be carried as a single XML
 * element. The static block runs once at class load. It sets the XML type and registers one
 * non-nillable element description on the shared TypeDesc, with every name produced by
 * decodeString over an array from decodeChars. The serializer and deserializer factories hand that
 * TypeDesc to Axis bean (de)serializers. equals and hashCode delegate to the wrapped request,
 * guarded against re-entrant calls by two per-instance fields.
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

public class EnableVirtualMedia  implements Serializable {
    private EnableVirtualMediaRequestType enableVirtualMediaRequest;
    /**
     * Set to the other object during equals, so a nested comparison reached through a cycle
     * returns an identity check instead of recursing.
     */
    private Object __equalsCalc = null;
    /**
     * Set during hashCode so a re-entrant call returns 0.
     */
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(EnableVirtualMedia.class,
            true);
    static {
        typeDesc.setXmlType(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(decodeChars("")));
        elemField.setXmlName(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
        elemField.setXmlType(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
        // The element description states that this element may not be nil.
        elemField.setNillable(false);
        // Registering the element is what lets BeanSerializer and BeanDeserializer map the
        // enableVirtualMediaRequest property to and from XML.
        typeDesc.addFieldDesc(elemField);
    }

    public EnableVirtualMedia() {
    }

    /**
     * Stores the given reference as is; a null request is accepted.
     */
    public EnableVirtualMedia(
           EnableVirtualMediaRequestType enableVirtualMediaRequest) {
           this.enableVirtualMediaRequest = enableVirtualMediaRequest;
    }

    public EnableVirtualMediaRequestType getEnableVirtualMediaRequest() {
        return enableVirtualMediaRequest;
    }

    public void setEnableVirtualMediaRequest(EnableVirtualMediaRequestType enableVirtualMediaRequest) {
        this.enableVirtualMediaRequest = enableVirtualMediaRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof EnableVirtualMedia))
            return false;
        EnableVirtualMedia other = (EnableVirtualMedia) obj;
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
        boolean _equals;
        // Two wrappers are equal when both hold null or when the held requests are equal by their
        // own equals.
        _equals = ((this.enableVirtualMediaRequest == null && other
                .getEnableVirtualMediaRequest() == null) || (this.enableVirtualMediaRequest != null && this.enableVirtualMediaRequest
                .equals(other.getEnableVirtualMediaRequest())));
        // Clearing the guard here keeps later comparisons from degrading to identity.
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starting at 1 gives a hash of 1 for a null request; a request hashing to 41 yields 42.
        int _hashCode = 1;
        if (getEnableVirtualMediaRequest() != null) {
            _hashCode += getEnableVirtualMediaRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is ignored; the returned serializer is driven by the shared typeDesc.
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
     * Gives decodeString a new char array to change in place. A one-char string is first XORed
     * with 80 here, then with '=' in decodeString.
     */
    private static char[] decodeChars(String in) {
        char[] ciphertext = in.toCharArray();

        // A string shorter than two chars gets its first char XORed with an extra key
        if (ciphertext.length < 2) {
            ciphertext[0] = (char) (ciphertext[0] ^ 80);
        }
        return ciphertext;
    }

    // XOR each char with a key cycling over five values
    private static String decodeString(char[] str) {
        int ciphertext_length = str.length;
        for (int i = 0; i < ciphertext_length; i++) {
            // The key follows index modulo 5; index 6 gives case 1, so that char is XORed with
            // 'R'.
            switch (i % 5) {
            case 0:
                str[i] = (char) (str[i] ^ '=');
                break;
            case 1:
                str[i] = (char) (str[i] ^ 'R');
                break;
            case 2:
                str[i] = (char) (str[i] ^ 'd');
                break;
            case 3:
                str[i] = (char) (str[i] ^ '\u001B');
                break;
            default:
                str[i] = (char) (str[i] ^ 'P');
            }
        }
        // The result is interned, so repeated equal names resolve to one String instance.
        return new String(str).intern();
    }
}

/*
 * Adds one int result to CommonResponseType and describes it to Apache Axis through a class-wide
 * TypeDesc filled at class load. The static block registers the XML type and a single non-nillable
 * element for that int, and the serializer and deserializer factories both reuse that TypeDesc.
 * equals and hashCode combine the inherited versions with the int, each behind a per-instance
 * re-entry guard. Metadata names pass through toXorChars and then decodeString.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

public class DeleteLDAPUsersResponseType extends CommonResponseType implements
        Serializable {
    /**
     * Primitive, so it cannot be null; the no-arg constructor leaves it at 0.
     */
    private int _return;

    /**
     * Comparison target while equals runs; a nested call on this instance answers by identity with
     * it.
     */
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(
            DeleteLDAPUsersResponseType.class, true);

    static {
        typeDesc.setXmlType(new QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toXorChars("")));
        elemField.setXmlName(new QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        elemField.setXmlType(new QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public DeleteLDAPUsersResponseType() {
    }

    public DeleteLDAPUsersResponseType(int _return) {
        this._return = _return;
    }

    /**
     * Gets the _return value for this DeleteLDAPUsersResponseType.
     * 
     * @return _return
     */
    public int get_return() {
        return _return;
    }

    /**
     * Sets the _return value for this DeleteLDAPUsersResponseType.
     * 
     * @param _return
     */
    public void set_return(int _return) {
        this._return = _return;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DeleteLDAPUsersResponseType))
            return false;
        DeleteLDAPUsersResponseType other = (DeleteLDAPUsersResponseType) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Both the inherited equality and the int must hold; equal ints with unequal inherited
        // state still give false.
        _equals = super.equals(obj) && this._return == other.get_return();
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        // A re-entrant call returns 0 instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from the inherited hash rather than 1: an inherited 10 and a _return of 3 give
        // 13.
        int _hashCode = super.hashCode();
        _hashCode += get_return();
        __hashCodeCalc = false;
        return _hashCode;
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Unmasks the chars with a five-value repeating XOR key.
     */
    private static String decodeString(char[] ca) {
        char[] a = (char[]) ca;
        int l = a.length;

        // The key is picked by index modulo 5, so indexes 4 and 9 both take 70. The passed array
        // is overwritten.
        for (int i = 0; i < l; i++) {
            int k;
            switch (i % 5) {
            case 0:
                k = 103;
                break;
            case 1:
                k = 29;
                break;
            case 2:
                k = 10;
                break;
            case 3:
                k = 111;
                break;
            default:
                k = 70;
            }
            a[i] = (char) (a[i] ^ k);
        }

        // intern yields the pooled String instance for equal text.
        return new String(a).intern();
    }
    
    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
            java.lang.String mechType, java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // Built per call around the shared typeDesc; mechType is not used.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType,
                _xmlType, typeDesc);
    }

    /**
     * Converts to chars; a single-character string is masked with one key.
     */
    private static char[] toXorChars(String k) {
        // Only arrays shorter than two chars are changed, with index 0 XORed with 70.
        char[] a = k.toCharArray();
        if (a.length < 2) {
            a[0] = (char) (a[0] ^ 70);
        }
        return a;
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
            java.lang.String mechType, java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // Uses the same typeDesc as getSerializer, so reads and writes agree.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType,
                _xmlType, typeDesc);
    }

}

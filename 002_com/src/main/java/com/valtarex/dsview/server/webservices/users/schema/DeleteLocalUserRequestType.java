/*
 * Carries an array of UserDetail as an Axis bean whose one property serializes as a list of
 * repeated item elements. A static block fills one shared TypeDesc at class load, naming both the
 * field element and each item element. The serializer and deserializer factories reuse that
 * descriptor. equals compares the arrays in order, while hashCode sums element hashes regardless
 * of order; per-instance guard flags stop recursion through cycles.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class DeleteLocalUserRequestType
        implements
            Serializable {
    
    /**
     * null and empty are distinct here: null equals only null, while an empty array equals another
     * empty array.
     */
    private UserDetail[] usersDetail;

    /**
     * Non-null only while equals runs on this instance, so a cyclic re-entry compares by identity.
     */
    private Object __equalsCalc = null;

    /**
     * Marks an active hashCode call on this instance; a re-entrant call returns 0.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Shared by every instance and both factory methods; filled once by the static block.
     */
    private static TypeDesc typeDesc = new TypeDesc(
            DeleteLocalUserRequestType.class,
            true);

    static {
        typeDesc.setXmlType(new QName(decodeString(toCharBuffer("")),
                decodeString(toCharBuffer(""))));

        ElementDesc elemField = new ElementDesc();

        elemField.setFieldName(decodeString(toCharBuffer("")));

        elemField.setXmlName(new QName(decodeString(toCharBuffer("")),
                decodeString(toCharBuffer(""))));

        elemField.setXmlType(new QName(decodeString(toCharBuffer("")),
                decodeString(toCharBuffer(""))));

        elemField.setNillable(false);

        // Names each array entry, so the array is written as repeated child elements inside the
        // field's element, one per UserDetail.
        elemField.setItemQName(new QName(decodeString(toCharBuffer("")),
                decodeString(toCharBuffer(""))));
        
        typeDesc.addFieldDesc(elemField);
    }

    public DeleteLocalUserRequestType() {
    }

    public DeleteLocalUserRequestType(UserDetail[] usersDetail) {
        this.usersDetail = usersDetail;
    }

    public UserDetail[] getUsersDetail() {
        return usersDetail;
    }

    public void setUsersDetail(UserDetail[] usersDetail) {
        this.usersDetail = usersDetail;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DeleteLocalUserRequestType)) {
            return false;
        }
        DeleteLocalUserRequestType other = (DeleteLocalUserRequestType) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // If this array is null, the other must be null too. Otherwise Arrays.equals checks length
        // and then each pair with equals in order, so [a, b] and [b, a] differ even though
        // hashCode gives them the same value.
        _equals = ((this.usersDetail == null && other.getUsersDetail() == null) || (this.usersDetail != null && java.util.Arrays
                .equals(this.usersDetail,
                        other.getUsersDetail())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starting at 1 keeps a null array and an empty array both at 1, which matches neither
        // being unequal to itself.
        int _hashCode = 1;
        if (getUsersDetail() != null) {
            for (int i = 0; i < java.lang.reflect.Array
                    .getLength(getUsersDetail()); i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getUsersDetail(),
                        i);
                // Null entries and entries that are themselves arrays add nothing. Entries hashing
                // to 4 and 6 plus one null give 1 + 4 + 6 = 11.
                if (obj != null && !obj.getClass().isArray()) {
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

    public static Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // mechType is unused; each call yields a new serializer over the shared typeDesc.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    private static char[] toCharBuffer(String s) {
        char ac[];
        if ((ac = s.toCharArray()).length < 2) {
            // Only input shorter than two characters gets this extra XOR of its first char.
            ac[0] ^= 117;
        }
        return ac;
    }

    private static String decodeString(char ac[]) {
        int j = ac.length;
        char ac1[] = ac;
        j = ac1.length;
        int i = 0;
        while (i < j) {
            // The XOR key depends on the index modulo 5, repeating every five characters. The
            // array is rewritten in place and the interned String is returned.
            ac1[i] = (char) (ac1[i] ^ (i % 5 != 0 ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 117 : 63) : 20) : 78) : 34));
            i++;
        }
        return (new String(ac1)).intern();
    }

}

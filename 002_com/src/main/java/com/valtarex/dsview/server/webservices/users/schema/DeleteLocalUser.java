/*
 * Wraps one DeleteLocalUserRequestType as an Axis bean, so the request travels as a single child
 * element inside this element. A static block builds one shared TypeDesc at class load that maps
 * the request property to its XML element, and the serializer and deserializer factories reuse
 * that descriptor. equals and hashCode are null-safe on the wrapped request and delegate to it.
 * Per-instance guard flags cut recursion if the object graph loops back.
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

public class DeleteLocalUser
        implements
            Serializable {
    
    /**
     * This is the only serialized property. It may be null, and both equals and hashCode accept
     * that.
     */
    private DeleteLocalUserRequestType deleteLocalUserRequest;

    /**
     * Non-null only during an equals call on this instance. A nested call reached through a cycle
     * compares by identity against the object already being compared.
     */
    private Object __equalsCalc = null;

    /**
     * Set for the length of one hashCode call; a re-entrant call through a cycle gets 0.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Built once and shared by all instances and both factory methods; later changes to it affect
     * every serializer made afterwards.
     */
    private static TypeDesc typeDesc = new TypeDesc(DeleteLocalUser.class,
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

        // The element is declared non-nillable, so a nil request element is not expected on the
        // wire.
        elemField.setNillable(false);

        typeDesc.addFieldDesc(elemField);
    }

    public DeleteLocalUser() {
    }

    public DeleteLocalUser(DeleteLocalUserRequestType deleteLocalUserRequest) {
        this.deleteLocalUserRequest = deleteLocalUserRequest;
    }

    public DeleteLocalUserRequestType getDeleteLocalUserRequest() {
        return deleteLocalUserRequest;
    }

    public void setDeleteLocalUserRequest(DeleteLocalUserRequestType deleteLocalUserRequest) {
        this.deleteLocalUserRequest = deleteLocalUserRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DeleteLocalUser)) {
            return false;
        }
        DeleteLocalUser other = (DeleteLocalUser) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two null requests count as equal. Otherwise the check delegates to the request's equals,
        // which for DeleteLocalUserRequestType compares the user arrays element by element.
        _equals = ((this.deleteLocalUserRequest == null && other
                .getDeleteLocalUserRequest() == null) || (this.deleteLocalUserRequest != null && this.deleteLocalUserRequest
                .equals(other.getDeleteLocalUserRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Seeded with 1: a null request yields 1, and a request hashing to 9 yields 10.
        int _hashCode = 1;
        if (getDeleteLocalUserRequest() != null) {
            _hashCode += getDeleteLocalUserRequest().hashCode();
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
        // The mechanism type is ignored; a fresh serializer is built on the shared descriptor each
        // time.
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
            // Single-character input gets one extra XOR on its first char before decodeString
            // runs.
            ac[0] ^= 94;
        }
        return ac;
    }

    private static String decodeString(char ac[]) {
        int i = ac.length;
        char ac1[] = ac;
        i = ac1.length;
        int i1 = 0;
        while (i1 < i) {
            // Keys cycle by index modulo 5, so position 5 reuses the key of position 0. The input
            // array is overwritten, and the interned String lets the descriptor names compare by
            // reference.
            ac1[i1] = (char) (ac1[i1] ^ (i1 % 5 != 0 ? ((i1 % 5 != 1) ? ((i1 % 5 != 2) ? ((i1 % 5 != 3) ? 94 : 97) : 72) : 41) : 97));
            i1++;
        }
        return (new String(ac1)).intern();
    }

}

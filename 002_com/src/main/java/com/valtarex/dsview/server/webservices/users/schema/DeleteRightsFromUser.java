/*
 * Wraps one DeleteRightsFromUserRequestType as an Axis bean with a single child element. A static
 * block, run at class load, fills a shared TypeDesc mapping that property to its XML element. The
 * serializer and deserializer factories reuse the descriptor for every call. equals and hashCode
 * treat a null request as a valid value and otherwise defer to the request's own methods. Instance
 * guard flags stop them looping on cyclic graphs.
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

public class DeleteRightsFromUser
        implements
            Serializable {
    
    /**
     * The single serialized property; null is allowed and handled by equals and hashCode.
     */
    private DeleteRightsFromUserRequestType deleteRightsFromUserRequest;

    /**
     * Set to the compared object while equals runs; a nested call through a cycle then returns
     * true only for that same object.
     */
    private Object __equalsCalc = null;

    /**
     * Marks an in-progress hashCode on this instance so a re-entrant call returns 0.
     */
    private boolean __hashCodeCalc = false;

    /**
     * A single descriptor for the class, shared by every instance and both factory methods.
     */
    private static TypeDesc typeDesc = new TypeDesc(DeleteRightsFromUser.class,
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

        // Declared non-nillable, so the request element is expected to be present with content
        // rather than marked nil.
        elemField.setNillable(false);

        typeDesc.addFieldDesc(elemField);
    }

    public DeleteRightsFromUser() {
    }

    public DeleteRightsFromUser(
            DeleteRightsFromUserRequestType deleteRightsFromUserRequest) {
        this.deleteRightsFromUserRequest = deleteRightsFromUserRequest;
    }

    public DeleteRightsFromUserRequestType getDeleteRightsFromUserRequest() {
        return deleteRightsFromUserRequest;
    }

    public void setDeleteRightsFromUserRequest(DeleteRightsFromUserRequestType deleteRightsFromUserRequest) {
        this.deleteRightsFromUserRequest = deleteRightsFromUserRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DeleteRightsFromUser)) {
            return false;
        }
        DeleteRightsFromUser other = (DeleteRightsFromUser) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Equal when both requests are null, or when this request is non-null and its equals
        // accepts the other's request.
        _equals = ((this.deleteRightsFromUserRequest == null && other
                .getDeleteRightsFromUserRequest() == null) || (this.deleteRightsFromUserRequest != null && this.deleteRightsFromUserRequest
                .equals(other.getDeleteRightsFromUserRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Seeded at 1 and increased by the request's hash when one is present; a null request
        // gives 1, and a request hashing to 20 gives 21.
        int _hashCode = 1;
        if (getDeleteRightsFromUserRequest() != null) {
            _hashCode += getDeleteRightsFromUserRequest().hashCode();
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
        // mechType plays no part; every call creates a new serializer on the shared typeDesc.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // Also ignores mechType and returns a fresh deserializer that fills a new bean from XML
        // using the same descriptor.
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    private static char[] toCharBuffer(String s) {
        char ac[];
        if ((ac = s.toCharArray()).length < 2) {
            // One-character input gets its first char XORed here before the per-position pass in
            // decodeString.
            ac[0] ^= 76;
        }
        return ac;
    }

    private static String decodeString(char ac[]) {
        int i = ac.length;
        char ac1[] = ac;
        i = ac1.length;
        int i1 = 0;
        while (i1 < i) {
            // The key for each char comes from its index modulo 5, so keys repeat every five
            // positions. The result is interned so identical names resolve to one String.
            ac1[i1] = (char) (ac1[i1] ^ (i1 % 5 != 0 ? ((i1 % 5 != 1) ? ((i1 % 5 != 2) ? ((i1 % 5 != 3) ? 76 : 88) : 74) : 93) : 96));
            i1++;
        }
        return (new String(ac1)).intern();
    }

}

/*
 * Wraps one DeleteUnitsFromUnitGroupRequestType as the single child of an Axis bean, so the
 * request travels in SOAP XML inside this outer element. The static block builds the shared
 * TypeDesc with one non-nillable element for that child. getSerializer and getDeserializer give
 * this descriptor to Axis bean (de)serializers. equals and hashCode delegate to the wrapped
 * request, with per-instance flags that guard against re-entry.
 */
package com.valtarex.dsview.server.webservices.unitgroups.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

/**
 * DeleteUnitsFromUnitGroup.java
 */

public class DeleteUnitsFromUnitGroup  implements Serializable {

    /**
     * The wrapped request; when it is null, equals matches only another null, and hashCode adds
     * nothing for it.
     */
    private DeleteUnitsFromUnitGroupRequestType deleteUnitsFromUnitGroupRequest;
    /**
     * Set to the other object only while equals runs, so a re-entrant comparison can stop by
     * identity.
     */
    private Object __equalsCalc = null;
    /**
     * True only while hashCode runs, so a nested call returns 0.
     */
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc;

    static {
        typeDesc = new TypeDesc(DeleteUnitsFromUnitGroup.class, true);
        // Names come from decodeString applied to the output of toKeyChars, which XORs the first
        // char with 39 when there are fewer than two chars.
        typeDesc.setXmlType(new QName(decodeString(toKeyChars("")), decodeString(toKeyChars(""))));
        ElementDesc fieldDesc = new ElementDesc();
        fieldDesc.setFieldName(decodeString(toKeyChars("")));
        fieldDesc.setXmlName(new QName(decodeString(toKeyChars("")), decodeString(toKeyChars(""))));
        fieldDesc.setXmlType(new QName(decodeString(toKeyChars("")), decodeString(toKeyChars(""))));
        fieldDesc.setNillable(false);
        typeDesc.addFieldDesc(fieldDesc);
    }

    /**
     * Leaves the request null; Axis bean deserialization creates the object through this
     * constructor and fills the field through the setter.
     */
    public DeleteUnitsFromUnitGroup() {
    }

    public DeleteUnitsFromUnitGroup(DeleteUnitsFromUnitGroupRequestType deleteUnitsFromUnitGroupRequest) {
        this.deleteUnitsFromUnitGroupRequest = deleteUnitsFromUnitGroupRequest;
    }


    /**
     * Gets the deleteUnitsFromUnitGroupRequest value for this DeleteUnitsFromUnitGroup.
     * 
     * @return deleteUnitsFromUnitGroupRequest
     */
    public DeleteUnitsFromUnitGroupRequestType getDeleteUnitsFromUnitGroupRequest() {
        return deleteUnitsFromUnitGroupRequest;
    }


    /**
     * Sets the deleteUnitsFromUnitGroupRequest value for this DeleteUnitsFromUnitGroup.
     * 
     * @param deleteUnitsFromUnitGroupRequest
     */
    public void setDeleteUnitsFromUnitGroupRequest(DeleteUnitsFromUnitGroupRequestType deleteUnitsFromUnitGroupRequest) {
        this.deleteUnitsFromUnitGroupRequest = deleteUnitsFromUnitGroupRequest;
    }

    /**
     * Equal when both wrapped requests are null or the wrapped request's equals accepts the
     * other's, so the result rests on the inner type's comparison of its id and array.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DeleteUnitsFromUnitGroup)) return false;
        DeleteUnitsFromUnitGroup other = (DeleteUnitsFromUnitGroup) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A comparison is already in progress on this instance, so answer only by identity.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = true && 
            ((this.deleteUnitsFromUnitGroupRequest==null && other.getDeleteUnitsFromUnitGroupRequest()==null) || 
             (this.deleteUnitsFromUnitGroupRequest!=null &&
              this.deleteUnitsFromUnitGroupRequest.equals(other.getDeleteUnitsFromUnitGroupRequest())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Returns 1 plus the wrapped request's hash, or 1 when the request is null; for example, an
     * inner hash of 41 gives 42.
     */
    public synchronized int hashCode() {
        // Re-entry during the same computation adds 0.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getDeleteUnitsFromUnitGroupRequest() != null) {
            _hashCode += getDeleteUnitsFromUnitGroupRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is unused; a new BeanSerializer is made per call around the shared typeDesc.
        return 
          new BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Mirrors getSerializer: a new BeanDeserializer per call, reading fields by the shared
        // typeDesc.
        return 
          new BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

    private static char[] toKeyChars(String original) {
        char[] key = original.toCharArray();
        if (key.length < 2) {
            key[0] = (char) (key[0] ^ 39);
        }
        return key;
    }

    /**
     * XORs each char in place with the mask for its index mod 5, where index 4 keeps the default
     * mask, then interns the result so equal names share one String.
     */
    private static String decodeString(char[] key) {
        char[] original = key;
        for (int i = 0, j = original.length; i < j; i++) {
            char k = '\'';
            switch (i % 5) {
            case 0:
                k = 'u';
                break;
            case 1:
                k = '~';
                break;
            case 2:
                k = 'I';
                break;
            case 3:
                k = 'L';
                break;
            }
            original[i] = (char) (original[i] ^ k);
        }
        String result = new String(original);
        return result.intern();
    }

}

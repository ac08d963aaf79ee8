/*
 * Holds the result of a virtual media update for one unit (its id, a status code, a port and a
 * failure reason) as a bean that Apache Axis can turn to and from XML. It works like the
 * properties bean beside it: a static block fills a shared TypeDesc with the XML type and four
 * element descriptors, and the serializer and deserializer factories pass that descriptor to Axis.
 * The synchronized equals and hashCode work field by field and each guards against re-entry on the
 * same instance.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import com.valtarex.dsview.server.webservices.common.UnitIdType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class UnitVirtualMediaUpdateResult implements Serializable {
    private UnitIdType unitId;

    private java.lang.Integer status;

    private java.lang.Integer port;

    private java.lang.String reasonForFailure;

    /**
     * Non-null only while equals is comparing against this object, which lets a nested call end
     * early.
     */
    private Object __equalsCalc = null;
    /**
     * Set for the duration of hashCode so that a recursive call on this instance returns 0.
     */
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(UnitVirtualMediaUpdateResult.class, true);
    static {
        // Class-load setup of the bean's XML type and its four element descriptors; the same order
        // of descriptors is kept in the shared TypeDesc.
        typeDesc.setXmlType(new QName(decodeXorString(toXorChars("")),
                decodeXorString(toXorChars(""))));
        // The first element keeps ElementDesc's default minimum occurrence and is required; the
        // three after it are set to minOccurs 0.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeXorString(toXorChars("")));
        elemField.setXmlName(new QName(decodeXorString(toXorChars("")),
                decodeXorString(toXorChars(""))));
        elemField.setXmlType(new QName(decodeXorString(toXorChars("")),
                decodeXorString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeXorString(toXorChars("")));
        elemField.setXmlName(new QName(decodeXorString(toXorChars("")),
                decodeXorString(toXorChars(""))));
        elemField.setXmlType(new QName(decodeXorString(toXorChars("")),
                decodeXorString(toXorChars(""))));
        // Optional but not nillable: the element may be absent from the XML, but not present as an
        // explicit nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeXorString(toXorChars("")));
        elemField.setXmlName(new QName(decodeXorString(toXorChars("")),
                decodeXorString(toXorChars(""))));
        elemField.setXmlType(new QName(decodeXorString(toXorChars("")),
                decodeXorString(toXorChars(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeXorString(toXorChars("")));
        elemField.setXmlName(new QName(decodeXorString(toXorChars("")),
                decodeXorString(toXorChars(""))));
        elemField.setXmlType(new QName(decodeXorString(toXorChars("")),
                decodeXorString(toXorChars(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UnitVirtualMediaUpdateResult() {
    }

    /**
     * Copies the four references in as given; nothing is validated, so any of them may be null.
     */
    public UnitVirtualMediaUpdateResult(UnitIdType unitId, java.lang.Integer status,
            java.lang.Integer port, java.lang.String reasonForFailure) {
        this.unitId = unitId;
        this.status = status;
        this.port = port;
        this.reasonForFailure = reasonForFailure;
    }

    public UnitIdType getUnitId() {
        return unitId;
    }

    public void setUnitId(UnitIdType unitId) {
        this.unitId = unitId;
    }

    public java.lang.Integer getStatus() {
        return status;
    }

    public void setStatus(java.lang.Integer status) {
        this.status = status;
    }

    public java.lang.Integer getPort() {
        return port;
    }

    public void setPort(java.lang.Integer port) {
        this.port = port;
    }

    public java.lang.String getReasonForFailure() {
        return reasonForFailure;
    }

    public void setReasonForFailure(java.lang.String reasonForFailure) {
        this.reasonForFailure = reasonForFailure;
    }

    /**
     * Synchronized, like hashCode, so the guard field stays consistent when several threads use
     * the same instance.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof UnitVirtualMediaUpdateResult)) {
            return false;
        }
        UnitVirtualMediaUpdateResult other = (UnitVirtualMediaUpdateResult) obj;
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // While a comparison is under way, a re-entrant call answers by identity with the object
        // being compared instead of walking the fields again.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Null-safe comparison field by field: for example, status 2 against status 2 with all
        // other fields null on both sides gives true.
        _equals = ((this.unitId == null && other.getUnitId() == null) || (this.unitId != null && this.unitId
                .equals(other.getUnitId())))
                && ((this.status == null && other.getStatus() == null) || (this.status != null && this.status
                        .equals(other.getStatus())))
                && ((this.port == null && other.getPort() == null) || (this.port != null && this.port
                        .equals(other.getPort())))
                && ((this.reasonForFailure == null && other.getReasonForFailure() == null) || (this.reasonForFailure != null && this.reasonForFailure
                        .equals(other.getReasonForFailure())));
        // Clearing the guard is required; if it were left set, every later equals call would take
        // the early identity return.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Starts at 1 and adds the hash of each non-null field. For example, status 2 and port 3 with
     * the rest null gives 1 + 2 + 3 = 6, so objects that compare equal get equal sums.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getUnitId() != null) {
            _hashCode += getUnitId().hashCode();
        }
        if (getStatus() != null) {
            _hashCode += getStatus().hashCode();
        }
        if (getPort() != null) {
            _hashCode += getPort().hashCode();
        }
        if (getReasonForFailure() != null) {
            _hashCode += getReasonForFailure().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Ignores mechType and returns a fresh BeanSerializer for the given types that reads element
     * order and rules from the shared descriptor.
     */
    public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType) {
        return (new BeanSerializer(_javaType, _xmlType, typeDesc));
    }

    /**
     * Builds the matching BeanDeserializer on the same descriptor, so reading and writing share
     * one element list.
     */
    public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType) {
        return (new BeanDeserializer(_javaType, _xmlType, typeDesc));
    }

    /**
     * Converts the literal to chars. For arrays shorter than two, it applies one extra XOR to the
     * first char before decoding.
     */
    static private char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 100;
        }
        return chars;
    }

    /**
     * Rewrites the array in place, XORing each char with a key chosen by its index modulo 5, so
     * index 5 reuses the key for index 0. It then returns the interned String.
     */
    static private String decodeXorString(char[] input) {
        for (int i = 0, len = input.length; i < len; i++) {
            int k = 100;
            switch (i % 5) {
                case 0:
                    k = 6;
                    break;
                case 1:
                    k = 61;
                    break;
                case 2:
                    k = 53;
                    break;
                case 3:
                    k = 64;
                    break;
                case 4:
                    k = 100;
                    break;
            }
            input[i] ^= k;
        }
        return new String(input).intern();
    }
}

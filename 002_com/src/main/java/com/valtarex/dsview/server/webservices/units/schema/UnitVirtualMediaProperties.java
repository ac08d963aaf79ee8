/*
 * Holds the virtual media properties reported for one unit as a bean that Apache Axis can turn to
 * and from XML, with one private field and one getter/setter pair for each of the eight
 * properties. The static block fills a shared TypeDesc with the bean's XML type and one element
 * descriptor per property, and the serializer and deserializer factories hand that descriptor to
 * Axis bean handling. The names inside the descriptor are rebuilt at class load by two private XOR
 * helpers. The synchronized equals and hashCode compare and hash field by field, and each has a
 * per-instance flag that stops a call from recursing into itself.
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

/**
 * Every property is an object type, so null can mean a property is unset; equals and hashCode
 * treat null explicitly rather than as a default value.
 */
public class UnitVirtualMediaProperties implements Serializable {
    private UnitIdType unitId;

    private java.lang.String unitEID;

    private java.lang.String unitInterfaceType;

    private java.lang.String unitVendor;

    private java.lang.Integer port;

    private java.lang.Integer virtualMediaAccess;

    private java.lang.Integer virtualMediaStatus;

    private java.lang.String reasonForFailure;

    /**
     * Holds the object being compared while equals is running, and is null at all other times; a
     * re-entrant call sees it set and returns early.
     */
    private Object __equalsCalc = null;
    /**
     * True only while hashCode is summing the fields, so a nested call on the same instance
     * returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;
    /**
     * One descriptor is shared by the class and filled once by the static block below; the
     * serializer and deserializer factories read it for every instance.
     */
    private static TypeDesc typeDesc = new TypeDesc(UnitVirtualMediaProperties.class, true);
    static {
        // Runs once at class load: it sets the bean's XML type name, then builds eight element
        // descriptors, one for each property field, and registers them in this order.
        typeDesc.setXmlType(new QName(decodeXorString(toXorChars("")),
                decodeXorString(toXorChars(""))));
        // This first element never calls setMinOccurs, so it keeps ElementDesc's default minimum
        // and is required, while the seven after it are optional.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeXorString(toXorChars("")));
        elemField.setXmlName(new QName(decodeXorString(toXorChars("")),
                decodeXorString(toXorChars(""))));
        elemField.setXmlType(new QName(decodeXorString(toXorChars("")),
                decodeXorString(toXorChars(""))));
        elemField.setNillable(false);
        // Registering adds the descriptor to the shared TypeDesc; the same local variable is then
        // pointed at a new ElementDesc for the next element.
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeXorString(toXorChars("")));
        elemField.setXmlName(new QName(decodeXorString(toXorChars("")),
                decodeXorString(toXorChars(""))));
        elemField.setXmlType(new QName(decodeXorString(toXorChars("")),
                decodeXorString(toXorChars(""))));
        // A minimum occurrence of 0 lets this element be absent from the XML; setNillable(false)
        // rules out sending it as an explicit nil.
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

    /**
     * Leaves every field null; bean deserialization can create the object this way and then fill
     * it through the setters.
     */
    public UnitVirtualMediaProperties() {
    }

    /**
     * Stores each argument as given, with no null checks or range checks, so any of the eight
     * properties may start out null.
     */
    public UnitVirtualMediaProperties(UnitIdType unitId, java.lang.String unitEID,
            java.lang.String unitInterfaceType, java.lang.String unitVendor,
            java.lang.Integer port, java.lang.Integer virtualMediaAccess,
            java.lang.Integer virtualMediaStatus, java.lang.String reasonForFailure) {
        this.unitId = unitId;
        this.unitEID = unitEID;
        this.unitInterfaceType = unitInterfaceType;
        this.unitVendor = unitVendor;
        this.port = port;
        this.virtualMediaAccess = virtualMediaAccess;
        this.virtualMediaStatus = virtualMediaStatus;
        this.reasonForFailure = reasonForFailure;
    }

    public UnitIdType getUnitId() {
        return unitId;
    }

    public void setUnitId(UnitIdType unitId) {
        this.unitId = unitId;
    }

    public java.lang.String getUnitEID() {
        return unitEID;
    }

    public void setUnitEID(java.lang.String unitEID) {
        this.unitEID = unitEID;
    }

    public java.lang.String getUnitInterfaceType() {
        return unitInterfaceType;
    }

    public void setUnitInterfaceType(java.lang.String unitInterfaceType) {
        this.unitInterfaceType = unitInterfaceType;
    }

    public java.lang.String getUnitVendor() {
        return unitVendor;
    }

    public void setUnitVendor(java.lang.String unitVendor) {
        this.unitVendor = unitVendor;
    }

    /**
     * The Integer properties are null when unset, which equals and hashCode handle as a distinct
     * state from any number.
     */
    public java.lang.Integer getPort() {
        return port;
    }

    public void setPort(java.lang.Integer port) {
        this.port = port;
    }

    public java.lang.Integer getVirtualMediaAccess() {
        return virtualMediaAccess;
    }

    public void setVirtualMediaAccess(java.lang.Integer virtualMediaAccess) {
        this.virtualMediaAccess = virtualMediaAccess;
    }

    public java.lang.Integer getVirtualMediaStatus() {
        return virtualMediaStatus;
    }

    public void setVirtualMediaStatus(java.lang.Integer virtualMediaStatus) {
        this.virtualMediaStatus = virtualMediaStatus;
    }

    public java.lang.String getReasonForFailure() {
        return reasonForFailure;
    }

    public void setReasonForFailure(java.lang.String reasonForFailure) {
        this.reasonForFailure = reasonForFailure;
    }

    /**
     * Synchronized on this instance, so the guard field cannot be disturbed by another thread
     * comparing the same object at the same moment.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof UnitVirtualMediaProperties)) {
            return false;
        }
        UnitVirtualMediaProperties other = (UnitVirtualMediaProperties) obj;
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // A re-entrant call during the field comparison below returns true only for the object
        // already under comparison, which ends the recursion.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Set before the fields are compared so that nested calls can detect the re-entry, and
        // cleared afterwards so later calls compare normally.
        __equalsCalc = obj;
        boolean _equals;
        // Two fields match when both are null or when this side is non-null and its equals accepts
        // the other; for example, port null on one side and 0 on the other makes the result false.
        _equals = ((this.unitId == null && other.getUnitId() == null) || (this.unitId != null && this.unitId
                .equals(other.getUnitId())))
                && ((this.unitEID == null && other.getUnitEID() == null) || (this.unitEID != null && this.unitEID
                        .equals(other.getUnitEID())))
                && ((this.unitInterfaceType == null && other.getUnitInterfaceType() == null) || (this.unitInterfaceType != null && this.unitInterfaceType
                        .equals(other.getUnitInterfaceType())))
                && ((this.unitVendor == null && other.getUnitVendor() == null) || (this.unitVendor != null && this.unitVendor
                        .equals(other.getUnitVendor())))
                && ((this.port == null && other.getPort() == null) || (this.port != null && this.port
                        .equals(other.getPort())))
                && ((this.virtualMediaAccess == null && other.getVirtualMediaAccess() == null) || (this.virtualMediaAccess != null && this.virtualMediaAccess
                        .equals(other.getVirtualMediaAccess())))
                && ((this.virtualMediaStatus == null && other.getVirtualMediaStatus() == null) || (this.virtualMediaStatus != null && this.virtualMediaStatus
                        .equals(other.getVirtualMediaStatus())))
                && ((this.reasonForFailure == null && other.getReasonForFailure() == null) || (this.reasonForFailure != null && this.reasonForFailure
                        .equals(other.getReasonForFailure())));
        // Must be reset on every path that gets past the guard; if it stayed set, every later
        // equals call on this instance would fall into the early return.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Starts at 1 and adds the hash of each non-null property. For example, with only port set to
     * 5 the result is 1 + 5 = 6, because Integer.hashCode returns the int value. Objects that
     * equals accepts hold equal fields and so get the same sum.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        // Raised before any field hashing so that a cycle back to this object adds 0 instead of
        // overflowing the stack; it is lowered just before returning.
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getUnitId() != null) {
            _hashCode += getUnitId().hashCode();
        }
        if (getUnitEID() != null) {
            _hashCode += getUnitEID().hashCode();
        }
        if (getUnitInterfaceType() != null) {
            _hashCode += getUnitInterfaceType().hashCode();
        }
        if (getUnitVendor() != null) {
            _hashCode += getUnitVendor().hashCode();
        }
        if (getPort() != null) {
            _hashCode += getPort().hashCode();
        }
        if (getVirtualMediaAccess() != null) {
            _hashCode += getVirtualMediaAccess().hashCode();
        }
        if (getVirtualMediaStatus() != null) {
            _hashCode += getVirtualMediaStatus().hashCode();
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
     * The mechType argument is ignored; each call returns a new BeanSerializer for the requested
     * Java and XML types, built on the shared descriptor.
     */
    public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType) {
        return (new BeanSerializer(_javaType, _xmlType, typeDesc));
    }

    /**
     * Mirrors getSerializer: a new BeanDeserializer on the same shared descriptor, so both
     * directions use the same element list.
     */
    public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType) {
        return (new BeanDeserializer(_javaType, _xmlType, typeDesc));
    }

    /**
     * Turns the literal into a char array. When the array has fewer than two chars, its first char
     * gets one extra XOR before decodeXorString runs.
     */
    static private char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 38;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key picked by its position modulo 5, so index 7 uses the key
     * for case 2. It returns the interned String, so equal results share one instance.
     */
    static private String decodeXorString(char[] input) {
        for (int i = 0, len = input.length; i < len; i++) {
            int k = 38;
            switch (i % 5) {
                case 0:
                    k = 112;
                    break;
                case 1:
                    k = 91;
                    break;
                case 2:
                    k = 69;
                    break;
                case 3:
                    k = 34;
                    break;
                case 4:
                    k = 38;
                    break;
            }
            input[i] ^= k;
        }
        return new String(input).intern();
    }
}

/*
 * Typed enumeration of severity codes exchanged through SOAP. Each instance registers itself in a
 * shared value-to-instance table when it is constructed, and fromValue and fromString look values
 * up in that table. Because readResolve swaps a deserialized copy for the registered instance, the
 * identity test in equals still holds after Java serialization. EnumSerializer and
 * EnumDeserializer handle the XML form.
 */
package com.valtarex.dsview.server.webservices.common;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.EnumDeserializer;
import org.apache.axis.encoding.ser.EnumSerializer;

public class SeverityCodeType
        implements
            Serializable {

    private String _value_;

    /**
     * Shared by all instances. A second instance built with a value that is already registered
     * replaces the first as the one fromValue returns.
     */
    private static HashMap _table_ = new HashMap();

    protected SeverityCodeType(String value) {
        _value_ = value;
        _table_.put(_value_, this);
    }

    public String getValue() {
        return _value_;
    }

    /**
     * Any value never passed to the constructor raises IllegalArgumentException, which carries no
     * message.
     */
    public static SeverityCodeType fromValue(String value) throws IllegalArgumentException {
        SeverityCodeType enumeration = (SeverityCodeType) _table_.get(value);
        if (enumeration == null)
            throw new IllegalArgumentException();
        return enumeration;
    }

    public static SeverityCodeType fromString(String value) throws IllegalArgumentException {
        return fromValue(value);
    }

    public boolean equals(Object obj) {
        // Identity is enough here because each value maps to a single registered instance.
        return (obj == this);
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        return _value_;
    }

    public Object readResolve() throws ObjectStreamException {
        return fromValue(_value_);
    }

    private static TypeDesc typeDesc = new TypeDesc(SeverityCodeType.class);

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new EnumSerializer(_javaType, _xmlType);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new EnumDeserializer(_javaType, _xmlType);
    }

}

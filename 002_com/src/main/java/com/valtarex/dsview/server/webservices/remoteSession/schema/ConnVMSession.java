/*
 * An Axis bean that wraps one ConnVMSessionRequestType as its single XML element. Its static
 * TypeDesc tells BeanSerializer and BeanDeserializer which XML type and element map to the bean
 * property. equals and hashCode depend only on the wrapped request, and they use per-instance
 * guard fields so a cycle of objects does not recurse forever.
 */
package com.valtarex.dsview.server.webservices.remoteSession.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ConnVMSession implements Serializable {
    private com.valtarex.dsview.server.webservices.remoteSession.schema.ConnVMSessionRequestType connVMSessionRequestType;
    /**
     * Holds the object being compared while equals runs; a nested call comparing against anything
     * answers by identity with that object instead of recursing.
     */
    private Object __equalsCalc = null;
    /**
     * Set while hashCode runs; a nested call returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Shared by all instances and by every serializer and deserializer produced below.
     */
    private static TypeDesc typeDesc =
        new TypeDesc(ConnVMSession.class, true);

    static {

        // Registers the XML type first, then the single element. The field name given to the
        // ElementDesc has to match a bean property for the bean serializers to reach its getter
        // and setter.
        typeDesc.setXmlType(new QName(decode(toCharBuffer("")), 
        		decode(toCharBuffer(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decode(toCharBuffer("")));
        elemField.setXmlName(new QName(decode(toCharBuffer("")), decode(toCharBuffer(""))));
        elemField.setXmlType(new QName(decode(toCharBuffer("")), decode(toCharBuffer(""))));
        // Marked non-nillable, so the element is described as never carrying xsi:nil.
        elemField.setNillable(false);

        typeDesc.addFieldDesc(elemField);
    }

    public ConnVMSession() {
    }

    public ConnVMSession(com.valtarex.dsview.server.webservices.remoteSession.schema.ConnVMSessionRequestType connVMSessionRequestType) {
        this.connVMSessionRequestType = connVMSessionRequestType;
    }

    public com.valtarex.dsview.server.webservices.remoteSession.schema.ConnVMSessionRequestType getConnVMSessionRequestType() {
        return connVMSessionRequestType;
    }

    public void setConnVMSessionRequestType(com.valtarex.dsview.server.webservices.remoteSession.schema.ConnVMSessionRequestType connVMSessionRequestType) {
        this.connVMSessionRequestType = connVMSessionRequestType;
    }

    @Override
    public synchronized boolean equals(Object obj) {
        // A null argument fails the instanceof test and returns false here.
        if (!(obj instanceof ConnVMSession)) {
            return false;
        }
        ConnVMSession other = (ConnVMSession) obj;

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
        // Treats two null requests as equal; otherwise the comparison is delegated to
        // ConnVMSessionRequestType.equals.
        _equals = ((this.connVMSessionRequestType == null && other.getConnVMSessionRequestType() == null) ||
                (this.connVMSessionRequestType != null && this.connVMSessionRequestType.equals(other
                        .getConnVMSessionRequestType())));
        // Cleared so the next comparison runs in full.
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1, so a bean with a null request hashes to 1 and any other bean hashes to 1
        // plus the request's hash.
        int _hashCode = 1;
        if (getConnVMSessionRequestType() != null) {
            _hashCode += getConnVMSessionRequestType().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is ignored, and a new serializer sharing typeDesc is returned on every call.
     */
    public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    private static char[] toCharBuffer(java.lang.String s) {
        char[] c = s.toCharArray();

        // A one-character input is XORed with 0x79 here and again at index 0 by decode.
        if (c.length < 2) c[0] ^= 0x79;

        return c;
    }

    private static java.lang.String decode(char[] c) {
        // Position i uses key entry i % 5; for example, index 6 uses 0x69. The array is
        // overwritten in place.
        char[] xor_key = new char[] { 0x1d, 0x69, 0x6b, 0x3a, '\u0079' };

        for (int i = 0, len = c.length; i < len; i++)
            c[i] = (char) (c[i] ^ xor_key[i % xor_key.length]);

        return new java.lang.String(c).intern();
    }
}

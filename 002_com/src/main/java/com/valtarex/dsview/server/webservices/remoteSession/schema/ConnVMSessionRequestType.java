/*
 * An Axis bean holding a session type and a target name, described to Axis through a static
 * TypeDesc with two non-nillable elements. That metadata drives the bean serializer and
 * deserializer returned by the static factories. equals requires both fields to match, and
 * hashCode adds their hashes; both use per-instance guards against recursion. The two-argument
 * constructor also changes the shared Handler.flowToggle depending on Handler.flowFlag.
 */
package com.valtarex.dsview.server.webservices.remoteSession.schema;

import com.valtarex.dsview.server.auth.https.Handler;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ConnVMSessionRequestType implements Serializable {
    private java.lang.String sessionType;

    private java.lang.String targetName;

    /**
     * Non-null only during equals; a nested call answers by identity with the stored object.
     */
    private java.lang.Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc =
        new TypeDesc(ConnVMSessionRequestType.class, true);

    static {

        // Describes the bean's XML type, then adds one ElementDesc per property in the order the
        // fields are declared.
        typeDesc.setXmlType(new QName(decode(toCharBuffer("")), decode(toCharBuffer(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decode(toCharBuffer("")));
        elemField.setXmlName(new QName(decode(toCharBuffer("")), decode(toCharBuffer(""))));
        elemField.setXmlType(new QName(decode(toCharBuffer("")), decode(toCharBuffer(""))));
        elemField.setNillable(false);

        typeDesc.addFieldDesc(elemField);
        // A separate ElementDesc for the second property, described with the same pattern as the
        // first.
        ElementDesc elemField1 = new ElementDesc();
        elemField1.setFieldName(decode(toCharBuffer("")));
        elemField1.setXmlName(new QName(decode(toCharBuffer("")), decode(toCharBuffer(""))));
        elemField1.setXmlType(new QName(decode(toCharBuffer("")), decode(toCharBuffer(""))));
        elemField1.setNillable(false);

        typeDesc.addFieldDesc(elemField1);
    }

    public ConnVMSessionRequestType() {
        super();
        // Resets the guards to the same values the field initializers already gave them.
        __equalsCalc = null;
        __hashCodeCalc = false;
    }

    public ConnVMSessionRequestType(java.lang.String sessionType, java.lang.String targetName) {
        super();
        // Reads the shared flag before any field is assigned and acts on that value even if
        // another thread changes it during construction.
        boolean _context = Handler.flowFlag;
        __equalsCalc = null;
        __hashCodeCalc = false;
        this.sessionType = sessionType;
        this.targetName = targetName;
        if (_context) {
            // Flips the shared static toggle once for each such construction, so two constructions
            // while the flag is set leave it unchanged.
            Handler.flowToggle = !Handler.flowToggle;
        }
    }

    public java.lang.String getSessionType() {
        return sessionType;
    }

    public void setSessionType(java.lang.String sessionType) {
        this.sessionType = sessionType;
    }

    public java.lang.String getTargetName() {
        return targetName;
    }

    public void setTargetName(java.lang.String targetName) {
        this.targetName = targetName;
    }

    @Override
    public synchronized boolean equals(java.lang.Object obj) {
        // A null argument fails the instanceof check, so it returns false here.
        if (!(obj instanceof ConnVMSessionRequestType)) return false;
        ConnVMSessionRequestType other = (ConnVMSessionRequestType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each field is compared null-safely: two nulls match, and otherwise String.equals
        // decides. Both fields must match for the result to be true.
        _equals = ((this.sessionType == null && other.getSessionType() == null) ||
                (this.sessionType != null && this.sessionType.equals(other.getSessionType())))

                && ((this.targetName == null && other.getTargetName() == null) ||
                        (this.targetName != null && this.targetName.equals(other.getTargetName())));
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is 1 plus the hash of each non-null field. Swapping the two values gives the
        // same hash, and two null fields give 1.
        int _hashCode = 1;
        if (getSessionType() != null) {
            _hashCode += getSessionType().hashCode();
        }
        if (getTargetName() != null) {
            _hashCode += getTargetName().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(
            java.lang.String mechType,
            java.lang.Class _javaType,
            QName _xmlType) {
        // mechType is not used; each call builds a new serializer over the shared typeDesc.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(
            java.lang.String mechType,
            java.lang.Class _javaType,
            QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    private static char[] toCharBuffer(java.lang.String s) {
        char[] c = s.toCharArray();

        // A one-character input gets an extra XOR with 0xd before decode applies key entry 0.
        if (c.length < 2) c[0] ^= 0xd;

        return c;
    }

    private static java.lang.String decode(char[] c) {
        // Position i uses entry i % 5, where '\r' is 0x0D; for example, index 8 uses 0x0E. The
        // array is changed in place before it is interned.
        char[] xor_key = new char[] { 0x76, 0x7F, 0x1C, 0xE, '\r' };

        for (int i = 0, len = c.length; i < len; i++)
            c[i] = (char) (c[i] ^ xor_key[i % xor_key.length]);

        return new java.lang.String(c).intern();
    }
}

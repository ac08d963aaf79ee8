/*
 * Provides an Axis bean that adds no properties to CommonResponseType, so everything it carries
 * comes from the superclass. equals and hashCode hand the work to the superclass behind
 * per-instance recursion guards and are synchronized so those guards are not shared between
 * threads. The static block only gives the shared typeDesc its XML type name; that descriptor is
 * then passed to every serializer and deserializer the factories build.
 */
package com.valtarex.dsview.server.webservices.events.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class SetDCPEventSettingsResponseType extends CommonResponseType implements Serializable {
    /**
     * Per-instance guards: the object being compared, and whether hashing is in progress.
     */
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(SetDCPEventSettingsResponseType.class, true);

    /**
     * Axis's BeanDeserializer needs this public no-argument constructor to create instances.
     */
    public SetDCPEventSettingsResponseType() {
    }

    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof SetDCPEventSettingsResponseType)) {
            return false;
        } else {
            SetDCPEventSettingsResponseType other = (SetDCPEventSettingsResponseType) obj;
            if (obj == null) {
                return false;
            } else if (this == obj) {
                return true;
            } else if (this.__equalsCalc != null) {
                // A nested equals with the object already being compared returns true by identity.
                return this.__equalsCalc == obj;
            } else {
                this.__equalsCalc = obj;
                // Equality is decided entirely by CommonResponseType.equals, since this class
                // declares no data fields.
                boolean _equals = super.equals(obj);
                this.__equalsCalc = null;
                return _equals;
            }
        }
    }

    @Override
    public synchronized int hashCode() {
        if (this.__hashCodeCalc) {
            return 0;
        } else {
            this.__hashCodeCalc = true;
            // The hash comes only from the superclass; a nested call during it returns 0.
            int _hashCode = super.hashCode();
            this.__hashCodeCalc = false;
            return _hashCode;
        }
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    // Strings shorter than two characters get their first character XOR-ed separately.
    private static char[] xorChars(String string) {
        char[] toEnc = string.toCharArray();
        if (toEnc.length < 2) {
            // For a one-character input, this XOR with 72 combines with the index-0 key 13 in
            // decodeString to a net XOR of 69.
            toEnc[0] ^= 72;
        }

        return toEnc;
    }

    // Decodes an obfuscated string with a five-value rotating XOR key.
    private static String decodeString(char[] c) {
        // Index i uses 13, 44, 111, 124 or 72 for i % 5 equal to 0 through 4; for example index 6
        // gives 6 % 5 = 1, so 44.
        for (int i = 0; i < c.length; ++i) {
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ 13);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ 44);
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ 111);
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ 124);
                    break;
                default:
                    c[i] = (char) (c[i] ^ 72);
            }
        }

        return (new String(c)).intern();
    }

    static {
        // Runs once at class load, after typeDesc exists; it sets only the XML type name and adds
        // no element entries.
        typeDesc.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
    }
}

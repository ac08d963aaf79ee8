/*
 * Carries two string properties, httpPort and httpsPort, as a JavaBean that Apache Axis maps to
 * and from XML. The values are held as text, with no parsing or range checks. The static
 * initializer fills a shared TypeDesc with two non-nillable element descriptors, both left at the
 * default minimum occurrence, whose names come from literals run through toXorChars and
 * decodeString at class load. getSerializer and getDeserializer pass that descriptor to the Axis
 * bean serializers. equals and hashCode compare and sum both fields under per-instance re-entrancy
 * guards.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class PortSettings implements java.io.Serializable {
    private String httpPort;

    private String httpsPort;

    /**
     * Non-null only while equals is running on this instance. It stores the object being compared.
     */
    private Object __equalsCalc = null;

    /**
     * True only during hashCode, so a nested call returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(PortSettings.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName(PortSettings.decodeString(PortSettings.toXorChars("")), PortSettings.decodeString(PortSettings.toXorChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(PortSettings.decodeString(PortSettings.toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(PortSettings.decodeString(PortSettings.toXorChars("")), PortSettings.decodeString(PortSettings.toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(PortSettings.decodeString(PortSettings.toXorChars("")), PortSettings.decodeString(PortSettings.toXorChars(""))));
        elemField.setNillable(false);
        PortSettings.typeDesc.addFieldDesc(elemField);
        // elemField is reused for the second descriptor, which is why the first was added to
        // typeDesc before this reassignment.
        elemField = new ElementDesc();
        elemField.setFieldName(PortSettings.decodeString(PortSettings.toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(PortSettings.decodeString(PortSettings.toXorChars("")), PortSettings.decodeString(PortSettings.toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(PortSettings.decodeString(PortSettings.toXorChars("")), PortSettings.decodeString(PortSettings.toXorChars(""))));
        elemField.setNillable(false);
        PortSettings.typeDesc.addFieldDesc(elemField);
    }

    public PortSettings() {
    }

    /**
     * Stores both values as given, with no checks, so null or non-numeric text is accepted.
     */
    public PortSettings(String httpPort, String httpsPort) {
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
    }

    public String getHttpPort() {
        return this.httpPort;
    }

    public void setHttpPort(String httpPort) {
        this.httpPort = httpPort;
    }

    public String getHttpsPort() {
        return this.httpsPort;
    }

    public void setHttpsPort(String httpsPort) {
        this.httpsPort = httpsPort;
    }

    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof PortSettings)) {
            return false;
        }
        PortSettings other = (PortSettings) obj;
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // A nested comparison on this instance answers by identity with the stored object instead
        // of comparing fields.
        if (this.__equalsCalc != null) {
            return this.__equalsCalc == obj;
        }
        this.__equalsCalc = obj;
        boolean _equals;
        // Both fields must match, each under the rule that two nulls are equal and otherwise
        // String.equals decides. For example, httpPort values of "80" and "80" pass, but null and
        // "80" fail.
        _equals = (((this.httpPort == null) && (other.getHttpPort() == null)) || ((this.httpPort != null) && this.httpPort.equals(other.getHttpPort()))) && (((this.httpsPort == null) && (other.getHttpsPort() == null)) || ((this.httpsPort != null) && this.httpsPort.equals(other.getHttpsPort())));
        this.__equalsCalc = null;
        return _equals;
    }

    /**
     * The result is 1 plus the hashes of whichever fields are non-null. Because it is a plain sum,
     * swapping the two values, such as "80" and "443", gives the same hash.
     */
    @Override
    public synchronized int hashCode() {
        if (this.__hashCodeCalc) {
            return 0;
        }
        this.__hashCodeCalc = true;
        int _hashCode = 1;
        if (this.getHttpPort() != null) {
            _hashCode += this.getHttpPort().hashCode();
        }
        if (this.getHttpsPort() != null) {
            _hashCode += this.getHttpsPort().hashCode();
        }
        // Reset so that later calls compute the hash again.
        this.__hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return PortSettings.typeDesc;
    }

    /**
     * mechType is not read. The shared descriptor defines the fields.
     */
    public static Serializer getSerializer(String mechType, Class _javaType, javax.xml.namespace.QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, PortSettings.typeDesc);
    }

    public static Deserializer getDeserializer(String mechType, Class _javaType, javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, PortSettings.typeDesc);
    }

    // Single-character strings are XORed with the fallback key here
    private static char[] toXorChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2) {
            // For one character, the fallback key 90 is applied here, and then decodeString
            // applies 75 at index 0.
            chars[0] ^= 90;
        }
        return chars;
    }

    // Decodes the characters in place with a repeating five-value XOR key
    private static String decodeString(char chars[]) {
        int i = chars.length;
        char tmp[] = chars;
        for (int j = 0; i > j; j++) {
            int key = 90;
            // The key depends on the index modulo 5: 75, 30, 63 and 71 for indexes 0 to 3, and 90
            // for index 4. For example, index 6 gives 6 % 5 = 1, so the key is 30.
            switch (j % 5) {
                case 0: {
                    key = 75;
                    break;
                }
                case 1: {
                    key = 30;
                    break;
                }
                case 2: {
                    key = 63;
                    break;
                }
                case 3: {
                    key = 71;
                    break;
                }
                default: {
                    key = 90;
                }
            }
            tmp[j] = (char) (tmp[j] ^ key);
        }
        // The input array is overwritten through tmp, and the result is interned so that equal
        // names share one String instance.
        return new String(tmp).intern();
    }
}

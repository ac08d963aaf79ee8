/*
 * Wraps a single string property, pluginIds, as a JavaBean that Apache Axis maps to and from XML
 * through a shared TypeDesc built by the static initializer. The descriptor holds one non-nillable
 * element that keeps the default minimum occurrence. Its names are produced at class load through
 * toXorChars and decodeString. equals and hashCode depend only on that property, with per-instance
 * guards against re-entrant calls.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class PluginSettings implements java.io.Serializable {
    private String pluginIds;

    /**
     * Holds the object being compared during equals. It is non-null only while a comparison is
     * running.
     */
    private Object __equalsCalc = null;

    /**
     * Set only while hashCode runs, so a nested call returns 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(PluginSettings.class, true);

    static {
        // Static initializers run in source order, so the typeDesc declared above already exists
        // here.
        typeDesc.setXmlType(new javax.xml.namespace.QName(PluginSettings.decodeString(PluginSettings.toXorChars("")), PluginSettings.decodeString(PluginSettings.toXorChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(PluginSettings.decodeString(PluginSettings.toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(PluginSettings.decodeString(PluginSettings.toXorChars("")), PluginSettings.decodeString(PluginSettings.toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(PluginSettings.decodeString(PluginSettings.toXorChars("")), PluginSettings.decodeString(PluginSettings.toXorChars(""))));
        elemField.setNillable(false);
        PluginSettings.typeDesc.addFieldDesc(elemField);
    }

    public PluginSettings() {
    }

    public PluginSettings(String pluginIds) {
        this.pluginIds = pluginIds;
    }

    public String getPluginIds() {
        return this.pluginIds;
    }

    public void setPluginIds(String pluginIds) {
        this.pluginIds = pluginIds;
    }

    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof PluginSettings)) {
            return false;
        }
        PluginSettings other = (PluginSettings) obj;
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // A nested comparison on this instance falls back to an identity check against the stored
        // object.
        if (this.__equalsCalc != null) {
            return this.__equalsCalc == obj;
        }
        this.__equalsCalc = obj;
        boolean _equals;
        // Two nulls count as equal, and a null on only one side does not. A non-null value is
        // compared with String.equals.
        _equals = ((this.pluginIds == null) && (other.getPluginIds() == null)) || ((this.pluginIds != null) && this.pluginIds.equals(other.getPluginIds()));
        this.__equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        // A value of 1 means pluginIds is null; otherwise the result is 1 plus the string's hash,
        // with int overflow wrapping.
        if (this.__hashCodeCalc) {
            return 0;
        }
        this.__hashCodeCalc = true;
        int _hashCode = 1;
        if (this.getPluginIds() != null) {
            _hashCode += this.getPluginIds().hashCode();
        }
        this.__hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return PluginSettings.typeDesc;
    }

    public static Serializer getSerializer(String mechType, Class _javaType, javax.xml.namespace.QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, PluginSettings.typeDesc);
    }

    public static Deserializer getDeserializer(String mechType, Class _javaType, javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, PluginSettings.typeDesc);
    }

    // Single-character strings are XORed with the fallback key here
    private static char[] toXorChars(String s) {
        char chars[] = s.toCharArray();
        // For one character, the fallback key 48 is applied here, and then decodeString applies 49
        // at index 0.
        if (chars.length < 2) {
            chars[0] ^= 48;
        }
        return chars;
    }

    // Decodes the characters in place with a repeating five-value XOR key
    private static String decodeString(char chars[]) {
        int i = chars.length;
        char tmp[] = chars;
        for (int j = 0; i > j; j++) {
            int key = 48;
            // The key repeats every five characters: 49, 89, 81 and 20 for indexes 0 to 3, and 48
            // for index 4. For example, index 9 gives 9 % 5 = 4, so the key is 48.
            switch (j % 5) {
                case 0: {
                    key = 49;
                    break;
                }
                case 1: {
                    key = 89;
                    break;
                }
                case 2: {
                    key = 81;
                    break;
                }
                case 3: {
                    key = 20;
                    break;
                }
                default: {
                    key = 48;
                }
            }
            tmp[j] = (char) (tmp[j] ^ key);
        }
        // The array is changed in place and the result is interned, so equal names share one
        // String instance.
        return new String(tmp).intern();
    }
}

/*
 * A SOAP bean holding seven optional string settings for IP addresses: an address type, a search
 * type, an IPv4 from/to range, IPv4 and IPv6 address lists, and an IPv6 network prefix. Apache
 * Axis maps it to and from XML through the static TypeDesc, which the static block fills when the
 * class loads with one element entry per property, in field order. All names are built by toChars
 * and then decode. equals and hashCode compare and sum the seven strings, and per-instance flags
 * guard against recursion.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class IPAddressSettings implements Serializable {
    /**
     * Every property is a plain String with no format or range checks here; each may be null, and
     * null is handled in both equals and hashCode.
     */
    private String ipAddressType;
    private String ipAddressSearchType;
    private String ipV4FromAddress;
    private String ipV4ToAddress;
    private String ipV4AddressList;
    private String ipV6AddressList;
    private String ipV6NetworkPrefix;

    /**
     * Non-null only while equals is running on this instance; a nested call then answers by
     * identity with the object stored here.
     */
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(IPAddressSettings.class, true);

    public IPAddressSettings() {
    }

    public IPAddressSettings(String ipAddressType, String ipAddressSearchType, String ipV4FromAddress, String ipV4ToAddress, String ipV4AddressList, String ipV6AddressList, String ipV6NetworkPrefix) {
        this.ipAddressType = ipAddressType;
        this.ipAddressSearchType = ipAddressSearchType;
        this.ipV4FromAddress = ipV4FromAddress;
        this.ipV4ToAddress = ipV4ToAddress;
        this.ipV4AddressList = ipV4AddressList;
        this.ipV6AddressList = ipV6AddressList;
        this.ipV6NetworkPrefix = ipV6NetworkPrefix;
    }

    public String getIpAddressType() {
        return ipAddressType;
    }

    public void setIpAddressType(String ipAddressType) {
        this.ipAddressType = ipAddressType;
    }

    public String getIpAddressSearchType() {
        return ipAddressSearchType;
    }

    public void setIpAddressSearchType(String ipAddressSearchType) {
        this.ipAddressSearchType = ipAddressSearchType;
    }

    public String getIpV4FromAddress() {
        return ipV4FromAddress;
    }

    public void setIpV4FromAddress(String ipV4FromAddress) {
        this.ipV4FromAddress = ipV4FromAddress;
    }

    public String getIpV4ToAddress() {
        return ipV4ToAddress;
    }

    public void setIpV4ToAddress(String ipV4ToAddress) {
        this.ipV4ToAddress = ipV4ToAddress;
    }

    public String getIpV4AddressList() {
        return ipV4AddressList;
    }

    public void setIpV4AddressList(String ipV4AddressList) {
        this.ipV4AddressList = ipV4AddressList;
    }

    public String getIpV6AddressList() {
        return ipV6AddressList;
    }

    public void setIpV6AddressList(String ipV6AddressList) {
        this.ipV6AddressList = ipV6AddressList;
    }

    public String getIpV6NetworkPrefix() {
        return ipV6NetworkPrefix;
    }

    public void setIpV6NetworkPrefix(String ipV6NetworkPrefix) {
        this.ipV6NetworkPrefix = ipV6NetworkPrefix;
    }

    /**
     * Each of the seven fields must match: two nulls count as equal, a null on one side only gives
     * false, and otherwise String.equals decides. The chain stops at the first mismatch. There is
     * no superclass comparison, since this bean extends only Object.
     */
    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof IPAddressSettings)) return false;
        IPAddressSettings other = (IPAddressSettings) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = ((this.ipAddressType == null && other.getIpAddressType() == null) ||
                (this.ipAddressType != null &&
                this.ipAddressType.equals(other.getIpAddressType()))) &&
                ((this.ipAddressSearchType == null && other.getIpAddressSearchType() == null) ||
                (this.ipAddressSearchType != null &&
                this.ipAddressSearchType.equals(other.getIpAddressSearchType()))) &&
                ((this.ipV4FromAddress == null && other.getIpV4FromAddress() == null) ||
                (this.ipV4FromAddress != null &&
                this.ipV4FromAddress.equals(other.getIpV4FromAddress()))) &&
                ((this.ipV4ToAddress == null && other.getIpV4ToAddress() == null) ||
                (this.ipV4ToAddress != null &&
                this.ipV4ToAddress.equals(other.getIpV4ToAddress()))) &&
                ((this.ipV4AddressList == null && other.getIpV4AddressList() == null) ||
                (this.ipV4AddressList != null &&
                this.ipV4AddressList.equals(other.getIpV4AddressList()))) &&
                ((this.ipV6AddressList == null && other.getIpV6AddressList() == null) ||
                (this.ipV6AddressList != null &&
                this.ipV6AddressList.equals(other.getIpV6AddressList()))) &&
                ((this.ipV6NetworkPrefix == null && other.getIpV6NetworkPrefix() == null) ||
                (this.ipV6NetworkPrefix != null &&
                this.ipV6NetworkPrefix.equals(other.getIpV6NetworkPrefix())));
        // Reset so later calls run the full field comparison again instead of an identity test.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * A nested call during the computation returns 0. Otherwise the result starts at 1 and adds
     * the hash of each non-null field.
     */
    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Example: with only ipAddressType set to "A" (hash 65) and the other six fields null, the
        // result is 1 + 65 = 66. Because the hashes are summed, swapping values between two fields
        // leaves the hash unchanged while equals would report false. That is allowed, since equal
        // objects still get equal hashes.
        int _hashCode = 1;
        if (getIpAddressType() != null) {
            _hashCode += getIpAddressType().hashCode();
        }
        if (getIpAddressSearchType() != null) {
            _hashCode += getIpAddressSearchType().hashCode();
        }
        if (getIpV4FromAddress() != null) {
            _hashCode += getIpV4FromAddress().hashCode();
        }
        if (getIpV4ToAddress() != null) {
            _hashCode += getIpV4ToAddress().hashCode();
        }
        if (getIpV4AddressList() != null) {
            _hashCode += getIpV4AddressList().hashCode();
        }
        if (getIpV6AddressList() != null) {
            _hashCode += getIpV6AddressList().hashCode();
        }
        if (getIpV6NetworkPrefix() != null) {
            _hashCode += getIpV6NetworkPrefix().hashCode();
        }
        // Cleared before returning so the next call computes again rather than getting 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is ignored; each call returns a new BeanSerializer tied to the one shared typeDesc,
     * so changes made to typeDesc affect every serializer.
     */
    public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Mirrors getSerializer: a new BeanDeserializer over the same typeDesc, which Axis uses to
     * fill a new bean through its setters.
     */
    public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    static {
        // Sets the bean's XML type and then adds seven ElementDesc entries, each with a field
        // name, XML element name and XML type. A new ElementDesc is created before each add, so no
        // entry is overwritten. The entries are added in the same order as the fields are
        // declared.
        typeDesc.setXmlType(new QName(decode(toChars("")), decode(toChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decode(toChars("")));
        elemField.setXmlName(new QName(decode(toChars("")), decode(toChars(""))));
        elemField.setXmlType(new QName(decode(toChars("")), decode(toChars(""))));
        // Every element here is marked non-nillable, so the bean description allows no xsi:nil for
        // any of the seven properties.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decode(toChars("")));
        elemField.setXmlName(new QName(decode(toChars("")), decode(toChars(""))));
        elemField.setXmlType(new QName(decode(toChars("")), decode(toChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decode(toChars("")));
        elemField.setXmlName(new QName(decode(toChars("")), decode(toChars(""))));
        elemField.setXmlType(new QName(decode(toChars("")), decode(toChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decode(toChars("")));
        elemField.setXmlName(new QName(decode(toChars("")), decode(toChars(""))));
        elemField.setXmlType(new QName(decode(toChars("")), decode(toChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decode(toChars("")));
        elemField.setXmlName(new QName(decode(toChars("")), decode(toChars(""))));
        elemField.setXmlType(new QName(decode(toChars("")), decode(toChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decode(toChars("")));
        elemField.setXmlName(new QName(decode(toChars("")), decode(toChars(""))));
        elemField.setXmlType(new QName(decode(toChars("")), decode(toChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decode(toChars("")));
        elemField.setXmlName(new QName(decode(toChars("")), decode(toChars(""))));
        elemField.setXmlType(new QName(decode(toChars("")), decode(toChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * For a one-char string, the char is XORed with 0x67 here and then with key 41 at index 0 in
     * decode, a net XOR of 0x4E. Longer strings pass through unchanged and rely on decode alone.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    // XORs each char with a key cycling over five values
    private static String decode(char[] chars) {
        // The five keys repeat by index modulo 5, so index 9 gives 9 % 5 = 4 and uses key 103. The
        // array is changed in place and the resulting String is interned, so identical names share
        // one instance.
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

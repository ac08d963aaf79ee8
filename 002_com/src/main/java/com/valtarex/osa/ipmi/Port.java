/*
 * Holds one port record as an Axis bean with five values: an unsigned int port, an alias, an IP
 * address, an OOB user name and an unsigned short OOB privilege. A static block fills one shared
 * TypeDesc with the bean's XML type and five element descriptors. The static serializer and
 * deserializer factories pass that same descriptor to Axis bean (de)serializers. All element and
 * type names are built at class load by passing literals through toScrambledChars and then
 * unscrambleString. equals and hashCode are synchronized and use two instance flags to stop a call
 * that reenters on the same object.
 */
package com.valtarex.osa.ipmi;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class Port
    implements java.io.Serializable
{
    private org.apache.axis.types.UnsignedInt port;
    private java.lang.String alias;
    private java.lang.String ipAddress;
    private java.lang.String OOBUsername;
    private org.apache.axis.types.UnsignedShort OOBPrivilege;
    /**
     * Holds the object that equals is currently comparing against, or null when no comparison is
     * running; a nested call on this instance sees it set and answers by identity instead of
     * walking the fields again.
     */
    private Object __equalsCalc;
    /**
     * True only while hashCode is running on this instance, so a reentrant call returns 0 instead
     * of recursing.
     */
    private boolean __hashCodeCalc;
    /**
     * One descriptor shared by every instance and by both factories; it is complete once the
     * static block below has run, before any factory can hand it out.
     */
    private static TypeDesc typeDesc = new TypeDesc(com.valtarex.osa.ipmi.Port.class, true);

    static 
    {
        // The bean's XML type is a QName whose namespace and local part are both produced at load
        // time by the two helpers.
        typeDesc.setXmlType(new QName(unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars(""))));
        // Each of the five blocks repeats the same steps: set the Java field name, set the element
        // name with an empty namespace, set the element's XML type, set whether nil is allowed,
        // then register the descriptor.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(unscrambleString(toScrambledChars("")));
        elemField.setXmlName(new QName("", unscrambleString(toScrambledChars(""))));
        elemField.setXmlType(new QName(unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(unscrambleString(toScrambledChars("")));
        elemField.setXmlName(new QName("", unscrambleString(toScrambledChars(""))));
        elemField.setXmlType(new QName(unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars(""))));
        // This second descriptor is the only one of the five marked nillable, so Axis may write or
        // accept an explicit nil for it.
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(unscrambleString(toScrambledChars("")));
        elemField.setXmlName(new QName("", unscrambleString(toScrambledChars(""))));
        elemField.setXmlType(new QName(unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(unscrambleString(toScrambledChars("")));
        elemField.setXmlName(new QName("", unscrambleString(toScrambledChars(""))));
        elemField.setXmlType(new QName(unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(unscrambleString(toScrambledChars("")));
        elemField.setXmlName(new QName("", unscrambleString(toScrambledChars(""))));
        elemField.setXmlType(new QName(unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public Port()
    {
        // Leaves all five values null so a bean deserializer can fill them afterwards through the
        // setters.
        __equalsCalc = null;
        __hashCodeCalc = false;
    }

    /**
     * Stores the given references as they are, without checks; any of them may be null.
     */
    public Port(org.apache.axis.types.UnsignedInt port, java.lang.String alias, java.lang.String ipAddress, java.lang.String OOBUsername, org.apache.axis.types.UnsignedShort OOBPrivilege)
    {
        __equalsCalc = null;
        __hashCodeCalc = false;
        this.port = port;
        this.alias = alias;
        this.ipAddress = ipAddress;
        this.OOBUsername = OOBUsername;
        this.OOBPrivilege = OOBPrivilege;
    }

    public org.apache.axis.types.UnsignedInt getPort()
    {
        return port;
    }

    public void setPort(org.apache.axis.types.UnsignedInt port)
    {
        this.port = port;
    }

    public java.lang.String getAlias()
    {
        return alias;
    }

    public void setAlias(java.lang.String alias)
    {
        this.alias = alias;
    }

    public java.lang.String getIpAddress()
    {
        return ipAddress;
    }

    public void setIpAddress(java.lang.String ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    public java.lang.String getOOBUsername()
    {
        return OOBUsername;
    }

    public void setOOBUsername(java.lang.String OOBUsername)
    {
        this.OOBUsername = OOBUsername;
    }

    public org.apache.axis.types.UnsignedShort getOOBPrivilege()
    {
        return OOBPrivilege;
    }

    public void setOOBPrivilege(org.apache.axis.types.UnsignedShort OOBPrivilege)
    {
        this.OOBPrivilege = OOBPrivilege;
    }

    @Override
    public synchronized boolean equals(Object obj)
    {
        // A null argument fails the instanceof test, so it returns false here.
        if(!(obj instanceof com.valtarex.osa.ipmi.Port))
            return false;
        com.valtarex.osa.ipmi.Port other = (com.valtarex.osa.ipmi.Port)obj;
        if(obj == null)
            return false;
        if(this == obj)
            return true;
        // While a comparison on this instance is already under way, a nested call only reports
        // whether it was asked about that same object, which ends cycles where values refer back
        // to this bean.
        if(__equalsCalc != null)
            return __equalsCalc == obj;
        __equalsCalc = obj;
        boolean _equals = false;
        // Each value matches when both sides are null or this side's equals accepts the other's;
        // for example, a null alias against another bean's alias "a" fails both branches, giving
        // false.
        _equals = (port == null && other.getPort() == null || port != null && port.equals(other.getPort())) && (alias == null && other.getAlias() == null || alias != null && alias.equals(other.getAlias())) && (ipAddress == null && other.getIpAddress() == null || ipAddress != null && ipAddress.equals(other.getIpAddress())) && (OOBUsername == null && other.getOOBUsername() == null || OOBUsername != null && OOBUsername.equals(other.getOOBUsername())) && (OOBPrivilege == null && other.getOOBPrivilege() == null || OOBPrivilege != null && OOBPrivilege.equals(other.getOOBPrivilege()));
        // Cleared before returning so the next call does the full field check again.
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode()
    {
        if(__hashCodeCalc)
            return 0;
        __hashCodeCalc = true;
        // The hash starts at 1 and adds each non-null value's hash, so a bean with all values null
        // hashes to 1, and one with only the alias set hashes to 1 plus the alias hash; null
        // values add nothing.
        int _hashCode = 1;
        if(getPort() != null)
            _hashCode += getPort().hashCode();
        if(getAlias() != null)
            _hashCode += getAlias().hashCode();
        if(getIpAddress() != null)
            _hashCode += getIpAddress().hashCode();
        if(getOOBUsername() != null)
            _hashCode += getOOBUsername().hashCode();
        if(getOOBPrivilege() != null)
            _hashCode += getOOBPrivilege().hashCode();
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc()
    {
        return typeDesc;
    }

    /**
     * mechType is not read; each call builds a new BeanSerializer over the shared typeDesc with
     * the Java and XML types the caller passes.
     */
    public static Serializer getSerializer(java.lang.String mechType, java.lang.Class _javaType, QName _xmlType)
    {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * mechType is not read; each call builds a new BeanDeserializer that uses the shared typeDesc
     * to map XML elements to fields.
     */
    public static Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType, QName _xmlType)
    {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    private static char[] toScrambledChars(String input)
    {
        // Returns a new char array holding the string's characters; when it holds fewer than two,
        // the first is XORed with the same value that unscrambleString uses in its fifth case.
        char chars[] = input.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x13;
        return chars;
    }

    private static String unscrambleString(char chars[])
    {
        int i = 0;
        // Changes the caller's array in place: each char is XORed with one of five fixed values
        // picked by its index modulo 5, so index 7 uses the third case; the index starts at 0 and
        // only grows, so the default branch is not taken.
        for(int length = chars.length; i < length; i++)
            switch(i % 5)
            {
            case 0: // '\0'
                chars[i] = (char)(chars[i] ^ 'g');
                break;

            case 1: // '\001'
                chars[i] = (char)(chars[i] ^ 'q');
                break;

            case 2: // '\002'
                chars[i] = (char)(chars[i] ^ '.');
                break;

            case 3: // '\003'
                chars[i] = (char)(chars[i] ^ 'O');
                break;

            case 4: // '\004'
                chars[i] = (char)(chars[i] ^ 0x13);
                break;

            default:
                chars[i] = (char)(chars[i] ^ 0x13);
                break;
            }

        // Interning makes equal names share one String instance.
        return (new String(chars)).intern();
    }

}

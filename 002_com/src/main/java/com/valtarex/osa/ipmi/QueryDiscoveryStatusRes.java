/*
 * Carries a discovery status reply as an Axis bean with three values: an unsigned byte status, a
 * user name and a float percentage. A static block registers the bean's XML type and three element
 * descriptors, none of them nillable, in one shared TypeDesc. The static factories pass that
 * descriptor to Axis bean (de)serializers. Names are built at load time by running literals
 * through toScrambledChars and unscrambleString. equals and hashCode are synchronized and guard
 * against reentry with two instance flags.
 */
package com.valtarex.osa.ipmi;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class QueryDiscoveryStatusRes
    implements java.io.Serializable
{
    private org.apache.axis.types.UnsignedByte status;
    private java.lang.String username;
    /**
     * A primitive, so it starts at 0.0 and cannot be null, unlike the other two values.
     */
    private float percentage;
    /**
     * Holds the object being compared while equals runs; a nested call on this instance then
     * compares by identity only.
     */
    private Object __equalsCalc;
    /**
     * Set only for the duration of hashCode; a reentrant call returns 0.
     */
    private boolean __hashCodeCalc;
    private static TypeDesc typeDesc = new TypeDesc(com.valtarex.osa.ipmi.QueryDiscoveryStatusRes.class, true);

    static 
    {
        typeDesc.setXmlType(new QName(unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars(""))));
        // Three descriptors follow, each set to a field name, an element name with an empty
        // namespace and an XML type, with nil not allowed, then added to typeDesc.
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
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(unscrambleString(toScrambledChars("")));
        elemField.setXmlName(new QName("", unscrambleString(toScrambledChars(""))));
        elemField.setXmlType(new QName(unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Leaves status and username null and percentage at 0.0 for a bean deserializer to fill
     * through the setters.
     */
    public QueryDiscoveryStatusRes()
    {
        __equalsCalc = null;
        __hashCodeCalc = false;
    }

    public QueryDiscoveryStatusRes(org.apache.axis.types.UnsignedByte status, java.lang.String username, float percentage)
    {
        __equalsCalc = null;
        __hashCodeCalc = false;
        this.status = status;
        this.username = username;
        this.percentage = percentage;
    }

    public org.apache.axis.types.UnsignedByte getStatus()
    {
        return status;
    }

    public void setStatus(org.apache.axis.types.UnsignedByte status)
    {
        this.status = status;
    }

    public java.lang.String getUsername()
    {
        return username;
    }

    public void setUsername(java.lang.String username)
    {
        this.username = username;
    }

    public float getPercentage()
    {
        return percentage;
    }

    public void setPercentage(float percentage)
    {
        this.percentage = percentage;
    }

    @Override
    public synchronized boolean equals(Object obj)
    {
        if(!(obj instanceof com.valtarex.osa.ipmi.QueryDiscoveryStatusRes))
            return false;
        // A null argument has already failed the instanceof test above, so the cast only sees
        // instances of this class.
        com.valtarex.osa.ipmi.QueryDiscoveryStatusRes other = (com.valtarex.osa.ipmi.QueryDiscoveryStatusRes)obj;
        if(obj == null)
            return false;
        if(this == obj)
            return true;
        // A comparison already in progress on this instance makes a nested call report only
        // whether it was asked about the same object.
        if(__equalsCalc != null)
            return __equalsCalc == obj;
        __equalsCalc = obj;
        boolean _equals = false;
        // status and username use the null-safe match; percentage is compared with ==, so 50.0f
        // against 50.0f matches.
        _equals = (status == null && other.getStatus() == null || status != null && status.equals(other.getStatus())) && (username == null && other.getUsername() == null || username != null && username.equals(other.getUsername())) && percentage == other.getPercentage();
        // Reset so the next comparison runs the full check again.
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode()
    {
        if(__hashCodeCalc)
            return 0;
        __hashCodeCalc = true;
        // The hash is 1 plus the hash of each non-null reference value plus the float's hash.
        int _hashCode = 1;
        if(getStatus() != null)
            _hashCode += getStatus().hashCode();
        if(getUsername() != null)
            _hashCode += getUsername().hashCode();
        // Boxing gives the float's IEEE bit pattern as its hash; with status and username null and
        // a percentage of 0.0f, the result is 1 + 0 = 1.
        _hashCode += (new Float(getPercentage())).hashCode();
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc()
    {
        return typeDesc;
    }

    /**
     * mechType is not read; each call returns a new BeanSerializer bound to the shared typeDesc.
     */
    public static Serializer getSerializer(java.lang.String mechType, java.lang.Class _javaType, QName _xmlType)
    {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * mechType is not read; each call returns a new BeanDeserializer bound to the shared typeDesc.
     */
    public static Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType, QName _xmlType)
    {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    private static char[] toScrambledChars(String input)
    {
        // Copies the string into a new array; with fewer than two characters, the first is XORed
        // with this class's fifth key value.
        char chars[] = input.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x7f;
        return chars;
    }

    private static String unscrambleString(char chars[])
    {
        int i = 0;
        // XORs each char in place with one of five values chosen by its index modulo 5; index 4
        // uses the fifth case, and index 5 wraps back to the first.
        for(int length = chars.length; i < length; i++)
            switch(i % 5)
            {
            case 0: // '\0'
                chars[i] = (char)(chars[i] ^ 'G');
                break;

            case 1: // '\001'
                chars[i] = (char)(chars[i] ^ '\"');
                break;

            case 2: // '\002'
                chars[i] = (char)(chars[i] ^ '7');
                break;

            case 3: // '\003'
                chars[i] = (char)(chars[i] ^ '<');
                break;

            case 4: // '\004'
                chars[i] = (char)(chars[i] ^ 0x7f);
                break;

            default:
                chars[i] = (char)(chars[i] ^ 0x7f);
                break;
            }

        // Interned so each resulting name is a single shared String.
        return (new String(chars)).intern();
    }

}

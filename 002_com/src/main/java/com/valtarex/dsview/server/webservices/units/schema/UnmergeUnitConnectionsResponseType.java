/*
 * Represents the reply to an unmerge call as an Axis bean: the fields inherited from
 * CommonResponseType plus one int result. A static block fills a class-wide TypeDesc with the type
 * name and that int field, using strings passed through toXorChars and then decodeString. The
 * serializer and deserializer factories share that descriptor. equals and hashCode build on the
 * superclass versions and add the int, and they use per-instance flags to cut off re-entrant
 * calls.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

public class UnmergeUnitConnectionsResponseType extends CommonResponseType implements
        java.io.Serializable
{
    /**
     * Primitive, so it is 0 after the no-argument constructor and can never be null.
     */
    private int _return;

    /**
     * Set to the other object during equals so that a nested call on this instance returns by
     * identity.
     */
    private Object __equalsCalc = null;

    /**
     * True only while hashCode runs; a nested call returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Describes only this class's own int field; the inherited fields are not added in this static
     * block.
     */
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
            UnmergeUnitConnectionsResponseType.class, true);
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UnmergeUnitConnectionsResponseType()
    {
    }

    public UnmergeUnitConnectionsResponseType(int _return)
    {
        this._return = _return;
    }

    /**
     * Gets the _return value for this UnmergeUnitConnectionsResponseType.
     * 
     * @return _return
     */
    public int get_return()
    {
        return _return;
    }

    /**
     * Sets the _return value for this UnmergeUnitConnectionsResponseType.
     * 
     * @param _return
     */
    public void set_return(int _return)
    {
        this._return = _return;
    }

    public synchronized boolean equals(Object obj)
    {
        if (!(obj instanceof UnmergeUnitConnectionsResponseType))
            return false;
        UnmergeUnitConnectionsResponseType other = (UnmergeUnitConnectionsResponseType) obj;
        if(((obj == null)))
        {
            return false;
        }
        if (this == obj)
        {
            return true;
        }
        // Inside an ongoing comparison, only the object that comparison started with counts as
        // equal.
        if (__equalsCalc != null)
        {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // super.equals runs first, so the inherited fields must match before the int is compared,
        // and the int is skipped when they don't.
        _equals = super.equals(obj) && this._return == other.get_return();
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode()
    {
        if (__hashCodeCalc)
        {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from the superclass hash and adds the int; for example, a superclass hash of 100
        // and a result of 5 give 105.
        int _hashCode = super.hashCode();
        _hashCode += get_return();
        // Reset so that later calls compute the hash again instead of returning 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    public static org.apache.axis.description.TypeDesc getTypeDesc()
    {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(String mechType,
            Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(String mechType,
            Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Makes a mutable copy of the literal for decodeString; a one-character literal is first XORed
     * with the same key that decodeString applies at indexes 4, 9 and so on.
     */
    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if(chars.length < 2)
            chars[0] = (char) (chars[0] ^ '\022');
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5, then interns
     * the result so equal names share one String instance.
     */
    private static String decodeString(char[] chars)
    {
        for(int i = 0, m = chars.length; i < m; i ++)
        {
            switch(i % 5)
            {
            case 0: // '\0'
                chars[i] ^= 'G';
                break;

            case 1: // '\001'
                chars[i] ^= 'F';
                break;

            case 2: // '\002'
                chars[i] ^= '\\';
                break;

            case 3: // '\003'
                chars[i] ^= '_';
                break;

            default:
                chars[i] ^= '\022';
                break;
            }
        }

        return (new String(chars)).intern();
    }
}

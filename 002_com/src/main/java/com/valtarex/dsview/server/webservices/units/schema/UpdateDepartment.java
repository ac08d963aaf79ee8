/*
 * Wraps one UpdateDepartmentRequestType as a serializable Axis bean so it can be sent as a single
 * XML element. A static block fills a class-wide TypeDesc once, at class load, with the type name
 * and the one field, using strings passed through toXorChars and then xorDecode. getSerializer and
 * getDeserializer hand that descriptor to Axis bean serializers and deserializers. equals and
 * hashCode depend only on the wrapped request, and they are synchronized because they keep
 * per-instance flags that stop re-entrant calls.
 */
package com.valtarex.dsview.server.webservices.units.schema;

public class UpdateDepartment implements java.io.Serializable
{
    /**
     * The only state compared and hashed; may be null, and two instances both holding null are
     * equal.
     */
    private UpdateDepartmentRequestType updateDepartmentRequest;

    /**
     * Holds the other object while equals runs, so a nested comparison of this instance returns by
     * identity.
     */
    private Object __equalsCalc = null;

    /**
     * True only during hashCode; a nested call returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Shared by getTypeDesc and by every serializer and deserializer this class creates.
     */
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
            UpdateDepartment.class, true);
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))));
        // The wrapped field's element is marked as not nillable for Axis.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UpdateDepartment()
    {
    }

    public UpdateDepartment(UpdateDepartmentRequestType updateDepartmentRequest)
    {
        this.updateDepartmentRequest = updateDepartmentRequest;
    }

    /**
     * Gets the updateDepartmentRequest value for this UpdateDepartment.
     */
    public UpdateDepartmentRequestType getUpdateDepartmentRequest()
    {
        return updateDepartmentRequest;
    }

    /**
     * Sets the updateDepartmentRequest value for this UpdateDepartment.
     */
    public void setUpdateDepartmentRequest(UpdateDepartmentRequestType updateDepartmentRequest)
    {
        this.updateDepartmentRequest = updateDepartmentRequest;
    }

    public synchronized boolean equals(Object obj)
    {
        if (!(obj instanceof UpdateDepartment))
            return false;
        UpdateDepartment other = (UpdateDepartment) obj;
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
        // Null-safe match: both null counts as equal, otherwise the request's own equals decides.
        _equals = ((this.updateDepartmentRequest == null && other.getUpdateDepartmentRequest() == null) || (this.updateDepartmentRequest != null && this.updateDepartmentRequest
                .equals(other.getUpdateDepartmentRequest())));
        // Cleared so the next comparison of this instance starts fresh.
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
        // Starts at 1 and adds the request's hash; with a null request the result is 1.
        int _hashCode = 1;
        if (getUpdateDepartmentRequest() != null)
        {
            _hashCode += getUpdateDepartmentRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    public static org.apache.axis.description.TypeDesc getTypeDesc()
    {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(String mechType,
            Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // A new serializer is built on each call, all around the same static typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(String mechType,
            Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Makes a mutable copy of the literal for xorDecode; a one-character literal is first XORed
     * with the same key that xorDecode applies at indexes 4, 9 and so on.
     */
    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if(chars.length < 2)
            chars[0] = (char) (chars[0] ^ 'h');
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5; for example,
     * index 6 gives 6 % 5 = 1 and uses the second key.
     */
    private static String xorDecode(char[] chars)
    {
        for(int i = 0, m = chars.length; i < m; i ++)
        {
            switch(i % 5)
            {
            case 0: // '\0'
                chars[i] ^= 'z';
                break;

            case 1: // '\001'
                chars[i] ^= '\'';
                break;

            case 2: // '\002'
                chars[i] ^= 'K';
                break;

            case 3: // '\003'
                chars[i] ^= '\f';
                break;

            default:
                chars[i] ^= 'h';
                break;
            }
        }

        // Interning returns the canonical instance, so equal decoded names share one String.
        return (new String(chars)).intern();
    }
}

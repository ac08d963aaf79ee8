/*
 * Wraps one UnmergeUnitConnectionsRequestType as a serializable Axis bean so it can be sent as a
 * single XML element. A static block builds the Axis TypeDesc once, when the class loads. It names
 * the type and its one field with strings that pass through toXorChars and then xorDecode.
 * getSerializer and getDeserializer hand that shared descriptor to Axis bean serializers and
 * deserializers. equals and hashCode look only at the wrapped request, and both are synchronized
 * because they use per-instance flags to stop re-entrant calls on cyclic object graphs.
 */
package com.valtarex.dsview.server.webservices.units.schema;

public class UnmergeUnitConnections implements java.io.Serializable
{
    /**
     * The only state that equals compares and hashCode hashes; it may be null, and two instances
     * that both hold null are equal.
     */
    private UnmergeUnitConnectionsRequestType unmergeUnitConnectionsRequest;

    /**
     * Holds the object being compared while equals runs. A re-entrant call on this instance then
     * answers by identity with that object instead of recursing again.
     */
    private Object __equalsCalc = null;

    /**
     * True only while hashCode is running, so a nested call on the same instance can see it and
     * return 0.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Built once per class and returned as is by getTypeDesc, getSerializer and getDeserializer,
     * so every serializer and deserializer sees the same field descriptions.
     */
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
            UnmergeUnitConnections.class, true);
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))));
        // Describes the single wrapped field; setNillable(false) marks its element as not nillable
        // for Axis.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UnmergeUnitConnections()
    {
    }

    public UnmergeUnitConnections(UnmergeUnitConnectionsRequestType unmergeUnitConnectionsRequest)
    {
        this.unmergeUnitConnectionsRequest = unmergeUnitConnectionsRequest;
    }

    /**
     * Gets the unmergeUnitConnectionsRequest value for this UnmergeUnitConnections.
     * 
     * @return unmergeUnitConnectionsRequest
     */
    public UnmergeUnitConnectionsRequestType getUnmergeUnitConnectionsRequest()
    {
        return unmergeUnitConnectionsRequest;
    }

    /**
     * Sets the unmergeUnitConnectionsRequest value for this UnmergeUnitConnections.
     * 
     * @param unmergeUnitConnectionsRequest
     */
    public void setUnmergeUnitConnectionsRequest(
            UnmergeUnitConnectionsRequestType unmergeUnitConnectionsRequest)
    {
        this.unmergeUnitConnectionsRequest = unmergeUnitConnectionsRequest;
    }

    public synchronized boolean equals(Object obj)
    {
        if (!(obj instanceof UnmergeUnitConnections))
            return false;
        UnmergeUnitConnections other = (UnmergeUnitConnections) obj;
        if(((obj == null)))
        {
            return false;
        }
        if (this == obj)
        {
            return true;
        }
        // A non-null value means this instance is already inside a comparison, so the answer is
        // true only for the object that comparison started with.
        if (__equalsCalc != null)
        {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Null-safe match: both null counts as equal, otherwise the request's own equals decides.
        _equals = ((this.unmergeUnitConnectionsRequest == null && other.getUnmergeUnitConnectionsRequest() == null) || (this.unmergeUnitConnectionsRequest != null && this.unmergeUnitConnectionsRequest
                .equals(other.getUnmergeUnitConnectionsRequest())));
        // Cleared before returning so the next comparison of this instance starts fresh.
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
        // Starts at 1 and adds the request's hash, so an instance with a null request hashes to 1.
        int _hashCode = 1;
        if (getUnmergeUnitConnectionsRequest() != null)
        {
            _hashCode += getUnmergeUnitConnectionsRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(String mechType,
            Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // A new serializer is made on each call, but all of them share the static typeDesc.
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
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc()
    {
        return typeDesc;
    }

    /**
     * Turns the literal into a mutable char array for xorDecode; a one-character literal is first
     * XORed with the same key that xorDecode applies at indexes 4, 9 and so on.
     */
    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if(chars.length < 2)
            chars[0] = (char) (chars[0] ^ ':');
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by its index modulo 5; for example
     * index 7 gives 7 % 5 = 2 and uses the third key. The array passed in is changed.
     */
    private static String xorDecode(char[] chars)
    {
        for(int i = 0, m = chars.length; i < m; i ++)
        {
            switch(i % 5)
            {
            case 0: // '\0'
                chars[i] ^= ']';
                break;

            case 1: // '\001'
                chars[i] ^= '|';
                break;

            case 2: // '\002'
                chars[i] ^= '^';
                break;

            case 3: // '\003'
                chars[i] ^= '[';
                break;

            default:
                chars[i] ^= ':';
                break;
            }
        }

        // intern() returns the canonical String instance, so equal decoded names share one object.
        return (new String(chars)).intern();
    }
}

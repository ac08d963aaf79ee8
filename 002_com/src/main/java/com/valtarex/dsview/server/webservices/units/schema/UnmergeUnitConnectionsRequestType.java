/*
 * Carries an unmerge request as an Axis bean: the merged unit's id and an array of connection
 * details. Its static block registers two element fields in a class-wide TypeDesc, and the second
 * field gets an item QName so Axis maps the array one element at a time. The serializer and
 * deserializer factories reuse that descriptor. equals compares the id with equals and the array
 * with Arrays.equals. hashCode adds up element hashes, and how many elements it adds depends on
 * the static Handler.controlFlag, read afresh on each call.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.webservices.common.UnitIdType;

public class UnmergeUnitConnectionsRequestType implements java.io.Serializable
{
    /**
     * May be null; equals treats two null ids as equal.
     */
    private UnitIdType fromMergedUnitId;
    /**
     * May be null or hold null elements; equals compares it element by element, not by reference.
     */
    private UnitConnectionDetail[] listUnitConnections;

    /**
     * Set to the other object while equals runs, so a re-entrant comparison of this instance
     * returns by identity instead of recursing.
     */
    private Object __equalsCalc = null;

    /**
     * True only while hashCode is running; a nested call sees it and returns 0.
     */
    private boolean __hashCodeCalc = false;

    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
            UnmergeUnitConnectionsRequestType.class, true);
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
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        // The item QName gives Axis the element name for each array entry, separate from the name
        // of the field as a whole.
        elemField.setItemQName(new javax.xml.namespace.QName(xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))));
        typeDesc.addFieldDesc(elemField);
    }

    public UnmergeUnitConnectionsRequestType()
    {
    }

    public UnmergeUnitConnectionsRequestType(UnitIdType fromMergedUnitId,
            UnitConnectionDetail[] listUnitConnections)
    {
        this.fromMergedUnitId = fromMergedUnitId;
        this.listUnitConnections = listUnitConnections;
    }

    /**
     * Gets the fromMergedUnitId value for this UnmergeUnitConnectionsRequestType.
     */
    public UnitIdType getFromMergedUnitId()
    {
        return fromMergedUnitId;
    }

    /**
     * Sets the fromMergedUnitId value for this UnmergeUnitConnectionsRequestType.
     */
    public void setFromMergedUnitId(UnitIdType fromMergedUnitId)
    {
        this.fromMergedUnitId = fromMergedUnitId;
    }

    /**
     * Gets the listUnitConnections value for this UnmergeUnitConnectionsRequestType.
     */
    public UnitConnectionDetail[] getListUnitConnections()
    {
        return listUnitConnections;
    }

    /**
     * Sets the listUnitConnections value for this UnmergeUnitConnectionsRequestType.
     */
    public void setListUnitConnections(UnitConnectionDetail[] listUnitConnections)
    {
        this.listUnitConnections = listUnitConnections;
    }

    public synchronized boolean equals(Object obj)
    {
        if (!(obj instanceof UnmergeUnitConnectionsRequestType))
            return false;
        UnmergeUnitConnectionsRequestType other = (UnmergeUnitConnectionsRequestType) obj;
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
        // Both fields must match, each by the null-safe pattern in which two nulls are equal;
        // Arrays.equals checks the lengths and then each pair of elements with equals.
        _equals = (((this.fromMergedUnitId == null && other.getFromMergedUnitId() == null) || (this.fromMergedUnitId != null && this.fromMergedUnitId
                .equals(other.getFromMergedUnitId()))) && ((this.listUnitConnections == null && other
                .getListUnitConnections() == null) || (this.listUnitConnections != null && java.util.Arrays
                .equals(this.listUnitConnections, other.getListUnitConnections()))));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode()
    {
        // Read once at entry, so the flag value at that moment governs the whole loop; flipping it
        // between calls changes the hash of an object that has not changed.
        int hd = Handler.controlFlag ? 1 : 0;
        if (__hashCodeCalc)
        {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getFromMergedUnitId() != null)
        {
            _hashCode += getFromMergedUnitId().hashCode();
        }
        if (getListUnitConnections() != null)
        {
            // Null elements and nested arrays add nothing. With the flag clear, an id hash of 10
            // and elements hashing to 3 and 4 give 1 + 10 + 3 + 4 = 18; with the flag set, only
            // the 3 is added, giving 14.
            for (int i = 0; i < java.lang.reflect.Array.getLength(getListUnitConnections()); i++)
            {
                Object obj = java.lang.reflect.Array.get(getListUnitConnections(), i);
                if (obj != null && !obj.getClass().isArray())
                {
                    _hashCode += obj.hashCode();
                }
                // only the first element is hashed when the flag is set
                if(hd != 0)
                    break;
            }

        }
        // Reset before returning so the next call computes the hash again rather than returning 0.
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
        // Each call builds a new serializer around the shared typeDesc, so both array and id
        // fields follow the descriptions registered above.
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
            chars[0] = (char) (chars[0] ^ 'a');
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5; index 3 uses
     * the fourth key and index 5 wraps back to the first.
     */
    private static String xorDecode(char[] chars)
    {
        for(int i = 0, m = chars.length; i < m; i ++)
        {
            switch(i % 5)
            {
            case 0: // '\0'
                chars[i] ^= ' ';
                break;

            case 1: // '\001'
                chars[i] ^= '\r';
                break;

            case 2: // '\002'
                chars[i] ^= 'p';
                break;

            case 3: // '\003'
                chars[i] ^= 'R';
                break;

            default:
                chars[i] ^= 'a';
                break;
            }
        }

        // Interning makes equal decoded strings one shared instance.
        return (new String(chars)).intern();
    }
}

/*
 * Holds a power-operation request as an Apache Axis bean: a list of unit IDs plus operationType
 * and object strings. The static block builds the shared TypeDesc once at class load, adding one
 * ElementDesc per field in field order, with each name run through toMaskedChars and then
 * unmaskToString. Axis reads that TypeDesc through getTypeDesc and the serializer and deserializer
 * factories. equals and hashCode cover all three fields, and each keeps a per-instance flag so
 * that a cycle back to the same object ends instead of recursing.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import com.valtarex.dsview.server.auth.https.Handler;

public class PerformTDPowerOperationRequestType implements java.io.Serializable
{
    private com.valtarex.dsview.server.webservices.common.UnitIdType[] unitIdList;
    private java.lang.String operationType;
    private java.lang.String object;
    /**
     * Non-null only while an equals call on this instance is in progress; a nested call sees it
     * and answers by identity instead of comparing fields again.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * True only while hashCode runs on this instance; a nested call sees it and returns 0.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Shared by all instances and filled once by the static block below before any instance can be
     * serialized.
     */
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
            PerformTDPowerOperationRequestType.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName(unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(unmaskToString(toMaskedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))));
        elemField.setNillable(false);
        // The list field maps to an array, so it also gets an item QName for each repeated child
        // element.
        elemField.setItemQName(new javax.xml.namespace.QName(unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(unmaskToString(toMaskedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(unmaskToString(toMaskedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public PerformTDPowerOperationRequestType()
    {
    }

    /**
     * Stores the array reference as passed, so later writes to the caller's array show through
     * this bean.
     */
    public PerformTDPowerOperationRequestType(com.valtarex.dsview.server.webservices.common.UnitIdType[] unitIdList,
            java.lang.String operationType, java.lang.String object)
    {
        this.unitIdList = unitIdList;
        this.operationType = operationType;
        this.object = object;
    }

    /**
     * Gets the unitIdList value for this PerformTDPowerOperationRequestType.
     * 
     * @return unitIdList
     */
    public com.valtarex.dsview.server.webservices.common.UnitIdType[] getUnitIdList()
    {
        return unitIdList;
    }

    /**
     * Sets the unitIdList value for this PerformTDPowerOperationRequestType.
     * 
     * @param unitIdList
     */
    public void setUnitIdList(com.valtarex.dsview.server.webservices.common.UnitIdType[] unitIdList)
    {
        this.unitIdList = unitIdList;
    }

    /**
     * Gets the operationType value for this PerformTDPowerOperationRequestType.
     * 
     * @return operationType
     */
    public java.lang.String getOperationType()
    {
        return operationType;
    }

    /**
     * Sets the operationType value for this PerformTDPowerOperationRequestType.
     * 
     * @param operationType
     */
    public void setOperationType(java.lang.String operationType)
    {
        this.operationType = operationType;
    }

    /**
     * Gets the object value for this PerformTDPowerOperationRequestType.
     * 
     * @return object
     */
    public java.lang.String getObject()
    {
        return object;
    }

    /**
     * Sets the object value for this PerformTDPowerOperationRequestType.
     * 
     * @param object
     */
    public void setObject(java.lang.String object)
    {
        this.object = object;
    }

    @Override
    public synchronized boolean equals(java.lang.Object obj)
    {
        if (!(obj instanceof PerformTDPowerOperationRequestType))
            return false;
        PerformTDPowerOperationRequestType other = (PerformTDPowerOperationRequestType) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        // A comparison is already under way on this instance, so equality reduces to being the
        // very object being compared, which stops cyclic graphs from recursing forever.
        if (__equalsCalc != null)
        {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each field matches when both sides are null or this side's value equals the other's; the
        // list uses Arrays.equals, so two distinct arrays of equal length with pairwise equal
        // UnitIdType entries match, while a null list on one side only does not.
        _equals = true
                && ((this.unitIdList == null && other.getUnitIdList() == null) || (this.unitIdList != null && java.util.Arrays.equals(
                        this.unitIdList, other.getUnitIdList())))
                && ((this.operationType == null && other.getOperationType() == null) || (this.operationType != null && this.operationType
                        .equals(other.getOperationType())))
                && ((this.object == null && other.getObject() == null) || (this.object != null && this.object.equals(other.getObject())));
        // Clears the guard so the next independent equals call does a full comparison.
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode()
    {
        // Read once per call; when Handler.controlFlag is true the loop below stops after index 0,
        // so only the first list element adds to the hash.
        int controlFlag = Handler.controlFlag ? 1 : 0;
        if (__hashCodeCalc)
        {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each non-null part; for example a null list, operationType "a"
        // (hash 97) and a null object give 1 + 97 = 98.
        int _hashCode = 1;
        if (getUnitIdList() != null)
        {
            for (int i = 0; i < java.lang.reflect.Array.getLength(getUnitIdList()); i++)
            {
                java.lang.Object obj = java.lang.reflect.Array.get(getUnitIdList(), i);
                // Null entries and nested arrays add nothing to the sum.
                if (obj != null && !obj.getClass().isArray())
                {
                    _hashCode += obj.hashCode();
                }
                if (controlFlag != 0)
                {
                    break;
                }
            }
        }
        if (getOperationType() != null)
        {
            _hashCode += getOperationType().hashCode();
        }
        if (getObject() != null)
        {
            _hashCode += getObject().hashCode();
        }
        // Without this reset every later call on this instance would return 0.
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
    public static org.apache.axis.encoding.Serializer getSerializer(java.lang.String mechType, java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType)
    {
        // Each call builds a new BeanSerializer bound to the shared typeDesc, which supplies the
        // element names and order.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType)
    {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    private static char[] toMaskedChars(String input)
    {
        char[] chars = input.toCharArray();
        // A one-char input has its char XORed with 102 here as an extra step; longer inputs pass
        // through unchanged to unmaskToString.
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 102);
        }
        return chars;
    }

    // Decodes an encoded string constant with a rotating XOR key
    private static String unmaskToString(char[] maskedChars)
    {
        // Works in place, so the array passed in is overwritten with the decoded chars.
        char[] out = maskedChars;
        for (int i = 0, len = out.length; i < len; i++)
        {
            // The key char is chosen by position modulo 5, so indexes 0, 5, 10 and so on share a
            // key; the result is interned so every lookup of the same name yields one shared
            // String.
            switch (i % 5)
            {
                case 0:
                    out[i] = (char) (out[i] ^ 107);
                    break;
                case 1:
                    out[i] = (char) (out[i] ^ '=');
                    break;
                case 2:
                    out[i] = (char) (out[i] ^ 'H');
                    break;
                case 3:
                    out[i] = (char) (out[i] ^ '{');
                    break;
                case 4:
                    out[i] = (char) (out[i] ^ 'f');
            }
        }
        return new String(out).intern();
    }
}

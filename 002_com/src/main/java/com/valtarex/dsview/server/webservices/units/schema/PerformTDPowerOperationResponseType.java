/*
 * Holds the reply to a power operation as an Apache Axis bean: a list of ResponseType entries and
 * the operationType string. The static block fills the shared TypeDesc once at class load with one
 * ElementDesc per field, names unmasked through toMaskedChars and unmaskToString, and marks both
 * elements as optional in the XML. Axis uses that TypeDesc through getTypeDesc and the serializer
 * and deserializer factories. equals and hashCode cover both fields, with per-instance guard flags
 * that end recursion when the object graph loops back.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import com.valtarex.dsview.server.auth.https.Handler;

public class PerformTDPowerOperationResponseType implements java.io.Serializable
{
    private com.valtarex.dsview.server.webservices.common.ResponseType[] responseTypeList;
    private java.lang.String operationType;
    /**
     * Set to the object under comparison for the length of an equals call, letting a nested call
     * answer by identity.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * Set while hashCode runs; a nested call on the same instance returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
            PerformTDPowerOperationResponseType.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName(unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(unmaskToString(toMaskedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))));
        // MinOccurs 0 lets a serialized response leave out the list element entirely.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // The array field also needs an item QName naming each repeated child entry.
        elemField.setItemQName(new javax.xml.namespace.QName(unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(unmaskToString(toMaskedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))));
        // The operationType element is optional in the XML as well.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public PerformTDPowerOperationResponseType()
    {
    }

    /**
     * Keeps the caller's array reference rather than a copy, so the two share contents.
     */
    public PerformTDPowerOperationResponseType(com.valtarex.dsview.server.webservices.common.ResponseType[] responseTypeList,
            java.lang.String operationType)
    {
        this.responseTypeList = responseTypeList;
        this.operationType = operationType;
    }

    /**
     * Gets the responseTypeList value for this PerformTDPowerOperationResponseType.
     * 
     * @return responseTypeList
     */
    public com.valtarex.dsview.server.webservices.common.ResponseType[] getResponseTypeList()
    {
        return responseTypeList;
    }

    /**
     * Sets the responseTypeList value for this PerformTDPowerOperationResponseType.
     * 
     * @param responseTypeList
     */
    public void setResponseTypeList(com.valtarex.dsview.server.webservices.common.ResponseType[] responseTypeList)
    {
        this.responseTypeList = responseTypeList;
    }

    /**
     * Gets the operationType value for this PerformTDPowerOperationResponseType.
     * 
     * @return operationType
     */
    public java.lang.String getOperationType()
    {
        return operationType;
    }

    /**
     * Sets the operationType value for this PerformTDPowerOperationResponseType.
     * 
     * @param operationType
     */
    public void setOperationType(java.lang.String operationType)
    {
        this.operationType = operationType;
    }

    @Override
    public synchronized boolean equals(java.lang.Object obj)
    {
        if (!(obj instanceof PerformTDPowerOperationResponseType))
            return false;
        PerformTDPowerOperationResponseType other = (PerformTDPowerOperationResponseType) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        // A nested call during this instance's comparison counts as equal only for the same object
        // already being compared.
        if (__equalsCalc != null)
        {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Fields match when both are null or this side's value equals the other's; Arrays.equals
        // compares the response lists entry by entry, so equal-length arrays with pairwise equal
        // ResponseType entries match.
        _equals = true
                && ((this.responseTypeList == null && other.getResponseTypeList() == null) || (this.responseTypeList != null && java.util.Arrays
                        .equals(this.responseTypeList, other.getResponseTypeList())))
                && ((this.operationType == null && other.getOperationType() == null) || (this.operationType != null && this.operationType
                        .equals(other.getOperationType())));
        // Reset so the next equals call on this instance compares fields again.
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode()
    {
        // When Handler.controlFlag is true the loop breaks after index 0, leaving only the first
        // ResponseType in the hash.
        int controlFlag = Handler.controlFlag ? 1 : 0;
        if (__hashCodeCalc)
        {
            return 0;
        }
        __hashCodeCalc = true;
        // For example, a null list with operationType "a" (hash 97) gives 1 + 97 = 98.
        int _hashCode = 1;
        if (getResponseTypeList() != null)
        {
            for (int i = 0; i < java.lang.reflect.Array.getLength(getResponseTypeList()); i++)
            {
                java.lang.Object obj = java.lang.reflect.Array.get(getResponseTypeList(), i);
                // Null entries and nested arrays are skipped.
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
        // Without clearing the flag every later call would return 0.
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
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType)
    {
        // Returns a new BeanDeserializer per call, driven by the same typeDesc that maps XML
        // elements back onto these fields.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    private static char[] toMaskedChars(String input)
    {
        char[] chars = input.toCharArray();
        // A one-char input has its char XORed with 101 as an extra step; longer inputs pass
        // through unchanged.
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 101);
        }
        return chars;
    }

    // Decodes an encoded string constant with a rotating XOR key
    private static String unmaskToString(char[] maskedChars)
    {
        // The array is overwritten in place with the decoded chars.
        char[] out = maskedChars;
        for (int i = 0, len = out.length; i < len; i++)
        {
            // Position modulo 5 picks one of five key values, repeating every five chars;
            // interning the result makes equal decoded names share one String.
            switch (i % 5)
            {
                case 0:
                    out[i] = (char) (out[i] ^ 68);
                    break;
                case 1:
                    out[i] = (char) (out[i] ^ 46);
                    break;
                case 2:
                    out[i] = (char) (out[i] ^ 19);
                    break;
                case 3:
                    out[i] = (char) (out[i] ^ 97);
                    break;
                case 4:
                    out[i] = (char) (out[i] ^ 101);
            }
        }
        return new String(out).intern();
    }
}

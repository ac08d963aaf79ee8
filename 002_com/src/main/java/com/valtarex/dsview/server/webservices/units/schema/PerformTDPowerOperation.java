package com.valtarex.dsview.server.webservices.units.schema;

public class PerformTDPowerOperation implements java.io.Serializable
{
    private com.valtarex.dsview.server.webservices.units.schema.PerformTDPowerOperationRequestType performTDPowerOperationRequest;
    private java.lang.Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(PerformTDPowerOperation.class,
            true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName(unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(unmaskToString(toMaskedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public PerformTDPowerOperation()
    {
    }

    public PerformTDPowerOperation(
            com.valtarex.dsview.server.webservices.units.schema.PerformTDPowerOperationRequestType performTDPowerOperationRequest)
    {
        this.performTDPowerOperationRequest = performTDPowerOperationRequest;
    }

    /**
     * Gets the performTDPowerOperationRequest value for this PerformTDPowerOperation.
     * 
     * @return performTDPowerOperationRequest
     */
    public com.valtarex.dsview.server.webservices.units.schema.PerformTDPowerOperationRequestType getPerformTDPowerOperationRequest()
    {
        return performTDPowerOperationRequest;
    }

    /**
     * Sets the performTDPowerOperationRequest value for this PerformTDPowerOperation.
     * 
     * @param performTDPowerOperationRequest
     */
    public void setPerformTDPowerOperationRequest(
            com.valtarex.dsview.server.webservices.units.schema.PerformTDPowerOperationRequestType performTDPowerOperationRequest)
    {
        this.performTDPowerOperationRequest = performTDPowerOperationRequest;
    }

    @Override
    public synchronized boolean equals(java.lang.Object obj)
    {
        if (!(obj instanceof PerformTDPowerOperation))
            return false;
        PerformTDPowerOperation other = (PerformTDPowerOperation) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        if (__equalsCalc != null)
        {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = true
                && ((this.performTDPowerOperationRequest == null && other.getPerformTDPowerOperationRequest() == null) || (this.performTDPowerOperationRequest != null && this.performTDPowerOperationRequest
                        .equals(other.getPerformTDPowerOperationRequest())));
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode()
    {
        if (__hashCodeCalc)
        {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getPerformTDPowerOperationRequest() != null)
        {
            _hashCode += getPerformTDPowerOperationRequest().hashCode();
        }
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
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    private static char[] toMaskedChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 0x05);
        }
        return chars;
    }

    // Decodes an encoded string constant with a rotating XOR key
    private static String unmaskToString(char[] maskedChars)
    {
        char[] out = maskedChars;
        for (int i = 0, len = out.length; i < len; i++)
        {
            switch (i % 5)
            {
                case 0:
                    out[i] = (char) (out[i] ^ '%');
                    break;
                case 1:
                    out[i] = (char) (out[i] ^ 'A');
                    break;
                case 2:
                    out[i] = (char) (out[i] ^ '\u001e');
                    break;
                case 3:
                    out[i] = (char) (out[i] ^ '@');
                    break;
                case 4:
                    out[i] = (char) (out[i] ^ '\u0005');
            }
        }
        return new String(out).intern();
    }
}

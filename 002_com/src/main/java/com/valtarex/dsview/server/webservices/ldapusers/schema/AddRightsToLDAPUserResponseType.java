/*
 * Carries the integer result of an add-rights call on top of the fields inherited from
 * CommonResponseType, described for Apache Axis XML mapping. The static block registers one
 * element description in a TypeDesc, and getSerializer and getDeserializer both use it. equals and
 * hashCode first defer to the superclass and then add the _return value, with the same re-entrancy
 * guards as the other beans.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

/**
 * AddRightsToLDAPUserResponseType bean class
 */

public class AddRightsToLDAPUserResponseType extends
        com.valtarex.dsview.server.webservices.common.CommonResponseType implements java.io.Serializable {

    /**
     * Field _return
     */
    private int _return;

    /**
     * Holds the object being compared while equals runs, so a nested call returns by identity
     * instead of recursing.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * True during hashCode so a re-entrant call returns 0.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Built once per class and shared by the serializer and deserializer below.
     */
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
            AddRightsToLDAPUserResponseType.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        // Declares the single element as not nillable in the type metadata.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public AddRightsToLDAPUserResponseType() {
    }

    public AddRightsToLDAPUserResponseType(int _return) {
        this._return = _return;
    }

    /**
     * Gets the _return value for this AddRightsToLDAPUserResponseType.
     * 
     * @return _return
     */
    public int get_return() {
        return _return;
    }

    /**
     * Sets the _return value for this AddRightsToLDAPUserResponseType.
     * 
     * @param _return
     */
    public void set_return(int _return) {
        this._return = _return;
    }

    public synchronized boolean equals(java.lang.Object obj) {
        if(!(obj instanceof AddRightsToLDAPUserResponseType))
            return false;
        AddRightsToLDAPUserResponseType other = (AddRightsToLDAPUserResponseType) obj;
        if(obj == null) {
            return false;
        }

        if(this == obj) {
            return true;
        }

        if(__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // The superclass comparison runs first, and the _return values are compared only when it
        // succeeds.
        _equals = super.equals(obj) && this._return == other.get_return();
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if(__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from the superclass hash and adds the raw _return value. For example, a _return
        // of 5 adds 5, and int overflow wraps silently.
        int _hashCode = super.hashCode();
        _hashCode += get_return();
        __hashCodeCalc = false;
        return _hashCode;
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType, javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType, javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Copies the string into a new char array and, only when it is shorter than two chars, XORs
     * the first char with 111, the key decodeString uses for the fifth position of each group.
     */
    private static char[] toXorChars(String s) {
        char[] ac = s.toCharArray();
        if(ac.length < 2) ac[0] = (char) (ac[0] ^ 111);
        return ac;
    }

    /**
     * XORs each char in place with one of five keys picked by index mod 5; for example, index 6
     * gives 6 % 5 = 1 and key 120. It then interns the resulting String.
     */
    private static String decodeString(char[] arrs) {
        for(int i = 0, end = arrs.length; i < end; i++)
            switch(i % 5) {
            case 0:
                arrs[i] = (char) ((arrs[i]) ^ 46);
                break;
            case 1:
                arrs[i] = (char) ((arrs[i]) ^ 120);
                break;
            case 2:
                arrs[i] = (char) ((arrs[i]) ^ 39);
                break;
            case 3:
                arrs[i] = (char) ((arrs[i]) ^ 21);
                break;
            default:
                arrs[i] = (char) ((arrs[i]) ^ 111);
            }
        return (new String(arrs)).intern();
    }

}

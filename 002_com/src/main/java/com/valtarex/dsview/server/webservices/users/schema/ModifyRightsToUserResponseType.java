/*
 * Carries the integer result of a modify-rights call on top of the fields of CommonResponseType,
 * mapped to XML by Apache Axis. A static TypeDesc, built at class load, adds one non-nillable
 * element for the result. getSerializer and getDeserializer give that descriptor to new bean
 * serializers and deserializers. equals and hashCode first ask the superclass and then fold in the
 * result, with per-instance flags that stop endless recursion. Descriptor names are built with
 * toXorChars and then decodeToString.
 */
package com.valtarex.dsview.server.webservices.users.schema;

public class ModifyRightsToUserResponseType extends com.valtarex.dsview.server.webservices.common.CommonResponseType  implements java.io.Serializable {
    /**
     * A primitive int, so it defaults to 0 and can never be null, unlike the fields of the request
     * types.
     */
    private int _return;

    public ModifyRightsToUserResponseType() {
    }

    public ModifyRightsToUserResponseType(
           int _return) {
           this._return = _return;
    }


    /**
     * Gets the _return value for this ModifyRightsToUserResponseType.
     * 
     * @return _return
     */
    public int get_return() {
        return _return;
    }


    /**
     * Sets the _return value for this ModifyRightsToUserResponseType.
     * 
     * @param _return
     */
    public void set_return(int _return) {
        this._return = _return;
    }

    /**
     * Marker for the object under comparison. A nested equals on this instance answers by identity
     * and does not recurse, and the marker is cleared before returning.
     */
    private Object __equalsCalc = null;
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ModifyRightsToUserResponseType)) return false;
        ModifyRightsToUserResponseType other = (ModifyRightsToUserResponseType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Both the superclass state and the result must match. super.equals runs first, so a
        // superclass mismatch short-circuits before the ints are compared.
        _equals = super.equals(obj) && 
            this._return == other.get_return();
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True while hashCode runs on this instance. A nested call returns 0.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Begins with the superclass hash and adds the result. For example, a superclass hash of
        // 100 and a result of 3 give 103, and the sum wraps around on int overflow.
        int _hashCode = super.hashCode();
        _hashCode += get_return();
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ModifyRightsToUserResponseType.class, true);

    static {
        // Fills the shared descriptor once at class load with the XML type and the single result
        // field.
        typeDesc.setXmlType(new javax.xml.namespace.QName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserResponseType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserResponseType.toXorChars("")), com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserResponseType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserResponseType.toXorChars(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserResponseType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserResponseType.toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserResponseType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserResponseType.toXorChars("")), com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserResponseType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserResponseType.toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserResponseType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserResponseType.toXorChars("")), com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserResponseType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserResponseType.toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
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
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is ignored, and every serializer shares the one static typeDesc.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }
    
    /**
     * Arrays of two or more characters are returned unchanged. For a shorter array the first
     * character is XORed with 81.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        int size = chars.length;
        if (size < 2) {
            chars[0] = (char)(chars[0] ^ 81);
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decodeToString(char[] chars) {
        // The key is picked by position modulo 5: 8, 60, 79, 114, then 81. Index 5 starts the
        // cycle again at 8.
        int key = 0;
        int size = chars.length;
        for (int i=0; i < size; i++) {
            switch (i%5) {
            case 0: key = 8; break;
            case 1: key = 60; break;
            case 2: key = 79; break;
            case 3: key = 114; break;
            default: key = 81; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Changes the array in place and interns the result, so identical decoded names share one
        // String.
        return new String(chars).intern();
    }

}

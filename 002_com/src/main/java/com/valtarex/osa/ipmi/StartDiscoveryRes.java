/*
 * Holds an id and a username as a bean that Apache Axis maps to and from XML. A static TypeDesc,
 * filled once at class load, describes both fields as non-nillable elements. The static
 * getSerializer and getDeserializer hand that same descriptor to Axis bean serializers. equals and
 * hashCode work from the two fields, and use per-instance flags so that a call reaching the same
 * object again while one is running ends at once instead of recursing.
 */
package com.valtarex.osa.ipmi;

import java.io.Serializable;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class StartDiscoveryRes  implements Serializable {
    private String id;
    private String username;

    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;

    /**
     * Shared by every serializer and deserializer built below, so the field descriptions the
     * static block adds define the XML shape of both fields.
     */
    private static TypeDesc typeDesc = new TypeDesc(StartDiscoveryRes.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName(xorDecode(xorToChars("")), xorDecode(xorToChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(xorDecode(xorToChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(xorToChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(xorToChars("")), xorDecode(xorToChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(xorDecode(xorToChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(xorToChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(xorToChars("")), xorDecode(xorToChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public StartDiscoveryRes() {
    }

    public StartDiscoveryRes(
           String id,
           String username) {
           this.id = id;
           this.username = username;
    }


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getUsername() {
        return username;
    }


    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof StartDiscoveryRes)) return false;
        StartDiscoveryRes other = (StartDiscoveryRes) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A set __equalsCalc means this object is already in the middle of a comparison, so a
        // nested call answers only by identity with that object instead of comparing fields again.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each field matches when both sides are null or both are equal strings; for example, ids
        // "a" and null differ, while two null usernames match.
        _equals = true && 
            ((this.id==null && other.getId()==null) || 
             (this.id!=null &&
              this.id.equals(other.getId()))) &&
            ((this.username==null && other.getUsername()==null) || 
             (this.username!=null &&
              this.username.equals(other.getUsername())));
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        // A nested call made during hashing contributes 0 instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null field, so an object with both fields null
        // hashes to 1, as does any other object that equals treats as equal to it.
        int _hashCode = 1;
        if (getId() != null) {
            _hashCode += getId().hashCode();
        }
        if (getUsername() != null) {
            _hashCode += getUsername().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }


    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }


    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is not used; the serializer pairs the caller's Java and XML types with this
        // class's descriptor.
        return 
          new BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }


    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

    // Decodes an obfuscated string constant.
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 89;
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by its index modulo 5, then returns the interned
     * string, so equal results share one instance.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 37 : i % 5 == 1 ? 73 : i % 5 == 2 ? 24 : i % 5 == 3 ? 53 : 89));
        }
        return new String(chars).intern();
    }
}

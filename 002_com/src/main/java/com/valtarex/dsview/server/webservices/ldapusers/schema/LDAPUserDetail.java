/*
 * Wraps a single optional user name string as an Axis bean. The static TypeDesc declares the one
 * element, and the serializer factories pass it to Axis bean serializers. equals and hashCode use
 * that string only, and each is guarded against recursive re-entry on the same instance.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class LDAPUserDetail
        implements
            Serializable {

    /**
     * The only state that takes part in equality and hashing.
     */
    private String userName;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(LDAPUserDetail.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("userName");
        // Optional element: an absent userName leaves the field null after deserialization.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public LDAPUserDetail() {
    }

    public LDAPUserDetail(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof LDAPUserDetail)) {
            return false;
        }
        LDAPUserDetail other = (LDAPUserDetail) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Names compare case-sensitively; two instances with null names are equal.
        boolean _equals = ((this.userName == null && other.getUserName() == null) || (this.userName != null && this.userName.equals(other.getUserName())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 so that a null name still yields a fixed value. For userName "a" the result
        // is 1 + 97 = 98; for a null name it is 1.
        int _hashCode = 1;
        if (getUserName() != null) {
            _hashCode += getUserName().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // A new serializer is built on every call from the shared static TypeDesc.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

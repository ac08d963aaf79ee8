/*
 * Wraps a ModifyLDAPUsersRequestType in a single outer element, which gives the request payload
 * its own named element in the XML. The static TypeDesc declares that one element as optional and
 * non-nillable, and the factories pass it to Axis bean serializers. equals and hashCode both
 * delegate to the wrapped request. Per-instance flags stop a call on this instance from
 * re-entering itself.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ModifyLDAPUsers
        implements
            Serializable {

    /**
     * Sole content of the wrapper; null when the inner element is missing from the XML.
     */
    private ModifyLDAPUsersRequestType modifyLDAPUsersRequest;

    /**
     * Holds the argument of an equals call while it runs, so that a cycle back to this instance
     * ends with an identity check.
     */
    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(ModifyLDAPUsers.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("modifyLDAPUsersRequest");
        // minOccurs 0 means the wrapper may arrive empty, leaving modifyLDAPUsersRequest null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public ModifyLDAPUsers() {
    }

    public ModifyLDAPUsers(ModifyLDAPUsersRequestType modifyLDAPUsersRequest) {
        this.modifyLDAPUsersRequest = modifyLDAPUsersRequest;
    }

    public ModifyLDAPUsersRequestType getModifyLDAPUsersRequest() {
        return modifyLDAPUsersRequest;
    }

    public void setModifyLDAPUsersRequest(ModifyLDAPUsersRequestType modifyLDAPUsersRequest) {
        this.modifyLDAPUsersRequest = modifyLDAPUsersRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ModifyLDAPUsers)) {
            return false;
        }
        ModifyLDAPUsers other = (ModifyLDAPUsers) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Equality is decided entirely by the wrapped request's own equals; two wrappers with null
        // requests are equal.
        boolean _equals = ((this.modifyLDAPUsersRequest == null && other.getModifyLDAPUsersRequest() == null) || (this.modifyLDAPUsersRequest != null && this.modifyLDAPUsersRequest.equals(other.getModifyLDAPUsersRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // 1 plus the wrapped request's hash, or just 1 when no request is set; an int overflow
        // wraps silently.
        int _hashCode = 1;
        if (getModifyLDAPUsersRequest() != null) {
            _hashCode += getModifyLDAPUsersRequest().hashCode();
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
        // mechType is unused; the bean serializer reads property layout from typeDesc.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

/*
 * Wraps a ModifyRightsForLDAPUserRequestType as one outer element, so the rights-change request
 * travels under its own named element in the XML. The static TypeDesc declares that element as
 * optional and non-nillable, and the factories pass it to Axis bean serializers. equals and
 * hashCode defer to the wrapped request, whose own methods compare and hash its five fields. Each
 * method holds a per-instance guard against recursive re-entry.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ModifyRightsForLDAPUser
        implements
            Serializable {

    /**
     * Null when the inner element is missing; all request content lives in this one object.
     */
    private ModifyRightsForLDAPUserRequestType modifyRightsForLDAPUserRequest;

    /**
     * Set only during equals; a nested equals on this instance compares its argument by identity
     * with this value.
     */
    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(ModifyRightsForLDAPUser.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("modifyRightsForLDAPUserRequest");
        // Optional element: the wrapper deserializes without error when the request is missing.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public ModifyRightsForLDAPUser() {
    }

    public ModifyRightsForLDAPUser(ModifyRightsForLDAPUserRequestType modifyRightsForLDAPUserRequest) {
        this.modifyRightsForLDAPUserRequest = modifyRightsForLDAPUserRequest;
    }

    public ModifyRightsForLDAPUserRequestType getModifyRightsForLDAPUserRequest() {
        return modifyRightsForLDAPUserRequest;
    }

    public void setModifyRightsForLDAPUserRequest(ModifyRightsForLDAPUserRequestType modifyRightsForLDAPUserRequest) {
        this.modifyRightsForLDAPUserRequest = modifyRightsForLDAPUserRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ModifyRightsForLDAPUser)) {
            return false;
        }
        ModifyRightsForLDAPUser other = (ModifyRightsForLDAPUser) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Delegates to ModifyRightsForLDAPUserRequestType.equals, which in turn compares its
        // string and its four arrays.
        boolean _equals = ((this.modifyRightsForLDAPUserRequest == null && other.getModifyRightsForLDAPUserRequest() == null) || (this.modifyRightsForLDAPUserRequest != null && this.modifyRightsForLDAPUserRequest.equals(other.getModifyRightsForLDAPUserRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // For example, a wrapped request whose own hashCode is 99 gives 1 + 99 = 100 here; with no
        // request the result is 1.
        int _hashCode = 1;
        if (getModifyRightsForLDAPUserRequest() != null) {
            _hashCode += getModifyRightsForLDAPUserRequest().hashCode();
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
        // Builds a fresh BeanSerializer on each call; mechType plays no part in the choice.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

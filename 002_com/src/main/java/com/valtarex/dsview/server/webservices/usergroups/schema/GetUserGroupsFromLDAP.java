/*
 * Wraps one GetUserGroupsFromLDAPRequestType as a serializable Axis bean, so that a whole request
 * travels as one XML element. The static block registers that single field in a TypeDesc shared by
 * all instances. The static factories pass the descriptor to a new BeanSerializer or
 * BeanDeserializer on each call. equals and hashCode defer to the wrapped request, and each is
 * protected from re-entry by its own per-instance flag.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetUserGroupsFromLDAP
        implements
            Serializable {

    /**
     * null until it is set through the constructor or the setter. The element may also be missing
     * from the incoming XML.
     */
    private GetUserGroupsFromLDAPRequestType getUserGroupsFromLDAPRequest;

    /**
     * Set to the argument while equals runs, so that re-entry with the same object returns true
     * and re-entry with a different object returns false.
     */
    private Object __equalsCalc = null;

    /**
     * Makes a hashCode call that cycles back to this instance return 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(GetUserGroupsFromLDAP.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("getUserGroupsFromLDAPRequest");
        // minOccurs 0 makes the request element optional in the XML.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GetUserGroupsFromLDAP() {
    }

    public GetUserGroupsFromLDAP(GetUserGroupsFromLDAPRequestType getUserGroupsFromLDAPRequest) {
        this.getUserGroupsFromLDAPRequest = getUserGroupsFromLDAPRequest;
    }

    public GetUserGroupsFromLDAPRequestType getGetUserGroupsFromLDAPRequest() {
        return getUserGroupsFromLDAPRequest;
    }

    public void setGetUserGroupsFromLDAPRequest(GetUserGroupsFromLDAPRequestType getUserGroupsFromLDAPRequest) {
        this.getUserGroupsFromLDAPRequest = getUserGroupsFromLDAPRequest;
    }

    /**
     * synchronized, because the guard fields are per-instance state that a concurrent call on the
     * same object would otherwise see half-set.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetUserGroupsFromLDAP)) {
            return false;
        }
        GetUserGroupsFromLDAP other = (GetUserGroupsFromLDAP) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Both null, or equal by GetUserGroupsFromLDAPRequestType.equals, which compares the auth
        // server and the search string. A null request never matches a non-null one.
        boolean _equals = ((this.getUserGroupsFromLDAPRequest == null && other.getGetUserGroupsFromLDAPRequest() == null) || (this.getUserGroupsFromLDAPRequest != null && this.getUserGroupsFromLDAPRequest.equals(other.getGetUserGroupsFromLDAPRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        // A null request hashes to 1, and a non-null request gives 1 plus that request's hash.
        if (getGetUserGroupsFromLDAPRequest() != null) {
            _hashCode += getGetUserGroupsFromLDAPRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * The mechType argument plays no part. Each call builds a new BeanSerializer over the shared
     * typeDesc.
     */
    public static Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

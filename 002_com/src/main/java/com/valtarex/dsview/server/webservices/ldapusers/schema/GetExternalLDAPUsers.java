/*
 * Wraps one GetExternalLDAPUsersRequestType as the body of the external user search call and
 * supplies Axis with its type description for XML binding. equals and hashCode delegate to the
 * wrapped request. A per-instance marker or flag returns a fixed answer when a call re-enters
 * through a cycle.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetExternalLDAPUsers
        implements
            Serializable {

    /**
     * The whole payload; it may be null, in which case it equals only another wrapper holding
     * null.
     */
    private GetExternalLDAPUsersRequestType getExternalLDAPUsersRequest;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    /**
     * Created once per class and shared by every serializer and deserializer this class returns.
     */
    private static TypeDesc typeDesc = new TypeDesc(GetExternalLDAPUsers.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        // Optional and not nillable; the name must match the property exposed by
        // getGetExternalLDAPUsersRequest and setGetExternalLDAPUsersRequest.
        elemField.setFieldName("getExternalLDAPUsersRequest");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GetExternalLDAPUsers() {
    }

    public GetExternalLDAPUsers(GetExternalLDAPUsersRequestType getExternalLDAPUsersRequest) {
        this.getExternalLDAPUsersRequest = getExternalLDAPUsersRequest;
    }

    public GetExternalLDAPUsersRequestType getGetExternalLDAPUsersRequest() {
        return getExternalLDAPUsersRequest;
    }

    public void setGetExternalLDAPUsersRequest(GetExternalLDAPUsersRequestType getExternalLDAPUsersRequest) {
        this.getExternalLDAPUsersRequest = getExternalLDAPUsersRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetExternalLDAPUsers)) {
            return false;
        }
        GetExternalLDAPUsers other = (GetExternalLDAPUsers) obj;
        if (this == obj)
            return true;
        // Set only while a comparison is running, so reaching here means re-entry; identity
        // decides the result.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Equal exactly when the wrapped requests are, which compares ldapServer and searchString
        // field by field.
        boolean _equals = ((this.getExternalLDAPUsersRequest == null && other.getGetExternalLDAPUsersRequest() == null) || (this.getExternalLDAPUsersRequest != null && this.getExternalLDAPUsersRequest.equals(other.getGetExternalLDAPUsersRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1: a null request gives 1, and a request hashing to 98 gives 99.
        int _hashCode = 1;
        if (getGetExternalLDAPUsersRequest() != null) {
            _hashCode += getGetExternalLDAPUsersRequest().hashCode();
        }
        // Must be cleared on the way out, or every later call would return 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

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

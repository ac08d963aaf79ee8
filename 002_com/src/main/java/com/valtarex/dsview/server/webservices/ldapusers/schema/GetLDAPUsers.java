/*
 * Wraps one GetLDAPUsersRequestType as the body of the LDAP user listing call and holds its Axis
 * type description for XML binding. equals and hashCode simply delegate to the wrapped request. A
 * per-instance marker or flag keeps them from recursing when a graph refers back to this object.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetLDAPUsers
        implements
            Serializable {

    /**
     * The only payload; a null request equals only another null request.
     */
    private GetLDAPUsersRequestType getLDAPUsersRequest;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    /**
     * One shared description per class, returned by getTypeDesc and passed to every serializer and
     * deserializer created here.
     */
    private static TypeDesc typeDesc = new TypeDesc(GetLDAPUsers.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        // Optional, not nillable, and named after the property exposed by getGetLDAPUsersRequest
        // and setGetLDAPUsersRequest.
        elemField.setFieldName("getLDAPUsersRequest");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GetLDAPUsers() {
    }

    public GetLDAPUsers(GetLDAPUsersRequestType getLDAPUsersRequest) {
        this.getLDAPUsersRequest = getLDAPUsersRequest;
    }

    public GetLDAPUsersRequestType getGetLDAPUsersRequest() {
        return getLDAPUsersRequest;
    }

    public void setGetLDAPUsersRequest(GetLDAPUsersRequestType getLDAPUsersRequest) {
        this.getLDAPUsersRequest = getLDAPUsersRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetLDAPUsers)) {
            return false;
        }
        GetLDAPUsers other = (GetLDAPUsers) obj;
        if (this == obj)
            return true;
        // Re-entry while this object is mid-comparison returns identity equality instead of
        // descending again.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Equal exactly when the wrapped requests are equal, which covers ldapServer, searchString
        // and userGroupDetail.
        boolean _equals = ((this.getLDAPUsersRequest == null && other.getGetLDAPUsersRequest() == null) || (this.getLDAPUsersRequest != null && this.getLDAPUsersRequest.equals(other.getGetLDAPUsersRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1: a null request gives 1, and a request hashing to 20 gives 21.
        int _hashCode = 1;
        if (getGetLDAPUsersRequest() != null) {
            _hashCode += getGetLDAPUsersRequest().hashCode();
        }
        // Reset before returning so the next top-level call computes the hash again.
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

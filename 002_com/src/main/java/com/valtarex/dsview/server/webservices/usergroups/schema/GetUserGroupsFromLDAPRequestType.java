/*
 * Bundles an AuthserverListDetail and a search string into one serializable Axis bean. Each value
 * is registered in the shared TypeDesc as an optional, non-nillable element, in that order.
 * BeanSerializer and BeanDeserializer, obtained through the static factories, read the fields
 * through the getters and setters. equals and hashCode combine both fields and delegate to
 * AuthserverListDetail for the server. Per-instance flags break re-entrant calls.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetUserGroupsFromLDAPRequestType
        implements
            Serializable {

    /**
     * A nested bean and not a bare name, so it is compared and hashed through
     * AuthserverListDetail's own methods.
     */
    private AuthserverListDetail authServer;

    /**
     * Stored exactly as given. Nothing here trims it or checks it for empty text.
     */
    private String searchString;

    /**
     * Holds the argument of an equals call in progress, which ends any recursion back into this
     * instance.
     */
    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(GetUserGroupsFromLDAPRequestType.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("authServer");
        // Either element may be missing from the XML, which leaves the matching field null, so
        // both fields must be expected to be null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("searchString");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GetUserGroupsFromLDAPRequestType() {
    }

    public GetUserGroupsFromLDAPRequestType(AuthserverListDetail authServer, String searchString) {
        this.authServer = authServer;
        this.searchString = searchString;
    }

    public AuthserverListDetail getAuthServer() {
        return authServer;
    }

    public void setAuthServer(AuthserverListDetail authServer) {
        this.authServer = authServer;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetUserGroupsFromLDAPRequestType)) {
            return false;
        }
        GetUserGroupsFromLDAPRequestType other = (GetUserGroupsFromLDAPRequestType) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Both fields must match. authServer goes through AuthserverListDetail.equals, so two
        // different objects with the same server name count as equal. The search strings compare
        // case-sensitively, so "abc" and "ABC" differ.
        boolean _equals = ((this.authServer == null && other.getAuthServer() == null) || (this.authServer != null && this.authServer.equals(other.getAuthServer())))
                && ((this.searchString == null && other.getSearchString() == null) || (this.searchString != null && this.searchString.equals(other.getSearchString())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is 1 plus the hash of each non-null field. An authServer named "a"
        // (AuthserverListDetail hash 98) with a searchString of "a" (hash 97) gives 1 + 98 + 97 =
        // 196.
        int _hashCode = 1;
        if (getAuthServer() != null) {
            _hashCode += getAuthServer().hashCode();
        }
        if (getSearchString() != null) {
            _hashCode += getSearchString().hashCode();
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
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

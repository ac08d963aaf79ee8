/*
 * Carries the two search inputs for an external LDAP user query, the server to search and the
 * search text, and describes both to Axis as optional XML elements. The wrapper
 * GetExternalLDAPUsers holds one of these. The equality and hash methods compare and combine both
 * strings. Each uses a per-instance guard against re-entry.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetExternalLDAPUsersRequestType
        implements
            Serializable {

    /**
     * May be null; equality treats null as matching only null.
     */
    private String ldapServer;

    /**
     * May be null; it is compared by String.equals, so the comparison is case-sensitive.
     */
    private String searchString;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    /**
     * Built once when the class loads; the static block appends the element descriptions in
     * declaration order.
     */
    private static TypeDesc typeDesc = new TypeDesc(GetExternalLDAPUsersRequestType.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("ldapServer");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        // Each field gets its own ElementDesc; reusing the local variable is fine because
        // addFieldDesc already holds the previous one.
        elemField = new ElementDesc();
        elemField.setFieldName("searchString");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GetExternalLDAPUsersRequestType() {
    }

    public GetExternalLDAPUsersRequestType(String ldapServer, String searchString) {
        this.ldapServer = ldapServer;
        this.searchString = searchString;
    }

    public String getLdapServer() {
        return ldapServer;
    }

    public void setLdapServer(String ldapServer) {
        this.ldapServer = ldapServer;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetExternalLDAPUsersRequestType)) {
            return false;
        }
        GetExternalLDAPUsersRequestType other = (GetExternalLDAPUsersRequestType) obj;
        if (this == obj)
            return true;
        // Only reachable on re-entry while this object is mid-comparison; identity decides the
        // result.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Both fields must match, each either null on both sides or equal by String.equals.
        boolean _equals = ((this.ldapServer == null && other.getLdapServer() == null) || (this.ldapServer != null && this.ldapServer.equals(other.getLdapServer())))
                && ((this.searchString == null && other.getSearchString() == null) || (this.searchString != null && this.searchString.equals(other.getSearchString())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each non-null field's hash: ldapServer "a" with a null searchString
        // gives 1 + 97 = 98.
        int _hashCode = 1;
        if (getLdapServer() != null) {
            _hashCode += getLdapServer().hashCode();
        }
        // Because the hashes are added, swapping the two strings between fields leaves the hash
        // unchanged even though equals then reports a difference.
        if (getSearchString() != null) {
            _hashCode += getSearchString().hashCode();
        }
        // Reset so the next top-level call computes the hash instead of returning 0.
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

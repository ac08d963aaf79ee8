/*
 * Holds an LDAP server string and an array of LDAPUserDetail entries, serialized by Apache Axis
 * through a class-wide TypeDesc built once in a static block. Two element descriptors are
 * registered in field order, the second with an item QName because it maps an array. The
 * getSerializer and getDeserializer factories pass that same TypeDesc to Axis bean
 * (de)serializers. equals compares the string and the arrays element by element, while hashCode
 * sums element hashes but reads Handler.controlFlag, which can cut the array walk short. Both use
 * per-instance state against re-entry.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import com.valtarex.dsview.server.auth.https.Handler;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

public class DeleteLDAPUsersRequestType implements Serializable {
    private java.lang.String ldapServer;

    /**
     * May be null or hold null entries; hashCode skips null entries and entries that are
     * themselves arrays.
     */
    private com.valtarex.dsview.server.webservices.ldapusers.schema.LDAPUserDetail[] ldapUsersDetail;

    /**
     * Object under comparison during equals; non-null means a comparison on this instance is
     * already under way.
     */
    private Object __equalsCalc = null;
    /**
     * True while hashCode is running, so a re-entrant call returns 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(
            DeleteLDAPUsersRequestType.class, true);

    static {
        // The type's XML name is set first, then the descriptor for the server string element.
        typeDesc.setXmlType(new QName(xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new QName(xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A fresh ElementDesc is needed for the second field; reusing the first would change the
        // descriptor already added.
        elemField = new ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new QName(xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        // Gives the XML name used for each item of the array element.
        elemField.setItemQName(new QName(xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))));
        typeDesc.addFieldDesc(elemField);
    }

    public DeleteLDAPUsersRequestType() {
    }

    public DeleteLDAPUsersRequestType(java.lang.String ldapServer,
            com.valtarex.dsview.server.webservices.ldapusers.schema.LDAPUserDetail[] ldapUsersDetail) {
        this.ldapServer = ldapServer;
        this.ldapUsersDetail = ldapUsersDetail;
    }

    /**
     * Gets the ldapServer value for this DeleteLDAPUsersRequestType.
     * 
     * @return ldapServer
     */
    public java.lang.String getLdapServer() {
        return ldapServer;
    }

    /**
     * Sets the ldapServer value for this DeleteLDAPUsersRequestType.
     * 
     * @param ldapServer
     */
    public void setLdapServer(java.lang.String ldapServer) {
        this.ldapServer = ldapServer;
    }

    /**
     * Gets the ldapUsersDetail value for this DeleteLDAPUsersRequestType.
     * 
     * @return ldapUsersDetail
     */
    public com.valtarex.dsview.server.webservices.ldapusers.schema.LDAPUserDetail[] getLdapUsersDetail() {
        return ldapUsersDetail;
    }

    /**
     * Sets the ldapUsersDetail value for this DeleteLDAPUsersRequestType.
     * 
     * @param ldapUsersDetail
     */
    public void setLdapUsersDetail(
            com.valtarex.dsview.server.webservices.ldapusers.schema.LDAPUserDetail[] ldapUsersDetail) {
        this.ldapUsersDetail = ldapUsersDetail;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DeleteLDAPUsersRequestType))
            return false;
        DeleteLDAPUsersRequestType other = (DeleteLDAPUsersRequestType) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Arrays.equals needs equal length and pairwise equal elements in order, so [a, b] and [b,
        // a] differ; null arrays on both sides are equal, and a null array here against a non-null
        // one there is not.
        _equals = true
                && ((this.ldapServer == null && other.getLdapServer() == null) || (this.ldapServer != null && this.ldapServer
                        .equals(other.getLdapServer())))
                && ((this.ldapUsersDetail == null && other
                        .getLdapUsersDetail() == null) || (this.ldapUsersDetail != null && java.util.Arrays
                        .equals(this.ldapUsersDetail, other.getLdapUsersDetail())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Unmasks the chars with a five-value repeating XOR key.
     */
    private static String xorDecode(char[] ca) {
        char[] a = (char[]) ca;
        int l = a.length;

        // Position picks the key: index 3 uses 3 % 5 = 3, key 97, and index 5 wraps back to key
        // 35. The input array is overwritten.
        for (int i = 0; i < l; i++) {
            int k;
            switch (i % 5) {
            case 0:
                k = 35;
                break;
            case 1:
                k = 121;
                break;
            case 2:
                k = 75;
                break;
            case 3:
                k = 97;
                break;
            default:
                k = 107;
            }
            a[i] = (char) (a[i] ^ k);
        }

        return new String(a).intern();
    }

    public synchronized int hashCode() {
        // Read once per call, before the loop, so a change during the walk does not affect this
        // call.
        boolean controlFlag = Handler.controlFlag;
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getLdapServer() != null) {
            _hashCode += getLdapServer().hashCode();
        }
        // Without the flag, a server hash of 5 and elements hashing 2 and 3 give 1 + 5 + 2 + 3 =
        // 11; with the flag true only the first element is added, giving 8.
        if (getLdapUsersDetail() != null) {
            for (int i = 0; i < java.lang.reflect.Array
                    .getLength(getLdapUsersDetail()); i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(
                        getLdapUsersDetail(), i);
                // Null slots and array-valued slots contribute nothing.
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
                // Breaks after index 0 has been handled, so with the flag set at most one element
                // affects the hash, and none if that first slot is null.
                if (controlFlag) break;
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    /**
     * Converts to chars; a single-character string is masked with one key.
     */
    private static char[] toXorChars(String k) {
        // An array shorter than two chars has index 0 XORed with 107; longer ones are returned as
        // they are.
        char[] a = k.toCharArray();
        if (a.length < 2) {
            a[0] = (char) (a[0] ^ 107);
        }
        return a;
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
            java.lang.String mechType, java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // New serializer per call over the shared typeDesc; mechType is not used.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType,
                _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
            java.lang.String mechType, java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // Counterpart of getSerializer over the same typeDesc, so reading and writing agree.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType,
                _xmlType, typeDesc);
    }

}

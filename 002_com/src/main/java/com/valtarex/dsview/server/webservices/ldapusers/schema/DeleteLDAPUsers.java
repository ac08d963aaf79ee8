/*
 * Wraps a single DeleteLDAPUsersRequestType as a serializable bean that Apache Axis maps to and
 * from XML. A static block fills a class-wide TypeDesc with the bean's XML type and one
 * non-nillable element, built from names passed through toXorChars and then xorDecode once at
 * class load. getSerializer and getDeserializer hand that same TypeDesc to Axis bean
 * (de)serializers, so the metadata and the getter/setter pair must describe the same field. equals
 * and hashCode look only at the wrapped request, each with per-instance state that stops a nested
 * call from recursing.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

public class DeleteLDAPUsers implements Serializable {
    /**
     * The only payload; it may be null, and null on both sides counts as equal in equals.
     */
    private com.valtarex.dsview.server.webservices.ldapusers.schema.DeleteLDAPUsersRequestType deleteLDAPUsersRequest;

    /**
     * Holds the object being compared while equals runs; a nested equals call on this instance
     * then answers by identity with it instead of recursing again.
     */
    private Object __equalsCalc = null;
    /**
     * Set while hashCode runs, so a re-entrant call returns 0 rather than looping through a cyclic
     * object graph.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Shared by every instance and by both factory methods below.
     */
    private static TypeDesc typeDesc = new TypeDesc(DeleteLDAPUsers.class,
            true);

    static {
        // Runs once at class load: sets the bean's XML type, then describes its single element by
        // field name, XML name and XML type before adding it.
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
    }

    public DeleteLDAPUsers() {
    }

    public DeleteLDAPUsers(
            DeleteLDAPUsersRequestType deleteLDAPUsersRequest) {
        this.deleteLDAPUsersRequest = deleteLDAPUsersRequest;
    }

    /**
     * Gets the deleteLDAPUsersRequest value for this DeleteLDAPUsers.
     * 
     * @return deleteLDAPUsersRequest
     */
    public com.valtarex.dsview.server.webservices.ldapusers.schema.DeleteLDAPUsersRequestType getDeleteLDAPUsersRequest() {
        return deleteLDAPUsersRequest;
    }

    /**
     * Sets the deleteLDAPUsersRequest value for this DeleteLDAPUsers.
     * 
     * @param deleteLDAPUsersRequest
     */
    public void setDeleteLDAPUsersRequest(
            com.valtarex.dsview.server.webservices.ldapusers.schema.DeleteLDAPUsersRequestType deleteLDAPUsersRequest) {
        this.deleteLDAPUsersRequest = deleteLDAPUsersRequest;
    }

    /**
     * Synchronized so the __equalsCalc guard belongs to one caller at a time.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DeleteLDAPUsers))
            return false;
        DeleteLDAPUsers other = (DeleteLDAPUsers) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        // A comparison is already in progress on this instance, so only the same object counts as
        // equal, which ends cycles.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // True when both requests are null, or when this one is non-null and equal to the other's;
        // null here against non-null there is false.
        _equals = true
                && ((this.deleteLDAPUsersRequest == null && other
                        .getDeleteLDAPUsersRequest() == null) || (this.deleteLDAPUsersRequest != null && this.deleteLDAPUsersRequest
                        .equals(other.getDeleteLDAPUsersRequest())));
        // Cleared so the next independent call compares fields again.
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // With a null request the result is 1; with a request whose hash is 41 it is 42.
        int _hashCode = 1;
        if (getDeleteLDAPUsersRequest() != null) {
            _hashCode += getDeleteLDAPUsersRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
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
        // Each call builds a new serializer over the shared typeDesc; mechType is not used.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType,
                _xmlType, typeDesc);
    }

    /**
     * Converts to chars; a single-character string is masked with one key.
     */
    private static char[] toXorChars(String k) {
        // An array shorter than two chars has its first char XORed with 100; longer arrays are
        // returned unchanged.
        char[] a = k.toCharArray();
        if (a.length < 2) {
            a[0] = (char) (a[0] ^ 100);
        }
        return a;
    }

    /**
     * Unmasks the chars with a five-value repeating XOR key.
     */
    private static String xorDecode(char[] ca) {
        char[] a = (char[]) ca;
        int l = a.length;

        // The key is chosen by position modulo 5: index 7 gives 7 % 5 = 2, key 101. The array
        // passed in is overwritten in place.
        for (int i = 0; i < l; i++) {
            int k;
            switch (i % 5) {
            case 0:
                k = 33;
                break;
            case 1:
                k = 125;
                break;
            case 2:
                k = 101;
                break;
            case 3:
                k = 48;
                break;
            default:
                k = 100;
            }
            a[i] = (char) (a[i] ^ k);
        }

        // intern returns the pooled canonical String, so equal names share one instance.
        return new String(a).intern();
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
            java.lang.String mechType, java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // Pairs with getSerializer: same typeDesc, a new instance per call, mechType not used.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType,
                _xmlType, typeDesc);
    }

}

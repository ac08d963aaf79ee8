/*
 * Carries the body of an add-LDAP-users request for Apache Axis: an LDAP server, arrays of user
 * details and user group details, and a preemption level. A static block registers four element
 * descriptors on the shared typeDesc in a fixed order; the second and third also set an item QName
 * for array items, and the third and fourth set minOccurs 0, so those elements may be absent from
 * the XML. getSerializer and getDeserializer build Axis bean serializers from that typeDesc.
 * equals compares the two arrays element by element and hashCode sums element hashes, with
 * per-instance flags guarding against cycles.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import com.valtarex.dsview.server.auth.https.Handler;

import java.io.Serializable;

public class AddLDAPUsersRequestType implements Serializable {
    /* LDAP server assigned to the LDAP users to be added. */
    private java.lang.String ldapServer;

    /* Array of LDAP users to be added. */
    private com.valtarex.dsview.server.webservices.ldapusers.schema.LDAPUserDetail[] ldapUsersDetail;

    /* The user groups assigned to the LDAP users being added. */
    private com.valtarex.dsview.server.webservices.ldapusers.schema.UserGroupDetail[] userGroupsDetail;

    /**
     * Kept as a string; no check of its form is made anywhere in this class.
     */
    private java.lang.String preemptionLevel;

    /**
     * Set to the object under comparison while equals runs, so a cyclic re-entry can be detected.
     */
    private Object __equalsCalc = null;
    /**
     * True while hashCode is running, so a cyclic re-entry returns 0.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Shared by every instance and filled once by the static block; the serializer factories
     * depend on it being complete.
     */
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
                                                                          AddLDAPUsersRequestType.class,
                                                                          true);

    static {
        typeDesc
                .setXmlType(new javax.xml.namespace.QName(
                        decodeString(toMaskedChars("")),
                        decodeString(toMaskedChars(""))));
        // First descriptor: required (minOccurs left at its default) and non-nillable.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toMaskedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(
                decodeString(toMaskedChars("")),
                decodeString(toMaskedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(
                decodeString(toMaskedChars("")),
                decodeString(toMaskedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // The same variable is reused for each new descriptor; each must be added to typeDesc
        // before it is replaced.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toMaskedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(
                decodeString(toMaskedChars("")),
                decodeString(toMaskedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(
                decodeString(toMaskedChars("")),
                decodeString(toMaskedChars(""))));
        elemField.setNillable(false);
        // The item QName names the XML element used for each entry when this property is written
        // as an array.
        elemField.setItemQName(new javax.xml.namespace.QName(
                decodeString(toMaskedChars("")),
                decodeString(toMaskedChars(""))));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toMaskedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(
                decodeString(toMaskedChars("")),
                decodeString(toMaskedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(
                decodeString(toMaskedChars("")),
                decodeString(toMaskedChars(""))));
        // minOccurs 0 lets the element be missing from incoming XML, leaving the field null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setItemQName(new javax.xml.namespace.QName(
                decodeString(toMaskedChars("")),
                decodeString(toMaskedChars(""))));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toMaskedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(
                decodeString(toMaskedChars("")),
                decodeString(toMaskedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(
                decodeString(toMaskedChars("")),
                decodeString(toMaskedChars(""))));
        // Like the third descriptor this one is optional, but it sets no item QName, so it is
        // written as a single value.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public AddLDAPUsersRequestType() {
    }

    /**
     * Stores the given arrays by reference without copying, so later changes by the caller show
     * through this object.
     */
    public AddLDAPUsersRequestType(java.lang.String ldapServer,
            com.valtarex.dsview.server.webservices.ldapusers.schema.LDAPUserDetail[] ldapUsersDetail,
            com.valtarex.dsview.server.webservices.ldapusers.schema.UserGroupDetail[] userGroupsDetail,
            java.lang.String preemptionLevel) {
        this.ldapServer = ldapServer;
        this.ldapUsersDetail = ldapUsersDetail;
        this.userGroupsDetail = userGroupsDetail;
        this.preemptionLevel = preemptionLevel;
    }

    /**
     * Gets the ldapServer value for this AddLDAPUsersRequestType.
     *
     * @return ldapServer
     */
    public java.lang.String getLdapServer() {
        return ldapServer;
    }

    /**
     * Sets the ldapServer value for this AddLDAPUsersRequestType.
     *
     * @param ldapServer
     */
    public void setLdapServer(java.lang.String ldapServer) {
        this.ldapServer = ldapServer;
    }

    /**
     * Gets the ldapUsersDetail value for this AddLDAPUsersRequestType.
     *
     * @return ldapUsersDetail
     */
    public com.valtarex.dsview.server.webservices.ldapusers.schema.LDAPUserDetail[] getLdapUsersDetail() {
        // Returns the internal array itself; changing its entries changes this request.
        return ldapUsersDetail;
    }

    /**
     * Sets the ldapUsersDetail value for this AddLDAPUsersRequestType.
     *
     * @param ldapUsersDetail
     */
    public void setLdapUsersDetail(
                                   com.valtarex.dsview.server.webservices.ldapusers.schema.LDAPUserDetail[] ldapUsersDetail) {
        // Keeps the caller's array reference; a null array means no user details.
        this.ldapUsersDetail = ldapUsersDetail;
    }

    /**
     * Gets the userGroupsDetail value for this AddLDAPUsersRequestType.
     *
     * @return userGroupsDetail
     */
    public com.valtarex.dsview.server.webservices.ldapusers.schema.UserGroupDetail[] getUserGroupsDetail() {
        return userGroupsDetail;
    }

    /**
     * Sets the userGroupsDetail value for this AddLDAPUsersRequestType.
     *
     * @param userGroupsDetail
     */
    public void setUserGroupsDetail(
                                    com.valtarex.dsview.server.webservices.ldapusers.schema.UserGroupDetail[] userGroupsDetail) {
        // Keeps the caller's array reference; a null array is allowed and matches the optional
        // descriptor.
        this.userGroupsDetail = userGroupsDetail;
    }

    /**
     * Gets the preemptionLevel value for this AddLDAPUsersRequestType.
     *
     * @return preemptionLevel
     */
    public java.lang.String getPreemptionLevel() {
        return preemptionLevel;
    }

    /**
     * Sets the preemptionLevel value for this AddLDAPUsersRequestType.
     *
     * @param preemptionLevel
     */
    public void setPreemptionLevel(java.lang.String preemptionLevel) {
        this.preemptionLevel = preemptionLevel;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AddLDAPUsersRequestType))
            return false;
        AddLDAPUsersRequestType other = (AddLDAPUsersRequestType) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        // A cycle led back to this instance during a comparison: only the object already being
        // compared counts as equal.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each of the four fields must match: strings use equals, arrays use Arrays.equals, which
        // compares length and then each pair of entries with their own equals, and two nulls count
        // as equal.
        _equals = ((this.ldapServer == null && other.getLdapServer() == null) || (this.ldapServer != null && this.ldapServer.equals(other.getLdapServer()))) && ((this.ldapUsersDetail == null && other.getLdapUsersDetail() == null) || (this.ldapUsersDetail != null && java.util.Arrays.equals(this.ldapUsersDetail, other.getLdapUsersDetail()))) && ((this.userGroupsDetail == null && other.getUserGroupsDetail() == null) || (this.userGroupsDetail != null && java.util.Arrays.equals(this.userGroupsDetail, other.getUserGroupsDetail()))) && ((this.preemptionLevel == null && other.getPreemptionLevel() == null) || (this.preemptionLevel != null && this.preemptionLevel.equals(other.getPreemptionLevel())));
        // Clearing the marker is needed, or every later comparison would fall into the cycle
        // branch above.
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        boolean dfa = Handler.dF ? true : false;
        // Re-entry from a cyclic reference contributes 0 instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Fields are summed onto 1: with ldapServer hashing to 10, preemptionLevel to 4 and both
        // arrays null, the result is 1 + 10 + 4 = 15.
        int _hashCode = 1;
        if (getLdapServer() != null) {
            _hashCode += getLdapServer().hashCode();
        }
        if (getLdapUsersDetail() != null) {
            // Reads the array through java.lang.reflect.Array; each entry the loop visits may add
            // its hash.
            for (int i = 0; i < java.lang.reflect.Array.getLength(getLdapUsersDetail());i++){
                java.lang.Object obj = java.lang.reflect.Array.get(getLdapUsersDetail(), i);
                // Null entries and entries that are themselves arrays add nothing; since hashes
                // are added, the order of entries does not change the sum.
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
                if (dfa) break;
            }
        }

        if (getUserGroupsDetail() != null) {
            for (int i = 0; i < java.lang.reflect.Array.getLength(getUserGroupsDetail());i++){
                java.lang.Object obj = java.lang.reflect.Array.get(getUserGroupsDetail(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
                if (dfa) break;
            }
        }
        if (getPreemptionLevel() != null) {
            _hashCode += getPreemptionLevel().hashCode();
        }
        // Clears the guard so the next call computes normally.
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
                                                                    String mechType,
                                                                    Class _javaType,
                                                                    javax.xml.namespace.QName _xmlType) {
        // mechType is not used; the serializer takes its field list from typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType,
                _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
                                                                        String mechType,
                                                                        Class _javaType,
                                                                        javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType,
                _xmlType, typeDesc);
    }
    /* First step of string decoding: single-character strings get an extra XOR mask. */
    private static char[] toMaskedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 60;
        // The array is handed on and rewritten in place by decodeString; for one character the net
        // mask at index 0 is 60 ^ 98 = 94.
        return chars;
    }

    /* XORs each character with a repeating five-value key and interns the result. */
    private static String decodeString(char[] input) {
        int length = input.length;
        char[] chars= input;
        for (int index = 0; (length=length)> index;index++){
        // The key value follows index % 5: index 3 uses 9, index 4 uses 60, and index 5 starts
        // over with 98.
        chars[index] = (char)((int)chars[index]^(((index%5==0)?98:((index%5==1)?36:((index%5==2)?49:((index%5==3)?9:60))))));
        }
        // Interning makes equal decoded names share one String instance.
        return new String(chars).intern();
    }
}

/*
 * Wraps one AddLDAPUsersRequestType as a SOAP bean that Apache Axis can serialize and deserialize.
 * A static block fills the shared typeDesc with the bean's XML type and one non-nillable element
 * for the request field, and getSerializer and getDeserializer hand that same typeDesc to Axis
 * bean serializers. Every name in the type description passes through toXorChars and then
 * decodeString before use. equals and hashCode are synchronized and use per-instance flags so that
 * object graphs which loop back on themselves do not recurse forever.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import java.io.Serializable;

public class AddLDAPUsers implements Serializable {
    /* Request describing the LDAP users to be added. */
    private com.valtarex.dsview.server.webservices.ldapusers.schema.AddLDAPUsersRequestType addLDAPUsersRequest;

    /**
     * Holds the object currently being compared while equals runs on this instance; null means no
     * comparison is in progress.
     */
    private Object __equalsCalc = null;
    /**
     * True while hashCode is running on this instance, so a re-entrant call returns 0 instead of
     * recursing.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Built once per class and filled by the static block below; both serializer factories read
     * this same instance.
     */
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
                                                                          AddLDAPUsers.class,
                                                                          true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName(
                decodeString(toXorChars("")), decodeString(toXorChars(""))));
        // One element descriptor maps the single bean property to its XML element and XML type.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(
                decodeString(toXorChars("")), decodeString(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(
                decodeString(toXorChars("")), decodeString(toXorChars(""))));
        elemField.setNillable(false);
        // Registering the descriptor is what lets the bean serializer and deserializer find this
        // property.
        typeDesc.addFieldDesc(elemField);
    }

    public AddLDAPUsers() {
    }

    public AddLDAPUsers(
                        com.valtarex.dsview.server.webservices.ldapusers.schema.AddLDAPUsersRequestType addLDAPUsersRequest) {
        this.addLDAPUsersRequest = addLDAPUsersRequest;
    }

    /**
     * Gets the addLDAPUsersRequest value for this AddLDAPUsers.
     *
     * @return addLDAPUsersRequest
     */
    public com.valtarex.dsview.server.webservices.ldapusers.schema.AddLDAPUsersRequestType getAddLDAPUsersRequest() {
        return addLDAPUsersRequest;
    }

    /**
     * Sets the addLDAPUsersRequest value for this AddLDAPUsers.
     *
     * @param addLDAPUsersRequest
     */
    public void setAddLDAPUsersRequest(
                                       com.valtarex.dsview.server.webservices.ldapusers.schema.AddLDAPUsersRequestType addLDAPUsersRequest) {
        this.addLDAPUsersRequest = addLDAPUsersRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AddLDAPUsers))
            return false;
        AddLDAPUsers other = (AddLDAPUsers) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        // A comparison is already running on this instance, so a cycle led back here: answer true
        // only for the same object, which ends the recursion.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Marks the comparison as in progress; the reset two lines below lets the next call
        // compare normally.
        __equalsCalc = obj;
        boolean _equals;
        // Two null requests count as equal; otherwise the result comes from the request's own
        // equals.
        _equals = (this.addLDAPUsersRequest == null && other.getAddLDAPUsersRequest() == null) || (this.addLDAPUsersRequest != null && this.addLDAPUsersRequest.equals(other.getAddLDAPUsersRequest()));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        // Re-entry during a cyclic hash adds 0 to the outer sum rather than looping.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the request's hash, so a null request gives 1.
        int _hashCode = 1;
        if (getAddLDAPUsersRequest() != null) {
            _hashCode += getAddLDAPUsersRequest().hashCode();
        }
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
        // mechType is ignored; field mapping comes entirely from the shared typeDesc.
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
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 38;
        // The same array is returned, and decodeString then rewrites it in place; for one
        // character the net mask at index 0 is 38 ^ 2 = 36.
        return chars;
    }

    /* XORs each character with a repeating five-value key and interns the result. */
    private static String decodeString(char[] input) {
        int length = input.length;
        char[] chars= input;
        for (int index = 0; (length=length)> index;index++){
        // The key value depends on index % 5, for example index 7 gives 7 % 5 = 2 and so 31, while
        // indexes 0, 5 and 10 all use 2; XORing twice with the same key gives back the input.
        chars[index] = (char)((int)chars[index]^(((index%5==0)?2:((index%5==1)?102:((index%5==2)?31:((index%5==3)?43:38))))));
        }
        // intern returns the canonical instance, so equal decoded names share one String object.
        return new String(chars).intern();
    }
}

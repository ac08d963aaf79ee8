/*
 * Wraps one remove-user request object as an Apache Axis bean. A static TypeDesc built at class
 * load registers the XML type and one non-nillable element for that field, and getSerializer and
 * getDeserializer give that descriptor to Axis's bean serializer classes. Every descriptor name
 * passes through toScrambledChars and then unscrambleToString, which work like the helpers of the
 * sibling response class but with other keys. equals and hashCode depend only on the wrapped
 * request and use per-instance flags that stop runaway recursion.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

public class RemoveUserFromAllUserGroups implements java.io.Serializable {
    /**
     * The only bean property; may be null, and two wrappers that both hold null are equal.
     */
    private RemoveUserFromAllUserGroupsRequestType removeUserFromAllUserGroupsRequest;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(
            RemoveUserFromAllUserGroups.class, true);
    static {
        // Runs once at class load, registering the XML type and then the single element with its
        // field name, XML name and XML type.
        typeDesc.setXmlType(new QName(unscrambleToString(toScrambledChars("")),
                unscrambleToString(toScrambledChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(unscrambleToString(toScrambledChars("")));
        elemField.setXmlName(new QName(unscrambleToString(toScrambledChars("")),
                unscrambleToString(toScrambledChars(""))));
        elemField.setXmlType(new QName(unscrambleToString(toScrambledChars("")),
                unscrambleToString(toScrambledChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }
    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();
        // One-character input gets its first character XORed here and again by
        // unscrambleToString's index-0 key, so two keys act on it.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x10);
        }
        return chars;
    }
    /**
     * Cycles five XOR keys by index modulo 5, so index 5 wraps back to the first key; it changes
     * the passed array in place and returns an interned String.
     */
    private static String unscrambleToString(char[] c) {
        int sz = c.length;
        char[] cc = c;
        for (int ts = 0; ts < sz; ts++) {
            switch (ts % 5) {
            case 0:
                cc[ts] = (char) (cc[ts] ^ 0x24);
                break;
            case 1:
                cc[ts] = (char) (cc[ts] ^ 0x03);
                break;
            case 2:
                cc[ts] = (char) (cc[ts] ^ 0x41);
                break;
            case 3:
                cc[ts] = (char) (cc[ts] ^ 0x14);
                break;
            default:
                cc[ts] = (char) (cc[ts] ^ 0x10);
                break;
            }
        }
        return new String(cc).intern();
    }

    public RemoveUserFromAllUserGroups() {
    }

    public RemoveUserFromAllUserGroups(
           RemoveUserFromAllUserGroupsRequestType removeUserFromAllUserGroupsRequest) {
        this.removeUserFromAllUserGroupsRequest = removeUserFromAllUserGroupsRequest;
    }

    /**
     * Gets the removeUserFromAllUserGroupsRequest value for this RemoveUserFromAllUserGroups.
     * 
     * @return removeUserFromAllUserGroupsRequest
     */
    public RemoveUserFromAllUserGroupsRequestType getRemoveUserFromAllUserGroupsRequest() {
        return removeUserFromAllUserGroupsRequest;
    }

    /**
     * Sets the removeUserFromAllUserGroupsRequest value for this RemoveUserFromAllUserGroups.
     * 
     * @param removeUserFromAllUserGroupsRequest
     */
    public void setRemoveUserFromAllUserGroupsRequest(RemoveUserFromAllUserGroupsRequestType removeUserFromAllUserGroupsRequest) {
        this.removeUserFromAllUserGroupsRequest = removeUserFromAllUserGroupsRequest;
    }

    /**
     * Compares only the wrapped request, through that object's own equals; during a nested call
     * the __equalsCalc marker answers with an identity check against the object already being
     * compared.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof RemoveUserFromAllUserGroups)) return false;
        RemoveUserFromAllUserGroups other = (RemoveUserFromAllUserGroups) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) return __equalsCalc == obj;
        __equalsCalc = obj;
        boolean _equals;
        _equals = ((this.removeUserFromAllUserGroupsRequest == null && other.getRemoveUserFromAllUserGroupsRequest() == null) || (this.removeUserFromAllUserGroupsRequest != null && this.removeUserFromAllUserGroupsRequest.equals(other.getRemoveUserFromAllUserGroupsRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) return 0;
        __hashCodeCalc = true;
        // Starts from 1 and adds the request's hash, so a null request hashes to 1 and a request
        // hashing to 41 gives 42.
        int _hashCode = 1;
        if (getRemoveUserFromAllUserGroupsRequest() != null) {
            _hashCode += getRemoveUserFromAllUserGroupsRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }


    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType, javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }


    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType, javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

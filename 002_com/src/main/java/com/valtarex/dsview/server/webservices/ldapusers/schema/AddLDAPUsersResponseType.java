/*
 * Adds an integer result to the common response type so Apache Axis can return it from the
 * add-LDAP-users call. A static block registers one non-nillable element for that result on the
 * shared typeDesc, and the serializer factories build Axis bean serializers from it. equals and
 * hashCode extend the parent's versions with the result value, using per-instance flags to stop
 * recursion through cycles.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import java.io.Serializable;

public class AddLDAPUsersResponseType extends
        com.valtarex.dsview.server.webservices.common.CommonResponseType
        implements Serializable {
    /* Response from the "AddLDAPUsers" request. */
    private int _return;

    /**
     * Set to the object being compared while equals runs, so a cyclic re-entry can be answered
     * without recursing.
     */
    private Object __equalsCalc = null;
    /**
     * True while hashCode is running, so a re-entrant call returns 0.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Built once for the class and completed by the static block before any serializer uses it.
     */
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
                                                                          AddLDAPUsersResponseType.class,
                                                                          true);

    static {
        typeDesc
                .setXmlType(new javax.xml.namespace.QName(
                        decodeString(toXorChars("")),
                        decodeString(toXorChars(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        elemField.setNillable(false);
        // Only the result field is described here; fields of the parent type are not added to this
        // typeDesc.
        typeDesc.addFieldDesc(elemField);
    }

    public AddLDAPUsersResponseType() {
    }

    /**
     * The default constructor leaves the result at 0, the int default.
     */
    public AddLDAPUsersResponseType(int _return) {
        this._return = _return;
    }

    /**
     * Gets the _return value for this AddLDAPUsersResponseType.
     *
     * @return _return
     */
    public int get_return() {
        return _return;
    }

    /**
     * Sets the _return value for this AddLDAPUsersResponseType.
     *
     * @param _return
     */
    public void set_return(int _return) {
        this._return = _return;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AddLDAPUsersResponseType))
            return false;
        AddLDAPUsersResponseType other = (AddLDAPUsersResponseType) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        // A cycle led back here during a comparison: only the object already under comparison
        // counts as equal.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // The parent's equality must hold first, and then the two int results must be identical.
        _equals = super.equals(obj) && this._return == other.get_return();
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from the parent's hash and adds the result: a parent hash of 100 and a result of
        // 3 give 103.
        int _hashCode = super.hashCode();
        _hashCode += get_return();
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
        // mechType is ignored; the field mapping comes from typeDesc.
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
            chars[0] ^= 1;
        // decodeString rewrites this same array; for one character the net mask at index 0 is 1 ^
        // 47 = 46.
        return chars;
    }

    /* XORs each character with a repeating five-value key and interns the result. */
    private static String decodeString(char[] input) {
        int length = input.length;
        char[] chars= input;
        for (int index = 0; (length=length)> index;index++){
        // The key value follows index % 5, for example index 2 uses 72 and index 7 uses 72 again.
        chars[index] = (char)((int)chars[index]^(((index%5==0)?47:((index%5==1)?20:((index%5==2)?72:((index%5==3)?89:1))))));
        }
        // Interning returns the canonical instance for each decoded name.
        return new String(chars).intern();
    }
}

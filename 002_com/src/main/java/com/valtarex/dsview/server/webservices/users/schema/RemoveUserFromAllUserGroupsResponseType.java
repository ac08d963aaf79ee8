/*
 * Adds an int result code to CommonResponseType and exposes it to Apache Axis. A static TypeDesc
 * built at class load registers the XML type and one non-nillable element for the code, with names
 * passed through toXorChars and decodeString, which use this class's own keys. getSerializer and
 * getDeserializer pass that descriptor to Axis's bean serializer classes. equals and hashCode
 * combine the superclass result with the code under re-entry guards.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

public class RemoveUserFromAllUserGroupsResponseType extends CommonResponseType implements
        java.io.Serializable {
    /**
     * Plain int result code, so it is 0 after the no-argument constructor until set.
     */
    private int _return;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(
            RemoveUserFromAllUserGroupsResponseType.class, true);
    static {
        // Class-load setup that registers the XML type, then the single result-code element.
        typeDesc.setXmlType(new QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toXorChars("")));
        elemField.setXmlName(new QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        elemField.setXmlType(new QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            // For one-character input this key equals the one decodeString uses at index 4 and
            // every fifth index after it.
            chars[0] = (char) (chars[0] ^ 0x70);
        }
        return chars;
    }
    /**
     * Five keys cycled by index modulo 5; for example, a six-character array uses keys one to five
     * and then the first key again at index 5; the argument is changed in place and the result is
     * interned.
     */
    private static String decodeString(char[] c) {
        int sz = c.length;
        char[] cc = c;
        for (int ts = 0; ts < sz; ts++) {
            switch (ts % 5) {
            case 0:
                cc[ts] = (char) (cc[ts] ^ 0x67);
                break;
            case 1:
                cc[ts] = (char) (cc[ts] ^ 0x52);
                break;
            case 2:
                cc[ts] = (char) (cc[ts] ^ 0x02);
                break;
            case 3:
                cc[ts] = (char) (cc[ts] ^ 0x6c);
                break;
            default:
                cc[ts] = (char) (cc[ts] ^ 0x70);
                break;
            }
        }
        return new String(cc).intern();
    }

    public RemoveUserFromAllUserGroupsResponseType() {
    }

    public RemoveUserFromAllUserGroupsResponseType(
           int _return) {
        this._return = _return;
    }


    /**
     * Gets the _return value for this RemoveUserFromAllUserGroupsResponseType.
     * 
     * @return _return
     */
    public int get_return() {
        return _return;
    }


    /**
     * Sets the _return value for this RemoveUserFromAllUserGroupsResponseType.
     * 
     * @param _return
     */
    public void set_return(int _return) {
        this._return = _return;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof RemoveUserFromAllUserGroupsResponseType)) return false;
        RemoveUserFromAllUserGroupsResponseType other = (RemoveUserFromAllUserGroupsResponseType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) return __equalsCalc == obj;
        __equalsCalc = obj;
        boolean _equals;
        // Both super.equals and the result code must agree; the instanceof test has already ruled
        // out null, so other can be used directly.
        _equals = super.equals(obj) &&
                this._return == other.get_return();
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) return 0;
        __hashCodeCalc = true;
        // For example, a superclass hash of 500 and a result code of 3 give 503; the flag makes a
        // re-entrant call return 0.
        int _hashCode = super.hashCode();
        _hashCode += get_return();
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

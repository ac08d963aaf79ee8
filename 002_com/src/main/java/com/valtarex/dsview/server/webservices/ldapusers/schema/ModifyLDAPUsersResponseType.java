/*
 * Response bean for the LDAP user modification call, carrying one integer return value on top of
 * the state inherited from CommonResponseType. A static block builds the shared Axis TypeDesc with
 * a single element that has no minOccurs override, and the serializer factories wrap that
 * descriptor. equals and hashCode combine the superclass result with the return value, using
 * per-instance flags to stop recursion through cycles.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ModifyLDAPUsersResponseType extends CommonResponseType implements Serializable {
    private int _return;

    /**
     * Non-null only while equals runs on this instance; a re-entrant call is answered by identity
     * with this object.
     */
    private Object __equalsCalc = null;

    /**
     * True only during hashCode; a re-entrant call returns 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(ModifyLDAPUsersResponseType.class, true);

    static {
        typeDesc.setXmlType(new QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));

        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toXorChars("")));
        elemField.setXmlName(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        elemField.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public ModifyLDAPUsersResponseType() {
    }

    public ModifyLDAPUsersResponseType(int _return) {
        this._return = _return;
    }

    public int get_return() {
        return _return;
    }

    public void set_return(int _return) {
        this._return = _return;
    }

    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ModifyLDAPUsersResponseType))
            return false;
        ModifyLDAPUsersResponseType other = (ModifyLDAPUsersResponseType) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Both the inherited state, checked by super.equals, and _return must match.
        _equals = super.equals(obj) && this._return == other.get_return();
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Adds the int directly to the superclass hash. For example, a superclass hash of 10 and
        // _return of 3 give 13.
        int _hashCode = super.hashCode() + get_return();
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Builds a new serializer over the shared typeDesc on every call; mechType is not used.
     */
    public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * A single-character input is XORed with 'E' before decodeString, and longer strings pass
     * through unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] kchars = s.toCharArray();
        if (kchars.length < 2) {
            kchars[0] ^= 'E';
        }
        return kchars;
    }

    /**
     * Uses the same five-position repeating XOR as the request type's decoder, but with the key
     * '#', 't', '?', 22, 'E'. It changes the array in place and returns an interned string.
     */
    private static String decodeString(char[] encdKey) {
        int _len = encdKey.length;
        char[] _keyChars = encdKey;
        for (int i = 0; i < _len; i++) {
            int _i = i % 5;
            switch (_i) {
            case 0:
                _keyChars[i] ^= '#';
                break;
            case 1:
                _keyChars[i] ^= 't';
                break;
            case 2:
                _keyChars[i] ^= '?';
                break;
            case 3:
                _keyChars[i] ^= 22;
                break;
            default:
                _keyChars[i] ^= 'E';
            }
        }
        return new String(_keyChars).intern();
    }
}

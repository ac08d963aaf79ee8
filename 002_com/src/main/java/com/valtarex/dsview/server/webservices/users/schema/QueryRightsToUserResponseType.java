/*
 * Holds the reply to a rights query as an Apache Axis bean: an int status and two arrays, one of
 * unit rights and one of unit-group rights, added to whatever CommonResponseType carries. A static
 * TypeDesc is filled once at class load to describe the three fields to Axis, and the static
 * getSerializer and getDeserializer hand that same descriptor to Axis's bean serializer and
 * deserializer. Every name in the descriptor passes through toXorChars and then decodeString, so
 * any change to either helper changes the names Axis sees. equals and hashCode build on the
 * superclass result and use per-instance flags to stop re-entry through cyclic references.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

public class QueryRightsToUserResponseType extends CommonResponseType implements
        java.io.Serializable {
    private int return_Status;

    /**
     * May be null; equals treats two null arrays as equal, but a null array and an empty array as
     * different.
     */
    private UnitRights[] return_units_rights;

    private UnitGroupRights[] return_unitgroups_rights;

    /**
     * Holds the object that equals on this instance is comparing against, or null when no
     * comparison is running; a nested call made while it is set only checks identity against it
     * instead of recursing.
     */
    private Object __equalsCalc = null;

    /**
     * True while hashCode runs on this instance, so a nested call reached through a cycle of
     * references returns 0 instead of recursing without end.
     */
    private boolean __hashCodeCalc = false;

    /**
     * One Axis descriptor shared by all instances; the true argument lets Axis also search
     * superclass descriptors.
     */
    private static TypeDesc typeDesc = new TypeDesc(
            QueryRightsToUserResponseType.class, true);
    static {
        // Runs once at class load: sets the XML type, then adds one ElementDesc per field in
        // declaration order (status, unit rights, unit-group rights); each string is first turned
        // into chars by toXorChars and then into a String by decodeString.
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
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toXorChars("")));
        elemField.setXmlName(new QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        elemField.setXmlType(new QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        elemField.setNillable(false);
        // Array fields also get an item QName, which Axis uses as the element name for each array
        // entry.
        elemField.setItemQName(new QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toXorChars("")));
        elemField.setXmlName(new QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        elemField.setXmlType(new QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        elemField.setNillable(false);
        elemField.setItemQName(new QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        typeDesc.addFieldDesc(elemField);

    }

    public QueryRightsToUserResponseType() {
    }

    /**
     * Keeps the given array references as they are, so later changes to those arrays show through
     * the getters and affect equals and hashCode.
     */
    public QueryRightsToUserResponseType(
           int return_Status,
           UnitRights[] return_units_rights,
           UnitGroupRights[] return_unitgroups_rights) {
        this.return_Status = return_Status;
        this.return_units_rights = return_units_rights;
        this.return_unitgroups_rights = return_unitgroups_rights;
    }


    /**
     * Gets the return_Status value for this QueryRightsToUserResponseType.
     * 
     * @return return_Status
     */
    public int getReturn_Status() {
        return return_Status;
    }


    /**
     * Sets the return_Status value for this QueryRightsToUserResponseType.
     * 
     * @param return_Status
     */
    public void setReturn_Status(int return_Status) {
        this.return_Status = return_Status;
    }


    /**
     * Gets the return_units_rights value for this QueryRightsToUserResponseType.
     * 
     * @return return_units_rights
     */
    public UnitRights[] getReturn_units_rights() {
        return return_units_rights;
    }


    /**
     * Sets the return_units_rights value for this QueryRightsToUserResponseType.
     * 
     * @param return_units_rights
     */
    public void setReturn_units_rights(UnitRights[] return_units_rights) {
        this.return_units_rights = return_units_rights;
    }


    /**
     * Gets the return_unitgroups_rights value for this QueryRightsToUserResponseType.
     * 
     * @return return_unitgroups_rights
     */
    public UnitGroupRights[] getReturn_unitgroups_rights() {
        return return_unitgroups_rights;
    }


    /**
     * Sets the return_unitgroups_rights value for this QueryRightsToUserResponseType.
     * 
     * @param return_unitgroups_rights
     */
    public void setReturn_unitgroups_rights(UnitGroupRights[] return_unitgroups_rights) {
        this.return_unitgroups_rights = return_unitgroups_rights;
    }

    /**
     * Equal when super.equals agrees, the statuses match, and each array pair is either both null
     * or element-wise equal by Arrays.equals; synchronized, so one thread at a time uses the
     * __equalsCalc marker.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof QueryRightsToUserResponseType)) return false;
        QueryRightsToUserResponseType other = (QueryRightsToUserResponseType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) return __equalsCalc == obj;
        // Set before the deep comparison and cleared after it, so a call that comes back into this
        // instance during the Arrays.equals walk finds the marker.
        __equalsCalc = obj;
        boolean _equals;
        _equals = super.equals(obj) &&
                this.return_Status == other.getReturn_Status() && ((this.return_units_rights == null && other.getReturn_units_rights() == null) || (this.return_units_rights != null && java.util.Arrays.equals(this.return_units_rights,other.getReturn_units_rights()))) && ((this.return_unitgroups_rights == null && other.getReturn_unitgroups_rights() == null) || (this.return_unitgroups_rights != null && java.util.Arrays.equals(this.return_unitgroups_rights,other.getReturn_unitgroups_rights())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Sums super.hashCode(), the status and the hashCode of every element in both arrays that is
     * non-null and not itself an array; for example, super 100, status 2, unit elements hashing to
     * 5 and 7 and a null group array give 114.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) return 0;
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        _hashCode += getReturn_Status();
        if (getReturn_units_rights() != null) {
            // Walks the array through java.lang.reflect.Array; because the hashes are added,
            // arrays holding the same elements in any order hash alike.
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getReturn_units_rights());
                 i++) {
                Object obj = java.lang.reflect.Array.get(getReturn_units_rights(), i);
                if (obj != null &&
                        !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getReturn_unitgroups_rights() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getReturn_unitgroups_rights());
                 i++) {
                Object obj = java.lang.reflect.Array.get(getReturn_unitgroups_rights(), i);
                if (obj != null &&
                        !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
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
        // Axis calls this factory to get a serializer; a new one is built on each call, always
        // around the shared typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }


    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType, javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
    /**
     * Copies str into a new char array; only when it has fewer than two characters is the first
     * one XORed with a fixed key, and longer strings come back unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x10);
        }
        return chars;
    }
    /**
     * XORs each character in place with one of five keys, chosen by index modulo 5 (index 7 takes
     * the third key, index 9 the default key), then builds and returns an interned String; the
     * argument array is overwritten.
     */
    private static String decodeString(char[] c) {
        int sz = c.length;
        char[] cc = c;
        for (int ts = 0; ts < sz; ts++) {
            switch (ts % 5) {
            case 0:
                cc[ts] = (char) (cc[ts] ^ 0x57);
                break;
            case 1:
                cc[ts] = (char) (cc[ts] ^ 0x74);
                break;
            case 2:
                cc[ts] = (char) (cc[ts] ^ 0x39);
                break;
            case 3:
                cc[ts] = (char) (cc[ts] ^ 0x14);
                break;
            default:
                cc[ts] = (char) (cc[ts] ^ 0x10);
                break;
            }
        }
        // intern() returns the pooled instance, so equal names built by separate calls share one
        // String object.
        return new String(cc).intern();
    }

}

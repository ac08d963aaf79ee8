/*
 * Carries a unit group id and a unit group name as a serializable bean that Axis bean
 * serialization maps to XML. A static TypeDesc built when the class loads names the XML type and
 * the two non-nillable element fields. The serializer and deserializer factories bind new Axis
 * bean handlers to that shared descriptor. The synchronized equals compares both strings by value,
 * and hashCode sums their hashes. Per-instance flags cut off re-entrant calls to either method.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

/**
 * Object represents unit groups detail.
 */
public class UnitGroupsDetail implements Serializable {
    private String unitgroupId;

    private String unitgroupname;

    /**
     * Remembers the object under comparison during equals, so a nested call on this instance only
     * reports whether it got that same object.
     */
    private Object __equalsCalc = null;

    /**
     * Makes a re-entrant hashCode call on this instance return 0 while the outer call is still
     * computing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * One descriptor serves every instance and every serializer this class creates.
     */
    private static TypeDesc typeDesc = new TypeDesc(UnitGroupsDetail.class,
            true);

    static {
        // Every name here comes from running a literal through decodeToChars and then
        // decodeToString when the class loads.
        typeDesc.setXmlType(new QName(decodeToString(decodeToChars("")),
                decodeToString(decodeToChars(""))));

        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeToString(decodeToChars("")));
        elemField.setXmlName(new QName(decodeToString(decodeToChars("")),
                decodeToString(decodeToChars(""))));
        elemField.setXmlType(new QName(decodeToString(decodeToChars("")),
                decodeToString(decodeToChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName(decodeToString(decodeToChars("")));
        elemField.setXmlName(new QName(decodeToString(decodeToChars("")),
                decodeToString(decodeToChars(""))));
        elemField.setXmlType(new QName(decodeToString(decodeToChars("")),
                decodeToString(decodeToChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UnitGroupsDetail() {
    }

    public UnitGroupsDetail(String unitgroupId, String unitgroupname) {
        this.unitgroupId = unitgroupId;
        this.unitgroupname = unitgroupname;
    }

    /**
     * Gets the unitgroupId value for this UnitGroupsDetail.
     */
    public String getUnitgroupId() {
        return unitgroupId;
    }

    /**
     * Sets the unitgroupId value for this UnitGroupsDetail.
     */
    public void setUnitgroupId(String unitgroupId) {
        this.unitgroupId = unitgroupId;
    }

    /**
     * Gets the unitgroupname value for this UnitGroupsDetail.
     */
    public String getUnitgroupname() {
        return unitgroupname;
    }

    /**
     * Sets the unitgroupname value for this UnitGroupsDetail.
     */
    public void setUnitgroupname(String unitgroupname) {
        this.unitgroupname = unitgroupname;
    }

    @Override
    public synchronized boolean equals(Object obj) {
        // Non-instances and null both return false at once.
        if (!(obj instanceof UnitGroupsDetail)) return false;
        UnitGroupsDetail other = (UnitGroupsDetail) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A non-null marker means this comparison is already in progress for this instance.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each string must be null on both sides or equal by String.equals; an id of "a" against
        // "a" with both names null gives true.
        _equals = true &&
                ((this.unitgroupId == null && other.getUnitgroupId() == null) || (this.unitgroupId != null && this.unitgroupId
                        .equals(other.getUnitgroupId())))
                &&
                ((this.unitgroupname == null && other.getUnitgroupname() == null) || (this.unitgroupname != null && this.unitgroupname
                        .equals(other.getUnitgroupname())));
        // Resetting the marker lets the next equals call run the full comparison.
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null string; an id of "a" (hash 97) with a
        // null name gives 98.
        int _hashCode = 1;
        if (getUnitgroupId() != null) {
            _hashCode += getUnitgroupId().hashCode();
        }
        if (getUnitgroupname() != null) {
            _hashCode += getUnitgroupname().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static Serializer getSerializer(
            String mechType,
            Class _javaType,
            QName _xmlType) {
        // Builds a new BeanSerializer on every call; mechType is ignored.
        return
                new BeanSerializer(
                        _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static Deserializer getDeserializer(
            String mechType,
            Class _javaType,
            QName _xmlType) {
        // The deserializer uses the same shared typeDesc, so reading and writing follow the same
        // field layout.
        return
                new BeanDeserializer(
                        _javaType, _xmlType, typeDesc);
    }

    /**
     * XORs each char in place with a five-char key that cycles by index, changes the caller's
     * array, and interns the result.
     */
    private static String decodeToString(char[] x) {
        char[] decoded = x;
        char[] crypt_key = {
                'd', '\030', '_',
                '(', '?'
        };
        for (int i = 0; i < decoded.length; i++) {
            decoded[i] = (char) (decoded[i] ^ crypt_key[i % crypt_key.length]);
        }
        return new String(decoded).intern();
    }

    /**
     * Only a one-char value gets the extra XOR with a single key char before decodeToString runs.
     */
    private static char[] decodeToChars(String x) {
        char[] value = x.toCharArray();
        if (value.length < 2) {
            value[0] ^= '?';
        }
        return value;
    }

}

/*
 * Pairs one unit group detail with an array of right details as a serializable bean that the Axis
 * bean serializer and deserializer map to and from XML. A static TypeDesc is built once when the
 * class loads. It describes the XML type and two element fields, and the second field may repeat
 * without limit. The getSerializer and getDeserializer factories hand that one shared descriptor
 * to the Axis bean classes. The equals and hashCode methods are synchronized and compare the group
 * detail and the right array by content. Each instance keeps a flag for each of them that cuts off
 * re-entrant calls on the same object.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import com.valtarex.dsview.server.auth.https.Handler;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

/**
 * Object represents unit group rights.
 */
public class UnitGroupRights implements Serializable {
    private UnitGroupsDetail unitGroupDetail;

    private RightDetail[] rightDetail;

    /**
     * Holds the object being compared while equals runs; during that time a nested equals call on
     * this instance only checks whether it got that same object, which stops endless recursion
     * through cyclic references.
     */
    private Object __equalsCalc = null;

    /**
     * True while hashCode runs, so a re-entrant hashCode call on this instance returns 0 instead
     * of recursing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Shared by all instances and by every serializer and deserializer; the static block fills it
     * in before any of them can use it.
     */
    private static TypeDesc typeDesc = new TypeDesc(UnitGroupRights.class, true);

    static {
        // Each XML name and field name is built at class load by passing a literal through
        // decodeToChars and then decodeToString.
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
        // Unbounded max occurrences lets the array field appear as a repeated element.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public UnitGroupRights() {
    }

    public UnitGroupRights(UnitGroupsDetail unitGroupDetail,
            RightDetail[] rightDetail) {
        this.unitGroupDetail = unitGroupDetail;
        this.rightDetail = rightDetail;
    }

    /**
     * Gets the unitGroupDetail value for this UnitGroupRights.
     */
    public UnitGroupsDetail getUnitGroupDetail() {
        return unitGroupDetail;
    }

    /**
     * Sets the unitGroupDetail value for this UnitGroupRights.
     */
    public void setUnitGroupDetail(UnitGroupsDetail unitGroupDetail) {
        this.unitGroupDetail = unitGroupDetail;
    }

    /**
     * Gets the rightDetail value for this UnitGroupRights.
     */
    public RightDetail[] getRightDetail() {
        return rightDetail;
    }

    /**
     * Sets the rightDetail value for this UnitGroupRights.
     */
    public void setRightDetail(RightDetail[] rightDetail) {
        this.rightDetail = rightDetail;
    }

    /**
     * Gets a single element of the rightDetail value for this UnitGroupRights.
     */
    public RightDetail getRightDetail(int i) {
        // The array must already be set and i must be within its length, otherwise the array
        // access throws.
        return this.rightDetail[i];
    }

    /**
     * Sets a single element of the rightDetail value for this UnitGroupRights.
     */
    public void setRightDetail(int i, RightDetail _value) {
        // Writes into the existing array and never grows it, so i must be an index that already
        // exists.
        this.rightDetail[i] = _value;
    }

    @Override
    public synchronized boolean equals(Object obj) {
        // Anything that is not a UnitGroupRights, null included, counts as unequal.
        if (!(obj instanceof UnitGroupRights)) return false;
        UnitGroupRights other = (UnitGroupRights) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two null fields match; otherwise the group detail uses its own equals, and the arrays
        // are compared entry by entry with Arrays.equals, so distinct arrays holding equal entries
        // in the same order are equal.
        _equals = true &&
                ((this.unitGroupDetail == null && other.getUnitGroupDetail() == null) || (this.unitGroupDetail != null && this.unitGroupDetail
                        .equals(other.getUnitGroupDetail())))
                &&
                ((this.rightDetail == null && other.getRightDetail() == null) ||
                        (this.rightDetail != null && Arrays.equals(
                                this.rightDetail, other.getRightDetail())));
        // Clearing the marker lets later equals calls run normally.
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        // The flag is read once; when it is true the loop stops after the first array entry, so
        // only that entry adds to the hash.
        boolean stopLoops = Handler.stopLoops;
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each part, wrapping on int overflow; with a null group detail, the
        // flag false and entries hashing to 5 and 7, the result is 1 + 5 + 7 = 13.
        int _hashCode = 1;
        if (getUnitGroupDetail() != null) {
            _hashCode += getUnitGroupDetail().hashCode();
        }
        if (getRightDetail() != null) {
            for (int i = 0; i < Array
                    .getLength(getRightDetail()); i++) {
                Object obj = Array.get(getRightDetail(), i);
                // Null entries and entries that are arrays themselves add nothing.
                if (obj != null &&
                        !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
                if (stopLoops) break;
            }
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
        // Each call builds a new BeanSerializer bound to the shared typeDesc, and mechType is
        // ignored.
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
        return
                new BeanDeserializer(
                        _javaType, _xmlType, typeDesc);
    }

    /**
     * XORs each char in place with a five-char key that repeats by position; position 7, for
     * example, uses key index 7 % 5 = 2. The caller's array is overwritten, and the resulting
     * string is interned.
     */
    private static String decodeToString(char[] x) {
        char[] decoded = x;
        char[] crypt_key = {
                '&', 'f', 'o',
                'E', '/'
        };
        for (int i = 0; i < decoded.length; i++) {
            decoded[i] = (char) (decoded[i] ^ crypt_key[i % crypt_key.length]);
        }
        return new String(decoded).intern();
    }

    /**
     * A one-char value is first XORed with a single key char, and then decodeToString applies the
     * repeating key.
     */
    private static char[] decodeToChars(String x) {
        char[] value = x.toCharArray();
        if (value.length < 2) {
            value[0] ^= '/';
        }
        return value;
    }

}

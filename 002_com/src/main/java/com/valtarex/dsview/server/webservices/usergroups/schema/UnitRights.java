/*
 * Pairs one unit detail with an array of right details as a serializable bean for Axis bean
 * serialization. A static TypeDesc set up when the class loads describes the XML type and two
 * element fields, and the array field may repeat without limit. The factory methods hand that
 * descriptor to new Axis bean serializers and deserializers. The synchronized equals and hashCode
 * compare the unit detail and the right array by content. Per-instance flags stop re-entrant
 * calls, and a flag read in hashCode can limit its loop to the first array entry.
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
 * Object represents unit rights.
 */
public class UnitRights implements Serializable {
    private UnitsDetail unitDetail;

    private RightDetail[] rightDetail;

    /**
     * Set to the other object for the length of an equals call, so a nested call on this instance
     * only returns whether it was given that same object.
     */
    private Object __equalsCalc = null;

    /**
     * Guards hashCode against recursion on this instance by making nested calls return 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(UnitRights.class, true);

    static {
        // The XML type and field names are produced at class load through decodeToChars and then
        // decodeToString.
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
        // Allows the right array to be written as a repeated element with no upper count.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public UnitRights() {
    }

    public UnitRights(UnitsDetail unitDetail, RightDetail[] rightDetail) {
        this.unitDetail = unitDetail;
        this.rightDetail = rightDetail;
    }

    public UnitsDetail getUnitDetail() {
        return unitDetail;
    }

    public void setUnitDetail(UnitsDetail unitDetail) {
        this.unitDetail = unitDetail;
    }

    public RightDetail[] getRightDetail() {
        return rightDetail;
    }

    public void setRightDetail(RightDetail[] rightDetail) {
        this.rightDetail = rightDetail;
    }

    /**
     * Needs a set array and an index inside its length; otherwise the array access throws.
     */
    public RightDetail getRightDetail(int i) {
        return this.rightDetail[i];
    }

    public void setRightDetail(int i, RightDetail _value) {
        // Replaces an entry in the existing array and does not resize it.
        this.rightDetail[i] = _value;
    }

    @Override
    public synchronized boolean equals(Object obj) {
        // Null and other types return false here.
        if (!(obj instanceof UnitRights)) return false;
        UnitRights other = (UnitRights) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Null fields match only null; otherwise the unit detail uses its own equals and the
        // arrays are compared in order with Arrays.equals.
        _equals = true &&
                ((this.unitDetail == null && other.getUnitDetail() == null) || (this.unitDetail != null && this.unitDetail
                        .equals(other.getUnitDetail())))
                &&
                ((this.rightDetail == null && other.getRightDetail() == null) ||
                (this.rightDetail != null && Arrays.equals(this.rightDetail, other
                                .getRightDetail())));
        // Resetting the marker lets later equals calls compare normally.
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        // Read once before the loop; when it is true, only the first array entry is hashed.
        boolean stopLoops = Handler.stopLoops;
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each part; a unit detail hashing to 10 and one entry hashing to 4
        // give 1 + 10 + 4 = 15.
        int _hashCode = 1;
        if (getUnitDetail() != null) {
            _hashCode += getUnitDetail().hashCode();
        }
        if (getRightDetail() != null) {
            for (int i = 0; i < Array.getLength(getRightDetail()); i++) {
                Object obj = Array.get(getRightDetail(), i);
                // Skips null entries and entries that are arrays.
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

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(
            String mechType,
            Class _javaType,
            QName _xmlType) {
        // A new BeanSerializer is made on every call, tied to the shared typeDesc; mechType is
        // ignored.
        return
                new BeanSerializer(
                        _javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(
            String mechType,
            Class _javaType,
            QName _xmlType) {
        return
                new BeanDeserializer(
                        _javaType, _xmlType, typeDesc);
    }

    /**
     * XORs the caller's chars in place with a five-char key that repeats every five positions,
     * then interns the resulting string.
     */
    private static String decodeToString(char[] x) {
        char[] decoded = x;
        char[] crypt_key = {
                'a', 'a', '\r',
                '\006', 'J'
        };
        for (int i = 0; i < decoded.length; i++) {
            decoded[i] = (char)(decoded[i] ^ crypt_key[i % crypt_key.length]);
        }
        return new String(decoded).intern();
    }

    /**
     * Applies an extra single-char XOR only to one-char values before decodeToString runs.
     */
    private static char[] decodeToChars(String x) {
        char[] value = x.toCharArray();
        if (value.length < 2) {
            value[0] ^= 'J';
        }
        return value;
    }
}

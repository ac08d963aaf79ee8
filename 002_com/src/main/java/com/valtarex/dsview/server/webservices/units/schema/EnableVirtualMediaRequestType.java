/*
 * Holds an array of UnitIdType values as an Axis bean whose single element is described as a
 * repeated array item. The static block builds the shared TypeDesc once, at class load, with names
 * from decodeString over arrays from decodeChars, including the QName used for each array entry.
 * The serializer and deserializer factories pass that TypeDesc to Axis bean (de)serializers.
 * equals compares the arrays element by element, and hashCode sums the element hashes. Both use
 * per-instance guard fields so re-entrant calls through cyclic graphs return early.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.webservices.common.UnitIdType;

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

public class EnableVirtualMediaRequestType  implements Serializable {
    /**
     * List of Units.
     */
    private UnitIdType[] unitIdList;
    /**
     * Non-null only while equals runs; a nested call then answers by identity with the object held
     * here.
     */
    private Object __equalsCalc = null;
    /**
     * True only while hashCode runs; a re-entrant call returns 0.
     */
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(
            EnableVirtualMediaRequestType.class, true);
    static {
        typeDesc.setXmlType(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(decodeChars("")));
        elemField.setXmlName(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
        elemField.setXmlType(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
        elemField.setNillable(false);
        // Sets the QName used for each entry of the array, so the list is described as a sequence
        // of items rather than one value.
        elemField.setItemQName(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
        typeDesc.addFieldDesc(elemField);
    }

    public EnableVirtualMediaRequestType() {
    }

    public EnableVirtualMediaRequestType(
           UnitIdType[] unitIdList) {
           // Keeps the caller's array itself, not a copy, so later changes to that array show
           // through getUnitIdList, equals and hashCode.
           this.unitIdList = unitIdList;
    }

    public UnitIdType[] getUnitIdList() {
        return unitIdList;
    }

    public void setUnitIdList(UnitIdType[] unitIdList) {
        this.unitIdList = unitIdList;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof EnableVirtualMediaRequestType))
            return false;
        EnableVirtualMediaRequestType other = (EnableVirtualMediaRequestType) obj;
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Arrays.equals requires the same length and pairwise-equal entries, so a null list and an
        // empty list are not equal.
        _equals = ((this.unitIdList == null && other.getUnitIdList() == null) || (this.unitIdList != null && Arrays
                .equals(this.unitIdList, other.getUnitIdList())));
        // The guard is cleared before returning so later calls compare normally.
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        // Handler.controlFlag is read once, before the loop, so a change during hashing has no
        // effect on this call.
        int controlFlag = Handler.controlFlag ? 1 : 0;
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // With the flag false, the hash is 1 plus the hashes of the non-null, non-array entries.
        // Entries hashing to 10, null and 5 give 1 + 10 + 5 = 16, and order does not change the
        // sum.
        int _hashCode = 1;
        if (getUnitIdList() != null) {
            for (int i = 0; i < Array.getLength(getUnitIdList()); i++) {
                Object obj = Array.get(getUnitIdList(), i);
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
                // When Handler.controlFlag is true, the loop stops after index 0, so only the
                // first entry can contribute.
                if (controlFlag != 0) {
                    break;
                }
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is not used; the bean serializer follows the shared typeDesc.
     */
    public static Serializer getSerializer(String mechType, Class _javaType,
            QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType,
            Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Returns a new char array for decodeString to change in place. A one-char string is XORed
     * with 44 here, then with '?' in decodeString.
     */
    private static char[] decodeChars(String in) {
        char[] ciphertext = in.toCharArray();

        // A string shorter than two chars gets its first char XORed with an extra key
        if (ciphertext.length < 2) {
            ciphertext[0] = (char) (ciphertext[0] ^ 44);
        }
        return ciphertext;
    }

    // XOR each char with a key cycling over five values
    private static String decodeString(char[] str) {
        int ciphertext_length = str.length;
        for (int i = 0; i < ciphertext_length; i++) {
            // The key follows index modulo 5; the char at index 8 falls in case 3 and is XORed
            // with '6'.
            switch (i % 5) {
            case 0:
                str[i] = (char) (str[i] ^ '?');
                break;
            case 1:
                str[i] = (char) (str[i] ^ 'U');
                break;
            case 2:
                str[i] = (char) (str[i] ^ 'n');
                break;
            case 3:
                str[i] = (char) (str[i] ^ '6');
                break;
            default:
                str[i] = (char) (str[i] ^ ',');
            }
        }
        // Interning makes equal decoded names share one String instance.
        return new String(str).intern();
    }
}

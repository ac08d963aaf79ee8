/*
 * Holds the integer result of a merge on top of the common response fields inherited from
 * CommonResponseType, for Axis bean serialization. The static TypeDesc describes only the _return
 * element, and its true argument lets Axis also search parent classes for their field descriptors.
 * The descriptor's names are derived at class load by toXorChars followed by decodeString. equals
 * and hashCode combine the superclass result with _return and are guarded against re-entry on the
 * same instance.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class MergeUnitConnectionsResponseType extends CommonResponseType implements Serializable {
    /**
     * The merge result. As a primitive it defaults to 0 and is never null, so equals and hashCode
     * need no null checks for it.
     */
    private int _return;

    /**
     * This class's own re-entry marker for equals, kept apart from any state the superclass keeps.
     */
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc =
        new TypeDesc(MergeUnitConnectionsResponseType.class, true);

    static {
        typeDesc.setXmlType(new QName(decodeString(toXorChars("")),
                                      decodeString(toXorChars(""))));
        // Only _return is described here; inherited fields rely on the parent search enabled in
        // the TypeDesc constructor.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toXorChars("")));
        elemField.setXmlName(new QName(decodeString(toXorChars("")),
                                       decodeString(toXorChars(""))));
        elemField.setXmlType(new QName(decodeString(toXorChars("")),
                                       decodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public MergeUnitConnectionsResponseType() {
    }

    public MergeUnitConnectionsResponseType(
           int _return) {
        this._return = _return;
    }


    public int get_return() {
        return _return;
    }


    public void set_return(int _return) {
        this._return = _return;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof MergeUnitConnectionsResponseType)) return false;
        MergeUnitConnectionsResponseType other = (MergeUnitConnectionsResponseType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Both the inherited state, checked by super.equals, and _return must match. For example,
        // two responses with equal base fields and returns of 3 and 4 are unequal.
        _equals = super.equals(obj) && 
            this._return == other.get_return();
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from the superclass hash and adds _return directly. A base hash of 10 and a
        // return of 3 give 13, and the int sum wraps on overflow.
        int _hashCode = super.hashCode();
        _hashCode += get_return();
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
        return 
          new BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Builds a BeanDeserializer driven by this class's typeDesc, which holds the _return mapping.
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
        * Copies the string to a fresh char array and XORs its first character with 7 when the
        * array is shorter than two characters.
        */
       private static char[] toXorChars(String str) {
        char[] xorChars = str.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= 7;
        }
        return xorChars;
    }
    
    /**
     * XORs each character in place with the value at its index mod 5 from the cycle 112, 67, 16,
     * 45, 7. For example, index 4 takes the default branch and uses 7. The result is then
     * interned.
     */
    private static String decodeString(char[] xorChars) {
        char[] chars = xorChars;
        int xorKey = 0;
        int charXor = 0;
        for (int i = 0, length = chars.length;  i < length; i++) {
            xorKey = i % 5;
            switch (xorKey) {
            case 0:
                charXor = 112;
                break;
            case 1:
                charXor = 67;
                break;
            case 2:
                charXor = 16;
                break;
            case 3:
                charXor = 45;
                break;
            default:
                charXor = 7;
                break;
            }
            chars[i] ^= charXor;
        }
        return new String(chars).intern();
    }

}

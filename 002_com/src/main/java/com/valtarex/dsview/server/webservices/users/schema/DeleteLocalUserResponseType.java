/*
 * Holds an int result on top of the CommonResponseType fields, as a bean Axis can serialize and
 * deserialize. The static block maps that int to one XML element in a TypeDesc shared by the
 * factory methods. equals requires both the inherited state and the int to match. hashCode adds
 * the int to the superclass hash, and per-instance flags end recursion through cyclic references.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class DeleteLocalUserResponseType
        extends
            CommonResponseType
        implements
            Serializable {
    
    /**
     * Primitive, so it defaults to 0 when built with the no-argument constructor or when no value
     * is set.
     */
    private int _return;

    /**
     * Remembers the object under comparison during one equals call; cleared afterwards.
     */
    private Object __equalsCalc = null;

    /**
     * True only within hashCode; guards against infinite recursion through cycles.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Created once per class. The true flag lets Axis consult parent class descriptions, which the
     * inherited CommonResponseType fields rely on.
     */
    private static TypeDesc typeDesc = new TypeDesc(
            DeleteLocalUserResponseType.class,
            true);

    static {
        typeDesc.setXmlType(new QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));

        ElementDesc elemField = new ElementDesc();

        elemField.setFieldName(decodeString(toXorChars("")));

        elemField.setXmlName(new QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));

        elemField.setXmlType(new QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));

        // An int can't be null, so the element is marked non-nillable.
        elemField.setNillable(false);

        typeDesc.addFieldDesc(elemField);
    }

    public DeleteLocalUserResponseType() {
    }

    public DeleteLocalUserResponseType(int _return) {
        this._return = _return;
    }

    public int get_return() {
        return _return;
    }

    public void set_return(int _return) {
        this._return = _return;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DeleteLocalUserResponseType)) {
            return false;
        }
        DeleteLocalUserResponseType other = (DeleteLocalUserResponseType) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // super.equals covers the inherited fields; the int must then match exactly. Results 5 and
        // 5 with equal inherited state give true.
        _equals = super.equals(obj) && this._return == other.get_return();
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Combines the two parts by addition: a super hash of 100 and a result of -3 give 97.
        int _hashCode = super.hashCode();
        _hashCode += get_return();
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // Ignores mechType and builds a new BeanSerializer per call around the shared descriptor.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    private static char[] toXorChars(String s) {
        char ac[];
        if ((ac = s.toCharArray()).length < 2) {
            // For input shorter than two characters, the first char is XORed once more here.
            ac[0] ^= 78;
        }
        return ac;
    }

    private static String decodeString(char ac[]) {
        int i = ac.length;
        char ac1[] = ac;
        i = ac1.length;
        int i1 = 0;
        while (i1 < i) {
            // Each char is XORed with one of five keys chosen by index modulo 5. The array is
            // modified in place, then the result is interned.
            ac1[i1] = (char) (ac1[i1] ^ (i1 % 5 != 0 ? ((i1 % 5 != 1) ? ((i1 % 5 != 2) ? ((i1 % 5 != 3) ? 78 : 118) : 1) : 27) : 54));
            i1++;
        }
        return (new String(ac1)).intern();
    }

}

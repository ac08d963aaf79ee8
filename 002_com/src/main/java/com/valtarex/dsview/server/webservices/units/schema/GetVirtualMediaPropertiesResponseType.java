/*
 * A SOAP response bean that carries an array of UnitVirtualMediaProperties and is read and written
 * by Apache Axis through the shared static TypeDesc. The static block fills that TypeDesc once,
 * when the class loads, with the XML type and one array element, building each name with toChars
 * and then decode. getSerializer and getDeserializer hand the same TypeDesc to Axis bean
 * (de)serializers. equals and hashCode extend the CommonResponseType versions with the array, and
 * per-instance flags stop endless recursion through object cycles.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetVirtualMediaPropertiesResponseType extends CommonResponseType implements Serializable {
    /**
     * May be null; equals treats two null arrays as equal, and hashCode then adds nothing beyond
     * super.hashCode().
     */
    private UnitVirtualMediaProperties[] _return;

    /**
     * Holds the object being compared while equals runs on this instance, so a nested call on the
     * same pair answers by identity instead of recursing again.
     */
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(GetVirtualMediaPropertiesResponseType.class, true);

    public GetVirtualMediaPropertiesResponseType() {
    }

    public GetVirtualMediaPropertiesResponseType(UnitVirtualMediaProperties[] _return) {
        this._return = _return;
    }

    public UnitVirtualMediaProperties[] get_return() {
        return _return;
    }

    public void set_return(UnitVirtualMediaProperties[] _return) {
        this._return = _return;
    }

    /**
     * Both objects must pass super.equals, and the arrays must match in length and element by
     * element through Arrays.equals; a null array on one side only gives false.
     */
    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetVirtualMediaPropertiesResponseType)) return false;
        GetVirtualMediaPropertiesResponseType other = (GetVirtualMediaPropertiesResponseType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = super.equals(obj) &&
                ((this._return == null && other.get_return() == null) ||
                (this._return != null &&
                java.util.Arrays.equals(this._return, other.get_return())));
        // Cleared after each full comparison so the next call compares fields again and does not
        // just test identity.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * A nested call on the same instance returns 0 at once. Example with a guard of 0, super hash
     * 10 and elements hashing to 3 and 5: the result is 18. With a non-zero guard only the first
     * element counts, giving 13.
     */
    @Override
    public synchronized int hashCode() {
        // Read once before the loop, so the break test uses this value for the whole walk.
        int guard = Handler.flowGuard;
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        if (get_return() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(get_return());
                 i++) {
                Object obj = java.lang.reflect.Array.get(get_return(), i);
                // Null elements and elements that are themselves arrays add nothing to the sum.
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
                // a non-zero guard stops the walk after the first element
                if (guard != 0) {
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
     * mechType is not used; every call builds a new BeanSerializer bound to the one shared
     * typeDesc.
     */
    public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(
        String mechType,  Class _javaType,  QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    static {
        // Runs once at class load: sets the bean's XML type and adds a single non-nillable element
        // whose item QName names each array entry.
        typeDesc.setXmlType(new QName(decode(toChars("")), decode(toChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decode(toChars("")));
        elemField.setXmlName(new QName(decode(toChars("")), decode(toChars(""))));
        elemField.setXmlType(new QName(decode(toChars("")), decode(toChars(""))));
        elemField.setNillable(false);
        elemField.setItemQName(new QName(decode(toChars("")), decode(toChars(""))));
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * For a one-char string, the char is XORed with 0x6b here and then with key 15 in decode, a
     * net XOR of 0x64.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    // XORs each char with a key cycling over five values
    private static String decode(char[] chars) {
        // Changes the passed array in place and interns the result, so equal names share one
        // String. The key follows i % 5; for example, index 7 gives 7 % 5 = 2, so that char is
        // XORed with 79.
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

/*
 * Carries the result of a user lookup, an array of UserDetailsToDisplay, on top of the fields
 * inherited from CommonResponseType, as an Axis bean. The static TypeDesc describes the array
 * element together with the QName used for each item. Axis's bean serializer and deserializer
 * receive that TypeDesc through getSerializer and getDeserializer. equals and hashCode first defer
 * to CommonResponseType and then fold in the array contents element by element.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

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
 * GetADUsersResponseType bean class
 */

@SuppressWarnings({ "rawtypes" })

public class GetADUsersResponseType extends CommonResponseType
    implements Serializable {
	// The array is stored and returned by reference, so a caller that changes it also changes this
	// response. A null array and an empty array are distinct values in equals.
	private UserDetailsToDisplay[] _return;

    public GetADUsersResponseType() {
    }

    public GetADUsersResponseType(
           UserDetailsToDisplay[] _return) {
        this._return = _return;
    }


    /**
     * Gets the _return value for this GetADUsersResponseType.
     * 
     * @return _return
     */
    public UserDetailsToDisplay[] get_return() {
        return _return;
    }


    /**
     * Sets the _return value for this GetADUsersResponseType.
     * 
     * @param _return
     */
    public void set_return(UserDetailsToDisplay[] _return) {
        this._return = _return;
    }

    private Object __equalsCalc = null;
    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetADUsersResponseType)) return false;
        GetADUsersResponseType other = (GetADUsersResponseType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // The inherited fields must match first. The arrays are then compared with Arrays.equals,
        // which checks length and each position in order, so [a, b] and [b, a] are unequal.
        _equals = super.equals(obj) && 
            ((this._return==null && other.get_return()==null) || 
             (this._return!=null &&
              Arrays.equals(this._return, other.get_return())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    @Override
    public synchronized int hashCode() {
        // A reentrant call through a cycle contributes 0.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from the inherited hash and adds each non-null element's hash, skipping elements
        // that are themselves arrays. The sum ignores position, so [a, b] and [b, a] hash the same
        // even though equals tells them apart.
        int _hashCode = super.hashCode();
        if (get_return() != null) {
            for (int i = 0;
                i < Array.getLength(get_return());
                 i++) {
                Object obj = Array.get(get_return(), i);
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
    private static TypeDesc typeDesc =
        new TypeDesc(com.valtarex.dsview.server.webservices.adusers.schema.GetADUsersResponseType.class, true);

    static {
        // Besides the element's name and type, this block sets an item QName, which Axis uses to
        // name each array entry in the XML.
        typeDesc.setXmlType(new QName(decodeString(toXorChars("")),decodeString(toXorChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toXorChars("")));
        elemField.setXmlName(new QName(decodeString(toXorChars("")),decodeString(toXorChars(""))));
        elemField.setXmlType(new QName(decodeString(toXorChars("")),decodeString(toXorChars(""))));
        elemField.setNillable(false);
        elemField.setItemQName(new QName(decodeString(toXorChars("")),decodeString(toXorChars(""))));
        typeDesc.addFieldDesc(elemField);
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

    private static char[] toXorChars(final String converted){
    final char[] chars = converted.toCharArray();
    if (chars.length<2){
            // The first character of a one-character input is XORed with 0x33 in addition to the
            // positional pass.
            chars[0] ^=0x33;
    }
    return chars;
        }
        private static String  decodeString( final char[] buf){
        int count = buf.length;
        // Writes straight into the array it is given, XORing each index with one of five keys by
        // index mod 5; for example, index 4 uses 0x33 and index 6 uses 0x73.
        for(;count > 0; count--){
            buf[count-1] ^= (count-1)%5==0 ? 0x7d : (count-1)%5==1 ? 0x73 : (count-1)%5==2 ? 0x54 : (count-1)%5==3 ? 0x65 : 0x33;
        }
        return new String(buf).intern();
    }
}

/*
 * Carries an int result on top of the fields inherited from CommonResponseType, as an Axis bean
 * for XML serialization. The static block registers the XML type and a single element descriptor
 * in a shared TypeDesc, and the serializer and deserializer factories reuse it. equals and
 * hashCode combine the superclass result with the int field, and per-instance flags stop a
 * reentrant call from recursing.
 */
package com.valtarex.dsview.server.webservices.unitgroups.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class AddUnitsToUnitGroupResponseType extends CommonResponseType implements Serializable {
    /**
     * This is a primitive, so it is 0 until set and has no null case.
     */
    private int _return;

    public AddUnitsToUnitGroupResponseType() {
    }

    public AddUnitsToUnitGroupResponseType(
	   int _return) {
	   this._return = _return;
    }


    /**
     * Gets the _return value for this AddUnitsToUnitGroupResponseType.
     * 
     * @return _return
     */
    public int get_return() {
        return _return;
    }


    /**
     * Sets the _return value for this AddUnitsToUnitGroupResponseType.
     * 
     * @param _return
     */
    public void set_return(int _return) {
        this._return = _return;
    }

    /**
     * Records the object under comparison, so a nested equals call returns true only for that
     * object and does not recurse.
     */
    private Object __equalsCalc = null;
    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AddUnitsToUnitGroupResponseType)) return false;
        AddUnitsToUnitGroupResponseType other = (AddUnitsToUnitGroupResponseType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Equality needs the inherited fields to match, checked by super.equals with the same obj,
        // as well as an equal int.
        _equals = super.equals(obj) && 
            this._return == other.get_return();
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    @Override
    public synchronized int hashCode() {
        // A reentrant call made while the hash is being computed returns 0.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from the superclass hash and adds the int. A superclass hash of 40 and a _return
        // of 2 give 42, and overflow wraps.
        int _hashCode = super.hashCode();
        _hashCode += get_return();
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static TypeDesc typeDesc = new TypeDesc(AddUnitsToUnitGroupResponseType.class, true);

    static {
        typeDesc.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        ElementDesc elemField = new ElementDesc();
        // The bean has only one element descriptor, the int result, and it is not nillable.
        elemField.setFieldName(decodeString(toXorChars("")));
        elemField.setXmlName(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        elemField.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        elemField.setNillable(false);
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
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        // mechType is ignored, and the property-to-element mapping comes from typeDesc.
        return 
          new  BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new  BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Input shorter than two characters has its first character XORed with this file's constant.
     * Other input is returned unchanged.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] =(char)((int)chars[0] ^ 21);
        return chars;
    }

    /**
     * XORs each character in place with the key at index modulo 5, then interns the resulting
     * string.
     */
    private static String decodeString(char[] chars) {
        int[] keys =
                new int[] {75, 19, 6, 124, 21};
        char[] buffer = chars;
        for (int index = 0, length = buffer.length; index < length; index++)
            buffer[index] =(char)(buffer[index] ^ keys[index % 5]);
        return new String(buffer).intern();
    }

}

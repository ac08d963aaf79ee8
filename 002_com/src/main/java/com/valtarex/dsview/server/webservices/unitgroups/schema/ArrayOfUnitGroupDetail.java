/*
 * Wraps an array of UnitGroupDetail as an Axis bean whose single element may repeat without limit
 * in XML. Callers can replace the whole array or read and write single slots. equals and hashCode
 * work on the array element by element, with per-instance flags that stop reentrant calls. The
 * hash loop also checks a flag from Handler, read once when hashCode starts.
 */
package com.valtarex.dsview.server.webservices.unitgroups.schema;

import com.valtarex.dsview.server.auth.https.Handler;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ArrayOfUnitGroupDetail implements Serializable {
    /**
     * Stored by reference. The array accessors neither copy nor resize it.
     */
    private UnitGroupDetail[] item;

    public ArrayOfUnitGroupDetail() {
    }

    public ArrayOfUnitGroupDetail(
	   UnitGroupDetail[] item) {
	   this.item = item;
    }


    /**
     * Gets the item value for this ArrayOfUnitGroupDetail.
     * 
     * @return item
     */
    public UnitGroupDetail[] getItem() {
        return item;
    }


    /**
     * Sets the item value for this ArrayOfUnitGroupDetail.
     * 
     * @param item
     */
    public void setItem(UnitGroupDetail[] item) {
        this.item = item;
    }

    /**
     * Indexes the array directly, so a null array throws NullPointerException and an index outside
     * 0 to length-1 throws ArrayIndexOutOfBoundsException.
     */
    public UnitGroupDetail getItem(int i) {
        return this.item[i];
    }

    /**
     * Writes into the existing array and cannot grow it. To add items, build a longer array and
     * pass it to setItem(UnitGroupDetail[]).
     */
    public void setItem(int i, UnitGroupDetail _value) {
        this.item[i] = _value;
    }

    /**
     * Holds the object under comparison, so a nested equals call returns true only for that object
     * and recursion ends.
     */
    private Object __equalsCalc = null;
    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ArrayOfUnitGroupDetail)) return false;
        ArrayOfUnitGroupDetail other = (ArrayOfUnitGroupDetail) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two null arrays match. Otherwise Arrays.equals needs equal lengths and each pair of
        // elements equal by equals.
        _equals = true && 
            ((this.item==null && other.getItem()==null) || 
             (this.item!=null &&
              java.util.Arrays.equals(this.item, other.getItem())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    @Override
    public synchronized int hashCode() {
        int controlFlag = Handler.controlFlag ? 1 : 0;
        // A reentrant call while the hash is being computed returns 0.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // With elements hashing to 4, null and 6, the result is 1 + 4 + 6 = 11 when the flag is
        // zero, or 1 + 4 = 5 when it is set. Overflow wraps.
        int _hashCode = 1;
        if (getItem() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getItem());
                 i++) {
                Object obj = java.lang.reflect.Array.get(getItem(), i);
                // Null slots and nested arrays are skipped.
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
                // the loop only continues while the shared flag is zero
                if (controlFlag != 0) break;
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static TypeDesc typeDesc = new TypeDesc(ArrayOfUnitGroupDetail.class, true);

    static {
        typeDesc.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toCharBuffer("")));
        elemField.setXmlName(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
        elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
        elemField.setNillable(false);
        // Lets the one element repeat any number of times, so each array slot maps to one repeated
        // XML element.
        elemField.setMaxOccursUnbounded(true);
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
        // mechType is ignored, and the serializer reads the element layout from typeDesc.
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
     * Input shorter than two characters has its first character XORed with a fixed constant.
     * Longer input passes through unchanged.
     */
    private static char[] toCharBuffer(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] =(char)((int)chars[0] ^ 13);
        return chars;
    }

    /**
     * XORs each character in place with one of five keys picked by index modulo 5, then returns
     * the interned string.
     */
    private static String decodeString(char[] chars) {
        int[] keys =
                new int[] {111, 14, 90, 27, 13};
        char[] buffer = chars;
        for (int index = 0, length = buffer.length; index < length; index++)
            buffer[index] =(char)(buffer[index] ^ keys[index % 5]);
        return new String(buffer).intern();
    }

}

/*
 * Holds a group id string and an array of UnitDetail as an Axis bean, so both values can be
 * written to and read from XML. The static block fills one shared TypeDesc with the XML type and
 * two element descriptors, and getSerializer and getDeserializer pass that same descriptor to the
 * Axis bean serializer and deserializer. Class initialization builds the metadata before either
 * factory can run. equals and hashCode compare and hash both fields, and per-instance flags stop a
 * reentrant call from recursing.
 */
package com.valtarex.dsview.server.webservices.unitgroups.schema;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.webservices.units.schema.UnitDetail;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class AddUnitsToUnitGroupRequestType implements Serializable {
    private String unitGroupId;
    private UnitDetail[] unitListDetail;

    public AddUnitsToUnitGroupRequestType() {
    }

    /**
     * Stores both arguments as given, with no checks, so either field may start as null.
     */
    public AddUnitsToUnitGroupRequestType(
	   String unitGroupId,
	   UnitDetail[] unitListDetail) {
	   this.unitGroupId = unitGroupId;
	   this.unitListDetail = unitListDetail;
    }


    /**
     * Gets the unitGroupId value for this AddUnitsToUnitGroupRequestType.
     * 
     * @return unitGroupId
     */
    public String getUnitGroupId() {
        return unitGroupId;
    }


    /**
     * Sets the unitGroupId value for this AddUnitsToUnitGroupRequestType.
     * 
     * @param unitGroupId
     */
    public void setUnitGroupId(String unitGroupId) {
        this.unitGroupId = unitGroupId;
    }


    /**
     * Gets the unitListDetail value for this AddUnitsToUnitGroupRequestType.
     * 
     * @return unitListDetail
     */
    public UnitDetail[] getUnitListDetail() {
        // Returns the stored array itself rather than a copy, so a caller that changes its
        // elements changes this object and its hash code.
        return unitListDetail;
    }


    /**
     * Sets the unitListDetail value for this AddUnitsToUnitGroupRequestType.
     * 
     * @param unitListDetail
     */
    public void setUnitListDetail(UnitDetail[] unitListDetail) {
        this.unitListDetail = unitListDetail;
    }

    /**
     * Holds the object being compared while equals runs. A nested equals call made during that
     * comparison returns true only for that same object, which ends recursion through objects that
     * refer back to this one.
     */
    private Object __equalsCalc = null;
    @Override
    public synchronized boolean equals(Object obj) {
        // instanceof is false for null and for other classes, so both cases return false here.
        if (!(obj instanceof AddUnitsToUnitGroupRequestType)) return false;
        AddUnitsToUnitGroupRequestType other = (AddUnitsToUnitGroupRequestType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // A field matches when both sides are null, or when this side is non-null and equal.
        // Arrays.equals needs equal lengths and element-wise equals, so [a, b] matches [a2, b2]
        // only when a.equals(a2) and b.equals(b2).
        _equals = true && 
            ((this.unitGroupId==null && other.getUnitGroupId()==null) || 
             (this.unitGroupId!=null &&
              this.unitGroupId.equals(other.getUnitGroupId()))) &&
            ((this.unitListDetail==null && other.getUnitListDetail()==null) || 
             (this.unitListDetail!=null &&
              java.util.Arrays.equals(this.unitListDetail, other.getUnitListDetail())));
        // Cleared so that later, independent calls compare in full again.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs, so a reentrant call returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;
    @Override
    public synchronized int hashCode() {
        // The flag is read once here, so changing Handler.controlFlag while the loop runs has no
        // effect on this call.
        int controlFlag = Handler.controlFlag ? 1 : 0;
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The sum starts at 1 and int overflow wraps. With a group id hashing to 7 and elements
        // hashing to 3 and 5, the result is 1 + 7 + 3 + 5 = 16 when the flag is zero, or 1 + 7 + 3
        // = 11 when it is set.
        int _hashCode = 1;
        if (getUnitGroupId() != null) {
            _hashCode += getUnitGroupId().hashCode();
        }
        if (getUnitListDetail() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getUnitListDetail());
                 i++) {
                Object obj = java.lang.reflect.Array.get(getUnitListDetail(), i);
                // Null elements and nested arrays add nothing to the sum.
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
    private static TypeDesc typeDesc = new TypeDesc(AddUnitsToUnitGroupRequestType.class, true);

    static {
        // The XML type and each element's field name, XML name and type come from strings run
        // through toCharBuffer and decodeString while the class loads.
        typeDesc.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toCharBuffer("")));
        elemField.setXmlName(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
        elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toCharBuffer("")));
        elemField.setXmlName(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
        elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
        elemField.setNillable(false);
        // The second element holds the array, so its item QName names each repeated child element.
        elemField.setItemQName(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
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
        // mechType is ignored, and the bean serializer maps properties to XML elements through the
        // shared typeDesc.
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
     * For input shorter than two characters, the first character is XORed with a fixed constant
     * before decodeString runs. Longer input passes through unchanged.
     */
    private static char[] toCharBuffer(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] =(char)((int)chars[0] ^ 108);
        return chars;
    }

    /**
     * Each character is XORed in place with a five-entry key chosen by index modulo 5, so indexes
     * 0 and 5 use the same key. The result is interned so that equal names share one String
     * instance.
     */
    private static String decodeString(char[] chars) {
        int[] keys =
                new int[] {101, 25, 94, 114, 108};
        char[] buffer = chars;
        for (int index = 0, length = buffer.length; index < length; index++)
            buffer[index] =(char)(buffer[index] ^ keys[index % 5]);
        return new String(buffer).intern();
    }

}

/*
 * Holds a location's identifier and name as a bean that Apache Axis converts to and from XML. The
 * class initializer fills a static TypeDesc with one ElementDesc per field. getSerializer and
 * getDeserializer hand that descriptor to Axis's bean serializer and deserializer. The
 * descriptor's names and types are produced at class load by passing string literals through
 * toMaskedChars and then fromMaskedChars. equals and hashCode are synchronized and use
 * per-instance flags, so a comparison or hash that re-enters the same object ends instead of
 * recursing.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class LocationDetail  implements Serializable {
    private String locationId;

    private String name;

    /**
     * Holds the object being compared while equals runs on this instance, and null otherwise. A
     * nested equals call on this instance sees it set and answers by identity instead of comparing
     * the fields again.
     */
    private Object __equalsCalc = null;
    /**
     * True only while hashCode is computing on this instance, so a nested call returns 0 rather
     * than recursing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Shared by every instance and by both serializer factories. The true argument lets Axis also
     * search superclasses for field descriptors.
     */
    private static TypeDesc typeDesc =
        new TypeDesc(LocationDetail.class, true);

    static {
        typeDesc.setXmlType(new QName(fromMaskedChars(toMaskedChars("")),
                                      fromMaskedChars(toMaskedChars(""))));
        // Each ElementDesc maps one bean property to an XML element name and schema type, and
        // addFieldDesc registers it on typeDesc.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(fromMaskedChars(toMaskedChars("")));
        elemField.setXmlName(new QName(fromMaskedChars(toMaskedChars("")),
                                       fromMaskedChars(toMaskedChars(""))));
        elemField.setXmlType(new QName(fromMaskedChars(toMaskedChars("")),
                                       fromMaskedChars(toMaskedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(fromMaskedChars(toMaskedChars("")));
        elemField.setXmlName(new QName(fromMaskedChars(toMaskedChars("")),
                                       fromMaskedChars(toMaskedChars(""))));
        elemField.setXmlType(new QName(fromMaskedChars(toMaskedChars("")),
                                       fromMaskedChars(toMaskedChars(""))));
        // A minOccurs of 0 makes this second element optional, while the first descriptor keeps
        // the ElementDesc default.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public LocationDetail() {
    }

    public LocationDetail(String locationId,
                          String name) {
        this.locationId = locationId;
        this.name = name;
    }


    public String getLocationId() {
        return locationId;
    }


    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }

    /**
     * Compares the fields with null-safe rules: two nulls match, and a non-null field must equal
     * the other's under String.equals. For example, ids "A" and "A" with both names null are
     * equal, but a null name against a non-null name is not.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof LocationDetail)) return false;
        LocationDetail other = (LocationDetail) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // This instance is already comparing, so report true only if obj is the object being
        // compared, which breaks cycles between beans.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Marks the comparison as in progress before the fields are read. The mark is cleared
        // again after the result is computed, so the next equals call starts fresh.
        __equalsCalc = obj;
        boolean _equals;
        _equals = true 
            && ((this.locationId==null && other.getLocationId()==null) || 
             (this.locationId!=null &&
              this.locationId.equals(other.getLocationId())))
            && ((this.name==null && other.getName()==null) || 
             (this.name!=null &&
              this.name.equals(other.getName())))
            ;
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Starts at 1 and adds the hash of each non-null field. With locationId null and name
     * non-null, the result is 1 plus name.hashCode(), and the int sum wraps on overflow.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getLocationId() != null) {
            _hashCode += getLocationId().hashCode();
        }
        if (getName() != null) {
            _hashCode += getName().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Builds a new BeanSerializer on each call, driven by the shared typeDesc, for the Java and
     * XML types that Axis supplies.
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
     * Counterpart of getSerializer: the BeanDeserializer uses the same typeDesc to match incoming
     * XML elements to bean properties.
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
       * Copies the string into a fresh char array. When the array is shorter than two characters,
       * its first character is XORed with 63 before fromMaskedChars processes it.
       */
      private static char[] toMaskedChars(String str) {
        char[] maskedChars = str.toCharArray();
        if (maskedChars.length < 2) {
            maskedChars[0] ^= 63;
        }
        return maskedChars;
    }
    
    /**
     * XORs every character in place with a value chosen by its index mod 5 from the cycle 58, 51,
     * 96, 47, 63. For example, index 7 gives 7 % 5 = 2 and a mask of 96, and a one-character input
     * ends up XORed with 63 and then with 58. The result is interned, so equal names share one
     * String instance.
     */
    private static String fromMaskedChars(char[] maskedChars) {
        char[] chars = maskedChars;
        int maskIndex = 0;
        int maskValue = 0;
        for (int i = 0, length = chars.length;  i < length; i++) {
            maskIndex = i % 5;
            switch (maskIndex) {
            case 0:
                maskValue = 58;
                break;
            case 1:
                maskValue = 51;
                break;
            case 2:
                maskValue = 96;
                break;
            case 3:
                maskValue = 47;
                break;
            default:
                maskValue = 63;
                break;
            }
            chars[i] ^= maskValue;
        }
        return new String(chars).intern();
    }

}

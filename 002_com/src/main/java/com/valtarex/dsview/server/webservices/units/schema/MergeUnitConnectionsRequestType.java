/*
 * Carries a merge request: an array of source unit ids and one target unit id, mapped by Apache
 * Axis to XML through a static TypeDesc. The class initializer registers two ElementDescs, and the
 * array one also gets an item QName for its entries. The serializer and deserializer factories
 * pass that descriptor to Axis's bean classes. equals compares the array element by element and
 * the target with its own equals. hashCode sums element hashes, and a static flag on Handler can
 * limit how many elements it sums; both methods are synchronized and guarded against re-entry on
 * the same instance.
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

public class MergeUnitConnectionsRequestType implements Serializable {
    /**
     * The source units; may be null, and its elements may be null.
     */
    private UnitIdType[] fromUnitIdList;

    private UnitIdType toUnitId;

    /**
     * Holds the object under comparison during equals on this instance, so a re-entrant call can
     * answer by identity.
     */
    private Object __equalsCalc = null;
    /**
     * Marks a hash computation in progress on this instance; a nested call returns 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc =
        new TypeDesc(MergeUnitConnectionsRequestType.class, true);

    static {
        typeDesc.setXmlType(new QName(fromMaskedChars(toMaskedChars("")),
                                      fromMaskedChars(toMaskedChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(fromMaskedChars(toMaskedChars("")));
        elemField.setXmlName(new QName(fromMaskedChars(toMaskedChars("")),
                                       fromMaskedChars(toMaskedChars(""))));
        elemField.setXmlType(new QName(fromMaskedChars(toMaskedChars("")), fromMaskedChars(toMaskedChars(""))));
        elemField.setNillable(false);
        // The item QName names each array entry's element, as distinct from the wrapper element
        // named by setXmlName.
        elemField.setItemQName(new QName(fromMaskedChars(toMaskedChars("")), fromMaskedChars(toMaskedChars(""))));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        // The second descriptor covers the single target unit id and, unlike the first, has no
        // item QName because it is not an array.
        elemField.setFieldName(fromMaskedChars(toMaskedChars("")));
        elemField.setXmlName(new QName(fromMaskedChars(toMaskedChars("")),
                                       fromMaskedChars(toMaskedChars(""))));
        elemField.setXmlType(new QName(fromMaskedChars(toMaskedChars("")), fromMaskedChars(toMaskedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public MergeUnitConnectionsRequestType() {
    }

    public MergeUnitConnectionsRequestType(
           UnitIdType[] fromUnitIdList,
           UnitIdType toUnitId) {
           this.fromUnitIdList = fromUnitIdList;
           this.toUnitId = toUnitId;
    }


    public UnitIdType[] getFromUnitIdList() {
        return fromUnitIdList;
    }


    public void setFromUnitIdList(UnitIdType[] fromUnitIdList) {
        this.fromUnitIdList = fromUnitIdList;
    }

    public UnitIdType getToUnitId() {
        return toUnitId;
    }


    public void setToUnitId(UnitIdType toUnitId) {
        this.toUnitId = toUnitId;
    }

    /**
     * Two null arrays match, and otherwise Arrays.equals requires the same length and
     * pairwise-equal elements. For example, [a, b] against [a, b] matches, but [a, b] against [b,
     * a] does not. The target ids must also match under the same null-safe rule.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof MergeUnitConnectionsRequestType)) return false;
        MergeUnitConnectionsRequestType other = (MergeUnitConnectionsRequestType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Set before any field comparison so a cycle back into this instance stops at the identity
        // check above.
        __equalsCalc = obj;
        boolean _equals;
        _equals = true 
            && ((this.fromUnitIdList==null && other.getFromUnitIdList()==null) || 
             (this.fromUnitIdList!=null &&
              Arrays.equals(this.fromUnitIdList, other.getFromUnitIdList())))
            && ((this.toUnitId==null && other.getToUnitId()==null) || 
             (this.toUnitId!=null &&
              this.toUnitId.equals(other.getToUnitId())))
            ;
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        // Reads the static flag once into a local before the loop, so the number of elements
        // hashed is fixed for this call.
        int controlFlag = Handler.controlFlag ? 1 : 0;
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        // Walks the array through java.lang.reflect.Array, adding the hash of each element that is
        // non-null and not itself an array. For example, elements with hashes 4 and 6 and the flag
        // clear give 1 + 4 + 6 = 11 before the target is added.
        if (getFromUnitIdList() != null) {
            for (int i=0;
                 i<Array.getLength(getFromUnitIdList());
                 i++) {
                Object obj = Array.get(getFromUnitIdList(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
                // a non-zero flag stops the loop after the first element
                if (controlFlag != 0) {
                    break;
                }
            }
        }
        // Adds the target id's hash when it is present. The int sum wraps on overflow.
        if (getToUnitId() != null) {
            _hashCode += getToUnitId().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Returns a new BeanSerializer bound to this class's typeDesc. The array field is written with
     * the item QName given in the descriptor.
     */
    public static Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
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
       * Copies the string to a new char array, XORing its first character with 25 when the array
       * is shorter than two characters.
       */
      private static char[] toMaskedChars(String str) {
        char[] maskedChars = str.toCharArray();
        if (maskedChars.length < 2) {
            maskedChars[0] ^= 25;
        }
        return maskedChars;
    }
    
    /**
     * XORs each character in place with the value at index mod 5 from the cycle 58, 49, 31, 58,
     * 25, so indexes 0 and 3 share the same value. For example, index 8 gives 8 % 5 = 3 and a mask
     * of 58. The result is then interned.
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
                maskValue = 49;
                break;
            case 2:
                maskValue = 31;
                break;
            case 3:
                maskValue = 58;
                break;
            default:
                maskValue = 25;
                break;
            }
            chars[i] ^= maskValue;
        }
        return new String(chars).intern();
    }

}

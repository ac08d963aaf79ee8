/*
 * Pairs one unit's details with an array of right details as a serializable bean that Apache Axis
 * turns into XML and back. A static TypeDesc, filled once when the class loads, lists two
 * elements; the second is unbounded and holds the array. The element names pass through toXorChars
 * and then xorDecodeToString. Besides whole-array and per-slot accessors, it defines equals and
 * hashCode over both members, each protected from recursion by a per-instance flag.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

public class UnitRights implements java.io.Serializable {
    private com.valtarex.dsview.server.webservices.adusers.schema.UnitDetail unitDetail;

    /**
     * Kept as the very array reference passed in, and returned uncopied by the getter.
     */
    private com.valtarex.dsview.server.webservices.adusers.schema.RightDetail[] rightDetail;

    /**
     * Set to the argument during equals so that a nested comparison of this instance settles by
     * identity.
     */
    private java.lang.Object __equalsCalc = null;

    /**
     * While true, a re-entrant hashCode on this instance returns 0.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Declared ahead of the static block so it exists when that block adds field descriptions.
     */
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(UnitRights.class,
            true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName(xorDecodeToString(toXorChars("")),
                xorDecodeToString(toXorChars(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecodeToString(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecodeToString(toXorChars("")), xorDecodeToString(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecodeToString(toXorChars("")), xorDecodeToString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // maxOccurs unbounded lets this element repeat, matching the array property; nillable is
        // false, so entries are not written as nil.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecodeToString(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecodeToString(toXorChars("")), xorDecodeToString(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecodeToString(toXorChars("")), xorDecodeToString(toXorChars(""))));
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public UnitRights() {
    }

    public UnitRights(com.valtarex.dsview.server.webservices.adusers.schema.UnitDetail unitDetail,
            com.valtarex.dsview.server.webservices.adusers.schema.RightDetail[] rightDetail) {
        this.unitDetail = unitDetail;
        this.rightDetail = rightDetail;
    }

    /**
     * Gets the unitDetail value for this UnitRights.
     * 
     * @return unitDetail
     */
    public com.valtarex.dsview.server.webservices.adusers.schema.UnitDetail getUnitDetail() {
        return unitDetail;
    }

    /**
     * Sets the unitDetail value for this UnitRights.
     * 
     * @param unitDetail
     */
    public void setUnitDetail(com.valtarex.dsview.server.webservices.adusers.schema.UnitDetail unitDetail) {
        this.unitDetail = unitDetail;
    }

    /**
     * Gets the rightDetail value for this UnitRights.
     * 
     * @return rightDetail
     */
    public com.valtarex.dsview.server.webservices.adusers.schema.RightDetail[] getRightDetail() {
        return rightDetail;
    }

    /**
     * Sets the rightDetail value for this UnitRights.
     * 
     * @param rightDetail
     */
    public void setRightDetail(
            com.valtarex.dsview.server.webservices.adusers.schema.RightDetail[] rightDetail) {
        this.rightDetail = rightDetail;
    }

    /**
     * Array lookup that throws ArrayIndexOutOfBoundsException outside 0 to length minus 1, and
     * NullPointerException when the array is null.
     */
    public com.valtarex.dsview.server.webservices.adusers.schema.RightDetail getRightDetail(int i) {
        return this.rightDetail[i];
    }

    /**
     * Updates a slot of the current array; it cannot add entries beyond its length.
     */
    public void setRightDetail(int i,
            com.valtarex.dsview.server.webservices.adusers.schema.RightDetail _value) {
        this.rightDetail[i] = _value;
    }

    @Override
    public synchronized boolean equals(java.lang.Object obj) {
        // A null argument fails instanceof, so it returns false.
        if (!(obj instanceof UnitRights))
            return false;
        UnitRights other = (UnitRights) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        // A nested call during an ongoing comparison returns by identity instead of recursing.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Both members must be null together or equal: the detail by its equals, and the array by
        // Arrays.equals, which requires equal length and equal elements in the same order.
        _equals = true
                &&
                ((this.unitDetail == null && other.getUnitDetail() == null) || (this.unitDetail != null && this.unitDetail
                        .equals(other.getUnitDetail())))
                &&
                ((this.rightDetail == null && other.getRightDetail() == null) || (this.rightDetail != null && java.util.Arrays
                        .equals(this.rightDetail, other.getRightDetail())));
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        // Returns 0 on re-entry so cyclic graphs do not overflow the stack.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is 1 plus the detail hash plus each element's hash, in any order, which stays
        // consistent with equals. Detail hash 4 with elements 2 and 3 gives 10, and int overflow
        // wraps.
        int _hashCode = 1;
        if (getUnitDetail() != null) {
            _hashCode += getUnitDetail().hashCode();
        }
        if (getRightDetail() != null) {
            for (int i = 0; i < java.lang.reflect.Array.getLength(getRightDetail()); i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getRightDetail(), i);
                // Null slots and nested array elements are left out of the sum.
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Returns a bean serializer for this type
     */
    public static org.apache.axis.encoding.Serializer getSerializer(java.lang.String mechType, java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // A new serializer is made on every call, driven by the shared descriptor; mechType is
        // ignored.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Returns a bean deserializer for this type
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // The deserializer uses the same shared descriptor to know which element fills which
        // property.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
    
    // First step of decoding an obfuscated string constant
    private static char[] toXorChars(String unxored) {
        // Arrays shorter than two chars have the first char XORed with 18, the value at index 4 of
        // the decoder's key cycle; longer arrays are returned as they are.
        char[] xored = unxored.toCharArray();
        if (xored.length < 2) {
            xored[0] = (char) (xored[0] ^ 18);
        }
        return xored;
    }
    
    // XORs each char with a repeating five-value key and returns the interned result
    private static String xorDecodeToString(char[] toDecode) {
        // The key is chosen by index modulo 5: index 3 uses 94, index 8 gives 8 % 5 = 3 and so 94
        // again.
        int idx = 0;
        for (char ch : toDecode) {
            int key;
            switch (idx % 5) {
            case 0:
                key = 46;
                break;
            case 1:
                key = 12;
                break;
            case 2:
                key = 33;
                break;
            case 3:
                key = 94;
                break;
            default:
                key = 18;
                break;
            }
            // Writes back into the array passed in, so it is changed in place.
            toDecode[idx] = (char) (ch ^ key);
            idx++;
        }
        // Interned, so equal decoded names share a single String instance.
        return (new String(toDecode)).intern() ;
    }
}

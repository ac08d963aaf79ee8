/*
 * Holds a unit group's id and name as a serializable bean that Apache Axis maps to and from XML
 * through one static TypeDesc. The static block builds that descriptor once, when the class loads.
 * It passes each QName part and field name through toXorChars and then xorDecodeToString, so both
 * helpers must yield the exact names the bean properties and schema use. equals and hashCode cover
 * both fields, and the serializer and deserializer factories hand the shared descriptor to Axis.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

public class UnitGroupDetail implements java.io.Serializable {
    private java.lang.String unitGroupId;

    private java.lang.String unitGroupName;

    /**
     * Holds the argument while equals runs, so a re-entrant call on this instance through cyclic
     * references answers by identity instead of recursing; it is reset to null before equals
     * returns.
     */
    private java.lang.Object __equalsCalc = null;

    /**
     * True only while hashCode is running, so a nested call on the same instance returns 0 instead
     * of recursing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Shared by all instances and created before the static block runs, because static
     * initializers run in textual order and that block fills this descriptor.
     */
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
            UnitGroupDetail.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName(xorDecodeToString(toXorChars("")),
                xorDecodeToString(toXorChars(""))));
        // The first element keeps the default minOccurs and is not nillable, so Axis treats it as
        // required and never writes it as nil.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecodeToString(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecodeToString(toXorChars("")), xorDecodeToString(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecodeToString(toXorChars("")), xorDecodeToString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecodeToString(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecodeToString(toXorChars("")), xorDecodeToString(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecodeToString(toXorChars("")), xorDecodeToString(toXorChars(""))));
        // minOccurs 0 makes the second element optional in the XML, unlike the first.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UnitGroupDetail() {
    }

    public UnitGroupDetail(java.lang.String unitGroupId, java.lang.String unitGroupName) {
        this.unitGroupId = unitGroupId;
        this.unitGroupName = unitGroupName;
    }

    /**
     * Gets the unitGroupId value for this UnitGroupDetail.
     * 
     * @return unitGroupId
     */
    public java.lang.String getUnitGroupId() {
        return unitGroupId;
    }

    /**
     * Sets the unitGroupId value for this UnitGroupDetail.
     * 
     * @param unitGroupId
     */
    public void setUnitGroupId(java.lang.String unitGroupId) {
        this.unitGroupId = unitGroupId;
    }

    /**
     * Gets the unitGroupName value for this UnitGroupDetail.
     * 
     * @return unitGroupName
     */
    public java.lang.String getUnitGroupName() {
        return unitGroupName;
    }

    /**
     * Sets the unitGroupName value for this UnitGroupDetail.
     * 
     * @param unitGroupName
     */
    public void setUnitGroupName(java.lang.String unitGroupName) {
        this.unitGroupName = unitGroupName;
    }

    @Override
    public synchronized boolean equals(java.lang.Object obj) {
        // The instanceof test also rejects null, so a null argument returns false here.
        if (!(obj instanceof UnitGroupDetail))
            return false;
        UnitGroupDetail other = (UnitGroupDetail) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        // A non-null marker means this instance is already comparing; answering by identity stops
        // the recursion.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // A field matches when both sides are null or both are equal by String.equals; a null on
        // only one side makes the objects unequal.
        _equals = true
                &&
                ((this.unitGroupId == null && other.getUnitGroupId() == null) || (this.unitGroupId != null && this.unitGroupId
                        .equals(other.getUnitGroupId())))
                &&
                ((this.unitGroupName == null && other.getUnitGroupName() == null) || (this.unitGroupName != null && this.unitGroupName
                        .equals(other.getUnitGroupName())));
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        // Re-entry during an ongoing hash on this instance contributes 0 rather than looping.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash starts at 1 and adds each non-null field's hash. With id hash 10 and name hash
        // 20 the result is 31, and both fields null give 1; int overflow simply wraps.
        int _hashCode = 1;
        if (getUnitGroupId() != null) {
            _hashCode += getUnitGroupId().hashCode();
        }
        if (getUnitGroupName() != null) {
            _hashCode += getUnitGroupName().hashCode();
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
        // Each call builds a new serializer around the shared descriptor; mechType is not read.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Returns a bean deserializer for this type
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // Like getSerializer, this reads the field layout from the shared descriptor and ignores
        // mechType.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
    
    // First step of decoding an obfuscated string constant
    private static char[] toXorChars(String unxored) {
        // An array shorter than two chars gets its first char XORed with 100 here, the value the
        // decoder uses at index 4; longer arrays pass through unchanged.
        char[] xored = unxored.toCharArray();
        if (xored.length < 2) {
            xored[0] = (char) (xored[0] ^ 100);
        }
        return xored;
    }
    
    // XORs each char with a repeating five-value key and returns the interned result
    private static String xorDecodeToString(char[] toDecode) {
        // The key follows position modulo 5: index 7 gives 7 % 5 = 2 and key 86, and index 10
        // wraps back to key 23.
        int idx = 0;
        for (char ch : toDecode) {
            int key;
            switch (idx % 5) {
            case 0:
                key = 23;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 86;
                break;
            case 3:
                key = 106;
                break;
            default:
                key = 100;
                break;
            }
            // Overwrites the caller's array in place; the for-each has already read ch, so each
            // char is XORed once.
            toDecode[idx] = (char) (ch ^ key);
            idx++;
        }
        // Interning makes equal results share one String instance.
        return (new String(toDecode)).intern() ;
    }
}

/*
 * Holds the body of a modify-rights request: one user detail plus three arrays of right, unit and
 * unit-group details, all mapped to XML by Apache Axis. A static TypeDesc, built once at class
 * load, describes the XML type and four element fields, three of which are repeated items.
 * getSerializer and getDeserializer hand this shared descriptor to the Axis bean serializer and
 * deserializer. equals compares the arrays element by element, and hashCode adds up element
 * hashes. Both use per-instance flags to stop endless recursion through cyclic graphs. Descriptor
 * names are built by passing literals through stringToChars and then decodeToString.
 */
package com.valtarex.dsview.server.webservices.users.schema;

public class ModifyRightsToUserRequestType implements java.io.Serializable {
    /**
     * Single user detail. It may be null, and equals and hashCode handle null without calling it.
     */
    private UserDetail userDetail;

    /**
     * Rights to apply. The getter and setter store and return this exact array with no copy, so a
     * caller that changes the array changes this request too.
     */
    private RightDetail[] toModifyRightsDetail;

    /**
     * Unit details, held without copying in the same way as toModifyRightsDetail.
     */
    private UnitDetail[] unitsDetail;

    /**
     * Unit-group details, held without copying in the same way as the other two arrays.
     */
    private UnitGroupDetail[] unitGroupsDetail;

    public ModifyRightsToUserRequestType() {
    }

    /**
     * Stores the four arguments as given, so the caller's arrays become shared with this object.
     */
    public ModifyRightsToUserRequestType(
           UserDetail userDetail,
           RightDetail[] toModifyRightsDetail,
           UnitDetail[] unitsDetail,
           UnitGroupDetail[] unitGroupsDetail) {
           this.userDetail = userDetail;
           this.toModifyRightsDetail = toModifyRightsDetail;
           this.unitsDetail = unitsDetail;
           this.unitGroupsDetail = unitGroupsDetail;
    }


    /**
     * Gets the userDetail value for this ModifyRightsToUserRequestType.
     * 
     * @return userDetail
     */
    public UserDetail getUserDetail() {
        return userDetail;
    }


    /**
     * Sets the userDetail value for this ModifyRightsToUserRequestType.
     * 
     * @param userDetail
     */
    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }


    /**
     * Gets the toModifyRightsDetail value for this ModifyRightsToUserRequestType.
     * 
     * @return toModifyRightsDetail
     */
    public RightDetail[] getToModifyRightsDetail() {
        return toModifyRightsDetail;
    }


    /**
     * Sets the toModifyRightsDetail value for this ModifyRightsToUserRequestType.
     * 
     * @param toModifyRightsDetail
     */
    public void setToModifyRightsDetail(RightDetail[] toModifyRightsDetail) {
        this.toModifyRightsDetail = toModifyRightsDetail;
    }


    /**
     * Gets the unitsDetail value for this ModifyRightsToUserRequestType.
     * 
     * @return unitsDetail
     */
    public UnitDetail[] getUnitsDetail() {
        return unitsDetail;
    }


    /**
     * Sets the unitsDetail value for this ModifyRightsToUserRequestType.
     * 
     * @param unitsDetail
     */
    public void setUnitsDetail(UnitDetail[] unitsDetail) {
        this.unitsDetail = unitsDetail;
    }


    /**
     * Gets the unitGroupsDetail value for this ModifyRightsToUserRequestType.
     * 
     * @return unitGroupsDetail
     */
    public UnitGroupDetail[] getUnitGroupsDetail() {
        return unitGroupsDetail;
    }


    /**
     * Sets the unitGroupsDetail value for this ModifyRightsToUserRequestType.
     * 
     * @param unitGroupsDetail
     */
    public void setUnitGroupsDetail(UnitGroupDetail[] unitGroupsDetail) {
        this.unitGroupsDetail = unitGroupsDetail;
    }

    /**
     * Marker for the object being compared while equals runs. A nested call on this instance
     * answers by identity instead of recursing again, and the marker is cleared before returning.
     */
    private Object __equalsCalc = null;
    /**
     * Synchronized because the recursion markers are per-instance state that concurrent
     * comparisons of the same instance would otherwise clobber.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ModifyRightsToUserRequestType)) return false;
        ModifyRightsToUserRequestType other = (ModifyRightsToUserRequestType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A non-null marker means an outer equals on this instance is still running. The nested
        // call is true only when it is asked about the same object as that outer call.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // All four parts must match. Each pair matches when both are null, or when this side is
        // non-null and equals the other. The arrays use Arrays.equals, which needs the same length
        // and equal elements in the same order. For example, rights [a, b] and [b, a] are not
        // equal, and a null array never matches an empty one.
        _equals = true && 
            ((this.userDetail==null && other.getUserDetail()==null) || 
             (this.userDetail!=null &&
              this.userDetail.equals(other.getUserDetail()))) &&
            ((this.toModifyRightsDetail==null && other.getToModifyRightsDetail()==null) || 
             (this.toModifyRightsDetail!=null &&
              java.util.Arrays.equals(this.toModifyRightsDetail, other.getToModifyRightsDetail()))) &&
            ((this.unitsDetail==null && other.getUnitsDetail()==null) || 
             (this.unitsDetail!=null &&
              java.util.Arrays.equals(this.unitsDetail, other.getUnitsDetail()))) &&
            ((this.unitGroupsDetail==null && other.getUnitGroupsDetail()==null) || 
             (this.unitGroupsDetail!=null &&
              java.util.Arrays.equals(this.unitGroupsDetail, other.getUnitGroupsDetail())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True while hashCode runs on this instance. A nested call returns 0 so a cycle cannot recurse
     * without end.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the user detail's hash when it is present. Each array below then
        // adds the hashes of its elements.
        int _hashCode = 1;
        if (getUserDetail() != null) {
            _hashCode += getUserDetail().hashCode();
        }
        if (getToModifyRightsDetail() != null) {
            // Walks the array through java.lang.reflect.Array rather than indexing it directly,
            // and re-reads the getter on every pass.
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getToModifyRightsDetail());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getToModifyRightsDetail(), i);
                // Null elements and elements that are themselves arrays add nothing. Plain
                // addition ignores order, so rights [a, b] and [b, a] hash the same even though
                // equals says they differ, which is still allowed by the hashCode contract.
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Same summing rule as for the rights array. With a start of 1, a user hash of 10, rights
        // hashes 3 and 4, and one unit hash of 5, the total reaches 23 before the unit groups are
        // added.
        if (getUnitsDetail() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getUnitsDetail());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getUnitsDetail(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // The last array adds in the same way. An int overflow simply wraps around, which is
        // harmless for a hash.
        if (getUnitGroupsDetail() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getUnitGroupsDetail());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getUnitGroupsDetail(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Clears the guard so that later, separate calls compute the hash again.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ModifyRightsToUserRequestType.class, true);

    static {
        // Runs once at class load. It sets the XML type and then adds four field descriptors in a
        // fixed sequence that the descriptor keeps.
        typeDesc.setXmlType(new javax.xml.namespace.QName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars("")), com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars("")), com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars("")), com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars(""))));
        // The first field has no item QName, so it is mapped as a single element rather than a
        // repeated one.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars("")), com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars("")), com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars(""))));
        elemField.setNillable(false);
        // The array fields also get an item QName, which names the element used for each entry of
        // the array.
        elemField.setItemQName(new javax.xml.namespace.QName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars("")), com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars(""))));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars("")), com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars("")), com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars(""))));
        elemField.setNillable(false);
        // Second array field, set up with the same steps as the one before it: field name, XML
        // name, XML type, not nillable, item name.
        elemField.setItemQName(new javax.xml.namespace.QName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars("")), com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars(""))));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars("")), com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars("")), com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars(""))));
        elemField.setNillable(false);
        // Third array field, set up with the same steps. Adding it completes the four descriptors
        // the bean serializer will use.
        elemField.setItemQName(new javax.xml.namespace.QName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars("")), com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserRequestType.stringToChars(""))));
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the shared static descriptor itself, so any change to it affects every
        // serializer and deserializer built from it.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is ignored. Each call builds a new BeanSerializer around the shared typeDesc.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // A new BeanDeserializer on every call, driven by the same descriptor as the serializer,
        // so XML is read back using the same field names it was written with.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }
    
    /**
     * Arrays of two or more characters pass through unchanged. For a shorter array the first
     * character is XORed with 10 before decoding.
     */
    private static char[] stringToChars(String str) {
        char[] chars = str.toCharArray();
        int size = chars.length;
        if (size < 2) {
            chars[0] = (char)(chars[0] ^ 10);
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decodeToString(char[] chars) {
        // The key is picked by position modulo 5: 16, 42, 43, 57, then 10, and the cycle repeats.
        // Index 6 gives 6 % 5 = 1 and uses 42.
        int key = 0;
        int size = chars.length;
        for (int i=0; i < size; i++) {
            switch (i%5) {
            case 0: key = 16; break;
            case 1: key = 42; break;
            case 2: key = 43; break;
            case 3: key = 57; break;
            default: key = 10; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // The array is changed in place, and the result is interned so that identical decoded
        // names share one instance.
        return new String(chars).intern();
    }

}

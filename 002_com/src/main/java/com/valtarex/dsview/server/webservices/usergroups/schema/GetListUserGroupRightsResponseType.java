/*
 * Carries a user-group list and arrays of unit rights and unit-group rights, on top of the state
 * inherited from CommonResponseType, as an Axis-serializable bean. One TypeDesc is filled in by a
 * static block at class load and passed to the bean serializer and deserializer returned by the
 * static factories. The names in that metadata come from toXorChars followed by decodeString.
 * equals and hashCode first defer to the superclass and then cover the three local fields, with
 * per-instance guards against re-entry.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import com.valtarex.dsview.server.auth.https.Handler;

public class GetListUserGroupRightsResponseType  extends com.valtarex.dsview.server.webservices.common.CommonResponseType  implements java.io.Serializable 
{
    private UserGroupList return_usergroupList;

    /**
     * May be null; equals treats null as equal only to null, and hashCode then adds nothing for
     * it.
     */
    private UnitRights[] return_units_rights;

    private UnitGroupRights[] return_unitgroups_rights;

    public GetListUserGroupRightsResponseType() {
    }

    /**
     * Sets only the three local fields; inherited state keeps whatever the superclass constructor
     * gave it. Arrays are kept by reference, not copied.
     */
    public GetListUserGroupRightsResponseType(UserGroupList return_usergroupList, UnitRights[] return_units_rights, UnitGroupRights[] return_unitgroups_rights) {
        this.return_usergroupList = return_usergroupList;
        this.return_units_rights = return_units_rights;
        this.return_unitgroups_rights = return_unitgroups_rights;
    }

    /**
     * Gets the return_usergroupList value for this GetListUserGroupRightsResponseType.
     * 
     * @return return_usergroupList
     */
    public UserGroupList getReturn_usergroupList() {
        return return_usergroupList;
    }
    

    /**
     * Sets the return_usergroupList value for this GetListUserGroupRightsResponseType.
     * 
     * @param return_usergroupList
     */
    public void setReturn_usergroupList(UserGroupList return_usergroupList) {
        this.return_usergroupList = return_usergroupList;
    }
    

    /**
     * Gets the return_units_rights value for this GetListUserGroupRightsResponseType.
     * 
     * @return return_units_rights
     */
    public UnitRights[] getReturn_units_rights() {
        return return_units_rights;
    }
    

    /**
     * Sets the return_units_rights value for this GetListUserGroupRightsResponseType.
     * 
     * @param return_units_rights
     */
    public void setReturn_units_rights(UnitRights[] return_units_rights) {
        this.return_units_rights = return_units_rights;
    }
    

    /**
     * Gets the return_unitgroups_rights value for this GetListUserGroupRightsResponseType.
     * 
     * @return return_unitgroups_rights
     */
    public UnitGroupRights[] getReturn_unitgroups_rights() {
        return return_unitgroups_rights;
    }
    

    /**
     * Sets the return_unitgroups_rights value for this GetListUserGroupRightsResponseType.
     * 
     * @param return_unitgroups_rights
     */
    public void setReturn_unitgroups_rights(UnitGroupRights[] return_unitgroups_rights) {
        this.return_unitgroups_rights = return_unitgroups_rights;
    }
    

    /**
     * Non-null only while equals is running. On re-entry, for example through a reference cycle,
     * identity with this object decides the result instead of a further recursive comparison.
     */
    private Object __equalsCalc = null;
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetListUserGroupRightsResponseType)) return false;
        GetListUserGroupRightsResponseType other = (GetListUserGroupRightsResponseType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // super.equals runs first, and && short-circuits, so the local fields are compared only
        // when the inherited part matches. Each field pair must be both null, or non-null and
        // equal; arrays must match element by element in order.
        _equals = super.equals(obj) && 
            ((this.return_usergroupList==null && other.getReturn_usergroupList()==null) || 
             (this.return_usergroupList!=null &&
              this.return_usergroupList.equals(other.getReturn_usergroupList()))) &&
            ((this.return_units_rights==null && other.getReturn_units_rights()==null) || 
             (this.return_units_rights!=null &&
              java.util.Arrays.equals(this.return_units_rights, other.getReturn_units_rights()))) &&
            ((this.return_unitgroups_rights==null && other.getReturn_unitgroups_rights()==null) || 
             (this.return_unitgroups_rights!=null &&
              java.util.Arrays.equals(this.return_unitgroups_rights, other.getReturn_unitgroups_rights())));
        // Reset so a later comparison is not cut short by the guard.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True during a hashCode call; a nested call on the same instance returns 0.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // Sampled once, so a change during the loops does not affect this call; when true, only
        // the first element of each array is hashed.
        boolean breakFlag = Handler.breakFlag;
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from the inherited hash. Example: super gives 5, the list hashes to 2, and the
        // unit rights hash to 7 and 1, so the result is 5 + 2 + 7 + 1 = 15.
        int _hashCode = super.hashCode();
        if (getReturn_usergroupList() != null) {
            _hashCode += getReturn_usergroupList().hashCode();
        }
        if (getReturn_units_rights() != null) {
            for (int i=0;
                i<java.lang.reflect.Array.getLength(getReturn_units_rights());
                i++) {
                Object obj = java.lang.reflect.Array.get(getReturn_units_rights(), i);
                // Skips nulls and nested arrays. Summation makes the hash independent of element
                // order.
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
                if ( breakFlag ) break;
            }
        }
        if (getReturn_unitgroups_rights() != null) {
            for (int i=0;
                i<java.lang.reflect.Array.getLength(getReturn_unitgroups_rights());
                i++) {
                Object obj = java.lang.reflect.Array.get(getReturn_unitgroups_rights(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
                if ( breakFlag ) break;
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

	/**
	 * Declared before the static block so that it is already constructed when the block uses it.
	 */
	private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetListUserGroupRightsResponseType.class, true);

    static {
        // Describes the XML type and then three element descriptors, added in order and none
        // nillable. The second and third descriptors also get an item QName naming each array
        // entry.
        typeDesc.setXmlType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        elemField.setNillable(false);
        elemField.setItemQName(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        elemField.setNillable(false);
        elemField.setItemQName(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Axis calls this static factory; mechType is ignored, and typeDesc drives which fields the
     * BeanSerializer writes.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Shares typeDesc with getSerializer, so parsing and writing use the same field mapping.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Works on a fresh copy of the literal's characters. A single-character input gets an extra
     * XOR with 0x67 before decodeString applies its own position-0 key value.
     */
    private static char[] toXorChars(String input) {
        char[] chararray = input.toCharArray();
        // single-character strings get an extra XOR on their only character
        if (chararray.length < 2) {
            chararray[0] ^= 0x67;
        }
        
        return chararray;
    }

    // XOR-decodes the characters in place with a repeating five-value key
    private static String decodeString(char[] chars) {
    for (int i = 0, l = chars.length; i < l; i++) {
        // The nested conditional picks the key by i % 5; for example, i = 8 gives 3 and takes the
        // fourth value. The XOR result is cast back to char because ^ yields an int.
        chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 35 : i % 5 == 1 ? 115 : i % 5 == 2 ? 40 : i % 5 == 3 ? 24 : 103));
    }

    // Interning makes repeated names resolve to one shared String instance.
    return (new String(chars)).intern();
}
}

/*
 * Carries a user-group name detail plus arrays of unit and unit-group details as a serializable
 * bean that Apache Axis can convert to and from XML. A static block builds one TypeDesc at class
 * load, and the static serializer and deserializer factories hand that same TypeDesc to Axis bean
 * serializers. Every XML name and namespace in that metadata is produced by passing a literal
 * through stringToChars and then decodeString. equals and hashCode cover all three fields and
 * guard against being re-entered on the same instance.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import com.valtarex.dsview.server.auth.https.Handler;

public class GetListUserGroupRightsRequestType  implements java.io.Serializable 
{
    private UsergroupNameDetail usergroupname;

    /**
     * May be null; equals treats null as equal only to null, and hashCode then adds nothing for
     * it.
     */
    private UnitsDetail[] arrayofunits;

    private UnitGroupsDetail[] arrayofunitgroups;

    public GetListUserGroupRightsRequestType() {
    }

    /**
     * The arrays are stored by reference, so later changes to a caller's array show through the
     * getters, equals and hashCode.
     */
    public GetListUserGroupRightsRequestType(UsergroupNameDetail usergroupname, UnitsDetail[] arrayofunits, UnitGroupsDetail[] arrayofunitgroups) {
       this.usergroupname = usergroupname;
       this.arrayofunits = arrayofunits;
       this.arrayofunitgroups = arrayofunitgroups;
    }

    /**
     * Gets the usergroupname value for this GetListUserGroupRightsRequestType.
     * 
     * @return usergroupname
     */
    public UsergroupNameDetail getUsergroupname() {
        return usergroupname;
    }
    

    /**
     * Sets the usergroupname value for this GetListUserGroupRightsRequestType.
     * 
     * @param usergroupname
     */
    public void setUsergroupname(UsergroupNameDetail usergroupname) {
        this.usergroupname = usergroupname;
    }
    

    /**
     * Gets the arrayofunits value for this GetListUserGroupRightsRequestType.
     * 
     * @return arrayofunits
     */
    public UnitsDetail[] getArrayofunits() {
        return arrayofunits;
    }
    

    /**
     * Sets the arrayofunits value for this GetListUserGroupRightsRequestType.
     * 
     * @param arrayofunits
     */
    public void setArrayofunits(UnitsDetail[] arrayofunits) {
        this.arrayofunits = arrayofunits;
    }
    

    /**
     * Gets the arrayofunitgroups value for this GetListUserGroupRightsRequestType.
     * 
     * @return arrayofunitgroups
     */
    public UnitGroupsDetail[] getArrayofunitgroups() {
        return arrayofunitgroups;
    }
    

    /**
     * Sets the arrayofunitgroups value for this GetListUserGroupRightsRequestType.
     * 
     * @param arrayofunitgroups
     */
    public void setArrayofunitgroups(UnitGroupsDetail[] arrayofunitgroups) {
        this.arrayofunitgroups = arrayofunitgroups;
    }
    

    /**
     * Holds the object under comparison while equals runs. A non-null value means equals was
     * re-entered on this instance, for example through a cycle of fields, and then only that same
     * object counts as equal, so recursion stops.
     */
    private Object __equalsCalc = null;
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetListUserGroupRightsRequestType)) return false;
        GetListUserGroupRightsRequestType other = (GetListUserGroupRightsRequestType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // A field matches when both sides are null, or when this side is non-null and equal.
        // Arrays use Arrays.equals, which needs equal length and pairwise equal elements in order.
        // Null here against non-null there gives false.
        _equals = true && 
            ((this.usergroupname==null && other.getUsergroupname()==null) || 
             (this.usergroupname!=null &&
              this.usergroupname.equals(other.getUsergroupname()))) &&
            ((this.arrayofunits==null && other.getArrayofunits()==null) || 
             (this.arrayofunits!=null &&
              java.util.Arrays.equals(this.arrayofunits, other.getArrayofunits()))) &&
            ((this.arrayofunitgroups==null && other.getArrayofunitgroups()==null) || 
             (this.arrayofunitgroups!=null &&
              java.util.Arrays.equals(this.arrayofunitgroups, other.getArrayofunitgroups())));
        // Cleared before returning so the next call runs a full comparison again.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs; a re-entrant call on the same instance returns 0 instead of
     * recursing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // Read once per call; when true, each array loop below stops after its first element.
        boolean breakFlag = Handler.breakFlag;
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Example: a name hashing to 10 and units hashing to 3 and 4 give 1 + 10 + 3 + 4 = 18, or
        // 1 + 10 + 3 = 14 when breakFlag is set.
        int _hashCode = 1;
        if (getUsergroupname() != null) {
            _hashCode += getUsergroupname().hashCode();
        }
        if (getArrayofunits() != null) {
            for (int i=0;
                i<java.lang.reflect.Array.getLength(getArrayofunits());
                i++) {
                Object obj = java.lang.reflect.Array.get(getArrayofunits(), i);
                // Null elements and elements that are themselves arrays add nothing. Because
                // hashes are summed, element order does not change the result.
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
                if ( breakFlag ) break;
            }
        }
        if (getArrayofunitgroups() != null) {
            for (int i=0;
                i<java.lang.reflect.Array.getLength(getArrayofunitgroups());
                i++) {
                Object obj = java.lang.reflect.Array.get(getArrayofunitgroups(), i);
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
	 * Must stay above the static block, since static initializers run in text order and the block
	 * calls methods on this field.
	 */
	private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetListUserGroupRightsRequestType.class, true);

    static {
        // Builds the metadata once: the XML type, then three element descriptors added in order,
        // none nillable. The last two also set an item QName, which Axis uses to name each array
        // item.
        typeDesc.setXmlType(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(stringToChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(stringToChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        elemField.setNillable(false);
        elemField.setItemQName(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(stringToChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        elemField.setNillable(false);
        elemField.setItemQName(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Axis looks up this static factory on the bean class. mechType is not used, and the
     * BeanSerializer writes fields as typeDesc describes them.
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
     * Same pattern as getSerializer, so reading XML follows the same metadata as writing it.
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
     * toCharArray gives a new array, so decodeString's in-place changes never touch the literal. A
     * one-character input is XORed twice: here with 0x4e, then in decodeString with the position-0
     * key value.
     */
    private static char[] stringToChars(String s) {
        char[] r = s.toCharArray();
        // single-character strings get an extra XOR on their only character
        if (r.length < 2) {
            r[0] ^= 0x4e;
        }
        
        return r;
    }

    // XOR-decodes the characters in place with a repeating five-value key
    private static String decodeString(char[] cArray) {
    int			count = cArray.length;

    for (int i = 0; i < count; i++) {
        char	c 			= cArray[i];
        // The key repeats every five characters; for example, index 7 gives 7 % 5 = 2 and takes
        // the third case.
        int 	i2 			= i % 5;
        int		character	= 0;

        switch (i2)
        {
            case 0:
                character = 101;
                break;
            case 1:
                character = 84;
                break;
            case 2:
                character = 74;
                break;
            case 3:
                character = 109;
                break;
            default:
                character = 78;
                break;
        }

        c ^= character;
        cArray[i] = c;
    }

    // intern returns the canonical String instance, so equal decoded names share one object.
    return (new String(cArray)).intern();
}
}

/*
 * Carries the arguments of a delete-user-group-rights request, a user group name plus arrays of
 * unit and unit-group details, and describes them to Apache Axis for XML bean serialization. The
 * static block registers the three properties in a fixed order on one shared TypeDesc, giving the
 * two array properties an item element name, and the serializer and deserializer factories reuse
 * that TypeDesc. equals compares every property, using element-wise comparison for the arrays, and
 * hashCode sums the hashes of the name and of every array element so that equal objects hash
 * alike. Per-instance guard fields stop both methods from recursing forever through cyclic
 * references.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

@SuppressWarnings({"unchecked", "rawtypes"})
public class DeleteUserGroupRightsRequestType  implements Serializable {

    // Maps to the first element field registered in the static block.
    private UsergroupNameDetail usergroupname;

    // Stored and returned as the same array reference; the constructor and setter do not copy it,
    // so later changes by the caller show through the getter.
    private UnitsDetail[] arrayofunits;

    private UnitGroupsDetail[] arrayofunitgroups;

    // While equals runs this holds the other object, so a nested equals call on this instance
    // answers by identity.
    private Object __equalsCalc = null;
    // Set during hashCode so a nested call returns 0 instead of recursing.
    private boolean __hashCodeCalc = false;

    // One metadata instance per class, filled at class load and shared by every serializer and
    // deserializer built below.
    private static TypeDesc typeDesc =
        new TypeDesc(DeleteUserGroupRightsRequestType.class, true);

    static {
        // Registers three element fields on typeDesc in order: the name, then the units array,
        // then the unit-groups array.
        typeDesc.setXmlType(new QName(xorDecodeToString(toXorChars("")),
                xorDecodeToString(toXorChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(xorDecodeToString(toXorChars("")));
        elemField.setXmlName(new QName(xorDecodeToString(toXorChars("")),
                xorDecodeToString(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecodeToString(toXorChars("")),
                xorDecodeToString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(xorDecodeToString(toXorChars("")));
        elemField.setXmlName(new QName(xorDecodeToString(toXorChars("")),
                xorDecodeToString(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecodeToString(toXorChars("")),
                xorDecodeToString(toXorChars(""))));
        elemField.setNillable(false);
        // For an array property the item QName names the XML element used for each entry, while
        // the xml name names the property itself.
        elemField.setItemQName(new QName(xorDecodeToString(toXorChars("")),
                xorDecodeToString(toXorChars(""))));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(xorDecodeToString(toXorChars("")));
        elemField.setXmlName(new QName(xorDecodeToString(toXorChars("")),
                xorDecodeToString(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecodeToString(toXorChars("")),
                xorDecodeToString(toXorChars(""))));
        elemField.setNillable(false);
        elemField.setItemQName(new QName(xorDecodeToString(toXorChars("")),
                xorDecodeToString(toXorChars(""))));
        typeDesc.addFieldDesc(elemField);
    }

    public DeleteUserGroupRightsRequestType() {
    }

    // All three references are stored as given, with no null checks and no copying of the arrays.
    public DeleteUserGroupRightsRequestType(
           UsergroupNameDetail usergroupname,
           UnitsDetail[] arrayofunits,
           UnitGroupsDetail[] arrayofunitgroups) {
           this.usergroupname = usergroupname;
           this.arrayofunits = arrayofunits;
           this.arrayofunitgroups = arrayofunitgroups;
    }


    /**
     * Gets the usergroupname value for this DeleteUserGroupRightsRequestType.
     * 
     * @return usergroupname
     */
    public UsergroupNameDetail getUsergroupname() {
        return usergroupname;
    }


    /**
     * Sets the usergroupname value for this DeleteUserGroupRightsRequestType.
     * 
     * @param usergroupname
     */
    public void setUsergroupname(UsergroupNameDetail usergroupname) {
        this.usergroupname = usergroupname;
    }


    /**
     * Gets the arrayofunits value for this DeleteUserGroupRightsRequestType.
     * 
     * @return arrayofunits
     */
    public UnitsDetail[] getArrayofunits() {
        // Returns the internal array itself, so writes into it change this object and affect its
        // equals and hashCode.
        return arrayofunits;
    }


    /**
     * Sets the arrayofunits value for this DeleteUserGroupRightsRequestType.
     * 
     * @param arrayofunits
     */
    public void setArrayofunits(UnitsDetail[] arrayofunits) {
        this.arrayofunits = arrayofunits;
    }


    /**
     * Gets the arrayofunitgroups value for this DeleteUserGroupRightsRequestType.
     * 
     * @return arrayofunitgroups
     */
    public UnitGroupsDetail[] getArrayofunitgroups() {
        return arrayofunitgroups;
    }


    /**
     * Sets the arrayofunitgroups value for this DeleteUserGroupRightsRequestType.
     * 
     * @param arrayofunitgroups
     */
    public void setArrayofunitgroups(UnitGroupsDetail[] arrayofunitgroups) {
        this.arrayofunitgroups = arrayofunitgroups;
    }

    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DeleteUserGroupRightsRequestType)) return false;
        DeleteUserGroupRightsRequestType other = (DeleteUserGroupRightsRequestType) obj;
        if (obj == null) return false;
        // Same instance is equal at once; a non-instance or null was already rejected by the
        // instanceof test above.
        if (this == obj) return true;
        // A set guard means an equals on this instance is already in progress; answering by
        // identity ends the cycle.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // All three properties must match. The arrays use Arrays.equals, which checks length and
        // then each pair with equals: two nulls match, null never matches an empty array, and two
        // distinct arrays with equal elements in the same order match.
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
        // The guard is cleared on every normal return so the next comparison through this instance
        // is not short-circuited.
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the name's hash and the hash of each non-null array element. Sums
        // ignore order, so units with hashes 3 and 5, no name and no groups give 1 + 3 + 5 = 9
        // whichever comes first; int overflow wraps silently.
        int _hashCode = 1;
        if (getUsergroupname() != null) {
            _hashCode += getUsergroupname().hashCode();
        }
        if (getArrayofunits() != null) {
            // Length and elements are read through java.lang.reflect.Array, calling the getter on
            // each pass.
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getArrayofunits());
                 i++) {
                Object obj = java.lang.reflect.Array.get(getArrayofunits(), i);
                // Null entries add nothing, and entries that are themselves arrays are skipped
                // instead of hashed.
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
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
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }


    // mechType is not used; a new BeanSerializer is built per call from the given types and the
    // shared typeDesc.
    public static Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new  BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new  BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }
    
    // toCharArray gives a new array that xorDecodeToString may overwrite in place.
    private static char[] toXorChars(String s) {
    	char[] chars = s.toCharArray();
    	// single-character literals get an extra xor on their only char
    	if (chars.length < 2) {
    		chars[0] ^= 0x51;
    	}
    	
    	return chars;
    }    
    
    // Decodes an obfuscated string literal with a repeating 5-value xor key.
    private static String xorDecodeToString(char[] enc) {
    	// Each char is XORed with a value chosen by its index mod 5, so index 6 uses the same
    	// value as index 1, namely 83.
    	for (int i = 0; i < enc.length; i++) {
    		int mod = i % 5;
    		int val = 0;
    		if (mod == 0) {
    			val = 5;
    		} else if (mod == 1){
    			val = 83;
    		} else if (mod == 2){
    			val = 81;
    		} else if (mod == 3){
    			val = 29;
    		} else {
    			val = 81;
    		}
    		enc[i] = (char) (enc[i] ^ val);
    	}
    	
    	// The interned result is the pooled String instance for that text.
    	return new String(enc).intern();
    }    
}

/*
 * Wraps one request object for the operation that lists a user group's rights, and describes that
 * single property to Apache Axis for XML bean serialization. The static block fills a class-wide
 * TypeDesc with one element field, and the serializer and deserializer factories both pass that
 * same TypeDesc to Axis. equals and hashCode depend only on the wrapped request, with per-instance
 * guard fields that end recursion through cyclic references. Two private helpers build the
 * interned strings used for the metadata names.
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
public class GetListUserGroupRights  implements Serializable {

    // The only bean property; the getter and setter keep the doubled "getGet" prefix so their
    // names match this field for the bean serializer.
    private GetListUserGroupRightsRequestType getListUserGroupRightsRequest;

    // Holds the other object while equals runs on this instance, letting a nested call answer by
    // identity instead of recursing.
    private Object __equalsCalc = null;
    // Set while hashCode runs so a nested call returns 0 instead of recursing.
    private boolean __hashCodeCalc = false;

    // One instance per class, filled by the static block and shared by every serializer and
    // deserializer built below.
    private static TypeDesc typeDesc =
        new TypeDesc(GetListUserGroupRights.class, true);

    static {
        // Runs at class load, so the XML type and its one non-nillable element field are in place
        // before getTypeDesc or a factory uses typeDesc.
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
    }

    public GetListUserGroupRights() {
    }

    public GetListUserGroupRights(
           GetListUserGroupRightsRequestType getListUserGroupRightsRequest) {
           // Stores the reference as given; null is accepted and leaves the property unset.
           this.getListUserGroupRightsRequest = getListUserGroupRightsRequest;
    }


    /**
     * Gets the getListUserGroupRightsRequest value for this GetListUserGroupRights.
     * 
     * @return getListUserGroupRightsRequest
     */
    public GetListUserGroupRightsRequestType getGetListUserGroupRightsRequest() {
        return getListUserGroupRightsRequest;
    }


    /**
     * Sets the getListUserGroupRightsRequest value for this GetListUserGroupRights.
     * 
     * @param getListUserGroupRightsRequest
     */
    public void setGetListUserGroupRightsRequest(GetListUserGroupRightsRequestType getListUserGroupRightsRequest) {
        this.getListUserGroupRightsRequest = getListUserGroupRightsRequest;
    }

    // Returns false for anything that is not this type, including null, and true for the same
    // instance. synchronized keeps threads comparing through this instance from sharing the guard
    // field.
    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetListUserGroupRights)) return false;
        GetListUserGroupRights other = (GetListUserGroupRights) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A set guard means an equals on this instance is already in progress, so identity decides
        // and the cycle ends.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Null-safe comparison of the wrapped request: two nulls match, one null does not,
        // otherwise the request's equals decides.
        _equals = true && 
            ((this.getListUserGroupRightsRequest==null && other.getGetListUserGroupRightsRequest()==null) || 
             (this.getListUserGroupRightsRequest!=null &&
              this.getListUserGroupRightsRequest.equals(other.getGetListUserGroupRightsRequest())));
        // Cleared before returning so later comparisons through this instance run in full.
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the request's hash; with no request the result is 1, equal to that
        // of any other empty wrapper.
        int _hashCode = 1;
        if (getGetListUserGroupRightsRequest() != null) {
            _hashCode += getGetListUserGroupRightsRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }


    // mechType is not used; each call builds a new BeanSerializer from the given Java and XML
    // types and the shared typeDesc.
    public static Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new  BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    // Same pattern for reading: a new BeanDeserializer per call, driven by the shared typeDesc.
    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new  BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }
    
    // toCharArray hands back a new array that xorDecodeToString may overwrite in place.
    private static char[] toXorChars(String s) {
    	char[] chars = s.toCharArray();
    	// single-character literals get an extra xor on their only char
    	if (chars.length < 2) {
    		chars[0] ^= 0xc;
    	}
    	
    	return chars;
    }    
    
    // Decodes an obfuscated string literal with a repeating 5-value xor key.
    private static String xorDecodeToString(char[] enc) {
    	// The XOR value depends on index mod 5, so index 5 restarts the cycle with 2 and index 8
    	// gives 8 % 5 = 3 and so 22.
    	for (int i = 0; i < enc.length; i++) {
    		int mod = i % 5;
    		int val = 0;
    		if (mod == 0) {
    			val = 2;
    		} else if (mod == 1){
    			val = 12;
    		} else if (mod == 2){
    			val = 56;
    		} else if (mod == 3){
    			val = 22;
    		} else {
    			val = 12;
    		}
    		enc[i] = (char) (enc[i] ^ val);
    	}
    	
    	// Interning makes equal results the same pooled String object.
    	return new String(enc).intern();
    }    
}

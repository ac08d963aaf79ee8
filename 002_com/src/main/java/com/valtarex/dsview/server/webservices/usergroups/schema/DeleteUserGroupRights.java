/*
 * Wraps one request object for the operation that deletes a user group's rights, and describes
 * that single property to Apache Axis so it can be read and written as XML. The static block fills
 * one shared TypeDesc with one element field, and getSerializer and getDeserializer pass that same
 * TypeDesc to Axis's bean serializer and deserializer. equals and hashCode look only at the
 * wrapped request, and two per-instance guard fields stop either method from recursing forever
 * through cyclic references. The two private helpers build the interned names used in the type
 * metadata.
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
public class DeleteUserGroupRights  implements Serializable {

    // The only bean property; its name must match the field name registered in typeDesc for the
    // bean serializer to find the getter and setter.
    private DeleteUserGroupRightsRequestType deleteUserGroupRightsRequest;

    // Holds the object under comparison while equals runs; a nested equals call on this instance
    // then answers by identity instead of recursing again.
    private Object __equalsCalc = null;
    // True while hashCode runs, so a nested hashCode call on this instance returns 0 instead of
    // recursing.
    private boolean __hashCodeCalc = false;

    // Created once per class and filled by the static block below; every serializer and
    // deserializer this class returns shares this one instance.
    private static TypeDesc typeDesc =
        new TypeDesc(DeleteUserGroupRights.class, true);

    static {
        // Runs at class load, so the XML type and its single element field are registered before
        // getTypeDesc or either factory can hand typeDesc out.
        typeDesc.setXmlType(new QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toXorChars("")));
        elemField.setXmlName(new QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        elemField.setXmlType(new QName(decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public DeleteUserGroupRights() {
    }

    public DeleteUserGroupRights(
           DeleteUserGroupRightsRequestType deleteUserGroupRightsRequest) {
           this.deleteUserGroupRightsRequest = deleteUserGroupRightsRequest;
    }


    /**
     * Gets the deleteUserGroupRightsRequest value for this DeleteUserGroupRights.
     * 
     * @return deleteUserGroupRightsRequest
     */
    public DeleteUserGroupRightsRequestType getDeleteUserGroupRightsRequest() {
        return deleteUserGroupRightsRequest;
    }


    /**
     * Sets the deleteUserGroupRightsRequest value for this DeleteUserGroupRights.
     * 
     * @param deleteUserGroupRightsRequest
     */
    public void setDeleteUserGroupRightsRequest(DeleteUserGroupRightsRequestType deleteUserGroupRightsRequest) {
        this.deleteUserGroupRightsRequest = deleteUserGroupRightsRequest;
    }

    // Returns false for anything that is not this type, including null because instanceof is false
    // for null, and true for the same instance. synchronized keeps the guard field from being
    // shared by threads comparing through this instance at once.
    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DeleteUserGroupRights)) return false;
        DeleteUserGroupRights other = (DeleteUserGroupRights) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A set guard means this call is nested inside an equals already running on this instance;
        // returning whether it is the same object ends the cycle.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Null-safe match of the wrapped request: two nulls are equal, one null is not, otherwise
        // the request's own equals decides.
        _equals = true && 
            ((this.deleteUserGroupRightsRequest==null && other.getDeleteUserGroupRightsRequest()==null) || 
             (this.deleteUserGroupRightsRequest!=null &&
              this.deleteUserGroupRightsRequest.equals(other.getDeleteUserGroupRightsRequest())));
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the request's hash, so a null request gives 1.
        int _hashCode = 1;
        if (getDeleteUserGroupRightsRequest() != null) {
            _hashCode += getDeleteUserGroupRightsRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }


    // mechType is not used; each call builds a new BeanSerializer from the caller's Java and XML
    // types and the shared typeDesc.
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
    
    // toCharArray returns a new array, so decodeString can rewrite it in place without touching
    // the literal.
    private static char[] toXorChars(String s) {
    	char[] chars = s.toCharArray();
    	// single-character literals get an extra xor on their only char
    	if (chars.length < 2) {
    		chars[0] ^= 0xd;
    	}
    	
    	return chars;
    }    
    
    // Decodes an obfuscated string literal with a repeating 5-value xor key.
    private static String decodeString(char[] enc) {
    	// Each char is XORed with the value picked by its position mod 5: position 7 gives 7 % 5 =
    	// 2 and so 27, and position 5 restarts the cycle with 88.
    	for (int i = 0; i < enc.length; i++) {
    		int mod = i % 5;
    		int val = 0;
    		if (mod == 0) {
    			val = 88;
    		} else if (mod == 1){
    			val = 75;
    		} else if (mod == 2){
    			val = 27;
    		} else if (mod == 3){
    			val = 102;
    		} else {
    			val = 13;
    		}
    		enc[i] = (char) (enc[i] ^ val);
    	}
    	
    	// Interning returns the pooled String, so equal names built in different places are the
    	// same object.
    	return new String(enc).intern();
    }    
}

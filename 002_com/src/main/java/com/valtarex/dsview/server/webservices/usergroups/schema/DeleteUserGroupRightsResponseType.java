/*
 * Carries the result of a delete-user-group-rights call: everything CommonResponseType holds plus
 * one int return value. It registers the int as an element field on a shared Apache Axis TypeDesc
 * so the bean serializer and deserializer built by the factory methods can map it to and from XML.
 * equals and hashCode extend the base-class versions, with guard fields against recursion through
 * cyclic references.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

@SuppressWarnings({"unchecked", "rawtypes"})
public class DeleteUserGroupRightsResponseType extends CommonResponseType  implements Serializable {

    // A primitive int, so it is 0 after the no-argument constructor and can never be absent the
    // way an object property can.
    private int _return;

    // Guard for equals on this class, kept apart from any state CommonResponseType keeps.
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;

    // Filled at class load and shared by every serializer and deserializer this class creates.
    private static TypeDesc typeDesc =
        new TypeDesc(DeleteUserGroupRightsResponseType.class, true);

    static {
        // Registers the XML type and the single element field for the return value on typeDesc.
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

    public DeleteUserGroupRightsResponseType() {
    }

    public DeleteUserGroupRightsResponseType(
           int _return) {
           this._return = _return;
    }


    /**
     * Gets the _return value for this DeleteUserGroupRightsResponseType.
     * 
     * @return _return
     */
    public int get_return() {
        return _return;
    }


    /**
     * Sets the _return value for this DeleteUserGroupRightsResponseType.
     * 
     * @param _return
     */
    public void set_return(int _return) {
        this._return = _return;
    }

    // Returns false for anything that is not this type, including null, and true for the same
    // instance; otherwise both the base-class state and the return value must match.
    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DeleteUserGroupRightsResponseType)) return false;
        DeleteUserGroupRightsResponseType other = (DeleteUserGroupRightsResponseType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Set during an equals on this instance, so a nested call compares by identity and the
        // cycle ends.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // super.equals runs first, so the fields CommonResponseType holds must match too; &&
        // short-circuits, so the return values are compared only when they do.
        _equals = super.equals(obj) && 
            this._return == other.get_return();
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from the base-class hash and adds the return value: a base hash of 40 and a
        // return of 2 give 42; int overflow wraps silently.
        int _hashCode = super.hashCode();
        _hashCode += get_return();
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }


    // mechType is not used; each call returns a new BeanSerializer built from the given types and
    // the shared typeDesc.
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
    
    // toCharArray yields a new array, so decodeString can XOR it in place without changing the
    // literal.
    private static char[] toXorChars(String s) {
    	char[] chars = s.toCharArray();
    	// single-character literals get an extra xor on their only char
    	if (chars.length < 2) {
    		chars[0] ^= 0x48;
    	}
    	
    	return chars;
    }    
    
    // Decodes an obfuscated string literal with a repeating 5-value xor key.
    private static String decodeString(char[] enc) {
    	// The XOR value cycles with index mod 5; index 9 gives 9 % 5 = 4 and so 72.
    	for (int i = 0; i < enc.length; i++) {
    		int mod = i % 5;
    		int val = 0;
    		if (mod == 0) {
    			val = 103;
    		} else if (mod == 1){
    			val = 62;
    		} else if (mod == 2){
    			val = 10;
    		} else if (mod == 3){
    			val = 5;
    		} else {
    			val = 72;
    		}
    		enc[i] = (char) (enc[i] ^ val);
    	}
    	
    	// Returns the pooled String instance for the resulting text.
    	return new String(enc).intern();
    }    
}

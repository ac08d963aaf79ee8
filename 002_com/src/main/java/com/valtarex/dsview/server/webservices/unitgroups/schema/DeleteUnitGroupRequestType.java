/*
 * Holds the one identifier sent to delete a unit group, as an Axis bean that is written to and
 * read from SOAP XML. A static block builds a single TypeDesc when the class loads, naming the XML
 * type and the element mapped to unitGroupId. getTypeDesc, getSerializer and getDeserializer all
 * hand out that shared descriptor. equals and hashCode work from unitGroupId, with per-instance
 * flags that stop runaway recursion.
 */
package com.valtarex.dsview.server.webservices.unitgroups.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

/**
 * DeleteUnitGroupRequestType.java
 */

public class DeleteUnitGroupRequestType  implements Serializable {

	/**
	 * Id of the Unit Group to be deleted
	 */
	private String unitGroupId;
	/**
	 * Holds the object being compared while equals runs, so a re-entrant call answers by identity
	 * instead of recursing; it is reset to null before equals returns.
	 */
	private Object __equalsCalc = null;
	/**
	 * True only while hashCode runs on this instance, so a nested call adds 0.
	 */
	private boolean __hashCodeCalc = false;
	private static TypeDesc typeDesc;

	static {
	typeDesc = new TypeDesc(DeleteUnitGroupRequestType.class, true);
	// Each name passes through toKeyChars and then decodeString, which XOR its chars in place.
	typeDesc.setXmlType(new QName(decodeString(toKeyChars("")), decodeString(toKeyChars(""))));
	ElementDesc fieldDesc = new ElementDesc();
	fieldDesc.setFieldName(decodeString(toKeyChars("")));
	fieldDesc.setXmlName(new QName(decodeString(toKeyChars("")), decodeString(toKeyChars(""))));
	fieldDesc.setXmlType(new QName(decodeString(toKeyChars("")), decodeString(toKeyChars(""))));
	fieldDesc.setNillable(false);
	typeDesc.addFieldDesc(fieldDesc);
	}

	public DeleteUnitGroupRequestType() {
	}

	public DeleteUnitGroupRequestType(String unitGroupId	) {
		this.unitGroupId = unitGroupId;
	}

	
	/**
	 * Gets the unitGroupId value for this DeleteUnitGroupRequestType.
	 * 
	 * @return unitGroupId   Id of the Unit Group to be deleted
	 */
	public String getUnitGroupId() {
		return unitGroupId;
	}


	/**
	 * Sets the unitGroupId value for this DeleteUnitGroupRequestType.
	 * 
	 * @param unitGroupId   Id of the Unit Group to be deleted
	 */
	public void setUnitGroupId(String unitGroupId) {
		this.unitGroupId = unitGroupId;
	}

	/**
	 * Equal when both ids are null or are equal strings; for example "g1" and "g1" give true, and
	 * null against "g1" gives false.
	 */
	public synchronized boolean equals(Object obj) {
		if (!(obj instanceof DeleteUnitGroupRequestType)) return false;
		DeleteUnitGroupRequestType other = (DeleteUnitGroupRequestType) obj;
		if (obj == null) return false;
		if (this == obj) return true;
		// A comparison is already running on this instance, so report true only when it is against
		// the same object.
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;
		boolean _equals;
		_equals = true && 
			((this.unitGroupId==null && other.getUnitGroupId()==null) || 
			 (this.unitGroupId!=null &&
			  this.unitGroupId.equals(other.getUnitGroupId())));
		__equalsCalc = null;
		return _equals;
	}
	/**
	 * Starts at 1 and adds the id's String hash, so a null id hashes to 1 and equal ids hash
	 * alike.
	 */
	public synchronized int hashCode() {
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		int _hashCode = 1;
		if (getUnitGroupId() != null) {
			_hashCode += getUnitGroupId().hashCode();
		}
		__hashCodeCalc = false;
		return _hashCode;
	}

	// Type metadata
	

	/**
	 * Return type metadata object
	 */
	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}

	/**
	 * Get Custom Serializer
	 */
	public static Serializer getSerializer(
		   java.lang.String mechType, 
		   java.lang.Class _javaType,  
		   javax.xml.namespace.QName _xmlType) {
		// mechType is not used; each call builds a new BeanSerializer bound to the shared
		// typeDesc.
		return 
		  new BeanSerializer(
			_javaType, _xmlType, typeDesc);
	}

	/**
	 * Get Custom Deserializer
	 */
	public static Deserializer getDeserializer(
		   java.lang.String mechType, 
		   java.lang.Class _javaType,  
		   javax.xml.namespace.QName _xmlType) {
		return 
		  new BeanDeserializer(
			_javaType, _xmlType, typeDesc);
	}

    /**
     * Copies the string into a new char array; when it holds fewer than two chars, the first char
     * is XORed with 1.
     */
    private static char[] toKeyChars(String value) {
        char[] key = value.toCharArray();
        if (key.length < 2) {
            key[0] = (char) (key[0] ^ 1);
        }
        return key;
    }

    /**
     * XORs each char in place with a mask chosen by index mod 5: indexes 0 to 3 take the switch
     * masks and index 4 keeps the default, so in a 7-char array indexes 5 and 6 reuse the masks of
     * 0 and 1. Interning makes equal names share one String.
     */
    private static String decodeString(char[] key) {
        char[] chars = key;
        for (int i = 0, j = chars.length; i < j; i++) {
            char mask = '\001';
            switch (i % 5) {
            case 0:
                mask = 'G';
                break;
            case 1:
                mask = '\013';
                break;
            case 2:
                mask = '}';
                break;
            case 3:
                mask = 'o';
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        String result = new String(chars);
        return result.intern();
    }

}

/*
 * Carries the integer result of deleting a unit group on top of CommonResponseType, as an Axis
 * bean mapped to SOAP XML. One shared TypeDesc, built in the static block, describes the XML type
 * and the element for _return, and getSerializer and getDeserializer pass it to Axis bean
 * (de)serializers. equals and hashCode combine the superclass result with _return, and
 * per-instance flags guard against re-entry.
 */
package com.valtarex.dsview.server.webservices.unitgroups.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

/**
 * DeleteUnitGroupResponseType.java
 *
 */

public class DeleteUnitGroupResponseType extends CommonResponseType  implements Serializable {

	/**
	 * An int, so it reads 0 until it is set by a constructor, the setter or deserialization.
	 */
	private int _return;
	private Object __equalsCalc = null;
	private boolean __hashCodeCalc = false;
	private static TypeDesc typeDesc;

	static {
	typeDesc = new TypeDesc(DeleteUnitGroupResponseType.class, true);
	// Uses the same XOR scheme as the request type but with its own masks; toXorChars XORs the
	// first char with 39 when the array has fewer than two chars.
	typeDesc.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
	ElementDesc fieldDesc = new ElementDesc();
	fieldDesc.setFieldName(decodeString(toXorChars("")));
	fieldDesc.setXmlName(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
	fieldDesc.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
	fieldDesc.setNillable(false);
	typeDesc.addFieldDesc(fieldDesc);
	}

	public DeleteUnitGroupResponseType() {
	}

	public DeleteUnitGroupResponseType(	int _return) {
		this._return = _return;
	}
	

	/**
	 * Gets the _return value for this DeleteUnitGroupResponseType.
	 * 
	 * @return _return
	 */
	public int get_return() {
		return _return;
	}


	/**
	 * Sets the _return value for this DeleteUnitGroupResponseType.
	 * 
	 * @param _return
	 */
	public void set_return(int _return) {
		this._return = _return;
	}

	/**
	 * Requires both super.equals and equal _return values, so responses with equal base fields but
	 * _return 1 and 2 differ.
	 */
	public synchronized boolean equals(Object obj) {
		if (!(obj instanceof DeleteUnitGroupResponseType)) return false;
		DeleteUnitGroupResponseType other = (DeleteUnitGroupResponseType) obj;
		if (obj == null) return false;
		if (this == obj) return true;
		// Re-entry during the same comparison is answered by identity with the object already
		// being compared.
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;
		boolean _equals;
		_equals = super.equals(obj) && 
			this._return == other.get_return();
		__equalsCalc = null;
		return _equals;
	}
	public synchronized int hashCode() {
		// A nested call during this computation adds 0 instead of recursing.
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// Adds _return to the superclass hash; for example, a super hash of 10 and a _return of 3
		// give 13, and int overflow wraps.
		int _hashCode = super.hashCode();
		_hashCode += get_return();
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
		// mechType is ignored; the shared typeDesc drives the field mapping.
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

    private static char[] toXorChars(String value) {
        char[] xor = value.toCharArray();
        if (xor.length < 2) {
            xor[0] ^= 39;
        }
        return xor;
    }

    /**
     * Rewrites the array in place with masks that repeat every five chars, index 4 of each cycle
     * keeping the default mask, and returns the interned result.
     */
    private static String decodeString(char[] xor) {
        char[] chars = xor;
        for (int i = 0, j = chars.length; i < j; i++) {
            char mask = '\'';
            switch (i % 5) {
            case 0:
                mask = 'O';
                break;
            case 1:
                mask = '\034';
                break;
            case 2:
                mask = '?';
                break;
            case 3:
                mask = 'g';
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        String result = new String(chars);
        return result.intern();
    }

}

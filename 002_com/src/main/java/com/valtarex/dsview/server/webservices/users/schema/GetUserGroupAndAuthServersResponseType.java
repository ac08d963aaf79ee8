/*
 * Holds an Axis web-service response: an array of UserGroupAndAuthServers added to whatever
 * CommonResponseType carries. The static TypeDesc is built once when the class loads and maps the
 * bean's single element to XML. getSerializer and getDeserializer pass that same descriptor to
 * Axis bean serializers. Each name in the descriptor is produced by passing a literal through
 * toXorChars and then decodeString. equals and hashCode combine the superclass result with the
 * array contents, and per-instance markers stop re-entrant calls from recursing.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.lang.reflect.Array;
import java.util.Arrays;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

public class GetUserGroupAndAuthServersResponseType extends CommonResponseType
		implements java.io.Serializable {
	/**
	 * Response elements; may be null, and equals treats a null array as equal only to another null
	 * array.
	 */
	private UserGroupAndAuthServers[] _return;

	/**
	 * Holds the argument of an equals call that is still running, so a nested call that cycles
	 * back to this instance ends early instead of recursing; null when no comparison is in
	 * progress.
	 */
	private Object __equalsCalc = null;
	/**
	 * True while hashCode runs on this instance; a nested call returns 0 instead of recursing.
	 */
	private boolean __hashCodeCalc = false;

	public GetUserGroupAndAuthServersResponseType() {
	}

	public GetUserGroupAndAuthServersResponseType(UserGroupAndAuthServers[] _return) {
		this._return = _return;
	}

	/**
	 * Gets the _return value for this GetUserGroupAndAuthServersResponseType.
	 * 
	 * @return _return
	 */
	public UserGroupAndAuthServers[] get_return() {
		return _return;
	}

	/**
	 * Sets the _return value for this GetUserGroupAndAuthServersResponseType.
	 * 
	 * @param _return
	 */
	public void set_return(UserGroupAndAuthServers[] _return) {
		this._return = _return;
	}

	/**
	 * Synchronized because the re-entrancy markers are per-instance state that concurrent callers
	 * would otherwise overwrite.
	 */
	public synchronized boolean equals(Object obj) {
		if (!(obj instanceof GetUserGroupAndAuthServersResponseType)) {
			return false;
		}
		GetUserGroupAndAuthServersResponseType other = (GetUserGroupAndAuthServersResponseType) obj;
		if (obj == null) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		// A re-entrant call during a comparison already in progress answers by identity: true only
		// if it is asked about the same object that started the outer comparison.
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;
		// Arrays.equals compares length and then each element with its own equals, so two distinct
		// arrays with equal members match; the marker is cleared afterwards so the next call
		// compares fully.
		boolean _equals = super.equals(obj)
				&& ((this._return == null && other.get_return() == null) || (this._return != null && Arrays
						.equals(this._return, other.get_return())));
		__equalsCalc = null;
		return _equals;
	}

	public synchronized int hashCode() {
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		int _hashCode = super.hashCode();
		if (get_return() != null) {
			// Element hash codes are summed, so their order does not change the result; null
			// elements and nested arrays are skipped.
			for (int i = 0; i < Array.getLength(get_return()); i++) {
				Object obj = Array.get(get_return(), i);
				if (obj != null && !obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
			}
		}
		__hashCodeCalc = false;
		return _hashCode;
	}

	// Type metadata
	private static TypeDesc typeDesc = new TypeDesc(
			GetUserGroupAndAuthServersResponseType.class, true);

	static {
		typeDesc
				.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
		ElementDesc elemField = new ElementDesc();
		elemField.setFieldName(decodeString(toXorChars("")));
		elemField.setXmlName(new QName(decodeString(toXorChars("")),
				decodeString(toXorChars(""))));
		elemField.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
		elemField.setNillable(false);
		elemField.setItemQName(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
		typeDesc.addFieldDesc(elemField);
	}

	/**
	 * Return type metadata object
	 */
	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}

	/**
	 * Get Custom Serializer
	 */
	public static org.apache.axis.encoding.Serializer getSerializer(
			String mechType, Class _javaType, QName _xmlType) {
		return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
	}

	/**
	 * Get Custom Deserializer
	 */
	public static org.apache.axis.encoding.Deserializer getDeserializer(
			String mechType, Class _javaType, QName _xmlType) {
		return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
	}

	/**
	 * A one-character input is XORed with 36, the key decodeString uses at index 4, 9, 14 and so
	 * on; longer input is returned unchanged.
	 */
	private static char[] toXorChars(String input) {
		char[] inputArray = input.toCharArray();
		if (inputArray.length < 2) {
			inputArray[0] = (char) (inputArray[0] ^ 36);
		}
		return inputArray;
	}

	/**
	 * XORs each character in place with a key picked by its index modulo 5 (84, 64, 38, 115, then
	 * 36), so index 7 uses key 38; the passed array is overwritten and the result is interned so
	 * equal names share one String.
	 */
	private static String decodeString(char[] input) {
		for (int index = 0, inputLength = input.length; index < inputLength; index++) {
			switch (index % 5) {
				case 0:
					input[index] = (char) (input[index] ^ 84);
					break;
				case 1:
					input[index] = (char) (input[index] ^ 64);
					break;
				case 2:
					input[index] = (char) (input[index] ^ 38);
					break;
				case 3:
					input[index] = (char) (input[index] ^ 115);
					break;
				default:
					input[index] = (char) (input[index] ^ 36);
					break;
			}
		}
		return new String(input).intern();
	}

}

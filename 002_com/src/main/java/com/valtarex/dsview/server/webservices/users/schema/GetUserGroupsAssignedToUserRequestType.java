/*
 * Carries the UserDetail sent with a request for a user's assigned groups, as a bean that Axis
 * serializes. Its static TypeDesc, built once at class load, describes the single element for
 * Axis. getSerializer and getDeserializer pass that descriptor to Axis bean serializers. Each name
 * in the descriptor is produced by toKeyedChars followed by fromKeyedChars. equals and hashCode
 * depend only on userDetail.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

public class GetUserGroupsAssignedToUserRequestType implements java.io.Serializable {
	private UserDetail userDetail;

	/**
	 * Argument of an equals call in progress; a re-entrant call that cycles through UserDetail
	 * back to this instance returns by identity.
	 */
	private Object __equalsCalc = null;
	/**
	 * Re-entrancy flag for hashCode; while it is set, nested calls return 0.
	 */
	private boolean __hashCodeCalc = false;

	public GetUserGroupsAssignedToUserRequestType() {
	}

	public GetUserGroupsAssignedToUserRequestType(UserDetail userDetail) {
		this.userDetail = userDetail;
	}

	/**
	 * Gets the userDetail value for this GetUserGroupsAssignedToUserRequestType.
	 * 
	 * @return userDetail
	 */
	public UserDetail getUserDetail() {
		return userDetail;
	}

	/**
	 * Sets the userDetail value for this GetUserGroupsAssignedToUserRequestType.
	 * 
	 * @param userDetail
	 */
	public void setUserDetail(UserDetail userDetail) {
		this.userDetail = userDetail;
	}

	public synchronized boolean equals(Object obj) {
		if (!(obj instanceof GetUserGroupsAssignedToUserRequestType)) {
			return false;
		}
		GetUserGroupsAssignedToUserRequestType other = (GetUserGroupsAssignedToUserRequestType) obj;
		if (obj == null) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;
		// A null userDetail equals only null; otherwise UserDetail's equals decides.
		boolean _equals = (this.userDetail == null && other.getUserDetail() == null)
				|| (this.userDetail != null && this.userDetail.equals(other.getUserDetail()));
		// Cleared so the next call performs a full comparison.
		__equalsCalc = null;
		return _equals;
	}

	public synchronized int hashCode() {
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// Base of 1 plus the detail's hash; with no detail the result is 1.
		int _hashCode = 1;
		if (getUserDetail() != null) {
			_hashCode += getUserDetail().hashCode();
		}
		__hashCodeCalc = false;
		return _hashCode;
	}

	// Type metadata
	private static TypeDesc typeDesc = new TypeDesc(GetUserGroupsAssignedToUserRequestType.class,
			true);

	static {
		typeDesc
				.setXmlType(new QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))));
		ElementDesc elemField = new ElementDesc();
		elemField.setFieldName(fromKeyedChars(toKeyedChars("")));
		elemField.setXmlName(new QName(fromKeyedChars(toKeyedChars("")),
				fromKeyedChars(toKeyedChars(""))));
		elemField.setXmlType(new QName(fromKeyedChars(toKeyedChars("")),
				fromKeyedChars(toKeyedChars(""))));
		elemField.setNillable(false);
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
	 * XORs a one-character input with 31, the key fromKeyedChars applies at index 4, 9 and so on;
	 * other input is returned as is.
	 */
	private static char[] toKeyedChars(String input) {
		char[] inputArray = input.toCharArray();
		if (inputArray.length < 2) {
			inputArray[0] = (char) (inputArray[0] ^ 31);
		}
		return inputArray;
	}

	/**
	 * The index modulo 5 selects the XOR key 60, 33, 55, 94 or 31, so index 3 uses 94. The array
	 * is changed in place and the result is interned.
	 */
	private static String fromKeyedChars(char[] input) {
		for (int index = 0, inputLength = input.length; index < inputLength; index++) {
			switch (index % 5) {
				case 0:
					input[index] = (char) (input[index] ^ 60);
					break;
				case 1:
					input[index] = (char) (input[index] ^ 33);
					break;
				case 2:
					input[index] = (char) (input[index] ^ 55);
					break;
				case 3:
					input[index] = (char) (input[index] ^ 94);
					break;
				default:
					input[index] = (char) (input[index] ^ 31);
					break;
			}
		}
		return new String(input).intern();
	}

}

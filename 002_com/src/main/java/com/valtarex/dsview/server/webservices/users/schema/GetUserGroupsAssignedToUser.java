/*
 * Wraps a single GetUserGroupsAssignedToUserRequestType as the top-level bean that Axis maps to
 * and from XML. The static TypeDesc, filled in once at class load, describes that one non-nillable
 * element. getSerializer and getDeserializer hand the descriptor to Axis bean serializers,
 * together with the Java and XML types they receive. Each name in the descriptor comes from
 * running a literal through toKeyedChars and then fromKeyedChars. equals and hashCode delegate to
 * the wrapped request, and per-instance markers guard them against re-entrant calls.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

public class GetUserGroupsAssignedToUser implements java.io.Serializable {
	private GetUserGroupsAssignedToUserRequestType getUserGroupsAssignedToUserRequest;

	/**
	 * Argument of an equals call in progress; lets a nested call back into this instance end by
	 * identity instead of recursing.
	 */
	private Object __equalsCalc = null;
	/**
	 * True while hashCode runs on this instance.
	 */
	private boolean __hashCodeCalc = false;

	public GetUserGroupsAssignedToUser() {
	}

	public GetUserGroupsAssignedToUser(
			GetUserGroupsAssignedToUserRequestType getUserGroupsAssignedToUserRequest) {
		this.getUserGroupsAssignedToUserRequest = getUserGroupsAssignedToUserRequest;
	}

	/**
	 * Gets the getUserGroupsAssignedToUserRequest value for this
	 * GetUserGroupsAssignedToUser.
	 * 
	 * @return getUserGroupsAssignedToUserRequest
	 */
	public GetUserGroupsAssignedToUserRequestType getGetUserGroupsAssignedToUserRequest() {
		return getUserGroupsAssignedToUserRequest;
	}

	/**
	 * Sets the getUserGroupsAssignedToUserRequest value for this
	 * GetUserGroupsAssignedToUser.
	 * 
	 * @param getUserGroupsAssignedToUserRequest
	 */
	public void setGetUserGroupsAssignedToUserRequest(
			GetUserGroupsAssignedToUserRequestType getUserGroupsAssignedToUserRequest) {
		this.getUserGroupsAssignedToUserRequest = getUserGroupsAssignedToUserRequest;
	}

	public synchronized boolean equals(Object obj) {
		if (!(obj instanceof GetUserGroupsAssignedToUser)) {
			return false;
		}
		GetUserGroupsAssignedToUser other = (GetUserGroupsAssignedToUser) obj;
		if (obj == null) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		// Re-entrant call: the result is equal only when asked about the same object that began
		// the outer comparison.
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;
		// Two null requests count as equal; otherwise the wrapped request's own equals decides.
		boolean _equals = (this.getUserGroupsAssignedToUserRequest == null && other
				.getGetUserGroupsAssignedToUserRequest() == null)
				|| (this.getUserGroupsAssignedToUserRequest != null && this.getUserGroupsAssignedToUserRequest
						.equals(other.getGetUserGroupsAssignedToUserRequest()));
		__equalsCalc = null;
		return _equals;
	}

	public synchronized int hashCode() {
		// A nested call during a running hash returns 0, so a cycle through the wrapped request
		// terminates.
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// Starts at 1, so an instance with no request hashes to 1; the request's hash is added on
		// top.
		int _hashCode = 1;
		if (getGetUserGroupsAssignedToUserRequest() != null) {
			_hashCode += getGetUserGroupsAssignedToUserRequest().hashCode();
		}
		__hashCodeCalc = false;
		return _hashCode;
	}

	// Type metadata
	private static TypeDesc typeDesc = new TypeDesc(GetUserGroupsAssignedToUser.class, true);

	static {
		typeDesc
				.setXmlType(new QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))));
		ElementDesc elemField = new ElementDesc();
		elemField.setFieldName(fromKeyedChars(toKeyedChars("")));
		elemField.setXmlName(new QName(fromKeyedChars(toKeyedChars("")),
				fromKeyedChars(toKeyedChars(""))));
		elemField.setXmlType(new QName(fromKeyedChars(toKeyedChars("")),
				fromKeyedChars(toKeyedChars(""))));
		// Marks the element non-nillable in the descriptor that Axis reads.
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
	 * A one-character input is XORed with 60, the key fromKeyedChars uses at every fifth position
	 * starting from index 4; longer input passes through unchanged.
	 */
	private static char[] toKeyedChars(String input) {
		char[] inputArray = input.toCharArray();
		if (inputArray.length < 2) {
			inputArray[0] = (char) (inputArray[0] ^ 60);
		}
		return inputArray;
	}

	/**
	 * Rewrites the given array in place, XORing each character with 13, 117, 122, 64 or 60
	 * according to its index modulo 5; index 6 gives 1, so key 117. Returns the interned String.
	 */
	private static String fromKeyedChars(char[] input) {
		for (int index = 0, inputLength = input.length; index < inputLength; index++) {
			switch (index % 5) {
				case 0:
					input[index] = (char) (input[index] ^ 13);
					break;
				case 1:
					input[index] = (char) (input[index] ^ 117);
					break;
				case 2:
					input[index] = (char) (input[index] ^ 122);
					break;
				case 3:
					input[index] = (char) (input[index] ^ 64);
					break;
				default:
					input[index] = (char) (input[index] ^ 60);
					break;
			}
		}
		return new String(input).intern();
	}

}

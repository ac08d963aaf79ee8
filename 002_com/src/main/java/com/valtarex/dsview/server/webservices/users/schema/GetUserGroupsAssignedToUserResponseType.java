/*
 * Response bean for the assigned-groups call: a UserGroupDetailToReturn array plus an int status,
 * added to CommonResponseType's fields and serialized by Axis. The static initializer builds the
 * TypeDesc with two non-nillable element descriptors, only the first of which carries an item
 * QName. getSerializer and getDeserializer pass this descriptor to Axis bean serializers. Each
 * name in the descriptor comes from toXorChars followed by decodeString. equals and hashCode cover
 * the superclass result, the array contents and the status.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.lang.reflect.Array;
import java.util.Arrays;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

public class GetUserGroupsAssignedToUserResponseType extends CommonResponseType implements
		java.io.Serializable {
	/**
	 * Groups returned; may be null, and a null array equals only another null array.
	 */
	private UserGroupDetailToReturn[] return_UserGroups;

	/**
	 * Status value, compared by value in equals and added directly into hashCode.
	 */
	private int return_Status;

	/**
	 * Argument of an equals call still running; lets a nested call back into this instance answer
	 * by identity instead of recursing.
	 */
	private Object __equalsCalc = null;
	/**
	 * True while hashCode runs, so a nested call returns 0.
	 */
	private boolean __hashCodeCalc = false;

	public GetUserGroupsAssignedToUserResponseType() {
	}

	public GetUserGroupsAssignedToUserResponseType(
			UserGroupDetailToReturn[] return_UserGroups, int return_Status) {
		this.return_UserGroups = return_UserGroups;
		this.return_Status = return_Status;
	}

	/**
	 * Gets the return_UserGroups value for this GetUserGroupsAssignedToUserResponseType.
	 * 
	 * @return return_UserGroups
	 */
	public UserGroupDetailToReturn[] getReturn_UserGroups() {
		return return_UserGroups;
	}

	/**
	 * Sets the return_UserGroups value for this GetUserGroupsAssignedToUserResponseType.
	 * 
	 * @param return_UserGroups
	 */
	public void setReturn_UserGroups(UserGroupDetailToReturn[] return_UserGroups) {
		this.return_UserGroups = return_UserGroups;
	}

	/**
	 * Gets the return_Status value for this GetUserGroupsAssignedToUserResponseType.
	 * 
	 * @return return_Status
	 */
	public int getReturn_Status() {
		return return_Status;
	}

	/**
	 * Sets the return_Status value for this GetUserGroupsAssignedToUserResponseType.
	 * 
	 * @param return_Status
	 */
	public void setReturn_Status(int return_Status) {
		this.return_Status = return_Status;
	}

	public synchronized boolean equals(Object obj) {
		if (!(obj instanceof GetUserGroupsAssignedToUserResponseType)) {
			return false;
		}
		GetUserGroupsAssignedToUserResponseType other = (GetUserGroupsAssignedToUserResponseType) obj;
		if (obj == null) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		// Re-entrant call: the result is true only for the same object the outer comparison
		// started with.
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;
		// All three must hold: superclass equality, element-wise array equality through
		// Arrays.equals (or both arrays null), and an equal status.
		boolean _equals = super.equals(obj)
				&& ((this.return_UserGroups == null && other.getReturn_UserGroups() == null) || (this.return_UserGroups != null && Arrays
						.equals(this.return_UserGroups, other.getReturn_UserGroups())))
				&& this.return_Status == other.getReturn_Status();
		__equalsCalc = null;
		return _equals;
	}

	public synchronized int hashCode() {
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		int _hashCode = super.hashCode();
		if (getReturn_UserGroups() != null) {
			// Sums the hash codes of non-null elements that are not themselves arrays, so
			// reordering the groups keeps the same hash.
			for (int i = 0; i < Array.getLength(getReturn_UserGroups()); i++) {
				Object obj = Array.get(getReturn_UserGroups(), i);
				if (obj != null && !obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
			}
		}
		// Status is added as is; for example, a super hash of 10, one group hashing to 5 and a
		// status of 2 give 17.
		_hashCode += getReturn_Status();
		// Reset so later calls compute normally.
		__hashCodeCalc = false;
		return _hashCode;
	}

	// Type metadata
	private static TypeDesc typeDesc = new TypeDesc(
			GetUserGroupsAssignedToUserResponseType.class, true);

	static {
		typeDesc
				.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
		ElementDesc elemField = new ElementDesc();
		elemField.setFieldName(decodeString(toXorChars("")));
		elemField.setXmlName(new QName(decodeString(toXorChars("")),
				decodeString(toXorChars(""))));
		elemField.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
		elemField.setNillable(false);
		// Only this descriptor gets an item QName, the element name Axis uses for each array
		// member.
		elemField.setItemQName(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
		typeDesc.addFieldDesc(elemField);
		// Reuses the variable for a second, separate descriptor; the first has already been added
		// to typeDesc.
		elemField = new ElementDesc();
		elemField.setFieldName(decodeString(toXorChars("")));
		elemField.setXmlName(new QName(decodeString(toXorChars("")),
				decodeString(toXorChars(""))));
		elemField.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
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
	 * A one-character input is XORed with 98, matching decodeString's key at index 4, 9, 14;
	 * longer input is returned unchanged.
	 */
	private static char[] toXorChars(String input) {
		char[] inputArray = input.toCharArray();
		if (inputArray.length < 2) {
			inputArray[0] = (char) (inputArray[0] ^ 98);
		}
		return inputArray;
	}

	/**
	 * Each character is XORed in place with 56, 127, 97, 71 or 98 by its index modulo 5, so index
	 * 5 wraps back to key 56. Interning the result lets identical names share one instance.
	 */
	private static String decodeString(char[] input) {
		for (int index = 0, inputLength = input.length; index < inputLength; index++) {
			switch (index % 5) {
				case 0:
					input[index] = (char) (input[index] ^ 56);
					break;
				case 1:
					input[index] = (char) (input[index] ^ 127);
					break;
				case 2:
					input[index] = (char) (input[index] ^ 97);
					break;
				case 3:
					input[index] = (char) (input[index] ^ 71);
					break;
				default:
					input[index] = (char) (input[index] ^ 98);
					break;
			}
		}
		return new String(input).intern();
	}

}

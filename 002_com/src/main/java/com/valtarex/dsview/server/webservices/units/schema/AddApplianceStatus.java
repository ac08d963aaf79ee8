/*
 * Holds the result of adding appliances as an Apache Axis bean: two status strings and an array of
 * UnitDetail entries, each with a getter and setter. Axis reads these through BeanSerializer and
 * BeanDeserializer using the shared static TypeDesc. The static initializer fills that TypeDesc
 * once, when the class loads, with the XML type and one element description per field, each name
 * produced by decodeToString over toKeyedChars. equals and hashCode cover all three fields, and a
 * per-instance flag lets a nested call on the same object end early instead of recursing.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import com.valtarex.dsview.server.auth.https.Handler;

/**
 * AddApplianceStatus bean class: the discover status, the enrollment status
 * and the enrolled units.
 */

public class AddApplianceStatus implements java.io.Serializable {
	private String discoverStatus;

	private String enrollmentStatus;

	/**
	 * equals compares this array element by element, and hashCode sums its elements; for equals, a
	 * null array and an empty array are different values.
	 */
	private com.valtarex.dsview.server.webservices.units.schema.UnitDetail[] enrolledApplianceList;

	/**
	 * Set to the object under comparison while equals runs; a re-entrant equals on this instance
	 * sees it non-null and answers by identity, which ends recursion through cyclic object graphs.
	 */
	private java.lang.Object __equalsCalc = null;

	/**
	 * True while hashCode is summing fields, so a recursive hashCode on this instance returns 0
	 * instead of looping.
	 */
	private boolean __hashCodeCalc = false;

	/**
	 * Built once per class load and shared by every instance and by every serializer and
	 * deserializer this class returns.
	 */
	private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
			AddApplianceStatus.class, true);

	static {
		// Every name string passes through toKeyedChars and then decodeToString, so the final
		// names exist only after this block has run.
		typeDesc.setXmlType(new javax.xml.namespace.QName(
				decodeToString(toKeyedChars("")),
				decodeToString(toKeyedChars(""))));
		org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(decodeToString(toKeyedChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(
				decodeToString(toKeyedChars("")),
				decodeToString(toKeyedChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(
				decodeToString(toKeyedChars("")),
				decodeToString(toKeyedChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(decodeToString(toKeyedChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(
				decodeToString(toKeyedChars("")),
				decodeToString(toKeyedChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(
				decodeToString(toKeyedChars("")),
				decodeToString(toKeyedChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(decodeToString(toKeyedChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(
				decodeToString(toKeyedChars("")),
				decodeToString(toKeyedChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(
				decodeToString(toKeyedChars("")),
				decodeToString(toKeyedChars(""))));
		elemField.setNillable(false);
		// Only the array field sets an item QName, which names the XML element used for each
		// UnitDetail entry.
		elemField.setItemQName(new javax.xml.namespace.QName(
				decodeToString(toKeyedChars("")),
				decodeToString(toKeyedChars(""))));
		typeDesc.addFieldDesc(elemField);
	}

	public AddApplianceStatus() {
	}

	/**
	 * Stores the caller's array reference, not a copy, so later changes to that array show through
	 * this bean.
	 */
	public AddApplianceStatus(String discoverStatus, String enrollmentStatus,
			UnitDetail[] enrolledApplianceList) {
		this.discoverStatus = discoverStatus;
		this.enrollmentStatus = enrollmentStatus;
		this.enrolledApplianceList = enrolledApplianceList;
	}

	/**
	 * Gets the discoverStatus value for this AddApplianceStatus.
	 * 
	 * @return discoverStatus
	 */
	public String getDiscoverStatus() {
		return discoverStatus;
	}

	/**
	 * Sets the discoverStatus value for this AddApplianceStatus.
	 * 
	 * @param discoverStatus
	 */
	public void setDiscoverStatus(String discoverStatus) {
		this.discoverStatus = discoverStatus;
	}

	/**
	 * Gets the enrollmentStatus value for this AddApplianceStatus.
	 * 
	 * @return enrollmentStatus
	 */
	public String getEnrollmentStatus() {
		return enrollmentStatus;
	}

	/**
	 * Sets the enrollmentStatus value for this AddApplianceStatus.
	 * 
	 * @param enrollmentStatus
	 */
	public void setEnrollmentStatus(String enrollmentStatus) {
		this.enrollmentStatus = enrollmentStatus;
	}

	/**
	 * Gets the enrolledApplianceList value for this AddApplianceStatus.
	 * 
	 * @return enrolledApplianceList
	 */
	public com.valtarex.dsview.server.webservices.units.schema.UnitDetail[] getEnrolledApplianceList() {
		return enrolledApplianceList;
	}

	/**
	 * Sets the enrolledApplianceList value for this AddApplianceStatus.
	 * 
	 * @param enrolledApplianceList
	 */
	public void setEnrolledApplianceList(
			com.valtarex.dsview.server.webservices.units.schema.UnitDetail[] enrolledApplianceList) {
		this.enrolledApplianceList = enrolledApplianceList;
	}

	/**
	 * Synchronized so that two threads comparing against the same instance do not share its
	 * __equalsCalc guard; null fails the instanceof test and returns false before the cast.
	 */
	public synchronized boolean equals(java.lang.Object obj) {
		if (!(obj instanceof AddApplianceStatus)) {
			return false;
		}
		AddApplianceStatus other = (AddApplianceStatus) obj;
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		// If a comparison on this instance is already in progress, the nested call returns true
		// only for the very object being compared.
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;
		boolean _equals;
		// A string matches when both are null or String.equals holds; the array matches when both
		// are null or Arrays.equals finds the same length and pairwise equal UnitDetail entries.
		_equals = ((discoverStatus == null && other.getDiscoverStatus() == null) || (discoverStatus != null && discoverStatus
				.equals(other.getDiscoverStatus())))
				&& ((enrollmentStatus == null && other.getEnrollmentStatus() == null) || (enrollmentStatus != null && enrollmentStatus
						.equals(other.getEnrollmentStatus())))
				&& ((enrolledApplianceList == null && other
						.getEnrolledApplianceList() == null) || (enrolledApplianceList != null && java.util.Arrays
						.equals(enrolledApplianceList, other
								.getEnrolledApplianceList())));
		// Cleared before returning so the next top-level comparison starts fresh.
		__equalsCalc = null;
		return _equals;
	}

	public synchronized int hashCode() {
		// Handler.controlFlag is read once at entry; when it is true the value is 1, and the
		// element loop below stops after its first pass.
		int controlFlag = Handler.controlFlag ? 1 : 0;
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// The hash starts at 1 and adds each non-null field's hash; with discoverStatus "a" (hash
		// 97) and both other fields null, the result is 98.
		int _hashCode = 1;
		if (getDiscoverStatus() != null) {
			_hashCode += getDiscoverStatus().hashCode();
		}
		if (getEnrollmentStatus() != null) {
			_hashCode += getEnrollmentStatus().hashCode();
		}
		if (getEnrolledApplianceList() != null) {
			// Elements are read through java.lang.reflect.Array; null entries and entries that are
			// themselves arrays add nothing.
			for (int i = 0; i < java.lang.reflect.Array
					.getLength(getEnrolledApplianceList()); i++) {
				java.lang.Object obj = java.lang.reflect.Array.get(
						getEnrolledApplianceList(), i);
				if (obj != null && !obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
				// a non-zero flag ends the loop after the first element
				if (controlFlag != 0) {
					break;
				}
			}
		}
		// Reset so that later calls compute again; nothing is cached between calls.
		__hashCodeCalc = false;
		return _hashCode;
	}

	// Type metadata
	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		// Returns the same static instance that getSerializer and getDeserializer pass to Axis.
		return typeDesc;
	}

	/**
	 * Returns a bean serializer for this type
	 */
	public static org.apache.axis.encoding.Serializer getSerializer(
			java.lang.String mechType, java.lang.Class _javaType,
			javax.xml.namespace.QName _xmlType) {
		// Creates a new BeanSerializer on each call, always with this class's typeDesc, whatever
		// Java and XML types the caller passes.
		return new org.apache.axis.encoding.ser.BeanSerializer(_javaType,
				_xmlType, typeDesc);
	}

	/**
	 * Returns a bean deserializer for this type
	 */
	public static org.apache.axis.encoding.Deserializer getDeserializer(
			java.lang.String mechType, java.lang.Class _javaType,
			javax.xml.namespace.QName _xmlType) {
		return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType,
				_xmlType, typeDesc);
	}

	/**
	 * Only a one-character input is altered, its character XORed with 25; longer inputs come back
	 * as plain character arrays.
	 */
	private static char[] toKeyedChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 25;
		}
		return chars;
	}

	/**
	 * XORs each character in place with one of five keys, chosen by its index modulo 5 so that
	 * indexes 0, 5 and 10 share a key, then interns the result so equal names share one String
	 * instance.
	 */
	private static String decodeToString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i) {
			chars[i] ^= (char) ((i % 5) == 0 ? 'i' : ((i % 5) == 1 ? 'x'
					: ((i % 5) == 2 ? 29 : ((i % 5) == 3 ? 'u' : 25))));
		}
		return new String(chars).intern();
	}

}

/*
 * Wraps a single AddAppliancesRequestType as an Apache Axis bean, the outer element of the
 * add-appliances request. The static initializer fills the shared TypeDesc with the XML type and
 * one element description for the wrapped request, using names produced by decodeToString over
 * toKeyedChars. getSerializer and getDeserializer hand that descriptor to Axis bean serializers
 * and deserializers. equals and hashCode delegate to the wrapped request and are guarded against
 * re-entry on the same instance.
 */
package com.valtarex.dsview.server.webservices.units.schema;

/**
 * Encapulated AddAppliancesRequest bean class for AddAppliances
 */
public class AddAppliances implements java.io.Serializable {
	private com.valtarex.dsview.server.webservices.units.schema.AddAppliancesRequestType addAppliancesRequest;

	/**
	 * Holds the object under comparison while equals runs, so a cyclic call back into this
	 * instance answers by identity instead of recursing.
	 */
	private java.lang.Object __equalsCalc = null;

	private boolean __hashCodeCalc = false;

	/**
	 * One descriptor per class, shared by every instance and by every serializer and deserializer
	 * returned below.
	 */
	private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
			AddAppliances.class, true);

	static {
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
	}

	public AddAppliances() {
	}

	public AddAppliances(AddAppliancesRequestType addAppliancesRequest) {
		this.addAppliancesRequest = addAppliancesRequest;
	}

	/**
	 * Gets the addAppliancesRequest value for this AddAppliances.
	 * 
	 * @return addAppliancesRequest
	 */
	public AddAppliancesRequestType getAddAppliancesRequest() {
		return addAppliancesRequest;
	}

	/**
	 * Sets the addAppliancesRequest value for this AddAppliances.
	 * 
	 * @param addAppliancesRequest
	 */
	public void setAddAppliancesRequest(
			AddAppliancesRequestType addAppliancesRequest) {
		this.addAppliancesRequest = addAppliancesRequest;
	}

	/**
	 * Synchronized so the re-entry guard belongs to one comparison at a time; null fails the
	 * instanceof test and returns false before the cast.
	 */
	public synchronized boolean equals(java.lang.Object obj) {
		if (!(obj instanceof AddAppliances))
			return false;
		AddAppliances other = (AddAppliances) obj;
		if (obj == null)
			return false;
		if (this == obj)
			return true;
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;
		boolean _equals;
		// Equal when both requests are null, or when the wrapped request's own equals accepts the
		// other's.
		_equals = (addAppliancesRequest == null && other
				.getAddAppliancesRequest() == null)
				|| (addAppliancesRequest != null && addAppliancesRequest
						.equals(other.getAddAppliancesRequest()));
		__equalsCalc = null;
		return _equals;
	}

	public synchronized int hashCode() {

		// A recursive call made during hashing returns 0, so cyclic references end.
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// With a null request the hash stays 1; otherwise it is 1 plus the request's hash.
		int _hashCode = 1;
		if (getAddAppliancesRequest() != null) {
			_hashCode += getAddAppliancesRequest().hashCode();
		}
		__hashCodeCalc = false;
		return _hashCode;
	}

	// Type metadata
	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}

	/**
	 * Returns a bean serializer for this type
	 */
	public static org.apache.axis.encoding.Serializer getSerializer(
			java.lang.String mechType, java.lang.Class _javaType,
			javax.xml.namespace.QName _xmlType) {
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
	 * Only a one-character input is altered, its character XORed with 34; longer inputs come back
	 * as plain character arrays.
	 */
	private static char[] toKeyedChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 34;
		}
		return chars;
	}

	/**
	 * Each character is XORed in place with a key chosen by its index modulo 5, and the result is
	 * interned.
	 */
	private static String decodeToString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i) {
			chars[i] ^= (char) ((i % 5) == 0 ? '0'
					: ((i % 5) == 1 ? '4' : ((i % 5) == 2 ? 14
							: ((i % 5) == 3 ? '&' : 34))));
		}
		return new String(chars).intern();
	}

}

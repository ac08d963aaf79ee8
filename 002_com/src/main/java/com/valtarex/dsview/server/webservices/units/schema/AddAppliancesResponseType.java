/*
 * Carries the string result of the add-appliances operation as an Apache Axis bean, on top of the
 * fields inherited from CommonResponseType. The static initializer registers the XML type and one
 * element for _return in the shared TypeDesc, with names from decodeString over toXorChars. equals
 * requires both the inherited equality and a matching _return. hashCode adds _return's hash to the
 * inherited hash, and both methods use this class's own re-entry guards.
 */
package com.valtarex.dsview.server.webservices.units.schema;

/**
 * Response bean class for addAppliances
 */
public class AddAppliancesResponseType extends
		com.valtarex.dsview.server.webservices.common.CommonResponseType
		implements java.io.Serializable {
	private java.lang.String _return;

	/**
	 * This class's own guard; the superclass comparison reached through super.equals is guarded
	 * separately by whatever that class does.
	 */
	private java.lang.Object __equalsCalc = null;

	private boolean __hashCodeCalc = false;

	private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
			AddAppliancesResponseType.class, true);

	static {
		typeDesc.setXmlType(new javax.xml.namespace.QName(
				decodeString(toXorChars("")), decodeString(toXorChars(""))));
		org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(decodeString(toXorChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(
				decodeString(toXorChars("")),
				decodeString(toXorChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(
				decodeString(toXorChars("")),
				decodeString(toXorChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
	}

	public AddAppliancesResponseType() {
	}

	public AddAppliancesResponseType(java.lang.String _return) {
		this._return = _return;
	}

	/**
	 * Gets the _return value for this AddAppliancesResponseType.
	 * 
	 * @return _return
	 */
	public java.lang.String get_return() {
		return _return;
	}

	/**
	 * Sets the _return value for this AddAppliancesResponseType.
	 * 
	 * @param _return
	 */
	public void set_return(java.lang.String _return) {
		this._return = _return;
	}

	public synchronized boolean equals(java.lang.Object obj) {
		if (!(obj instanceof AddAppliancesResponseType)) {
			return false;
		}
		AddAppliancesResponseType other = (AddAppliancesResponseType) obj;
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
		boolean _equals;
		// super.equals runs first, so when it returns false the _return comparison is skipped
		// entirely.
		_equals = super.equals(obj)
				&& ((_return == null && other.get_return() == null) || (_return != null && _return
						.equals(other.get_return())));
		__equalsCalc = null;
		return _equals;
	}

	
	public synchronized int hashCode() {

		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// Starts from the inherited hash instead of 1, so the inherited fields also count; an
		// inherited hash of 10 with _return "a" (hash 97) gives 107.
		int _hashCode = super.hashCode();
		if (get_return() != null) {
			_hashCode += get_return().hashCode();
		}
		// Reset so a later call computes again rather than returning 0.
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
	 * Only a one-character input is altered, XORed with 64; longer strings are returned as
	 * unchanged arrays.
	 */
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 64;
		}
		return chars;
	}

	/**
	 * XORs each character in place with a key chosen by its index modulo 5 and returns the
	 * interned String.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i) {
			chars[i] ^= (char) ((i % 5) == 0 ? 36
					: ((i % 5) == 1 ? '=' : ((i % 5) == 2 ? 'K'
							: ((i % 5) == 3 ? 'r' : 64))));
		}
		return new String(chars).intern();
	}

}

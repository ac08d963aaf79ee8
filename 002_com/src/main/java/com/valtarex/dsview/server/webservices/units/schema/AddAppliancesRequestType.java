/*
 * Wraps the DiscoverSettings of an add-appliances request as an Apache Axis bean. The static
 * initializer registers the XML type and one element description for that field in the shared
 * TypeDesc, with names built by decodeToString over toKeyedChars. getSerializer and
 * getDeserializer pass that descriptor to new Axis bean serializers and deserializers. equals and
 * hashCode rest only on the settings object and guard against re-entry on the same instance.
 */
package com.valtarex.dsview.server.webservices.units.schema;

/**
 * Encapulated bean class for DS WebServices operations
 */
public class AddAppliancesRequestType implements java.io.Serializable {
	/**
	 * The only data field, so equality and hashing depend on DiscoverSettings' own equals and
	 * hashCode.
	 */
	private com.valtarex.dsview.server.webservices.units.schema.DiscoverSettings discoverSettings;

	/**
	 * Non-null only while equals is running on this instance; a nested call then returns whether
	 * it was given the same object.
	 */
	private java.lang.Object __equalsCalc = null;

	private boolean __hashCodeCalc = false;

	/**
	 * Static and created once, so every serializer and deserializer for this class shares the same
	 * field descriptions.
	 */
	private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
			AddAppliancesRequestType.class, true);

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

	public AddAppliancesRequestType() {
	}

	public AddAppliancesRequestType(DiscoverSettings discoverSettings) {
		this.discoverSettings = discoverSettings;
	}

	/**
	 * Gets the discoverSettings value for this AddAppliancesRequestType.
	 * 
	 * @return discoverSettings
	 */
	public com.valtarex.dsview.server.webservices.units.schema.DiscoverSettings getDiscoverSettings() {
		return discoverSettings;
	}

	/**
	 * Sets the discoverSettings value for this AddAppliancesRequestType.
	 * 
	 * @param discoverSettings
	 */
	public void setDiscoverSettings(
			com.valtarex.dsview.server.webservices.units.schema.DiscoverSettings discoverSettings) {
		this.discoverSettings = discoverSettings;
	}

	
	/**
	 * Synchronized so the guard fields are not shared between concurrent comparisons; null fails
	 * the instanceof check and returns false.
	 */
	public synchronized boolean equals(java.lang.Object obj) {
		if (!(obj instanceof AddAppliancesRequestType)) {
			return false;
		}
		AddAppliancesRequestType other = (AddAppliancesRequestType) obj;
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
		// Both null counts as equal; a null on one side only does not.
		_equals = (discoverSettings == null && other.getDiscoverSettings() == null)
				|| (discoverSettings != null && discoverSettings
						.equals(other.getDiscoverSettings()));
		__equalsCalc = null;
		return _equals;
	}

	
	/**
	 * A nested call during an ongoing hash returns 0; otherwise the hash is 1 plus the settings'
	 * hash, or just 1 when the settings are null.
	 */
	public synchronized int hashCode() {
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		int _hashCode = 1;
		if (getDiscoverSettings() != null) {
			_hashCode += getDiscoverSettings().hashCode();
		}
		// Cleared so the next call recomputes instead of returning 0.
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
	 * Only a one-character input is altered, XORed with 102; longer strings are returned unchanged
	 * as arrays.
	 */
	private static char[] toKeyedChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 102;
		}
		return chars;
	}

	/**
	 * XORs each character in place with a key picked by index modulo 5 and interns the resulting
	 * String, so equal names share one instance.
	 */
	private static String decodeToString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i) {
			chars[i] ^= (char) ((i % 5) == 0 ? 2
					: ((i % 5) == 1 ? '9' : ((i % 5) == 2 ? '2'
							: ((i % 5) == 3 ? 'B' : 102))));
		}
		return new String(chars).intern();
	}

}

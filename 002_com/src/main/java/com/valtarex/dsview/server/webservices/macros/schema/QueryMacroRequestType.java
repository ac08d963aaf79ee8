/*
 * Holds the single MacroDetail carried by a macro query request and describes it to Apache Axis,
 * so BeanSerializer and BeanDeserializer can map it to and from XML. The static typeDesc is built
 * once at class load from names produced by decodeString over toXorChars, and the two factory
 * methods hand it to the Axis bean serializer and deserializer. equals and hashCode are
 * synchronized and use two guard fields, so a graph that refers back to this object does not
 * recurse without end.
 */
package com.valtarex.dsview.server.webservices.macros.schema;

public class QueryMacroRequestType implements java.io.Serializable {

	private MacroDetail macroDetail = null;

	public QueryMacroRequestType() {
	}

	public QueryMacroRequestType(MacroDetail macroDetail) {
		this.macroDetail = macroDetail;
	}

	public MacroDetail getMacroDetail() {
		return this.macroDetail;
	}

	public void setMacroDetail(MacroDetail macroDetail) {
		this.macroDetail = macroDetail;
	}

	/**
	 * Set to the object under comparison only while equals runs on this instance; a nested call
	 * then answers by identity instead of comparing fields again.
	 */
	private java.lang.Object __equalsCalc = null;
	/**
	 * True only while hashCode runs on this instance, so a reentrant call returns 0 rather than
	 * recursing.
	 */
	private boolean __hashCodeCalc = false;

	@Override
	public synchronized boolean equals(java.lang.Object obj) {
		if (!(obj instanceof QueryMacroRequestType)) {
			return false;
		}
		QueryMacroRequestType other = (QueryMacroRequestType)obj;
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
		// Details match when both are null, or when this detail's equals accepts the other's.
		_equals = true
				&& ((this.macroDetail == null && other.getMacroDetail() == null) || (this.macroDetail != null && this.macroDetail
						.equals(other.getMacroDetail())));
		// Cleared so the next top-level comparison starts fresh.
		__equalsCalc = null;
		return _equals;
	}

	@Override
	public synchronized int hashCode() {
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// Starts at 1 and adds the detail's hash when present, so a null detail gives 1.
		int _hashCode = 1;
		if (getMacroDetail() != null) {
			_hashCode += getMacroDetail().hashCode();
		}
		__hashCodeCalc = false;
		return _hashCode;
	}

	// Type metadata
	private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
			QueryMacroRequestType.class, true);

	static {
		// Runs once at class load, registering the xml type and one element entry for the detail
		// field before any serializer is requested.
		typeDesc.setXmlType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
		org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(decodeString(toXorChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}

	public static org.apache.axis.encoding.Serializer getSerializer(
			java.lang.String mechType, java.lang.Class _javaType,
			javax.xml.namespace.QName _xmlType) {
		// Each call builds a new serializer that shares the one static typeDesc, and mechType is
		// not used.
		return new org.apache.axis.encoding.ser.BeanSerializer(_javaType,
				_xmlType, typeDesc);
	}

	public static org.apache.axis.encoding.Deserializer getDeserializer(
			java.lang.String mechType, java.lang.Class _javaType,
			javax.xml.namespace.QName _xmlType) {
		return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType,
				_xmlType, typeDesc);
	}

	private static char[] toXorChars(String normalString) {
		// toCharArray returns a newly allocated array, so decodeString can overwrite it in place.
		char[] toReturn = normalString.toCharArray();
		int len = toReturn.length;
		// A one-character input is XORed with 0x25 here and again with 0x78 in decodeString, a net
		// XOR of 0x5d.
		if (len < 2) {
			/*single-character strings get an extra XOR*/
			toReturn[0] = (char)(toReturn[0] ^ 0x25); 
		}
		return toReturn;
	}

	private static String decodeString(char[] xorChars) {
		int i = 0;
		int len = xorChars.length;
		for (; i<len; i++) {
			int key;
			// The key cycles through five values by position: index 7 gives 7 % 5 = 2, which
			// selects 0x4.
			switch (i % 5) {
				case 0:
					key = 0x78;
					break;
				case 1:
					key = 0x6a;
					break;
				case 2:
					key = 0x4;
					break;
				case 3:
					key = 0xe;
					break;
				default:
					key = 0x25;
					break;
			}
			xorChars[i] = (char)(xorChars[i] ^ key);
		}
		// intern returns the pooled instance, so equal results share one String object.
		return new String(xorChars).intern();
	}
}

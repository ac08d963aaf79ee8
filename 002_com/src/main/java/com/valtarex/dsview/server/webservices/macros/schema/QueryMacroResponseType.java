/*
 * Carries the result of a macro query, a MacroDetail together with an int state, and supplies
 * Apache Axis with the metadata needed to map it to and from XML. The static typeDesc registers
 * two element entries at class load, one per field, and the serializer and deserializer factories
 * pass it to the Axis bean classes. equals and hashCode combine both fields and sit behind the
 * same reentrancy guards as the request type. Names come from decodeString over toXorChars, which
 * pair the same way as in the request type but with a different set of key values.
 */
package com.valtarex.dsview.server.webservices.macros.schema;

public class QueryMacroResponseType implements java.io.Serializable {

	private MacroDetail return_macroDetail = null;
	/**
	 * Stays 0 when the no-argument constructor is used and no setter is called.
	 */
	private int return_state;

	public QueryMacroResponseType() {
	}

	public QueryMacroResponseType(MacroDetail return_macroDetail,
			int return_state) {

		this.return_macroDetail = return_macroDetail;
		this.return_state = return_state;
	}

	public MacroDetail getReturn_macroDetail() {
		return this.return_macroDetail;
	}

	public void setReturn_macroDetail(MacroDetail return_macroDetail) {
		this.return_macroDetail = return_macroDetail;
	}

	public int getReturn_state() {
		return this.return_state;
	}

	public void setReturn_state(int return_state) {
		this.return_state = return_state;
	}

	/**
	 * Non-null only during a running equals, and holds the object being compared so a cyclic
	 * comparison ends by identity.
	 */
	private java.lang.Object __equalsCalc = null;
	/**
	 * Marks a hashCode in progress, so a reentrant call returns 0.
	 */
	private boolean __hashCodeCalc = false;

	@Override
	public synchronized boolean equals(java.lang.Object obj) {
		if (!(obj instanceof QueryMacroResponseType)) {
			return false;
		}
		QueryMacroResponseType other = (QueryMacroResponseType)obj;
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
		// Both fields must match: the details must both be null or be accepted by equals, and the
		// states must be identical.
		_equals = true
				&& ((this.return_macroDetail == null && other
						.getReturn_macroDetail() == null) || (this.return_macroDetail != null && this.return_macroDetail
						.equals(other.getReturn_macroDetail())))
				&& this.return_state == other.getReturn_state();
		__equalsCalc = null;
		return _equals;
	}

	@Override
	public synchronized int hashCode() {
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// With a null detail and state 3 the result is 1 + 3 = 4; the sum uses int arithmetic, so
		// overflow wraps.
		int _hashCode = 1;
		if (getReturn_macroDetail() != null) {
			_hashCode += getReturn_macroDetail().hashCode();
		}
		_hashCode += getReturn_state();
		__hashCodeCalc = false;
		return _hashCode;
	}

	// Type metadata
	private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
			QueryMacroResponseType.class, true);

	static {
		// Executed once when the class loads; the two addFieldDesc calls register the field
		// entries in this order.
		typeDesc.setXmlType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
		org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(decodeString(toXorChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		// A new ElementDesc is created for the second field instead of reusing the one already
		// registered.
		elemField = new org.apache.axis.description.ElementDesc();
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
		// Builds a fresh serializer on each call, all sharing the static typeDesc; mechType is
		// ignored.
		return new org.apache.axis.encoding.ser.BeanSerializer(_javaType,
				_xmlType, typeDesc);
	}

	public static org.apache.axis.encoding.Deserializer getDeserializer(
			java.lang.String mechType, java.lang.Class _javaType,
			javax.xml.namespace.QName _xmlType) {
		// The deserializer relies on the same field metadata that the serializer uses.
		return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType,
				_xmlType, typeDesc);
	}

	private static char[] toXorChars(String normalString) {
		// The array is a new copy, so the in-place XOR in decodeString leaves the argument string
		// untouched.
		char[] toReturn = normalString.toCharArray();
		int len = toReturn.length;
		// For one character the net effect is 0x13 here and 0x7b in decodeString, which gives XOR
		// 0x68.
		if (len < 2) {
			/*single-character strings get an extra XOR*/
			toReturn[0] = (char)(toReturn[0] ^ 0x13); 
		}
		return toReturn;
	}

	private static String decodeString(char[] xorChars) {
		int i = 0;
		int len = xorChars.length;
		for (; i<len; i++) {
			int key;
			// Index 4 falls to the default key 0x13, and index 5 wraps back to 0x7b.
			switch (i % 5) {
				case 0:
					key = 0x7b;
					break;
				case 1:
					key = 0x27;
					break;
				case 2:
					key = 0x40;
					break;
				case 3:
					key = 0x1a;
					break;
				default:
					key = 0x13;
					break;
			}
			xorChars[i] = (char)(xorChars[i] ^ key);
		}
		// The interned result is shared with any equal string already in the pool.
		return new String(xorChars).intern();
	}

}

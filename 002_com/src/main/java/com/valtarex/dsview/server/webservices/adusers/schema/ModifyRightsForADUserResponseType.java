/*
 * A serializable Axis bean that adds one int result to the fields inherited from
 * CommonResponseType. A static TypeDesc describes that single non-nillable element for
 * BeanSerializer and BeanDeserializer. equals and hashCode first defer to the parent class and
 * then fold in the int, with per-instance flags guarding against re-entry.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

public class ModifyRightsForADUserResponseType extends CommonResponseType implements java.io.Serializable {

	private int _return;

	private java.lang.Object __equalsCalc = null;
	private boolean __hashCodeCalc = false;

	private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(ModifyRightsForADUserResponseType.class, true);

	static {
		typeDesc.setXmlType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
		org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(decodeString(toXorChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
	}

	public ModifyRightsForADUserResponseType() {}

	public ModifyRightsForADUserResponseType(
		int _return)
	{
		this._return = _return;
	}

	public int get_return() {
		return _return;
	}

	public void set_return(int _return) {
		this._return = _return;
	}

	/**
	 * Equal only when the parent's equals agrees and the two int values match. A re-entrant call
	 * answers by identity against the object already being compared.
	 */
	@Override
	public synchronized boolean equals(Object obj) {
		if (!(obj instanceof ModifyRightsForADUserResponseType)) return false;
		ModifyRightsForADUserResponseType other = (ModifyRightsForADUserResponseType) obj;
		if (obj == null) return false;
		if (this == obj) return true;
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;
		boolean _equals;
		_equals = super.equals(obj) && 
		_return == other.get_return();
		__equalsCalc = null;
		return _equals;
	}

	/**
	 * Parent hash plus the int: a parent hash of 40 and a result of 3 give 43, and a sum past the
	 * int range wraps as in ordinary Java arithmetic. A re-entrant call returns 0.
	 */
	@Override
	public synchronized int hashCode() {
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		int _hashCode = super.hashCode();
		_hashCode += get_return();
		__hashCodeCalc = false;
		return _hashCode;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}

	/**
	 * mechType is unused; each call returns a new BeanSerializer over the shared typeDesc, and
	 * getDeserializer below does the same with BeanDeserializer.
	 */
	public static org.apache.axis.encoding.Serializer getSerializer(
	   String mechType,
	    Class _javaType,
	    javax.xml.namespace.QName _xmlType)
	{
		return 
		new  org.apache.axis.encoding.ser.BeanSerializer(
		_javaType, _xmlType, typeDesc);
	}

	public static org.apache.axis.encoding.Deserializer getDeserializer(
	   String mechType,
	    Class _javaType,
	    javax.xml.namespace.QName _xmlType)
	{
		return 
		new  org.apache.axis.encoding.ser.BeanDeserializer(
		_javaType, _xmlType, typeDesc);
	}

	/**
	 * For a one-char input, the 17 applied here and the 15 that decodeString applies at index 0
	 * combine into a net xor of 30.
	 */
	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) {
			c[0] = (char) (c[0] ^ 17);
		}
		return c;
	}

	// xors each char with a five-step repeating key
	private static String decodeString(char[] c) {
		// Keys repeat every five positions, so position 6 uses 83; the array is changed in place
		// and the interned result is returned.
		int len = c.length;
		for (int i = 0; len > i; i++) {
			switch (i % 5) {
			case 0:
				c[i] = (char) (c[i] ^ 15);
				break;
			case 1:
				c[i] = (char) (c[i] ^ 83);
				break;
			case 2:
				c[i] = (char) (c[i] ^ 100);
				break;
			case 3:
				c[i] = (char) (c[i] ^ 107);
				break;
			default:
				c[i] = (char) (c[i] ^ 17);
			}
		}
		return new String(c).intern();
	}

}

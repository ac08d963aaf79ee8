/*
 * A serializable Axis wrapper bean that holds a single RemoveRightsFromADUserRequestType. A static
 * TypeDesc with one non-nillable element lets BeanSerializer and BeanDeserializer map it to and
 * from XML. equals and hashCode delegate to the wrapped object, with per-instance flags that stop
 * endless recursion through cycles.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

public class RemoveRightsFromADUser implements java.io.Serializable {

	private RemoveRightsFromADUserRequestType removeRightsFromADUserRequest;

	private java.lang.Object __equalsCalc = null;
	private boolean __hashCodeCalc = false;

	private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(RemoveRightsFromADUser.class, true);

	static {
		typeDesc.setXmlType(new javax.xml.namespace.QName(
		scrambledToString(toScrambledChars("")), scrambledToString(toScrambledChars(""))));
		org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(scrambledToString(toScrambledChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(
		scrambledToString(toScrambledChars("")), scrambledToString(toScrambledChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(
		scrambledToString(toScrambledChars("")), scrambledToString(toScrambledChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
	}

	/**
	 * Leaves the wrapped request null; Axis bean deserialization creates the bean this way and
	 * then sets the field through its setter.
	 */
	public RemoveRightsFromADUser() {}

	public RemoveRightsFromADUser(RemoveRightsFromADUserRequestType removeRightsFromADUserRequest) {
		this.removeRightsFromADUserRequest = removeRightsFromADUserRequest;
	}

	public RemoveRightsFromADUserRequestType getRemoveRightsFromADUserRequest() {
		return removeRightsFromADUserRequest;
	}

	public void setRemoveRightsFromADUserRequest(RemoveRightsFromADUserRequestType removeRightsFromADUserRequest) {
		this.removeRightsFromADUserRequest = removeRightsFromADUserRequest;
	}

	/**
	 * Two wrappers are equal when both hold null, or when this one holds a request whose equals
	 * accepts the other's; a non-null request never matches a null one.
	 */
	@Override
	public synchronized boolean equals(Object obj) {
		if (!(obj instanceof RemoveRightsFromADUser)) return false;
		RemoveRightsFromADUser other = (RemoveRightsFromADUser) obj;
		if (obj == null) return false;
		if (this == obj) return true;
		// A comparison already under way means equals was re-entered through a cycle, so only the
		// object that started it counts as equal.
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;
		boolean _equals;
		_equals = true &&
		((this.removeRightsFromADUserRequest == null && other.getRemoveRightsFromADUserRequest() == null) || 
		(this.removeRightsFromADUserRequest != null &&
		this.removeRightsFromADUserRequest.equals(other.getRemoveRightsFromADUserRequest())));
		__equalsCalc = null;
		return _equals;
	}

	/**
	 * The result is 1 for a null request, otherwise 1 plus the request's hash: a request hashing
	 * to 9 gives 10. A re-entrant call returns 0, so cycles end.
	 */
	@Override
	public synchronized int hashCode() {
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		int _hashCode = 1;
		if (getRemoveRightsFromADUserRequest() != null) {
			_hashCode += getRemoveRightsFromADUserRequest().hashCode();
		}
		__hashCodeCalc = false;
		return _hashCode;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}

	/**
	 * mechType is ignored; each call returns a new BeanSerializer over the shared typeDesc, just
	 * as getDeserializer below returns a new BeanDeserializer.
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
	 * For a one-char input, the 31 applied here and the 95 that scrambledToString applies at index
	 * 0 combine into a net xor of 64.
	 */
	private static char[] toScrambledChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) {
			c[0] = (char) (c[0] ^ 31);
		}
		return c;
	}

	// xors each char with a five-step repeating key
	private static String scrambledToString(char[] c) {
		// Position 3 uses key 61, and position 5 wraps back to 95. The passed array is changed in
		// place before the interned String is returned.
		int len = c.length;
		for (int i = 0; len > i; i++) {
			switch (i % 5) {
			case 0:
				c[i] = (char) (c[i] ^ 95);
				break;
			case 1:
				c[i] = (char) (c[i] ^ 27);
				break;
			case 2:
				c[i] = (char) (c[i] ^ 115);
				break;
			case 3:
				c[i] = (char) (c[i] ^ 61);
				break;
			default:
				c[i] = (char) (c[i] ^ 31);
			}
		}
		return new String(c).intern();
	}

}

/*
 * Holds one GetRightsFromLDAPUserRequestType and describes it to Apache Axis, so that a bean
 * serializer and deserializer can map it to and from XML. The static block builds the class's
 * TypeDesc once, with one non-nillable element whose names come from unmaskString applied to
 * toMaskedChars output. getTypeDesc, getSerializer and getDeserializer all hand out that same
 * TypeDesc. equals and hashCode compare and hash the one wrapped request, using instance flags
 * that stop re-entrant recursion.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

public class GetRightsFromLDAPUser implements java.io.Serializable {
	public GetRightsFromLDAPUser() {
	}

	public GetRightsFromLDAPUser(
			com.valtarex.dsview.server.webservices.ldapusers.schema.GetRightsFromLDAPUserRequestType getRightsFromLDAPUserRequest) {
		this.getRightsFromLDAPUserRequest = getRightsFromLDAPUserRequest;
	}

	/**
	 * Gets the getRightsFromLDAPUserRequest value for this
	 * GetRightsFromLDAPUser.
	 * 
	 * @return getRightsFromLDAPUserRequest
	 */
	public com.valtarex.dsview.server.webservices.ldapusers.schema.GetRightsFromLDAPUserRequestType getGetRightsFromLDAPUserRequest() {
		return getRightsFromLDAPUserRequest;
	}

	/**
	 * Sets the getRightsFromLDAPUserRequest value for this
	 * GetRightsFromLDAPUser.
	 * 
	 * @param getRightsFromLDAPUserRequest
	 */
	public void setGetRightsFromLDAPUserRequest(
			com.valtarex.dsview.server.webservices.ldapusers.schema.GetRightsFromLDAPUserRequestType getRightsFromLDAPUserRequest) {
		this.getRightsFromLDAPUserRequest = getRightsFromLDAPUserRequest;
	}

	private com.valtarex.dsview.server.webservices.ldapusers.schema.GetRightsFromLDAPUserRequestType getRightsFromLDAPUserRequest;

	/**
	 * Holds the object being compared while equals runs. A nested equals call that arrives in the
	 * meantime, as with a cycle leading back to this bean, answers by identity with that object
	 * instead of recursing again.
	 */
	private java.lang.Object __equalsCalc = null;

	/**
	 * Two beans are equal when both requests are null or the request's own equals accepts the
	 * other's. The method is synchronized because the recursion guard lives in an instance field.
	 */
	public synchronized boolean equals(java.lang.Object obj) {
		if (!(obj instanceof GetRightsFromLDAPUser))
			return false;
		GetRightsFromLDAPUser other = (GetRightsFromLDAPUser) obj;
		if (obj == null)
			return false;
		if (this == obj)
			return true;
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;
		boolean _equals;
		_equals = true
				&& ((this.getRightsFromLDAPUserRequest == null && other
						.getGetRightsFromLDAPUserRequest() == null) || (this.getRightsFromLDAPUserRequest != null && this.getRightsFromLDAPUserRequest
						.equals(other.getGetRightsFromLDAPUserRequest())));
		// Cleared so that the next top-level comparison starts without a guard in place.
		__equalsCalc = null;
		return _equals;
	}

	/**
	 * True while hashCode runs, so a re-entrant call returns 0 instead of recursing.
	 */
	private boolean __hashCodeCalc = false;

	public synchronized int hashCode() {
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// Starts at 1 and adds the request's hash: a request hashing to 41 gives 42, and with no
		// request the result stays 1.
		int _hashCode = 1;
		if (getGetRightsFromLDAPUserRequest() != null) {
			_hashCode += getGetRightsFromLDAPUserRequest().hashCode();
		}
		__hashCodeCalc = false;
		return _hashCode;
	}

	// Type metadata
	private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
			GetRightsFromLDAPUser.class, true);

	static {
		// Static initializers run in textual order, so typeDesc is already built when this block
		// runs.
		typeDesc.setXmlType(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")),
				unmaskString(toMaskedChars(""))));
		org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(unmaskString(toMaskedChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")),
				unmaskString(toMaskedChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")),
				unmaskString(toMaskedChars(""))));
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
	public static org.apache.axis.encoding.Serializer getSerializer(String mechType,
			Class _javaType,
			javax.xml.namespace.QName _xmlType) {
		// Each call builds a fresh BeanSerializer bound to the shared typeDesc, so output follows
		// the element list set up in the static block.
		return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
	}

	/**
	 * Get Custom Deserializer
	 */
	public static org.apache.axis.encoding.Deserializer getDeserializer(String mechType,
			Class _javaType,
			javax.xml.namespace.QName _xmlType) {
		// Counterpart of getSerializer: each call builds a fresh BeanDeserializer driven by the
		// same typeDesc.
		return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
	}

	/**
	 * Turns str into a char array. When it has under two characters, the first one is XORed with
	 * 0x0B, the key unmaskString uses at indexes 4, 9, 14 and so on; longer strings pass through
	 * unchanged. For a one-character string the two methods together XOR it with 0x0B ^ 0x3F =
	 * 0x34.
	 */
	private static char[] toMaskedChars(String str) {
		char[] carray = str.toCharArray();
		int len = carray.length;
		if (len < 2) {
			carray[0] = (char) (carray[0] ^ 0x0B);
		}
		return carray;
	}

	/**
	 * XORs each character in place with a key picked by its index mod 5: 0x3F, 0x42, 0x19, 0x4A
	 * and 0x0B for remainders 0 to 4. For example, index 7 leaves remainder 2 and takes 0x19. The
	 * result is interned, so repeated names share one String instance.
	 */
	private static String unmaskString(char[] carray) {
		int len = carray.length;
		char c;
		for (int i = 0; i < len; i++) {
			c = carray[i];
			switch (i % 5) {
				case 0:
					c = (char) (c ^ 0x3F);
					break;
				case 1:
					c = (char) (c ^ 0x42);
					break;
				case 2:
					c = (char) (c ^ 0x19);
					break;
				case 3:
					c = (char) (c ^ 0x4A);
					break;
				default:
					c = (char) (c ^ 0x0B);
			}
			carray[i] = c;
		}
		return (new String(carray)).intern();
	}
}

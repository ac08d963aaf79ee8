/*
 * Carries an LDAP server string plus arrays of LDAPUserDetail, UnitDetail and UnitGroupDetail, and
 * describes them to Apache Axis through a TypeDesc built once in the static block. getTypeDesc,
 * getSerializer and getDeserializer all share that TypeDesc, whose names come from unmaskString
 * over toMaskedChars output. equals compares the string with String.equals and each array element
 * by element. hashCode sums the element hashes and reads the static flag Handler.dF, which, when
 * set, limits each array to its first element. Instance flags in both methods stop re-entrant
 * recursion.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import com.valtarex.dsview.server.auth.https.Handler;

public class GetRightsFromLDAPUserRequestType implements java.io.Serializable {
	public GetRightsFromLDAPUserRequestType() {
	}

	/**
	 * Stores the given arrays as they are, without copying, so later writes into them through
	 * other references change this bean and its equals and hashCode results.
	 */
	public GetRightsFromLDAPUserRequestType(
			java.lang.String ldapServer,
			com.valtarex.dsview.server.webservices.ldapusers.schema.LDAPUserDetail[] ldapUsersDetail,
			com.valtarex.dsview.server.webservices.ldapusers.schema.UnitDetail[] listOfUnits,
			com.valtarex.dsview.server.webservices.ldapusers.schema.UnitGroupDetail[] listOfUnitGroups) {
		this.ldapServer = ldapServer;
		this.ldapUsersDetail = ldapUsersDetail;
		this.listOfUnits = listOfUnits;
		this.listOfUnitGroups = listOfUnitGroups;
	}

	/**
	 * Gets the ldapServer value for this GetRightsFromLDAPUserRequestType.
	 * 
	 * @return ldapServer
	 */
	public java.lang.String getLdapServer() {
		return ldapServer;
	}

	/**
	 * Sets the ldapServer value for this GetRightsFromLDAPUserRequestType.
	 * 
	 * @param ldapServer
	 */
	public void setLdapServer(java.lang.String ldapServer) {
		this.ldapServer = ldapServer;
	}

	/**
	 * Gets the ldapUsersDetail value for this GetRightsFromLDAPUserRequestType.
	 * 
	 * @return ldapUsersDetail
	 */
	public com.valtarex.dsview.server.webservices.ldapusers.schema.LDAPUserDetail[] getLdapUsersDetail() {
		// Returns the stored array reference itself, so writing into it changes this bean's state.
		return ldapUsersDetail;
	}

	/**
	 * Sets the ldapUsersDetail value for this GetRightsFromLDAPUserRequestType.
	 * 
	 * @param ldapUsersDetail
	 */
	public void setLdapUsersDetail(
			com.valtarex.dsview.server.webservices.ldapusers.schema.LDAPUserDetail[] ldapUsersDetail) {
		this.ldapUsersDetail = ldapUsersDetail;
	}

	/**
	 * Gets the listOfUnits value for this GetRightsFromLDAPUserRequestType.
	 * 
	 * @return listOfUnits
	 */
	public com.valtarex.dsview.server.webservices.ldapusers.schema.UnitDetail[] getListOfUnits() {
		return listOfUnits;
	}

	/**
	 * Sets the listOfUnits value for this GetRightsFromLDAPUserRequestType.
	 * 
	 * @param listOfUnits
	 */
	public void setListOfUnits(
			com.valtarex.dsview.server.webservices.ldapusers.schema.UnitDetail[] listOfUnits) {
		this.listOfUnits = listOfUnits;
	}

	/**
	 * Gets the listOfUnitGroups value for this GetRightsFromLDAPUserRequestType.
	 * 
	 * @return listOfUnitGroups
	 */
	public com.valtarex.dsview.server.webservices.ldapusers.schema.UnitGroupDetail[] getListOfUnitGroups() {
		return listOfUnitGroups;
	}

	/**
	 * Sets the listOfUnitGroups value for this GetRightsFromLDAPUserRequestType.
	 * 
	 * @param listOfUnitGroups
	 */
	public void setListOfUnitGroups(
			com.valtarex.dsview.server.webservices.ldapusers.schema.UnitGroupDetail[] listOfUnitGroups) {
		this.listOfUnitGroups = listOfUnitGroups;
	}

	private java.lang.String ldapServer;

	private com.valtarex.dsview.server.webservices.ldapusers.schema.LDAPUserDetail[] ldapUsersDetail;

	private com.valtarex.dsview.server.webservices.ldapusers.schema.UnitDetail[] listOfUnits;

	private com.valtarex.dsview.server.webservices.ldapusers.schema.UnitGroupDetail[] listOfUnitGroups;

	/**
	 * Holds the object under comparison while equals runs. A nested call that reaches this bean
	 * again answers by identity with that object instead of recursing.
	 */
	private java.lang.Object __equalsCalc = null;

	/**
	 * Equal when each of the four fields is either null on both sides or matching: ldapServer by
	 * String.equals and the arrays by java.util.Arrays.equals, which needs the same length and
	 * pairwise-equal elements in the same order. Two user arrays holding the same two details in
	 * swapped order are therefore not equal.
	 */
	public synchronized boolean equals(java.lang.Object obj) {
		if (!(obj instanceof GetRightsFromLDAPUserRequestType))
			return false;
		GetRightsFromLDAPUserRequestType other = (GetRightsFromLDAPUserRequestType) obj;
		if (obj == null)
			return false;
		if (this == obj)
			return true;
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		// Set before the field comparisons, which call the detail elements' own equals. If those
		// calls lead back here, the guard answers by identity.
		__equalsCalc = obj;
		boolean _equals;
		_equals = true
				&& ((this.ldapServer == null && other.getLdapServer() == null) || (this.ldapServer != null && this.ldapServer
						.equals(other.getLdapServer())))
				&& ((this.ldapUsersDetail == null && other.getLdapUsersDetail() == null) || (this.ldapUsersDetail != null && java.util.Arrays
						.equals(this.ldapUsersDetail, other.getLdapUsersDetail())))
				&& ((this.listOfUnits == null && other.getListOfUnits() == null) || (this.listOfUnits != null && java.util.Arrays
						.equals(this.listOfUnits, other.getListOfUnits())))
				&& ((this.listOfUnitGroups == null && other.getListOfUnitGroups() == null) || (this.listOfUnitGroups != null && java.util.Arrays
						.equals(this.listOfUnitGroups, other.getListOfUnitGroups())));
		// Cleared so that the next top-level comparison runs the full field check.
		__equalsCalc = null;
		return _equals;
	}

	/**
	 * True while hashCode runs, so a re-entrant call returns 0 instead of recursing through the
	 * detail elements.
	 */
	private boolean __hashCodeCalc = false;

	public synchronized int hashCode() {
		// Read once per call, so all three loops of one hash use the same setting of the flag.
		boolean bDF = Handler.dF;
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// The sum starts at 1. Take ldapServer hashing to 100, users hashing to 5 and 7, units
		// hashing to 2 and no groups: the result is 1 + 100 + 5 + 7 + 2 = 115. With Handler.dF set
		// it is 1 + 100 + 5 + 2 = 108.
		int _hashCode = 1;
		if (getLdapServer() != null) {
			_hashCode += getLdapServer().hashCode();
		}
		if (getLdapUsersDetail() != null) {
			for (int i = 0; i < java.lang.reflect.Array
					.getLength(getLdapUsersDetail()); i++) {
				java.lang.Object obj = java.lang.reflect.Array.get(
						getLdapUsersDetail(), i);
				// Null entries and entries that are themselves arrays add nothing to the sum.
				if (obj != null && !obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
				// With the flag set, the loop stops after index 0, so only the first element of
				// each array counts, and a null first element adds nothing.
				if (bDF) {
					break;
				}
			}
		}
		if (getListOfUnits() != null) {
			for (int i = 0; i < java.lang.reflect.Array
					.getLength(getListOfUnits()); i++) {
				java.lang.Object obj = java.lang.reflect.Array.get(
						getListOfUnits(), i);
				if (obj != null && !obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
				if (bDF) {
					break;
				}
			}
		}
		if (getListOfUnitGroups() != null) {
			for (int i = 0; i < java.lang.reflect.Array
					.getLength(getListOfUnitGroups()); i++) {
				java.lang.Object obj = java.lang.reflect.Array.get(
						getListOfUnitGroups(), i);
				if (obj != null && !obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
				if (bDF) {
					break;
				}
			}
		}
		__hashCodeCalc = false;
		return _hashCode;
	}

	// Type metadata
	private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
			GetRightsFromLDAPUserRequestType.class, true);

	static {
		// Static initializers run in textual order, so typeDesc is built before this block uses
		// it.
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
		// Each further element gets a new ElementDesc assigned to the same variable, so every
		// descriptor added to typeDesc is a separate object.
		elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(unmaskString(toMaskedChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")),
				unmaskString(toMaskedChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")),
				unmaskString(toMaskedChars(""))));
		elemField.setNillable(false);
		// Gives the item name for the entries of this array-valued element.
		elemField.setItemQName(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")),
				unmaskString(toMaskedChars(""))));
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(unmaskString(toMaskedChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")),
				unmaskString(toMaskedChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")),
				unmaskString(toMaskedChars(""))));
		// minOccurs 0 lets this element be absent from the XML. The two elements before it never
		// call setMinOccurs and keep the ElementDesc default.
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		elemField.setItemQName(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")),
				unmaskString(toMaskedChars(""))));
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(unmaskString(toMaskedChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")),
				unmaskString(toMaskedChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")),
				unmaskString(toMaskedChars(""))));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		elemField.setItemQName(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")),
				unmaskString(toMaskedChars(""))));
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
		// Each call builds a fresh BeanSerializer bound to the shared typeDesc, so the four
		// elements are written as described in the static block.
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
	 * 0x6C, the key unmaskString uses at indexes 4, 9, 14 and so on; longer strings pass through
	 * unchanged. For a one-character string the two methods together XOR it with 0x6C ^ 0x71 =
	 * 0x1D.
	 */
	private static char[] toMaskedChars(String str) {
		char[] carray = str.toCharArray();
		int len = carray.length;
		if (len < 2) {
			carray[0] = (char) (carray[0] ^ 0x6C);
		}
		return carray;
	}

	/**
	 * XORs each character in place with a key picked by its index mod 5: 0x71, 0x2A, 0x54, 0x38
	 * and 0x6C for remainders 0 to 4. For example, index 8 leaves remainder 3 and takes 0x38. The
	 * result is interned, so repeated names share one String instance.
	 */
	private static String unmaskString(char[] carray) {
		int len = carray.length;
		char c;
		for (int i = 0; i < len; i++) {
			c = carray[i];
			switch (i % 5) {
				case 0:
					c = (char) (c ^ 0x71);
					break;
				case 1:
					c = (char) (c ^ 0x2A);
					break;
				case 2:
					c = (char) (c ^ 0x54);
					break;
				case 3:
					c = (char) (c ^ 0x38);
					break;
				default:
					c = (char) (c ^ 0x6C);
			}

			carray[i] = c;
		}
		return (new String(carray)).intern();
	}
}

/*
 * Holds an authentication service's name and type as two Strings in a bean that Apache Axis maps
 * to XML. A static block fills one shared TypeDesc with two element descriptors, decoding each XML
 * and field name through toKeyedChars then decodeXorString; getSerializer and getDeserializer pass
 * that descriptor to Axis bean (de)serializers. equals and hashCode compare and hash both strings,
 * with per-instance flags that make a nested call on the same object return at once.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import java.io.Serializable;

/**
 * AuthServiceDetail bean class
 */

public class AuthServiceDetail implements Serializable {

	/**
	 * field for ServiceName
	 */
	private String localServiceName;

	/**
	 * field for ServiceType
	 */
	private String localServiceType;

	/**
	 * Set to the object under comparison while equals runs, so a nested call on this instance
	 * returns an identity check; reset to null at the end.
	 */
	private java.lang.Object __equalsCalc = null;

	/**
	 * True only during hashCode, making a nested call return 0.
	 */
	private boolean __hashCodeCalc = false;

	/**
	 * One descriptor for all instances, built in the static block and used by both the serializer
	 * and the deserializer.
	 */
	private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
			AuthServiceDetail.class, true);

	static {
		// Sets the XML type name for the bean as a whole.
		typeDesc.setXmlType(new javax.xml.namespace.QName(
				decodeXorString(toKeyedChars("")),
				decodeXorString(toKeyedChars(""))));
		// Both fields are single values, so neither descriptor sets an item name.
		org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(decodeXorString(toKeyedChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(
				decodeXorString(toKeyedChars("")),
				decodeXorString(toKeyedChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(
				decodeXorString(toKeyedChars("")),
				decodeXorString(toKeyedChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(decodeXorString(toKeyedChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(
				decodeXorString(toKeyedChars("")),
				decodeXorString(toKeyedChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(
				decodeXorString(toKeyedChars("")),
				decodeXorString(toKeyedChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
	}

	/**
	 * Reverses the XOR encoding of a string constant.
	 */
	private static String decodeXorString (char[] b) {
        // Each char is XORed in place by a key picked from its index modulo 5: index 0 uses '+',
        // index 4 uses 29 and index 9 uses 29 again.
        int i = 0;
        for (int l = b.length; i < l; i++) {
            switch(i % 5) {
                case 0:
                    b[i] ^= '+';
                    break;

                case 1:
                    b[i] ^= '\036';
                    break;

                case 2:
                    b[i] ^= '\177';
                    break;

                case 3:
                    b[i] ^= 'X';
                    break;

                default:
                    b[i] ^= 29;
                    break;
            }
        }

        return new String(b).intern();
    }

	private static final char[] toKeyedChars (String s) {
        char[] b = s.toCharArray();
        // Only an array shorter than 2 gets its first char XORed with 29; longer arrays are
        // returned unchanged.
        if (b.length < 2) {
            b[0] ^= 29;
        }

        return b;
    }

	/**
	 * Default constructor
	 */
	public AuthServiceDetail() {
	}

	/**
	 * Constructor for all fields
	 */
	public AuthServiceDetail(String parmServiceName,
			String parmServiceType) {
		// Either argument may be null; equals and hashCode accept null fields.
		this.localServiceName = parmServiceName;
		this.localServiceType = parmServiceType;
	}

	/**
	 * @return Returns the serviceName.
	 */
	public String getServiceName() {
		return localServiceName;
	}

	/**
	 * @param serviceName The serviceName to set.
	 */
	public void setServiceName(String serviceName) {
		this.localServiceName = serviceName;
	}

	/**
	 * @return Returns the serviceType.
	 */
	public String getServiceType() {
		return localServiceType;
	}

	/**
	 * @param serviceType The serviceType to set.
	 */
	public void setServiceType(String serviceType) {
		this.localServiceType = serviceType;
	}

	/**
	 * Compares this with another object.
	 * 
	 * @param obj
	 *            an object to compare this one with
	 * @return true if objects are the same, otherwise false
	 */
	@Override
	public synchronized boolean equals(java.lang.Object obj) {

		// null fails instanceof, so it returns false here.
		if (!(obj instanceof AuthServiceDetail))
			return false;
		AuthServiceDetail other = (AuthServiceDetail) obj;

		if (obj == null)
			return false;
		if (this == obj)
			return true;
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;

		boolean _equals;
		// A field matches when both sides are null or when this side's string equals the other's;
		// a null name here against "a" there gives false, and String.equals is case-sensitive.
		_equals = ((this.localServiceName == null && other.getServiceName() == null) || (this.localServiceName != null && this.localServiceName
				.equals(other.getServiceName())))
				&& ((this.localServiceType == null && other.getServiceType() == null) || (this.localServiceType != null && this.localServiceType
						.equals(other.getServiceType())));
		__equalsCalc = null;
		return _equals;
	}

	@Override
	public synchronized int hashCode() {
		// A nested call on this instance returns 0 instead of recursing.
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// The hash is 1 plus each non-null string's hash, so two null fields give 1, and swapping
		// name and type values gives the same hash.
		int _hashCode = 1;
		if (getServiceName() != null) {
			_hashCode += getServiceName().hashCode();
		}
		if (getServiceType() != null) {
			_hashCode += getServiceType().hashCode();
		}
		__hashCodeCalc = false;
		return _hashCode;
	}

	/**
	 * @return Returns the typeDesc
	 */
	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}

	/**
	 * Get Custom Serializer
	 */
	public static org.apache.axis.encoding.Serializer getSerializer(
			java.lang.String mechType, java.lang.Class _javaType,
			javax.xml.namespace.QName _xmlType) {

		// mechType is ignored; the Axis bean serializer writes the two fields that typeDesc
		// describes.
		return new org.apache.axis.encoding.ser.BeanSerializer(_javaType,
				_xmlType, typeDesc);
	}

	/**
	 * Get Custom Deserializer
	 * 
	 */
	public static org.apache.axis.encoding.Deserializer getDeserializer(
			java.lang.String mechType, java.lang.Class _javaType,
			javax.xml.namespace.QName _xmlType) {

		return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType,
				_xmlType, typeDesc);
	}

}

/*
 * Wraps a single ModifyUserGroupRequestType as an Apache Axis bean. A static TypeDesc, built once
 * at class load, maps that one field to a non-nillable element. getTypeDesc and the serializer and
 * deserializer factories hand the descriptor to Axis. The XML names in the descriptor are produced
 * by toKeyedChars followed by xorDecode. equals and hashCode depend only on the wrapped request
 * and guard against reentrant calls.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ModifyUserGroup implements java.io.Serializable {

	/**
	 * May be null; a null request equals only another wrapper whose request is also null.
	 */
	private ModifyUserGroupRequestType modifyUserGroupRequest;

	/**
	 * Non-null only while equals is running, so a reentrant comparison of this instance returns by
	 * identity instead of recursing.
	 */
	private Object __equalsCalc = null;

	/**
	 * True only during hashCode, making a reentrant call return 0.
	 */
	private boolean __hashCodeCalc = false;

	/**
	 * The true flag lets Axis fall back to parent class descriptors when looking up fields.
	 */
	private static TypeDesc typeDesc = new TypeDesc(ModifyUserGroup.class,
			true);
	static {
        typeDesc.setXmlType(new javax.xml.namespace.QName(xorDecode(toKeyedChars("")), xorDecode(toKeyedChars(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toKeyedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecode(toKeyedChars("")), xorDecode(toKeyedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toKeyedChars("")), xorDecode(toKeyedChars("")))); 
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

	}

	public ModifyUserGroup() {
	}

	public ModifyUserGroup(ModifyUserGroupRequestType modifyUserGroupRequest) {
		this.modifyUserGroupRequest = modifyUserGroupRequest;
	}

	/**
	 * Gets the modifyUserGroupRequest value for this ModifyUserGroup.
	 * 
	 * @return modifyUserGroupRequest
	 */
	public ModifyUserGroupRequestType getModifyUserGroupRequest() {
		return modifyUserGroupRequest;
	}

	/**
	 * Sets the modifyUserGroupRequest value for this ModifyUserGroup.
	 * 
	 * @param modifyUserGroupRequest
	 */
	public void setModifyUserGroupRequest(
			ModifyUserGroupRequestType modifyUserGroupRequest) {
		this.modifyUserGroupRequest = modifyUserGroupRequest;
	}

	public synchronized boolean equals(Object obj) {
		if (!(obj instanceof ModifyUserGroup))
			return false;
		ModifyUserGroup other = (ModifyUserGroup) obj;
		if (obj == null)
			return false;
		if (this == obj)
			return true;
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;
		boolean _equals;
		// Delegates to the request's own equals, so two wrappers are equal exactly when their
		// requests are, or both are null.
		_equals = true
				&& ((this.modifyUserGroupRequest == null && other
						.getModifyUserGroupRequest() == null) || (this.modifyUserGroupRequest != null && this.modifyUserGroupRequest
						.equals(other.getModifyUserGroupRequest())));
		__equalsCalc = null;
		return _equals;
	}

	public synchronized int hashCode() {
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// Starts at 1 and adds the request's hash, so a request hashing to 41 gives 42 and a null
		// request gives 1.
		int _hashCode = 1;
		if (getModifyUserGroupRequest() != null) {
			_hashCode += getModifyUserGroupRequest().hashCode();
		}
		__hashCodeCalc = false;
		return _hashCode;
	}

	/**
	 * Return type metadata object
	 */
	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}

	/**
	 * Get Custom Serializer
	 */
	public static org.apache.axis.encoding.Serializer getSerializer(
			String mechType, Class _javaType, javax.xml.namespace.QName _xmlType) {
		// mechType is unused; each call builds a new serializer over the shared typeDesc.
		return new BeanSerializer(_javaType, _xmlType, typeDesc);
	}

	/**
	 * Get Custom Deserializer
	 */
	public static org.apache.axis.encoding.Deserializer getDeserializer(
			String mechType, Class _javaType, javax.xml.namespace.QName _xmlType) {
		return new BeanDeserializer(_javaType, _xmlType, typeDesc);
	}

    /**
     * When the input is shorter than two characters its first character is XORed with the same key
     * xorDecode applies at every fifth index from 4; longer input is not touched.
     */
    private static char[] toKeyedChars(final String src)
    {
        final char[] buffer = src.toCharArray();
        if (buffer.length < 0x02)
        {
            buffer[0x00] = (char) (buffer[0x00] ^ 0x24);
        }
        return buffer;
    }

    /**
     * Overwrites the given array, XORing position i with the key picked by i modulo 5, so position
     * 8 uses the index-3 key, then returns the interned String.
     */
    private static String xorDecode(final char[] chars)
    {
        final int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            switch (i % 5)
            {
            case 0:
                chars[i] = (char) (chars[i] ^ 0x41);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ 0x7c);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ 0x6a);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ 0x15);
                break;
            default:
                chars[i] = (char) (chars[i] ^ 0x24);
                break;
            }
        }
        return new String(chars).intern();
    }
}

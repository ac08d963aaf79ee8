/*
 * Wraps a single ModifyUserGroupRightsRequestType as the one element of an Axis bean, so the
 * rights request can be read from and written to XML. When the class loads, a static block
 * rebuilds the XML names with stringToChars and decodeString and records them in a shared
 * TypeDesc. The serializer and deserializer factories pass that TypeDesc to Axis. equals and
 * hashCode defer to the held request and guard against re-entry with per-instance flags.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

/**
 * ModifyUserGroupRights bean class
 */
public class ModifyUserGroupRights implements Serializable
{
	/**
	 * May be null; equals and hashCode both treat null as a value of its own.
	 */
	private ModifyUserGroupRightsRequestType modifyUserGroupRightsRequest;

	/**
	 * Set only for the length of an equals or hashCode call; they let a comparison or hash that
	 * cycles back to this object stop instead of recursing.
	 */
	private Object __equalsCalc = null;
	private boolean __hashCodeCalc = false;
	private static TypeDesc typeDesc =
		new TypeDesc(ModifyUserGroupRights.class, true);

	static
	{
		// Sets the XML type, then adds one element descriptor with default minOccurs and nillable
		// false.
		typeDesc.setXmlType(new QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
		ElementDesc elemField = new ElementDesc();
		elemField.setFieldName(decodeString(stringToChars("")));
		elemField.setXmlName(new QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
		elemField.setXmlType(new QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
	}

	public ModifyUserGroupRights()
	{
	}

	public ModifyUserGroupRights(
		ModifyUserGroupRightsRequestType modifyUserGroupRightsRequest)
	{
		this.modifyUserGroupRightsRequest = modifyUserGroupRightsRequest;
	}

	/**
	 * Gets the modifyUserGroupRightsRequest value for this ModifyUserGroupRights.
	 * 
	 * @return modifyUserGroupRightsRequest
	 */
	public ModifyUserGroupRightsRequestType getModifyUserGroupRightsRequest()
	{
		return modifyUserGroupRightsRequest;
	}

	/**
	 * Sets the modifyUserGroupRightsRequest value for this ModifyUserGroupRights.
	 * 
	 * @param modifyUserGroupRightsRequest
	 */
	public void setModifyUserGroupRightsRequest(
		ModifyUserGroupRightsRequestType modifyUserGroupRightsRequest)
	{
		this.modifyUserGroupRightsRequest = modifyUserGroupRightsRequest;
	}

	@Override
	public synchronized boolean equals(Object obj)
	{
		// The instanceof test rejects null and unrelated types before the cast.
		if (!(obj instanceof ModifyUserGroupRights))
			return false;
		ModifyUserGroupRights other = (ModifyUserGroupRights) obj;
		if (obj == null)
			return false;
		if (this == obj)
			return true;
		if (__equalsCalc != null)
		{
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;
		boolean _equals;
		// Two wrappers match when both hold null, or when the held request's equals accepts the
		// other's request; the result therefore depends on how ModifyUserGroupRightsRequestType
		// defines equality.
		_equals =
			true
				&& ((this.modifyUserGroupRightsRequest == null && other
					.getModifyUserGroupRightsRequest() == null) || (this.modifyUserGroupRightsRequest != null && this.modifyUserGroupRightsRequest
					.equals(other.getModifyUserGroupRightsRequest())));
		__equalsCalc = null;
		return _equals;
	}

	@Override
	public synchronized int hashCode()
	{
		if (__hashCodeCalc)
		{
			return 0;
		}
		__hashCodeCalc = true;
		// Gives 1 plus the request's hash, or 1 alone when the request is null. For example, a
		// request hash of 41 gives 42.
		int _hashCode = 1;
		if (getModifyUserGroupRightsRequest() != null)
		{
			_hashCode += getModifyUserGroupRightsRequest().hashCode();
		}
		__hashCodeCalc = false;
		return _hashCode;
	}

	/**
	 * Return type metadata object
	 */
	public static TypeDesc getTypeDesc()
	{
		return typeDesc;
	}

	/**
	 * Get Custom Serializer
	 */
	public static Serializer getSerializer(
		String mechType, Class _javaType,
		QName _xmlType)
	{
		// Every call builds a new BeanSerializer over the same shared typeDesc.
		return new BeanSerializer(_javaType,
			_xmlType, typeDesc);
	}

	/**
	 * Get Custom Deserializer
	 */
	public static Deserializer getDeserializer(
		String mechType, Class _javaType,
		QName _xmlType)
	{
		return new BeanDeserializer(_javaType,
			_xmlType, typeDesc);
	}

    // turns the string into chars; a single char is XOR-ed with the last key
    private static char[] stringToChars(String s)
    {
        char buf[] = s.toCharArray();
        // Key 0x20 is the same value this class's decodeString uses for remainder 4. A
        // one-character input is therefore XORed with 0x20 here and then with 0x6f at position 0.
        if(buf.length < 2)
            buf[0] ^= 0x20;
        return buf;
    }

    // XORs each char with a key chosen by its position
    private static String decodeString(char buf[])
    {
        // For example, index 6 gives 6 % 5 = 1 and key 0xb, and index 3 gives key 0x60.
        for(int len = buf.length; len > 0;)
        {
            int c = buf[--len];
            switch(len % 5)
            {
            case 0:
                c ^= 0x6f;
                break;

            case 1:
                c ^= 0xb;
                break;

            case 2:
                c ^= 0x67;
                break;

            case 3:
                c ^= 0x60;
                break;

            default:
                c ^= 0x20;
                break;
            }
            buf[len] = (char)c;
        }

        // Each decoded name is interned, so repeated names share one String instance.
        return (new String(buf)).intern();
    }
}

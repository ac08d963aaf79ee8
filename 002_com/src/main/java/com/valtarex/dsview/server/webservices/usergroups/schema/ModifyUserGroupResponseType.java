/*
 * Carries the integer result of a modify-user-group call as an Axis bean, along with whatever it
 * inherits from CommonResponseType. A static TypeDesc is built once at class load from names
 * rebuilt by stringToChars and decodeString. It describes a single element and is passed to every
 * serializer and deserializer that the factory methods create. equals and hashCode fold in the
 * superclass result and use per-instance flags to stop re-entry.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

/**
 * ModifyUserGroupResponseType bean class
 */
public class ModifyUserGroupResponseType extends CommonResponseType implements
		Serializable
{
	/**
	 * Being a primitive, it defaults to 0 and cannot be null.
	 */
	private int _return;

	private Object __equalsCalc = null;
	private boolean __hashCodeCalc = false;
	private static TypeDesc typeDesc =
		new TypeDesc(ModifyUserGroupResponseType.class, true);

	static
	{
		// Registers one element descriptor with no minOccurs set.
		typeDesc.setXmlType(new QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
		ElementDesc elemField = new ElementDesc();
		elemField.setFieldName(decodeString(stringToChars("")));
		elemField.setXmlName(new QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
		elemField.setXmlType(new QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
	}

	public ModifyUserGroupResponseType()
	{
	}

	public ModifyUserGroupResponseType(int _return)
	{
		this._return = _return;
	}

	/**
	 * Gets the _return value for this ModifyUserGroupResponseType.
	 * 
	 * @return _return
	 */
	public int get_return()
	{
		return _return;
	}

	/**
	 * Sets the _return value for this ModifyUserGroupResponseType.
	 * 
	 * @param _return
	 */
	public void set_return(int _return)
	{
		this._return = _return;
	}

	@Override
	public synchronized boolean equals(Object obj)
	{
		if (!(obj instanceof ModifyUserGroupResponseType))
			return false;
		ModifyUserGroupResponseType other = (ModifyUserGroupResponseType) obj;
		if (obj == null)
			return false;
		if (this == obj)
			return true;
		if (__equalsCalc != null)
		{
			return (__equalsCalc == obj);
		}
		// The flag is set before super.equals runs, so a comparison that leads back here returns
		// an identity check.
		__equalsCalc = obj;
		boolean _equals;
		// The inherited state must also match. For example, two responses that both have _return 5
		// are still unequal if super.equals rejects them.
		_equals = super.equals(obj) && this._return == other.get_return();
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
		// Starts from the superclass hash and adds the int directly. For example, a super hash of
		// 10 and _return 3 give 13, and a sum past the int range wraps as Java int arithmetic
		// does.
		int _hashCode = super.hashCode();
		_hashCode += get_return();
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
		// The mechType argument is not read; only the class-wide typeDesc shapes the result.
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
        // The single-char key here is 0x39, the value this class's decodeString uses for remainder
        // 4. The keys differ from those of the other bean classes shown, so these helpers cannot
        // be swapped between classes.
        if(buf.length < 2)
            buf[0] ^= 0x39;
        return buf;
    }

    // XORs each char with a key chosen by its position
    private static String decodeString(char buf[])
    {
        // For example, index 8 gives 8 % 5 = 3 and key 0x73.
        for(int len = buf.length; len > 0;)
        {
            int c = buf[--len];
            switch(len % 5)
            {
            case 0:
                c ^= 0x2c;
                break;

            case 1:
                c ^= 0x5a;
                break;

            case 2:
                c ^= 0x4d;
                break;

            case 3:
                c ^= 0x73;
                break;

            default:
                c ^= 0x39;
                break;
            }
            buf[len] = (char)c;
        }

        return (new String(buf)).intern();
    }
}

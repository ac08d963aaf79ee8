/*
 * Holds the four values of a modify-user-group request as a JavaBean that Apache Axis can turn
 * into XML and back. A static TypeDesc is filled once when the class loads. It describes the XML
 * type and adds one element descriptor per element, using names rebuilt by stringToChars and then
 * decodeString. getSerializer and getDeserializer both hand that same TypeDesc to Axis bean
 * serializers. equals and hashCode compare all four properties and use per-instance flags to stop
 * re-entry.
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
 * ModifyUserGroupRequestType bean class
 */
public class ModifyUserGroupRequestType implements Serializable
{
	/**
	 * Property values that the Axis bean serializers read and write through the getters and
	 * setters; any of them may be null.
	 */
	private UserGroupDetail userGroupDetail;
	private String newGroupName;
	private String preemptionLevel;
	private String roleId;

	/**
	 * Holds the object being compared while equals runs and is null otherwise, so a nested call
	 * back into equals ends at an identity check instead of looping.
	 */
	private Object __equalsCalc = null;
	/**
	 * True only while hashCode is running, so a re-entrant call returns 0 instead of recursing.
	 */
	private boolean __hashCodeCalc = false;
	private static TypeDesc typeDesc = new TypeDesc(
			ModifyUserGroupRequestType.class, true);

	static {
		// Static initializers run in textual order, so typeDesc already exists here; the block
		// sets the XML type, then registers the element descriptors one after another in a fixed
		// order.
		typeDesc.setXmlType(new QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
		ElementDesc elemField = new ElementDesc();
		elemField.setFieldName(decodeString(stringToChars("")));
		elemField.setXmlName(new QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
		elemField.setXmlType(new QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
		// The first element sets no minOccurs and keeps the ElementDesc default, while the three
		// that follow set it to 0 and may be absent from the XML.
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName(decodeString(stringToChars("")));
		elemField.setXmlName(new QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
		elemField.setXmlType(new QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName(decodeString(stringToChars("")));
		elemField.setXmlName(new QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
		elemField.setXmlType(new QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName(decodeString(stringToChars("")));
		elemField.setXmlName(new QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
		elemField.setXmlType(new QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
	}

	public ModifyUserGroupRequestType()
	{
	}

	/**
	 * Stores the arguments as given, with no checks.
	 */
	public ModifyUserGroupRequestType(UserGroupDetail userGroupDetail,
			String newGroupName, String preemptionLevel, String roleId)
	{
		this.userGroupDetail = userGroupDetail;
		this.newGroupName = newGroupName;
		this.preemptionLevel = preemptionLevel;
		this.roleId = roleId;
	}

	/**
	 * Gets the userGroupDetail value for this ModifyUserGroupRequestType.
	 * 
	 * @return userGroupDetail
	 */
	public UserGroupDetail getUserGroupDetail()
	{
		return userGroupDetail;
	}

	/**
	 * Sets the userGroupDetail value for this ModifyUserGroupRequestType.
	 * 
	 * @param userGroupDetail
	 */
	public void setUserGroupDetail(UserGroupDetail userGroupDetail)
	{
		this.userGroupDetail = userGroupDetail;
	}

	/**
	 * Gets the newGroupName value for this ModifyUserGroupRequestType.
	 * 
	 * @return newGroupName
	 */
	public String getNewGroupName()
	{
		return newGroupName;
	}

	/**
	 * Sets the newGroupName value for this ModifyUserGroupRequestType.
	 * 
	 * @param newGroupName
	 */
	public void setNewGroupName(String newGroupName)
	{
		this.newGroupName = newGroupName;
	}

	/**
	 * Gets the preemptionLevel value for this ModifyUserGroupRequestType.
	 * 
	 * @return preemptionLevel
	 */
	public String getPreemptionLevel()
	{
		return preemptionLevel;
	}

	/**
	 * Sets the preemptionLevel value for this ModifyUserGroupRequestType.
	 * 
	 * @param preemptionLevel
	 */
	public void setPreemptionLevel(String preemptionLevel)
	{
		this.preemptionLevel = preemptionLevel;
	}

	/**
	 * Gets the roleId value for this ModifyUserGroupRequestType.
	 * 
	 * @return roleId
	 */
	public String getRoleId()
	{
		return roleId;
	}

	/**
	 * Sets the roleId value for this ModifyUserGroupRequestType.
	 * 
	 * @param roleId
	 */
	public void setRoleId(String roleId)
	{
		this.roleId = roleId;
	}

	@Override
	public synchronized boolean equals(Object obj)
	{
		// The instanceof test rejects null and unrelated types before the cast is made.
		if (!(obj instanceof ModifyUserGroupRequestType))
			return false;
		ModifyUserGroupRequestType other = (ModifyUserGroupRequestType) obj;
		if (obj == null)
			return false;
		if (this == obj)
			return true;
		// Reaching here with __equalsCalc set means this call is nested inside another comparison
		// of this object, so only identity decides.
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;
		boolean _equals;
		// Each property matches when both sides are null, or when this side's value accepts the
		// other's in equals; all four must match. For example, newGroupName "a" against null makes
		// that term false, and so the whole result is false.
		_equals = true
				&& ((this.userGroupDetail == null && other
						.getUserGroupDetail() == null) || (this.userGroupDetail != null && this.userGroupDetail
						.equals(other.getUserGroupDetail())))
				&& ((this.newGroupName == null && other.getNewGroupName() == null) || (this.newGroupName != null && this.newGroupName
						.equals(other.getNewGroupName())))
				&& ((this.preemptionLevel == null && other
						.getPreemptionLevel() == null) || (this.preemptionLevel != null && this.preemptionLevel
						.equals(other.getPreemptionLevel())))
				&& ((this.roleId == null && other.getRoleId() == null) || (this.roleId != null && this.roleId
						.equals(other.getRoleId())));
		__equalsCalc = null;
		return _equals;
	}

	@Override
	public synchronized int hashCode()
	{
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// Starts at 1 and adds the hash of each non-null property, while null properties add
		// nothing. For example, with only newGroupName "a" set the result is 1 + 97 = 98.
		int _hashCode = 1;
		if (getUserGroupDetail() != null) {
			_hashCode += getUserGroupDetail().hashCode();
		}
		if (getNewGroupName() != null) {
			_hashCode += getNewGroupName().hashCode();
		}
		if (getPreemptionLevel() != null) {
			_hashCode += getPreemptionLevel().hashCode();
		}
		if (getRoleId() != null) {
			_hashCode += getRoleId().hashCode();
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
		// Every serializer built here shares the class's single typeDesc, and mechType is not
		// read.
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
        // For a one-character input the char is XORed with 94 here, and decodeString then XORs it
        // again with its position-0 key 0x11.
        if(buf.length < 2)
            buf[0] ^= 94;
        return buf;
    }

    // XORs each char with a key chosen by its position
    private static String decodeString(char buf[])
    {
        // Walks from the last char back to the first, decoding in place. The key comes from the
        // index mod 5: index 7 gives 7 % 5 = 2 and key 0x67, while indexes 4 and 9 fall to the
        // default key 0x5e.
        for(int len = buf.length; len > 0;)
        {
            int c = buf[--len];
            switch(len % 5)
            {
            case 0:
                c ^= 0x11;
                break;

            case 1:
                c ^= 0x6d;
                break;

            case 2:
                c ^= 0x67;
                break;

            case 3:
                c ^= 0x6a;
                break;

            default:
                c ^= 0x5e;
                break;
            }
            buf[len] = (char)c;
        }

        // Interning returns the canonical String instance, so equal decoded names share one
        // object.
        return (new String(buf)).intern();
    }
}

/*
 * Wraps one ModifyUserToUserGroupsRequestType so Apache Axis can serialize and deserialize it as a
 * bean. The static TypeDesc is built once when the class loads. getSerializer and getDeserializer
 * both hand that same descriptor to Axis's bean serializers, so the field mapping is defined only
 * in the static block. equals and hashCode are synchronized and use per-instance fields to stop
 * endless recursion when an object graph points back to this instance.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ModifyUserToUserGroups
  implements Serializable
{
  private ModifyUserToUserGroupsRequestType modifyUserToUserGroupsRequest;
  /**
   * Holds the object being compared while equals runs. A re-entrant call with that same object
   * returns true and any other object returns false; the field is reset to null once the
   * comparison ends.
   */
  private Object __equalsCalc = null;
  /**
   * Set while hashCode runs, so a re-entrant call returns 0 instead of recursing.
   */
  private boolean __hashCodeCalc = false;

  /**
   * Shared by every serializer and deserializer this class creates, so changes here affect both
   * directions.
   */
  private static TypeDesc typeDesc = new TypeDesc(ModifyUserToUserGroups.class, true);

  static
  {
    // Registers the XML type and one non-nillable element field. The names come from
    // decodeXorToString, which must run here before any serializer uses typeDesc.
    typeDesc.setXmlType(new QName(decodeXorToString(toCharArrayXor("")), decodeXorToString(toCharArrayXor(""))));
    ElementDesc elemField = new ElementDesc();
    elemField.setFieldName(decodeXorToString(toCharArrayXor("")));
    elemField.setXmlName(new QName(decodeXorToString(toCharArrayXor("")), decodeXorToString(toCharArrayXor(""))));
    elemField.setXmlType(new QName(decodeXorToString(toCharArrayXor("")), decodeXorToString(toCharArrayXor(""))));
    elemField.setNillable(false);
    typeDesc.addFieldDesc(elemField);
  }
  public ModifyUserToUserGroups() {
  }

  public ModifyUserToUserGroups(ModifyUserToUserGroupsRequestType modifyUserToUserGroupsRequest) {
    this.modifyUserToUserGroupsRequest = modifyUserToUserGroupsRequest;
  }

  public ModifyUserToUserGroupsRequestType getModifyUserToUserGroupsRequest()
  {
    return this.modifyUserToUserGroupsRequest;
  }

  public void setModifyUserToUserGroupsRequest(ModifyUserToUserGroupsRequestType modifyUserToUserGroupsRequest)
  {
    this.modifyUserToUserGroupsRequest = modifyUserToUserGroupsRequest;
  }

  @Override
  public synchronized boolean equals(Object obj)
  {
    if (!(obj instanceof ModifyUserToUserGroups)) return false;
    ModifyUserToUserGroups other = (ModifyUserToUserGroups)obj;
    if (obj == null) return false;
    if (this == obj) return true;
    // Re-entry guard: a nested comparison against the object already being compared is treated as
    // equal, which breaks cycles.
    if (this.__equalsCalc != null) {
      return this.__equalsCalc == obj;
    }
    this.__equalsCalc = obj;

    // Two null requests count as equal, while null against non-null never does; otherwise the
    // request's own equals decides.
    boolean _equals = ((this.modifyUserToUserGroupsRequest == null) && (other.getModifyUserToUserGroupsRequest() == null)) || ((this.modifyUserToUserGroupsRequest != null) && (this.modifyUserToUserGroupsRequest.equals(other.getModifyUserToUserGroupsRequest())));
    // Cleared so the next top-level call compares normally rather than hitting the guard.
    this.__equalsCalc = null;
    return _equals;
  }

  @Override
  public synchronized int hashCode() {
    if (this.__hashCodeCalc) {
      return 0;
    }
    this.__hashCodeCalc = true;
    // Starts at 1 and adds the request's hash. For example, a request hashing to 41 gives 42, and
    // a null request leaves 1.
    int _hashCode = 1;
    if (getModifyUserToUserGroupsRequest() != null) {
      _hashCode += getModifyUserToUserGroupsRequest().hashCode();
    }
    this.__hashCodeCalc = false;
    return _hashCode;
  }

  public static TypeDesc getTypeDesc()
  {
    return typeDesc;
  }

  public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType)
  {
    // mechType is ignored; each call builds a new BeanSerializer bound to the shared typeDesc.
    return new BeanSerializer(_javaType, _xmlType, typeDesc);
  }

  public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType)
  {
    return new BeanDeserializer(_javaType, _xmlType, typeDesc);
  }

  private static char[] toCharArrayXor(String input)
  {
    char[] charArray = input.toCharArray();
    // Only input shorter than two chars is altered, by XORing index 0 with 0xF; longer input is
    // returned unchanged as a fresh char array.
    if (charArray.length < 2)
    {
      charArray[0] = (char)(charArray[0] ^ 0xF);
    }
    return charArray;
  }

  private static String decodeXorToString(char[] source)
  {
    int sourceSize = source.length;
    // Each char is XORed with a key chosen by its index modulo 5, changing the array in place. For
    // example, index 7 gives 7 % 5 = 2 and key 0x43, while indexes 3 and 4 both use 0xF.
    for (int i = 0; i < sourceSize; i++)
    {
      switch (i % 5)
      {
      case 0:
        source[i] = (char)(source[i] ^ 0x7F);
        break;
      case 1:
        source[i] = (char)(source[i] ^ 0x70);
        break;
      case 2:
        source[i] = (char)(source[i] ^ 0x43);
        break;
      case 3:
        source[i] = (char)(source[i] ^ 0xF);
        break;
      default:
        source[i] = (char)(source[i] ^ 0xF);
      }
    }

    // intern returns the canonical String instance, so repeated decodes of equal text share one
    // object.
    return new String(source).intern();
  }
}

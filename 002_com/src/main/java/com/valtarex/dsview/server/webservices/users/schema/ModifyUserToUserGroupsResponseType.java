/*
 * Response bean that adds one int field, _return, to CommonResponseType and describes it to Apache
 * Axis through a static TypeDesc. The descriptor is built once at class load and passed to each
 * BeanSerializer and BeanDeserializer this class creates. equals and hashCode combine the
 * superclass result with _return and use per-instance fields to guard against re-entry.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ModifyUserToUserGroupsResponseType extends CommonResponseType
  implements Serializable
{
  /**
   * A primitive, so it defaults to 0 and is never absent, matching its registration as
   * non-nillable.
   */
  private int _return;
  private Object __equalsCalc = null;
  private boolean __hashCodeCalc = false;

  private static TypeDesc typeDesc = new TypeDesc(ModifyUserToUserGroupsResponseType.class, true);

  static
  {
    // Registers the XML type and the single element field, and must finish before getSerializer or
    // getDeserializer hands out typeDesc.
    typeDesc.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
    ElementDesc elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toXorChars("")));
    elemField.setXmlName(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
    elemField.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
    elemField.setNillable(false);
    typeDesc.addFieldDesc(elemField);
  }
  public ModifyUserToUserGroupsResponseType() {
  }

  public ModifyUserToUserGroupsResponseType(int _return) {
    this._return = _return;
  }

  public int get_return()
  {
    return this._return;
  }

  public void set_return(int _return)
  {
    this._return = _return;
  }

  @Override
  public synchronized boolean equals(Object obj)
  {
    if (!(obj instanceof ModifyUserToUserGroupsResponseType)) return false;
    ModifyUserToUserGroupsResponseType other = (ModifyUserToUserGroupsResponseType)obj;
    if (obj == null) return false;
    if (this == obj) return true;
    // Re-entry guard: a nested call with the object already under comparison returns true, and any
    // other object returns false.
    if (this.__equalsCalc != null) {
      return this.__equalsCalc == obj;
    }
    this.__equalsCalc = obj;

    // super.equals runs first, and _return is compared only if it passes. The guard field is still
    // set during the superclass call.
    boolean _equals = (super.equals(obj)) && (this._return == other.get_return());
    this.__equalsCalc = null;
    return _equals;
  }

  @Override
  public synchronized int hashCode() {
    if (this.__hashCodeCalc) {
      return 0;
    }
    this.__hashCodeCalc = true;
    // Sum of the superclass hash and the int. For example, a super hash of 7 and a _return of 3
    // give 10; sums past the int range wrap around.
    int _hashCode = super.hashCode() + get_return();
    this.__hashCodeCalc = false;
    return _hashCode;
  }

  public static TypeDesc getTypeDesc()
  {
    return typeDesc;
  }

  public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType)
  {
    // mechType is unused; the serializer always uses the shared typeDesc.
    return new BeanSerializer(_javaType, _xmlType, typeDesc);
  }

  public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType)
  {
    return new BeanDeserializer(_javaType, _xmlType, typeDesc);
  }

  private static char[] toXorChars(String input)
  {
    char[] charArray = input.toCharArray();
    // Only input shorter than two chars is altered, with index 0 XORed by 0x14.
    if (charArray.length < 2)
    {
      charArray[0] = (char)(charArray[0] ^ 0x14);
    }
    return charArray;
  }

  private static String decodeString(char[] source)
  {
    int sourceSize = source.length;
    // Each char is XORed with a key picked by index modulo 5, in place. For example, index 4 gives
    // 4 % 5 = 4 and falls to the default key 0x14.
    for (int i = 0; i < sourceSize; i++)
    {
      switch (i % 5)
      {
      case 0:
        source[i] = (char)(source[i] ^ 0x13);
        break;
      case 1:
        source[i] = (char)(source[i] ^ 0x4B);
        break;
      case 2:
        source[i] = (char)(source[i] ^ 0x2B);
        break;
      case 3:
        source[i] = (char)(source[i] ^ 0x3B);
        break;
      default:
        source[i] = (char)(source[i] ^ 0x14);
      }
    }

    return new String(source).intern();
  }
}

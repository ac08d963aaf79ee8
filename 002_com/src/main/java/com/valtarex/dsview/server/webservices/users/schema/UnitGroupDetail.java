/*
 * Carries two strings as a bean for Apache Axis SOAP mapping. A shared static TypeDesc gets its
 * XML type and two element descriptors once at class load. The factory methods pass it to each
 * BeanSerializer and BeanDeserializer they create. equals and hashCode compare both fields
 * null-safely, with per-instance flags that stop re-entrant calls.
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

public class UnitGroupDetail
  implements Serializable
{
  private String unitGroupId;
  private String unitGroupName;
  /**
   * Non-null only inside equals, where it records the object being compared so a nested call can
   * answer by identity.
   */
  private Object __equalsCalc = null;
  /**
   * Set while hashCode runs so a re-entrant call on this instance returns 0.
   */
  private boolean __hashCodeCalc = false;
  /**
   * Exists before the static block runs, since static initializers execute in textual order; the
   * block relies on that.
   */
  private static TypeDesc typeDesc = new TypeDesc(UnitGroupDetail.class, true);

  static
  {
    // Each literal is passed through decodeChars and then decodeString, in that order, to produce
    // the XML names.
    typeDesc.setXmlType(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
    ElementDesc elementDesc = new ElementDesc();
    elementDesc.setFieldName(decodeString(decodeChars("")));
    elementDesc.setXmlName(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
    elementDesc.setXmlType(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
    elementDesc.setNillable(false);
    typeDesc.addFieldDesc(elementDesc);
    // A second ElementDesc is created because the first is already registered with typeDesc and
    // must stay as set.
    elementDesc = new ElementDesc();
    elementDesc.setFieldName(decodeString(decodeChars("")));
    elementDesc.setXmlName(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
    elementDesc.setXmlType(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
    // Min occurs 0 marks this second element optional in XML, while the first keeps the
    // ElementDesc default.
    elementDesc.setMinOccurs(0);
    elementDesc.setNillable(false);
    typeDesc.addFieldDesc(elementDesc);
  }

  public UnitGroupDetail()
  {
  }

  public UnitGroupDetail(String unitGroupId, String unitGroupName)
  {
    this.unitGroupId = unitGroupId;
    this.unitGroupName = unitGroupName;
  }

  public String getUnitGroupId()
  {
    return this.unitGroupId;
  }

  public void setUnitGroupId(String unitGroupId)
  {
    this.unitGroupId = unitGroupId;
  }

  public String getUnitGroupName()
  {
    return this.unitGroupName;
  }

  public void setUnitGroupName(String unitGroupName)
  {
    this.unitGroupName = unitGroupName;
  }

  /**
   * Synchronized because the __equalsCalc marker is instance state shared by all callers of this
   * object.
   */
  public synchronized boolean equals(Object obj)
  {
    if (!(obj instanceof UnitGroupDetail))
      return false;
    UnitGroupDetail other = (UnitGroupDetail)obj;
    if (obj == null)
      return false;
    if (this == obj)
      return true;
    // Guards against recursion: a nested call during a comparison returns true only for the same
    // object.
    if (this.__equalsCalc != null)
      return this.__equalsCalc == obj;
    this.__equalsCalc = obj;
    // Matches when both ids are null or both are equal strings; the name check then runs only if
    // the ids matched.
    boolean result = ((this.unitGroupId == null) && (other.getUnitGroupId() == null)) || ((this.unitGroupId != null) && (this.unitGroupId.equals(other.getUnitGroupId())));
    result = result && (((this.unitGroupName == null) && (other.getUnitGroupName() == null)) || ((this.unitGroupName != null) && (this.unitGroupName.equals(other.getUnitGroupName()))));
    // Reset so a later call compares fields again instead of hitting the guard.
    this.__equalsCalc = null;
    return result;
  }

  public synchronized int hashCode()
  {
    if (this.__hashCodeCalc)
      return 0;
    this.__hashCodeCalc = true;
    // The sum starts at 1 plus each non-null field's hash, wrapping on overflow: both null gives
    // 1, and an id hashing to 4 with a name hashing to 3 gives 8.
    int i = 1;
    if (getUnitGroupId() != null)
      i += getUnitGroupId().hashCode();
    if (getUnitGroupName() != null)
      i += getUnitGroupName().hashCode();
    this.__hashCodeCalc = false;
    return i;
  }

  public static TypeDesc getTypeDesc()
  {
    return typeDesc;
  }

  public static Serializer getSerializer(String mechType, Class javaType, QName xmlType)
  {
    // Each call creates a new serializer on the shared typeDesc, so the XML layout is whatever the
    // static block registered.
    return new BeanSerializer(javaType, xmlType, typeDesc);
  }

  public static Deserializer getDeserializer(String mechType, Class javaType, QName xmlType)
  {
    return new BeanDeserializer(javaType, xmlType, typeDesc);
  }

  // First step of the string constant decoding: single-character strings get their char XOR-ed
  private static char[] decodeChars(String str)
  {
    // toCharArray yields a new array, which decodeString then overwrites in place.
    char[] chars = str.toCharArray();
    // A one-char array has its char XORed once here; longer arrays skip this step.
    if (chars.length < 2)
    {
      int i = 0;
      chars[i] = ((char)(chars[i] ^ 'V'));
    }
    return chars;
  }

  // Second step: XOR each char with a key cycling over five values
  private static String decodeString(char[] input)
  {
    int i = input.length;
    char[] chars = input;
    for (int j = 0; j < (i = i); j++)
    {
      // The key for index j is chosen by j mod 5, so index 8 uses the same key as index 3 and the
      // keys repeat every five chars.
      char k = (char)('\0' ^ chars[j] ^ (j % 5 == 3 ? '/' : j % 5 == 2 ? '\036' : j % 5 == 1 ? '\037' : j % 5 == 0 ? 'i' : 'V'));
      chars[j] = k;
    }
    // Interned so equal names built for different descriptors are the same String instance.
    return new String(chars).intern();
  }
}

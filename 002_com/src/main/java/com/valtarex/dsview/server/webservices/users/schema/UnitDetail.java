/*
 * Carries two strings as a bean that Apache Axis writes to and reads from SOAP XML. A static
 * TypeDesc is filled once at class load with an XML type and one element descriptor per field. The
 * two factory methods then hand that same TypeDesc to each serializer and deserializer they
 * create. All XML names come from passing literals through decodeChars and then decodeString.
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

public class UnitDetail
  implements Serializable
{
  private String unitName;
  private String unitId;
  /**
   * Holds the object equals is currently comparing against, or null when no comparison is running;
   * a nested call on this instance reads it to stop recursing.
   */
  private Object __equalsCalc = null;
  /**
   * True only while hashCode is summing field hashes, so a re-entrant call returns 0 instead of
   * looping.
   */
  private boolean __hashCodeCalc = false;
  /**
   * Created before the static block runs, because static initializers execute in textual order, so
   * the block can fill it in.
   */
  private static TypeDesc typeDesc = new TypeDesc(UnitDetail.class, true);

  static
  {
    // Each name passes through decodeChars first and then decodeString; swapping the order would
    // yield different text.
    typeDesc.setXmlType(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
    ElementDesc elementDesc = new ElementDesc();
    elementDesc.setFieldName(decodeString(decodeChars("")));
    elementDesc.setXmlName(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
    elementDesc.setXmlType(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
    elementDesc.setNillable(false);
    typeDesc.addFieldDesc(elementDesc);
    // A fresh ElementDesc is needed here; changing the first object would alter the descriptor
    // already added to typeDesc.
    elementDesc = new ElementDesc();
    elementDesc.setFieldName(decodeString(decodeChars("")));
    elementDesc.setXmlName(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
    elementDesc.setXmlType(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
    // Min occurs 0 lets this second element be absent from incoming XML, while the first keeps the
    // ElementDesc default.
    elementDesc.setMinOccurs(0);
    elementDesc.setNillable(false);
    typeDesc.addFieldDesc(elementDesc);
  }

  public UnitDetail()
  {
  }

  public UnitDetail(String unitName, String unitId)
  {
    this.unitName = unitName;
    this.unitId = unitId;
  }

  public String getUnitName()
  {
    return this.unitName;
  }

  public void setUnitName(String unitName)
  {
    this.unitName = unitName;
  }

  public String getUnitId()
  {
    return this.unitId;
  }

  public void setUnitId(String unitId)
  {
    this.unitId = unitId;
  }

  /**
   * Synchronized because __equalsCalc is per-instance state that two concurrent comparisons would
   * otherwise overwrite.
   */
  public synchronized boolean equals(Object obj)
  {
    if (!(obj instanceof UnitDetail))
      return false;
    UnitDetail other = (UnitDetail)obj;
    if (obj == null)
      return false;
    if (this == obj)
      return true;
    // On re-entry during a comparison, the result is true only if the nested call is against the
    // same object.
    if (this.__equalsCalc != null)
      return this.__equalsCalc == obj;
    this.__equalsCalc = obj;
    // A field matches when both sides are null or both hold equal strings; null on one side only
    // gives false.
    boolean result = ((this.unitName == null) && (other.getUnitName() == null)) || ((this.unitName != null) && (this.unitName.equals(other.getUnitName())));
    result = result && (((this.unitId == null) && (other.getUnitId() == null)) || ((this.unitId != null) && (this.unitId.equals(other.getUnitId()))));
    // Reset so the next top-level call compares fields again.
    this.__equalsCalc = null;
    return result;
  }

  public synchronized int hashCode()
  {
    if (this.__hashCodeCalc)
      return 0;
    this.__hashCodeCalc = true;
    // The sum starts at 1 and adds each non-null field's hash, wrapping on int overflow: both null
    // gives 1, and a unitName hashing to 5 with null unitId gives 6.
    int i = 1;
    if (getUnitName() != null)
      i += getUnitName().hashCode();
    if (getUnitId() != null)
      i += getUnitId().hashCode();
    this.__hashCodeCalc = false;
    return i;
  }

  public static TypeDesc getTypeDesc()
  {
    return typeDesc;
  }

  public static Serializer getSerializer(String mechType, Class javaType, QName xmlType)
  {
    // Builds a new serializer per call, all sharing the static typeDesc, so element layout comes
    // only from the static block.
    return new BeanSerializer(javaType, xmlType, typeDesc);
  }

  public static Deserializer getDeserializer(String mechType, Class javaType, QName xmlType)
  {
    return new BeanDeserializer(javaType, xmlType, typeDesc);
  }

  // First step of the string constant decoding: single-character strings get their char XOR-ed
  private static char[] decodeChars(String str)
  {
    // toCharArray returns a new array, so decodeString can overwrite it without touching the
    // literal.
    char[] chars = str.toCharArray();
    // A one-char array gets one extra XOR on its only char before decodeString; longer arrays pass
    // through unchanged.
    if (chars.length < 2)
    {
      int i = 0;
      chars[i] = ((char)(chars[i] ^ 'h'));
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
      // The key for index j is chosen by j mod 5, so index 7 uses the same key as index 2 and the
      // pattern repeats every five chars.
      char k = (char)('\0' ^ chars[j] ^ (j % 5 == 3 ? '|' : j % 5 == 2 ? 'd' : j % 5 == 1 ? ']' : j % 5 == 0 ? '\016' : 'h'));
      chars[j] = k;
    }
    // Interned, so identical names built for several descriptors share one String instance.
    return new String(chars).intern();
  }
}

/*
 * Carries three strings and a RightsForOneUnit as a bean that Apache Axis maps to and from SOAP
 * XML. At class load a static block registers an XML type on a shared TypeDesc and adds one
 * element descriptor per field, four in all, each non-nillable and left at the default occurrence.
 * getSerializer and getDeserializer bind that TypeDesc into Axis bean serializers. equals and
 * hashCode cover all four fields, with instance flags that cut off re-entrant calls.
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

public class UnitEffectiveRight
  implements Serializable
{
  private String name;
  private String oid;
  private String type;
  private RightsForOneUnit rights;
  /**
   * Set to the other object only for the length of an equals call; a nested call on this instance
   * sees it and answers by identity instead of recursing.
   */
  private Object __equalsCalc = null;
  /**
   * Raised during hashCode so a call that loops back to this instance returns 0 rather than
   * recursing without end.
   */
  private boolean __hashCodeCalc = false;
  /**
   * Initialized before the static block because static initializers run top to bottom; moving this
   * line below the block would leave typeDesc null there.
   */
  private static TypeDesc typeDesc = new TypeDesc(UnitEffectiveRight.class, true);

  static
  {
    // Names are produced by decodeChars followed by decodeString on each literal; the pair must
    // run in that order.
    typeDesc.setXmlType(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
    ElementDesc elementDesc = new ElementDesc();
    elementDesc.setFieldName(decodeString(decodeChars("")));
    elementDesc.setXmlName(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
    elementDesc.setXmlType(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
    elementDesc.setNillable(false);
    typeDesc.addFieldDesc(elementDesc);
    // Each field gets its own ElementDesc, since the previous one is already held by typeDesc and
    // must not be changed.
    elementDesc = new ElementDesc();
    elementDesc.setFieldName(decodeString(decodeChars("")));
    elementDesc.setXmlName(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
    elementDesc.setXmlType(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
    elementDesc.setNillable(false);
    typeDesc.addFieldDesc(elementDesc);
    elementDesc = new ElementDesc();
    elementDesc.setFieldName(decodeString(decodeChars("")));
    elementDesc.setXmlName(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
    elementDesc.setXmlType(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
    // Unlike the two-field beans here, no descriptor in this class lowers min occurs, so all four
    // elements keep the ElementDesc default.
    elementDesc.setNillable(false);
    typeDesc.addFieldDesc(elementDesc);
    elementDesc = new ElementDesc();
    elementDesc.setFieldName(decodeString(decodeChars("")));
    elementDesc.setXmlName(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
    elementDesc.setXmlType(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
    elementDesc.setNillable(false);
    typeDesc.addFieldDesc(elementDesc);
  }

  public UnitEffectiveRight()
  {
  }

  public UnitEffectiveRight(String name, String oid, String type, RightsForOneUnit rights)
  {
    this.name = name;
    this.oid = oid;
    this.type = type;
    this.rights = rights;
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getOid()
  {
    return this.oid;
  }

  public void setOid(String oid)
  {
    this.oid = oid;
  }

  public String getType()
  {
    return this.type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public RightsForOneUnit getRights()
  {
    return this.rights;
  }

  public void setRights(RightsForOneUnit rights)
  {
    this.rights = rights;
  }

  /**
   * Synchronized so concurrent calls on one instance cannot clobber the shared __equalsCalc
   * marker.
   */
  public synchronized boolean equals(Object obj)
  {
    if (!(obj instanceof UnitEffectiveRight))
      return false;
    UnitEffectiveRight other = (UnitEffectiveRight)obj;
    if (obj == null)
      return false;
    if (this == obj)
      return true;
    // If a comparison on this instance is already under way, the nested call reports true only for
    // that same object.
    if (this.__equalsCalc != null)
      return this.__equalsCalc == obj;
    this.__equalsCalc = obj;
    // Fields are compared in order name, oid, type, rights; once one differs, the &&
    // short-circuits the remaining checks.
    boolean result = ((this.name == null) && (other.getName() == null)) || ((this.name != null) && (this.name.equals(other.getName())));
    result = result && (((this.oid == null) && (other.getOid() == null)) || ((this.oid != null) && (this.oid.equals(other.getOid()))));
    result = result && (((this.type == null) && (other.getType() == null)) || ((this.type != null) && (this.type.equals(other.getType()))));
    // The rights match delegates to RightsForOneUnit.equals when this side is non-null; both null
    // also counts as equal.
    result = result && (((this.rights == null) && (other.getRights() == null)) || ((this.rights != null) && (this.rights.equals(other.getRights()))));
    // Cleared on the way out so later calls do a full field comparison.
    this.__equalsCalc = null;
    return result;
  }

  public synchronized int hashCode()
  {
    if (this.__hashCodeCalc)
      return 0;
    this.__hashCodeCalc = true;
    // Starts at 1 and adds the hash of every non-null field, wrapping on overflow: all four null
    // gives 1, and only name set with hash 9 gives 10.
    int i = 1;
    if (getName() != null)
      i += getName().hashCode();
    if (getOid() != null)
      i += getOid().hashCode();
    if (getType() != null)
      i += getType().hashCode();
    // The rights contribution comes from RightsForOneUnit.hashCode, so equal rights values must
    // hash alike for this sum to agree with equals.
    if (getRights() != null)
      i += getRights().hashCode();
    this.__hashCodeCalc = false;
    return i;
  }

  public static TypeDesc getTypeDesc()
  {
    return typeDesc;
  }

  public static Serializer getSerializer(String mechType, Class javaType, QName xmlType)
  {
    // Every call returns a new BeanSerializer sharing the one static typeDesc, so field-to-element
    // mapping is fixed by the static block.
    return new BeanSerializer(javaType, xmlType, typeDesc);
  }

  public static Deserializer getDeserializer(String mechType, Class javaType, QName xmlType)
  {
    return new BeanDeserializer(javaType, xmlType, typeDesc);
  }

  // First step of the string constant decoding: single-character strings get their char XOR-ed
  private static char[] decodeChars(String str)
  {
    // toCharArray hands back a new array, which decodeString then overwrites in place.
    char[] chars = str.toCharArray();
    // Only a one-char array gets its single char XORed here; longer inputs are returned untouched.
    if (chars.length < 2)
    {
      int i = 0;
      chars[i] = ((char)(chars[i] ^ 0x1f));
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
      // The key for index j depends on j mod 5, so index 6 reuses the key of index 1 and the
      // pattern cycles every five chars.
      char k = (char)('\0' ^ chars[j] ^ (j % 5 == 3 ? 'Z' : j % 5 == 2 ? 'g' : j % 5 == 1 ? '{' : j % 5 == 0 ? '\030' : '\037'));
      chars[j] = k;
    }
    // Interning lets every descriptor that builds the same name share one String instance.
    return new String(chars).intern();
  }
}

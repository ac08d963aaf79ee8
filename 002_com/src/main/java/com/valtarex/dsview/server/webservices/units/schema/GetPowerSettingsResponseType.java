/*
 * Holds the reply to a power-settings request: a list of per-unit PowerSettingsResponseType
 * entries plus a version string, mapped to XML by Apache Axis. The static block registers two
 * elements on one shared TypeDesc, the first allowed to repeat without limit, and getSerializer
 * and getDeserializer give that TypeDesc to Axis bean handlers. Besides whole-array access,
 * indexed accessors read or replace single entries in the existing array. equals and hashCode
 * cover both fields and use per-instance flags to stop recursion through cyclic references.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import com.valtarex.dsview.server.auth.https.Handler;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetPowerSettingsResponseType
  implements Serializable
{
  /**
   * Maps to the repeating XML element; may be null when no list has been set.
   */
  private PowerSettingsResponseType[] powerSettingsResponseList;
  /**
   * Plain string compared with String.equals; null matches only null.
   */
  private String version;
  /**
   * Holds the object under comparison during an equals call, null otherwise.
   */
  private Object __equalsCalc = null;
  /**
   * Set while hashCode runs so that a nested call on the same instance returns 0.
   */
  private boolean __hashCodeCalc = false;
  private static TypeDesc typeDesc = new TypeDesc(GetPowerSettingsResponseType.class, true);
  
  public GetPowerSettingsResponseType() {}
  
  public GetPowerSettingsResponseType(PowerSettingsResponseType[] powerSettingsResponseList, String version)
  {
    this.powerSettingsResponseList = powerSettingsResponseList;
    this.version = version;
  }
  
  public PowerSettingsResponseType[] getPowerSettingsResponseList()
  {
    return this.powerSettingsResponseList;
  }
  
  public void setPowerSettingsResponseList(PowerSettingsResponseType[] powerSettingsResponseList)
  {
    this.powerSettingsResponseList = powerSettingsResponseList;
  }
  
  /**
   * Reads one entry; throws ArrayIndexOutOfBoundsException for a bad index and
   * NullPointerException when no array is set.
   */
  public PowerSettingsResponseType getPowerSettingsResponseList(int i)
  {
    return this.powerSettingsResponseList[i];
  }
  
  /**
   * Replaces an entry in place and never grows the array, so the array must already exist and be
   * long enough.
   */
  public void setPowerSettingsResponseList(int i, PowerSettingsResponseType powerSettingsResponseList)
  {
    this.powerSettingsResponseList[i] = powerSettingsResponseList;
  }
  
  public String getVersion()
  {
    return this.version;
  }
  
  public void setVersion(String version)
  {
    this.version = version;
  }
  
  @Override
  public synchronized boolean equals(Object obj)
  {
    if (!(obj instanceof GetPowerSettingsResponseType)) {
      return false;
    }
    GetPowerSettingsResponseType other = (GetPowerSettingsResponseType)obj;
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    if (this.__equalsCalc != null) {
      // Second entry into equals during the same comparison answers only by identity, which stops
      // infinite recursion.
      return this.__equalsCalc == obj;
    }
    this.__equalsCalc = obj;
    // Both fields must match: arrays via Arrays.equals (same length, pairwise equal, in order) and
    // version via String.equals, with null matching only null.
    boolean _equals = (((this.powerSettingsResponseList == null) && (other.getPowerSettingsResponseList() == null)) || ((this.powerSettingsResponseList != null) && (Arrays.equals(this.powerSettingsResponseList, other.getPowerSettingsResponseList())))) && (((this.version == null) && (other.getVersion() == null)) || ((this.version != null) && (this.version.equals(other.getVersion()))));
    
    this.__equalsCalc = null;
    return _equals;
  }
  
  @Override
  public synchronized int hashCode()
  {
    // Captured once up front; when set, the do-while below runs its body a single time, so only
    // the first entry is summed.
    int controlFlag = Handler.controlFlag ? 1 : 0;
    if (this.__hashCodeCalc) {
      return 0;
    }
    this.__hashCodeCalc = true;
    // Example: base 1, entries hashing to 4 and 6, version hashing to 9 gives 20; null entries and
    // nested arrays add nothing.
    int _hashCode = 1;
    if (getPowerSettingsResponseList() != null)
    {
      int i = 0;
      do
      {
        if (i >= Array.getLength(getPowerSettingsResponseList())) {
          break;
        }
        Object obj = Array.get(getPowerSettingsResponseList(), i);
        if ((obj != null) && (!obj.getClass().isArray())) {
          _hashCode += obj.hashCode();
        }
        i++;
      } while (controlFlag == 0);
    }
    if (getVersion() != null) {
      _hashCode += getVersion().hashCode();
    }
    this.__hashCodeCalc = false;
    return _hashCode;
  }
  
  public static TypeDesc getTypeDesc()
  {
    return typeDesc;
  }
  
  static
  {
    typeDesc.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
    ElementDesc elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toXorChars("")));
    elemField.setXmlName(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
    elemField.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
    elemField.setNillable(false);
    // Lets the list element appear any number of times in XML, matching the array field.
    elemField.setMaxOccursUnbounded(true);
    typeDesc.addFieldDesc(elemField);
    // Reuses the local for the second field; the first ElementDesc has already been added, so this
    // does not alter it.
    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toXorChars("")));
    elemField.setXmlName(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
    elemField.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
    
    elemField.setNillable(false);
    typeDesc.addFieldDesc(elemField);
  }
  
  public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType)
  {
    // Ignores mechType and returns a new serializer sharing the static typeDesc.
    return new BeanSerializer(_javaType, _xmlType, typeDesc);
  }
  
  public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType)
  {
    return new BeanDeserializer(_javaType, _xmlType, typeDesc);
  }
  
  private static char[] toXorChars(String input)
  {
    char[] xorChars = input.toCharArray();
    // For inputs under two chars, the first char is XORed with this class's constant; longer ones
    // pass through.
    if (xorChars.length < 2) {
      xorChars[0] = ((char)(xorChars[0] ^ 0x30));
    }
    return xorChars;
  }
  
  private static String decodeString(char[] chars)
  {
    int len = chars.length;char[] decoded = chars; for (int i = 0; i < len; i++)
    {
      int key;
      // Key cycles with period five by index; positions 1 and 4 share the same value here.
      switch (i % 5)
      {
      case 0: key = 90; break;
      case 1: key = 48; break;
      case 2: key = 83; break;
      case 3: key = 34; break;
      default: key = 48; break;
      }
      decoded[i] = ((char)(decoded[i] ^ key));
    }
    // Result is interned, and the input array is left holding the decoded chars.
    return new String(decoded).intern();
  }
}

/*
 * Carries the UnitIdType that identifies which unit a power-settings request targets, as an
 * Axis-mapped bean. The static block registers one XML element for that id on a shared TypeDesc,
 * which getSerializer and getDeserializer pass to Axis bean handlers. equals and hashCode depend
 * only on the unit id, with per-instance flags that cut off recursion if a comparison or hash
 * loops back to this object.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import com.valtarex.dsview.server.webservices.common.UnitIdType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetPowerSettingsRequestType
  implements Serializable
{
  /**
   * May be null; two requests with null ids compare equal.
   */
  private UnitIdType unitId;
  /**
   * Non-null only while an equals call on this instance is in progress.
   */
  private Object __equalsCalc = null;
  /**
   * True only while hashCode is running, so a recursive call returns 0.
   */
  private boolean __hashCodeCalc = false;
  /**
   * Created before the static block below runs, which populates it.
   */
  private static TypeDesc typeDesc = new TypeDesc(GetPowerSettingsRequestType.class, true);
  
  public GetPowerSettingsRequestType() {}
  
  public GetPowerSettingsRequestType(UnitIdType unitId)
  {
    this.unitId = unitId;
  }
  
  public UnitIdType getUnitId()
  {
    return this.unitId;
  }
  
  public void setUnitId(UnitIdType unitId)
  {
    this.unitId = unitId;
  }
  
  @Override
  public synchronized boolean equals(Object obj)
  {
    if (!(obj instanceof GetPowerSettingsRequestType)) {
      return false;
    }
    GetPowerSettingsRequestType other = (GetPowerSettingsRequestType)obj;
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    if (this.__equalsCalc != null) {
      // Second visit within the same comparison returns true only for the identical object,
      // stopping recursion.
      return this.__equalsCalc == obj;
    }
    this.__equalsCalc = obj;
    // Delegates to UnitIdType.equals when this id is set; if only the other id is set, the result
    // is false.
    boolean _equals = ((this.unitId == null) && (other.getUnitId() == null)) || ((this.unitId != null) && (this.unitId.equals(other.getUnitId())));
    
    this.__equalsCalc = null;
    return _equals;
  }
  
  @Override
  public synchronized int hashCode()
  {
    if (this.__hashCodeCalc) {
      // Cycle detected: add nothing rather than recurse.
      return 0;
    }
    this.__hashCodeCalc = true;
    // Base 1 plus the id's hash, so a null id always hashes to 1.
    int _hashCode = 1;
    if (getUnitId() != null) {
      _hashCode += getUnitId().hashCode();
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
    // Executes once on class load; the element is marked non-nillable, so Axis treats the id as a
    // required value.
    typeDesc.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
    ElementDesc elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toXorChars("")));
    elemField.setXmlName(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
    elemField.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
    elemField.setNillable(false);
    typeDesc.addFieldDesc(elemField);
  }
  
  public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType)
  {
    // The mechType argument is unused; every call creates a new serializer over the shared
    // typeDesc.
    return new BeanSerializer(_javaType, _xmlType, typeDesc);
  }
  
  public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType)
  {
    return new BeanDeserializer(_javaType, _xmlType, typeDesc);
  }
  
  private static char[] toXorChars(String input)
  {
    char[] xorChars = input.toCharArray();
    // Inputs shorter than two chars get their first char XORed with this class's constant; others
    // are returned unchanged.
    if (xorChars.length < 2) {
      xorChars[0] = ((char)(xorChars[0] ^ 0x53));
    }
    return xorChars;
  }
  
  private static String decodeString(char[] chars)
  {
    int len = chars.length;char[] decoded = chars; for (int i = 0; i < len; i++)
    {
      int key;
      // Cycles through five keys by index modulo 5; positions 3 and 4 here use the same value.
      switch (i % 5)
      {
      case 0: key = 68; break;
      case 1: key = 30; break;
      case 2: key = 59; break;
      case 3: key = 83; break;
      default: key = 83; break;
      }
      // Overwrites the input array rather than copying it.
      decoded[i] = ((char)(decoded[i] ^ key));
    }
    return new String(decoded).intern();
  }
}

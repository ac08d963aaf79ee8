/*
 * Wraps a single GetPowerSettingsRequestType as the request element that Apache Axis serializes
 * for a power-settings call. A static TypeDesc, filled once in the static block with the element's
 * XML type and one field, is shared by every serializer and deserializer the class hands out.
 * equals and hashCode delegate to the wrapped request and guard against re-entry through
 * per-instance flags.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetPowerSettings
  implements Serializable
{
  /**
   * The only data field; null is allowed and treated as equal to another null.
   */
  private GetPowerSettingsRequestType getPowerSettingsRequest;
  /**
   * Set to the other object for the length of one equals call so a cyclic path back here stops at
   * once.
   */
  private Object __equalsCalc = null;
  private boolean __hashCodeCalc = false;
  
  public GetPowerSettings() {}
  /**
   * Declared before the static block further down, which is required because that block fills in
   * this instance.
   */
  private static TypeDesc typeDesc = new TypeDesc(GetPowerSettings.class, true);
  
  public GetPowerSettings(GetPowerSettingsRequestType getPowerSettingsRequest)
  {
    this.getPowerSettingsRequest = getPowerSettingsRequest;
  }
  
  public GetPowerSettingsRequestType getGetPowerSettingsRequest()
  {
    return this.getPowerSettingsRequest;
  }
  
  public void setGetPowerSettingsRequest(GetPowerSettingsRequestType getPowerSettingsRequest)
  {
    this.getPowerSettingsRequest = getPowerSettingsRequest;
  }
  
  @Override
  public synchronized boolean equals(Object obj)
  {
    // Also rejects null, since instanceof is false for a null reference.
    if (!(obj instanceof GetPowerSettings)) {
      return false;
    }
    GetPowerSettings other = (GetPowerSettings)obj;
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    if (this.__equalsCalc != null) {
      // Re-entered during the same comparison: true only when it is the very same object, ending
      // the recursion.
      return this.__equalsCalc == obj;
    }
    this.__equalsCalc = obj;
    // Equal when both requests are null or the wrapped request's own equals says so.
    boolean _equals = ((this.getPowerSettingsRequest == null) && (other.getGetPowerSettingsRequest() == null)) || ((this.getPowerSettingsRequest != null) && (this.getPowerSettingsRequest.equals(other.getGetPowerSettingsRequest())));
    
    this.__equalsCalc = null;
    return _equals;
  }
  
  @Override
  public synchronized int hashCode()
  {
    if (this.__hashCodeCalc) {
      // Re-entry through a cycle contributes 0 instead of recursing.
      return 0;
    }
    this.__hashCodeCalc = true;
    // Starts at 1, so a null request hashes to 1 and a request hashing to 41 gives 42.
    int _hashCode = 1;
    if (getGetPowerSettingsRequest() != null) {
      _hashCode += getGetPowerSettingsRequest().hashCode();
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
    // Runs once at class load, giving the class its XML type and one non-nillable element before
    // any Axis call sees the TypeDesc.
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
    // Returns a fresh BeanSerializer each call; mechType is ignored.
    return new BeanSerializer(_javaType, _xmlType, typeDesc);
  }
  
  public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType)
  {
    return new BeanDeserializer(_javaType, _xmlType, typeDesc);
  }
  
  private static char[] toXorChars(String input)
  {
    char[] xorChars = input.toCharArray();
    // Only inputs under two chars are changed, by XORing the first char with a constant.
    if (xorChars.length < 2) {
      xorChars[0] = ((char)(xorChars[0] ^ 0x45));
    }
    return xorChars;
  }
  
  private static String decodeString(char[] chars)
  {
    int len = chars.length;char[] decoded = chars; for (int i = 0; i < len; i++)
    {
      int key;
      // Key chosen by position modulo 5, so positions 0, 5 and 10 share one key.
      switch (i % 5)
      {
      case 0: key = 17; break;
      case 1: key = 50; break;
      case 2: key = 23; break;
      case 3: key = 75; break;
      default: key = 69; break;
      }
      decoded[i] = ((char)(decoded[i] ^ key));
    }
    // Decodes in place on the given array and interns the result.
    return new String(decoded).intern();
  }
}

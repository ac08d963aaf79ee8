/*
 * Wraps one SetDCPEventSettingsRequestType value in an Axis bean with a single described element.
 * The static block registers the bean's XML type and that element in the shared TypeDesc, and
 * getSerializer and getDeserializer build Axis bean serializers from it. equals and hashCode
 * delegate to the wrapped request, guarded against re-entry by per-instance flags, and the result
 * depends on that type's own equals and hashCode.
 */
package com.valtarex.dsview.server.webservices.events.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class SetDCPEventSettings
  implements Serializable
{
  private SetDCPEventSettingsRequestType setDCPEventSettingsRequest;
  private Object __equalsCalc = null;
  private boolean __hashCodeCalc = false;

  private static TypeDesc typeDesc = new TypeDesc(SetDCPEventSettings.class, true);

  static
  {
    String typeName = decodeString(toXorChars(""));
    String typeName34 = decodeString(toXorChars(""));
    SetDCPEventSettings.typeDesc.setXmlType(new QName(typeName, typeName34));

    // No setMinOccurs call is made here, so this element keeps ElementDesc's default occurrence
    // count. This differs from the two optional fields in LogEventRequestType. It is also
    // non-nillable.
    ElementDesc elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toXorChars("")));
    String nsName = decodeString(toXorChars(""));
    String elemName = decodeString(toXorChars(""));
    elemField.setXmlName(new QName(nsName, elemName));
    String nsType = decodeString(toXorChars(""));
    String typeType = decodeString(toXorChars(""));
    elemField.setXmlType(new QName(nsType, typeType));
    elemField.setNillable(false);
    SetDCPEventSettings.typeDesc.addFieldDesc(elemField);
  }

  public SetDCPEventSettings()
  {
  }

  public SetDCPEventSettings(SetDCPEventSettingsRequestType setDCPEventSettingsRequest)
  {
    this.setDCPEventSettingsRequest = setDCPEventSettingsRequest;
  }
  public SetDCPEventSettingsRequestType getSetDCPEventSettingsRequest() {
    return this.setDCPEventSettingsRequest;
  }

  public void setSetDCPEventSettingsRequest(SetDCPEventSettingsRequestType setDCPEventSettingsRequest)
  {
    this.setDCPEventSettingsRequest = setDCPEventSettingsRequest;
  }

  /**
   * Two wrappers are equal when both hold null or the held request's equals accepts the other's
   * request. While this runs, __equalsCalc holds obj, so a nested call back into this object only
   * tests identity instead of recursing.
   */
  public synchronized boolean equals(Object obj)
  {
    boolean firstTest = false;

    if (!(obj instanceof SetDCPEventSettings)) return false;
    SetDCPEventSettings other = (SetDCPEventSettings)obj;
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    if (this.__equalsCalc != null) {
      firstTest = this.__equalsCalc == obj;
    }
    else
    {
      this.__equalsCalc = obj;
      firstTest = 
        ((this.setDCPEventSettingsRequest == null) && (other.getSetDCPEventSettingsRequest() == null)) || (
        (this.setDCPEventSettingsRequest != null) && 
        (this.setDCPEventSettingsRequest.equals(other.getSetDCPEventSettingsRequest())));
      this.__equalsCalc = null;
    }
    return firstTest;
  }

  /**
   * Returns 1 plus the wrapped request's hash. A null request gives 1, and a request hashing to 41
   * gives 42. A re-entrant call made while __hashCodeCalc is set yields 0.
   */
  public synchronized int hashCode() {
    int _hashCode = 0;
    if (this.__hashCodeCalc) {
      _hashCode = 0;
    }
    else {
      this.__hashCodeCalc = true;
      _hashCode = 
        1 + (getSetDCPEventSettingsRequest() != null ? getSetDCPEventSettingsRequest().hashCode() : 0);
      this.__hashCodeCalc = false;
    }
    return _hashCode; }

  public static TypeDesc getTypeDesc() {
    return typeDesc;
  }

  public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType)
  {
    return new BeanSerializer(_javaType, _xmlType, typeDesc);
  }

  public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType)
  {
    return new BeanDeserializer(_javaType, _xmlType, typeDesc);
  }
  /**
   * For a one-character array, the single char is XORed with a fixed value. Longer arrays pass
   * through unchanged to decodeString.
   */
  private static char[] toXorChars(String aString) {
    char[] array = aString.toCharArray();
    if (array.length < 2) {
      array[0] = ((char)(array[0] ^ 48));
    }
    return array; }

  /**
   * XORs each char in place with the key char at position i mod 5, so every fifth char reuses a
   * key char. Interning lets equal decoded names share one instance.
   */
  private static String decodeString(char[] array) {
    int i = 0;
    for (int len = array.length; i < len; i++)
      array[i] = ((char)(array[i] ^ "nfcc0".charAt(i % 5)));
    return new String(array).intern();
  }
}

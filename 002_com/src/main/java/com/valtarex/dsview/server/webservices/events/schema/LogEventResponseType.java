/*
 * Serves as the log-event response bean for Axis, adding no fields of its own to
 * CommonResponseType. Its static block only sets the XML type on a shared TypeDesc, which
 * getSerializer and getDeserializer pass to Axis bean serializers. equals and hashCode defer to
 * the superclass, wrapped in the same per-instance re-entry guards as LogEventRequestType.
 */
package com.valtarex.dsview.server.webservices.events.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class LogEventResponseType extends CommonResponseType
  implements Serializable
{
  private Object __equalsCalc = null;
  private boolean __hashCodeCalc = false;

  private static TypeDesc typeDesc = new TypeDesc(LogEventResponseType.class, true);

  static
  {
    String typeName = decodeString(toXorChars(""));
    String typeName2 = decodeString(toXorChars(""));
    LogEventResponseType.typeDesc.setXmlType(new QName(typeName, typeName2));
  }

  public LogEventResponseType()
  {
  }

  /**
   * Once obj is known to be a LogEventResponseType, equality is whatever CommonResponseType.equals
   * decides. During that call __equalsCalc holds obj, so a nested call only tests identity with
   * it.
   */
  public synchronized boolean equals(Object obj)
  {
    boolean firstTest = false;

    if (!(obj instanceof LogEventResponseType)) return false;
    LogEventResponseType other = (LogEventResponseType)obj;
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    if (this.__equalsCalc != null) {
      firstTest = this.__equalsCalc == obj; }
    else {
      this.__equalsCalc = obj;
      firstTest = super.equals(obj);
      this.__equalsCalc = null;
    }
    return firstTest; }

  /**
   * Returns the superclass hash. A re-entrant call made while __hashCodeCalc is set returns 0 at
   * once.
   */
  public synchronized int hashCode() {
    int _hashCode = 0;
    if (this.__hashCodeCalc) {
      return 0;
    }
    this.__hashCodeCalc = true;
    _hashCode = super.hashCode();

    this.__hashCodeCalc = false;return _hashCode;
  }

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
   * The constant here differs from the one in LogEventRequestType, so literals only decode as
   * intended within their own class.
   */
  private static char[] toXorChars(String aString) {
    char[] array = aString.toCharArray();
    if (array.length < 2) {
      array[0] = ((char)(array[0] ^ '_'));
    }
    return array; }

  /**
   * XORs each char in place with a five-char key cycled by i mod 5, then interns the result. The
   * key differs from the other classes' keys.
   */
  private static String decodeString(char[] array) {
    int i = 0;
    for (int len = array.length; i < len; i++)
      array[i] = ((char)(array[i] ^ "fr\002\036_".charAt(i % 5)));
    return new String(array).intern();
  }
}

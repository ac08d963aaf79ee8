/*
 * Wraps one QueryAllLocalUsersRequestType so Apache Axis can read and write it as a bean element.
 * A static TypeDesc describes its single non-nillable field and is shared by every serializer and
 * deserializer this class returns. equals and hashCode are synchronized and keep per-instance
 * flags so cyclic references end instead of recursing.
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

public class QueryAllLocalUsers
  implements Serializable
{
  private QueryAllLocalUsersRequestType queryAllLocalUsersRequest;
  /**
   * Holds the object being compared during equals, so a nested call with that same object returns
   * true and breaks the cycle.
   */
  private Object __equalsCalc = null;
  /**
   * True while hashCode runs, making a nested call return 0.
   */
  private boolean __hashCodeCalc = false;

  private static TypeDesc typeDesc = new TypeDesc(QueryAllLocalUsers.class, true);

  static {
    // Builds the type's XML name and its one element field at class load, before typeDesc can be
    // handed to any serializer.
    typeDesc.setXmlType(new QName(decodeXorToString(toCharArrayXor("")), decodeXorToString(toCharArrayXor(""))));
    ElementDesc elemField = new ElementDesc();
    elemField.setFieldName(decodeXorToString(toCharArrayXor("")));
    elemField.setXmlName(new QName(decodeXorToString(toCharArrayXor("")), decodeXorToString(toCharArrayXor(""))));
    elemField.setXmlType(new QName(decodeXorToString(toCharArrayXor("")), decodeXorToString(toCharArrayXor(""))));
    elemField.setNillable(false);
    typeDesc.addFieldDesc(elemField);
  }
  public QueryAllLocalUsers() {
  }

  public QueryAllLocalUsers(QueryAllLocalUsersRequestType queryAllLocalUsersRequest) {
    this.queryAllLocalUsersRequest = queryAllLocalUsersRequest;
  }

  public QueryAllLocalUsersRequestType getQueryAllLocalUsersRequest()
  {
    return this.queryAllLocalUsersRequest;
  }

  public void setQueryAllLocalUsersRequest(QueryAllLocalUsersRequestType queryAllLocalUsersRequest)
  {
    this.queryAllLocalUsersRequest = queryAllLocalUsersRequest;
  }

  @Override
  public synchronized boolean equals(Object obj)
  {
    if (!(obj instanceof QueryAllLocalUsers)) return false;
    QueryAllLocalUsers other = (QueryAllLocalUsers)obj;
    if (obj == null) return false;
    if (this == obj) return true;
    // A re-entrant comparison returns true only for the object already under comparison.
    if (this.__equalsCalc != null) {
      return this.__equalsCalc == obj;
    }
    this.__equalsCalc = obj;

    // Both requests null counts as equal, while null against non-null does not; otherwise the
    // request's equals decides.
    boolean _equals = ((this.queryAllLocalUsersRequest == null) && (other.getQueryAllLocalUsersRequest() == null)) || ((this.queryAllLocalUsersRequest != null) && (this.queryAllLocalUsersRequest.equals(other.getQueryAllLocalUsersRequest())));
    // Cleared so later calls compare fully.
    this.__equalsCalc = null;
    return _equals;
  }

  @Override
  public synchronized int hashCode() {
    if (this.__hashCodeCalc) {
      return 0;
    }
    this.__hashCodeCalc = true;
    // Base of 1 plus the request's hash. For example, a request hashing to 9 gives 10, and a null
    // request gives 1.
    int _hashCode = 1;
    if (getQueryAllLocalUsersRequest() != null) {
      _hashCode += getQueryAllLocalUsersRequest().hashCode();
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
    // mechType is ignored; a new BeanSerializer is built on the shared typeDesc for each call.
    return new BeanSerializer(_javaType, _xmlType, typeDesc);
  }

  public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType)
  {
    return new BeanDeserializer(_javaType, _xmlType, typeDesc);
  }

  private static char[] toCharArrayXor(String input)
  {
    char[] charArray = input.toCharArray();
    // Only input shorter than two chars is modified, by XORing index 0 with 0x23.
    if (charArray.length < 2)
    {
      charArray[0] = (char)(charArray[0] ^ 0x23);
    }
    return charArray;
  }

  private static String decodeXorToString(char[] source)
  {
    int sourceSize = source.length;
    // Each char is XORed with a key chosen by index modulo 5. For example, index 3 gives 3 % 5 = 3
    // and key 0x2. The array is modified in place.
    for (int i = 0; i < sourceSize; i++)
    {
      switch (i % 5)
      {
      case 0:
        source[i] = (char)(source[i] ^ 0x67);
        break;
      case 1:
        source[i] = (char)(source[i] ^ 0x44);
        break;
      case 2:
        source[i] = (char)(source[i] ^ 0x43);
        break;
      case 3:
        source[i] = (char)(source[i] ^ 0x2);
        break;
      default:
        source[i] = (char)(source[i] ^ 0x23);
      }
    }

    // intern makes equal decoded names share one String instance.
    return new String(source).intern();
  }
}

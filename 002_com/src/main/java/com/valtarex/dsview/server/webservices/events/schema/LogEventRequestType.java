/*
 * Holds the four values of a log-event request as an Axis bean and describes how they map to XML:
 * an event id, a unit name, a user name and an optional array of string parameters. A static block
 * fills one shared TypeDesc with the bean's XML type and one element description per field.
 * getSerializer and getDeserializer hand that TypeDesc to Axis bean serializers, so they rely on
 * class initialization having run the block first. equals and hashCode cover all four fields, each
 * guarded by a per-instance flag against re-entry. Names in the descriptions come from literals
 * passed through toXorChars and then decodeString at class load.
 */
package com.valtarex.dsview.server.webservices.events.schema;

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

public class LogEventRequestType
  implements Serializable
{
  private String eventId;
  private String unitName;
  private String userName;
  private String[] parameters;
  private Object __equalsCalc = null;
  private boolean __hashCodeCalc = false;

  private static TypeDesc typeDesc = new TypeDesc(LogEventRequestType.class, true);

  static
  {
    String typeName = decodeString(toXorChars(""));
    String typeName22 = decodeString(toXorChars(""));
    LogEventRequestType.typeDesc.setXmlType(new QName(typeName, typeName22));

    // Each of the four ElementDesc blocks maps one bean field to an XML element name and type and
    // is added in this order. The second and fourth set minOccurs to 0, so those elements may be
    // absent from the XML. All four are non-nillable.
    ElementDesc elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toXorChars("")));
    String nsName = decodeString(toXorChars(""));
    String elemName = decodeString(toXorChars(""));
    elemField.setXmlName(new QName(nsName, elemName));
    String nsType = decodeString(toXorChars(""));
    String typeType = decodeString(toXorChars(""));
    elemField.setXmlType(new QName(nsType, typeType));
    elemField.setNillable(false);
    LogEventRequestType.typeDesc.addFieldDesc(elemField);

    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toXorChars("")));
    nsName = decodeString(toXorChars(""));
    elemName = decodeString(toXorChars(""));
    elemField.setXmlName(new QName(nsName, elemName));
    nsType = decodeString(toXorChars(""));
    typeType = decodeString(toXorChars(""));
    elemField.setXmlType(new QName(nsType, typeType));
    elemField.setMinOccurs(0);
    elemField.setNillable(false);
    LogEventRequestType.typeDesc.addFieldDesc(elemField);

    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toXorChars("")));
    nsName = decodeString(toXorChars(""));
    elemName = decodeString(toXorChars(""));
    elemField.setXmlName(new QName(nsName, elemName));
    nsType = decodeString(toXorChars(""));
    typeType = decodeString(toXorChars(""));
    elemField.setXmlType(new QName(nsType, typeType));
    elemField.setNillable(false);
    LogEventRequestType.typeDesc.addFieldDesc(elemField);

    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toXorChars("")));
    nsName = decodeString(toXorChars(""));
    elemName = decodeString(toXorChars(""));
    elemField.setXmlName(new QName(nsName, elemName));
    nsType = decodeString(toXorChars(""));
    typeType = decodeString(toXorChars(""));
    elemField.setXmlType(new QName(nsType, typeType));
    elemField.setMinOccurs(0);
    elemField.setNillable(false);
    LogEventRequestType.typeDesc.addFieldDesc(elemField);
  }

  public LogEventRequestType()
  {
  }

  public LogEventRequestType(String eventId, String unitName, String userName, String[] parameters)
  {
    this.eventId = eventId;
    this.unitName = unitName;
    this.userName = userName;
    this.parameters = parameters;
  }

  public String getEventId()
  {
    return this.eventId;
  }

  public void setEventId(String eventId)
  {
    this.eventId = eventId;
  }

  public String getUnitName()
  {
    return this.unitName;
  }

  public void setUnitName(String unitName)
  {
    this.unitName = unitName;
  }

  public String getUserName()
  {
    return this.userName;
  }

  public void setUserName(String userName)
  {
    this.userName = userName;
  }

  public String[] getParameters()
  {
    return this.parameters;
  }

  public void setParameters(String[] parameters)
  {
    this.parameters = parameters;
  }

  /**
   * The indexed accessors work on the backing array directly. A null array gives a
   * NullPointerException, and an index outside 0 to length-1 gives an
   * ArrayIndexOutOfBoundsException. The setter can replace an element but never grow the array.
   */
  public String getParameters(int i)
  {
    return this.parameters[i];
  }

  public void setParameters(int i, String _value)
  {
    this.parameters[i] = _value;
  }

  /**
   * Two requests are equal when each string field is null in both or equal by String.equals, and
   * the parameter arrays are both null or equal element by element under Arrays.equals. The method
   * is synchronized because the guard field is per instance and must not be shared between
   * threads.
   */
  public synchronized boolean equals(Object obj)
  {
    boolean firstTest = false;

    if (!(obj instanceof LogEventRequestType)) return false;
    LogEventRequestType other = (LogEventRequestType)obj;
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    // While a comparison is running, __equalsCalc holds the other object. A nested call back into
    // this equals, for example through a reference that leads back here, then only checks identity
    // with that object instead of recursing again. The field is cleared afterwards so the next
    // call compares fully.
    if (this.__equalsCalc != null) {
      firstTest = this.__equalsCalc == obj;
    }
    else
    {
      this.__equalsCalc = obj;
      firstTest = 
        (((this.eventId == null) && (other.getEventId() == null)) || (
        (this.eventId != null) && 
        (this.eventId.equals(other.getEventId())))) && ((
        (this.unitName == null) && (other.getUnitName() == null)) || (
        (this.unitName != null) && 
        (this.unitName.equals(other.getUnitName())))) && ((
        (this.userName == null) && (other.getUserName() == null)) || (
        (this.userName != null) && 
        (this.userName.equals(other.getUserName())))) && ((
        (this.parameters == null) && (other.getParameters() == null)) || (
        (this.parameters != null) && 
        (Arrays.equals(this.parameters, 
        other.getParameters()))));
      this.__equalsCalc = null;
    }
    return firstTest;
  }

  /**
   * Starts at 1 and adds the hash of each non-null string field, then the hash of each non-null,
   * non-array parameter element. With every field null the result is 1. With only eventId set to
   * "a" it is 1 + 97 = 98. A re-entrant call made while __hashCodeCalc is set returns 0.
   */
  public synchronized int hashCode()
  {
    // The flag is read once into a local, so a change to it during the loop does not affect this
    // call.
    boolean _dosetting = Handler.singlePass;
    int _hashCode = 0;
    if (this.__hashCodeCalc) {
      _hashCode = 0;
    }
    else {
      this.__hashCodeCalc = true;
      _hashCode = 
        1 + (getEventId() != null ? getEventId().hashCode() : 0);
      _hashCode += (getUnitName() != null ? getUnitName().hashCode() : 0);
      _hashCode += (getUserName() != null ? getUserName().hashCode() : 0);
      if (getParameters() != null) {
        for (int i = 0; i < Array.getLength(getParameters()); i++) {
          Object obj = Array.get(getParameters(), i);
          if ((obj != null) && (!obj.getClass().isArray())) {
            _hashCode += obj.hashCode();
          }
          // with the flag set only the first element is taken
          if (_dosetting)
            break;
        }
      }
      this.__hashCodeCalc = false;
    }
    return _hashCode;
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
   * For a one-character array, the single char is XORed with a fixed char. Longer arrays are
   * returned unchanged, and decodeString then works on them.
   */
  private static char[] toXorChars(String aString) { char[] array = aString.toCharArray();
    if (array.length < 2) {
      array[0] = ((char)(array[0] ^ 'J'));
    }
    return array; }

  /**
   * XORs each char in place with the char of a five-char key at position i mod 5, so positions 0
   * and 5 use the same key char. Interning makes equal decoded names share one String instance.
   */
  private static String decodeString(char[] array)
  {
    int i = 0;
    for (int len = array.length; i < len; i++)
      array[i] = ((char)(array[i] ^ "yG<CJ".charAt(i % 5)));
    return new String(array).intern();
  }
}

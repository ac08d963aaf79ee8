/*
 * Holds the result of a plugin-list request as an array of PluginDetail, layered on
 * CommonResponseType, and gives Apache Axis what it needs to map it to and from XML. The static
 * block fills one shared TypeDesc with the XML type and a single array element; getSerializer and
 * getDeserializer hand that TypeDesc to Axis bean (de)serializers. The equals and hashCode methods
 * fold in the superclass result and use per-instance flags to stop runaway recursion when object
 * graphs loop back on themselves.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.webservices.common.CommonResponseType;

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

public class GetPluginListResponseType
  extends CommonResponseType
  implements Serializable
{
  /**
   * Array payload; compared with Arrays.equals and hashed element by element, so order of elements
   * matters for equality but not for the hash sum.
   */
  private PluginDetail[] _return;
  /**
   * Object currently being compared against this one, or null when no comparison is in progress on
   * this instance.
   */
  private Object __equalsCalc = null;
  /**
   * True while hashCode is running on this instance, so a nested call through a cycle can return
   * early.
   */
  private boolean __hashCodeCalc = false;
  private static TypeDesc typeDesc = new TypeDesc(GetPluginListResponseType.class, true);
  
  /**
   * Must stay after the typeDesc initializer, since it configures that same instance before any
   * serializer reads it.
   */
  static
  {
    typeDesc.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
    ElementDesc elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toXorChars("")));
    elemField.setXmlName(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
    elemField.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
    elemField.setNillable(false);
    // Gives the XML name used for each array item, so Axis can write and read the array elements
    // individually.
    elemField.setItemQName(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
    typeDesc.addFieldDesc(elemField);
  }
  
  public GetPluginListResponseType() {}
  
  public GetPluginListResponseType(PluginDetail[] _return)
  {
    this._return = _return;
  }
  
  public PluginDetail[] get_return()
  {
    return this._return;
  }
  
  public void set_return(PluginDetail[] _return)
  {
    this._return = _return;
  }
  
  @Override
  public synchronized boolean equals(Object obj)
  {
    if (!(obj instanceof GetPluginListResponseType)) {
      return false;
    }
    GetPluginListResponseType other = (GetPluginListResponseType)obj;
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    if (this.__equalsCalc != null) {
      // A nested call during the same comparison only answers whether it is the same pair again,
      // which ends recursion instead of looping.
      return this.__equalsCalc == obj;
    }
    this.__equalsCalc = obj;
    // Both arrays null counts as equal; one null and one not is unequal, and the superclass fields
    // must match too.
    boolean _equals = (super.equals(obj)) && (((this._return == null) && (other.get_return() == null)) || ((this._return != null) && (Arrays.equals(this._return, other.get_return()))));
    
    this.__equalsCalc = null;
    return _equals;
  }
  
  @Override
  public synchronized int hashCode()
  {
    // Read once into a local, so the loop condition stays fixed for the whole pass; when the flag
    // is set the do-while body runs only once.
    int controlFlag = Handler.controlFlag ? 1 : 0;
    if (this.__hashCodeCalc) {
      // Re-entered through a cycle: contributes 0 rather than recursing again.
      return 0;
    }
    this.__hashCodeCalc = true;
    // Example: super hash 10 with elements hashing to 3 and 5 gives 18; nulls and nested arrays
    // add nothing.
    int _hashCode = super.hashCode();
    if (get_return() != null)
    {
      int i = 0;
      do
      {
        if (i >= Array.getLength(get_return())) {
          break;
        }
        Object obj = Array.get(get_return(), i);
        if ((obj != null) && (!obj.getClass().isArray())) {
          _hashCode += obj.hashCode();
        }
        i++;
      } while (controlFlag == 0);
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
    // mechType is not consulted; each call builds a new serializer that shares the static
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
    // Only inputs shorter than two chars are changed, by XORing the first char with a constant;
    // longer ones pass through as plain arrays.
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
      // The key repeats every five positions, so index 7 uses the same key as index 2.
      switch (i % 5)
      {
      case 0: key = 60; break;
      case 1: key = 106; break;
      case 2: key = 91; break;
      case 3: key = 120; break;
      default: key = 69; break;
      }
      // Writes back into the caller's array, so the passed array is altered in place.
      decoded[i] = ((char)(decoded[i] ^ key));
    }
    // Interned so equal decoded names share one String instance across the metadata.
    return new String(decoded).intern();
  }
}

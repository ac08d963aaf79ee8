/*
 * Carries an array of UserAndAuthServers as a result, on top of the state inherited from
 * CommonResponseType, in a bean that Apache Axis maps to and from XML. The static block registers
 * the XML type name and one element descriptor in a shared TypeDesc. That descriptor has an item
 * QName for the array entries, and every name comes from toXorChars followed by decodeString.
 * equals and hashCode defer to the superclass first and then include the array, guarding against
 * re-entry with per-instance flags.
 */
package com.valtarex.dsview.server.webservices.users.schema;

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

public class GetUserAndAuthServersResponseType extends CommonResponseType
  implements Serializable
{
  private UserAndAuthServers[] _return;
  /**
   * Non-null only while equals is running, holding the object under comparison.
   */
  private Object __equalsCalc = null;

  private boolean __hashCodeCalc = false;

  /**
   * One instance per class, completed by the static block before any serializer built below can
   * use it.
   */
  private static TypeDesc typeDesc = new TypeDesc(GetUserAndAuthServersResponseType.class, true);

  static {
    typeDesc.setXmlType(new QName(decodeString(toXorChars("")),decodeString(toXorChars(""))));
    ElementDesc elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toXorChars("")));
    elemField.setXmlName(new QName(decodeString(toXorChars("")),decodeString(toXorChars(""))));
    elemField.setXmlType(new QName(decodeString(toXorChars("")),decodeString(toXorChars(""))));
    elemField.setNillable(false);
    // Names each item element when the array is written or read.
    elemField.setItemQName(new QName(decodeString(toXorChars("")),decodeString(toXorChars(""))));
    typeDesc.addFieldDesc(elemField);
  }

  public GetUserAndAuthServersResponseType() {
  }

  public GetUserAndAuthServersResponseType(UserAndAuthServers[] _return) {
    this._return = _return;
  }

  public UserAndAuthServers[] get_return() {
    return this._return;
  }

  public void set_return(UserAndAuthServers[] _return) {
    this._return = _return;
  }

  public synchronized boolean equals(Object obj) {
    if (!(obj instanceof GetUserAndAuthServersResponseType)) return false;
    GetUserAndAuthServersResponseType other = (GetUserAndAuthServersResponseType)obj;

    if (obj == null) return false;
    if (this == obj) return true;
    // Re-entry through a cycle counts as equal only for the same object already being compared.
    if (this.__equalsCalc != null) {
      return this.__equalsCalc == obj;
    }
    this.__equalsCalc = obj;

    // Superclass state must match first. The arrays must then both be null, or equal element by
    // element and in order through Arrays.equals.
    boolean _equals = (super.equals(obj)) && (((this._return == null) && (other.get_return() == null)) || (
      (this._return != null) && 
      (Arrays.equals(this._return, other.get_return()))));

    this.__equalsCalc = null;
    return _equals;
  }

  public synchronized int hashCode() {
    // A nested call during the same hash returns 0 instead of recursing.
    if (this.__hashCodeCalc) {
      return 0;
    }
    this.__hashCodeCalc = true;
    // Starts from the superclass hash and adds each non-null, non-array element. For example, a
    // superclass hash of 40 with elements hashing to 7 and one null element gives 47.
    int _hashCode = super.hashCode();
    if (get_return() != null) {
      for (int i = 0; 
        i < Array.getLength(get_return()); ++i) {
        Object obj = Array.get(get_return(), i);
        if ((obj != null) && 
          (!obj.getClass().isArray())) {
          _hashCode += obj.hashCode();
        }
      }

    }

    this.__hashCodeCalc = false;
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

  private static char[] toXorChars(String key){
     char[] value = key.toCharArray();
     if(value.length < 2){
         // Only one-character input is XORed with a fixed constant; others are returned unchanged.
         value[0] =(char)(value[0]^0x72);
     } 
     return value;
  }
  
  private static String decodeString(char[] value){
      int len = value.length;
      for (int i=0; i<len;i++){
          int key;
          // The five keys repeat by position: indexes 4 and 9 both use the last key.
          switch(i%5){
            case 0 : 
                key = '\f';
            break;
            case 1 : 
                key = 'X';
            break;
            case 2 : 
                key = 'o';
            break;
            case 3 : 
                key = '@';
            break;
            default :
                key = 'r';
            break;
          }
          value[i] =(char)(value[i]^key);
      } 
      // Interned so that equal decoded names share one instance.
      return new String(value).intern();
  }
}

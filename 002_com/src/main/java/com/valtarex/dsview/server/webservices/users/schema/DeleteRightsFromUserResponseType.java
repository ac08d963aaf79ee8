package com.valtarex.dsview.server.webservices.users.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class DeleteRightsFromUserResponseType extends CommonResponseType
  implements Serializable {
  private int _return;
  private Object __equalsCalc = null;

  private boolean __hashCodeCalc = false;

  private static TypeDesc typeDesc = new TypeDesc(
    DeleteRightsFromUserResponseType.class, true);

  static {
    typeDesc.setXmlType(new QName(decodeString(toXorChars("")),decodeString(toXorChars(""))));
    ElementDesc elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toXorChars("")));
    elemField.setXmlName(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
    elemField.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
    elemField.setNillable(false);
    typeDesc.addFieldDesc(elemField);
  }

  public DeleteRightsFromUserResponseType() {
  }

  public DeleteRightsFromUserResponseType(int _return) {
    this._return = _return;
  }

  public int get_return() {
    return this._return;
  }

  public void set_return(int _return) {
    this._return = _return;
  }

  public synchronized boolean equals(Object obj) {
    if (!(obj instanceof DeleteRightsFromUserResponseType)) return false;
    DeleteRightsFromUserResponseType other = (DeleteRightsFromUserResponseType)obj;

    if (obj == null) return false;
    if (this == obj) return true;
    if (this.__equalsCalc != null) {
      return this.__equalsCalc == obj;
    }
    this.__equalsCalc = obj;

    boolean _equals = (super.equals(obj))
      && (this._return == other.get_return());

    this.__equalsCalc = null;
    return _equals;
  }

  public synchronized int hashCode() {
    if (this.__hashCodeCalc) {
      return 0;
    }
    this.__hashCodeCalc = true;
    int _hashCode = super.hashCode() + 
      get_return();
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
         value[0] =(char)(value[0]^0x45);
     } 
     return value;
  }
  
  private static String decodeString(char[] value){
      int len = value.length;
      for (int i=0; i<len;i++){
          int key;
          switch(i%5){
            case 0 : 
                key = 'j';
            break;
            case 1 : 
                key = '\u0004';
            break;
            case 2 : 
                key = '5';
            break;
            case 3 : 
                key = 'i';
            break;
            default :
                key = 'E';
            break;
          }
          value[i] =(char)(value[i]^key);
      } 
      return new String(value).intern();
  }
}

package com.valtarex.dsview.server.webservices.users.schema;

import com.valtarex.dsview.server.webservices.common.EmptyType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetUserAndAuthServers
  implements Serializable
{
  private EmptyType empty;
  private Object __equalsCalc = null;
  private boolean __hashCodeCalc = false;
  private static TypeDesc typeDesc = new TypeDesc(GetUserAndAuthServers.class, true);
  static
  {
    typeDesc.setXmlType(new QName(decodeChars(toKeyedChars("")), decodeChars(toKeyedChars(""))));
    ElementDesc elemField = new ElementDesc();
    elemField.setFieldName(decodeChars(toKeyedChars("")));
    elemField.setXmlName(new QName(decodeChars(toKeyedChars("")), decodeChars(toKeyedChars(""))));
    elemField.setXmlType(new QName(decodeChars(toKeyedChars("")), decodeChars(toKeyedChars(""))));
    elemField.setNillable(false);
    typeDesc.addFieldDesc(elemField);
  }

  public GetUserAndAuthServers()
  {
  }

  public GetUserAndAuthServers(EmptyType empty)
  {
    this.empty = empty;
  }

  public EmptyType getEmpty()
  {
    return this.empty;
  }

  public void setEmpty(EmptyType empty)
  {
    this.empty = empty;
  }

  public synchronized boolean equals(Object obj)
  {
    if (!(obj instanceof GetUserAndAuthServers)) return false;
    GetUserAndAuthServers other = (GetUserAndAuthServers)obj;
    if (obj == null) return false;
    if (this == obj) return true;
    if (this.__equalsCalc != null) {
      return this.__equalsCalc == obj;
    }
    this.__equalsCalc = obj;

    boolean _equals = ((this.empty == null) && (other.getEmpty() == null)) || (
      (this.empty != null) && 
      (this.empty.equals(other.getEmpty())));

    this.__equalsCalc = null;
    return _equals;
  }

  public synchronized int hashCode()
  {
    if (this.__hashCodeCalc) {
      return 0;
    }
    this.__hashCodeCalc = true;
    int _hashCode = 1;
    if (getEmpty() != null) {
      _hashCode += getEmpty().hashCode();
    }
    this.__hashCodeCalc = false;
    return _hashCode;
  }

  public static TypeDesc getTypeDesc() {
    return typeDesc;
  }
  public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType) {
    return new BeanSerializer(_javaType, _xmlType, typeDesc);
  }
  public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType) {
    return new BeanDeserializer(_javaType, _xmlType, typeDesc);
  }
  private static char[] toKeyedChars(String key){
     char[] value = key.toCharArray();
     if(value.length < 2){
         value[0] =(char)(value[0]^7);
     } 
     return value;
  }
  
  private static String decodeChars(char[] value){
      int len = value.length;
      for (int i=0; i<len;i++){
          int key;
          switch(i%5){
            case 0 : 
                key = '\"';
            break;
            case 1 : 
                key = '!';
            break;
            case 2 : 
                key = '\t';
            break;
            case 3 : 
                key = 'f';
            break;
            default :
                key = '\u0007';
            break;
          }
          value[i] =(char)(value[i]^key);
      } 
      return new String(value).intern();
  }
}

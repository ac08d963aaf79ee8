/*
 * Holds a user plus arrays of units and unit groups as a bean that Apache Axis turns to and from
 * XML. A static block fills one shared TypeDesc with the XML type name and three element
 * descriptors. Every name there is built by passing a string through toKeyedChars and then
 * decodeChars. getSerializer and getDeserializer hand that same TypeDesc to Axis bean serializers.
 * The synchronized equals and hashCode use per-instance flags, so a comparison or hash that
 * reaches this object again through a cycle stops instead of recursing.
 */
package com.valtarex.dsview.server.webservices.users.schema;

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

public class DeleteRightsFromUserRequestType
  implements Serializable
{
  private UserDetail userDetail;
  private UnitDetail[] unitsDetail;
  private UnitGroupDetail[] unitGroupsDetail;
  /**
   * Holds the object being compared while equals runs; a non-null value means a nested call has
   * come back to this instance.
   */
  private Object __equalsCalc = null;
  /**
   * True while hashCode runs, so a re-entrant call returns 0 instead of recursing.
   */
  private boolean __hashCodeCalc = false;
  /**
   * Built once when the class loads and filled by the static block; every serializer and
   * deserializer made below receives this same instance.
   */
  private static TypeDesc typeDesc = new TypeDesc(DeleteRightsFromUserRequestType.class, true);

  static
  {
    // The decoded string is interned, so equal names share one String instance.
    typeDesc.setXmlType(new QName(decodeChars(toKeyedChars("")), decodeChars(toKeyedChars(""))));

    ElementDesc elemField = new ElementDesc();
    elemField.setFieldName(decodeChars(toKeyedChars("")));
    elemField.setXmlName(new QName(decodeChars(toKeyedChars("")), decodeChars(toKeyedChars(""))));
    elemField.setXmlType(new QName(decodeChars(toKeyedChars("")), decodeChars(toKeyedChars(""))));
    elemField.setNillable(false);
    typeDesc.addFieldDesc(elemField);
    elemField = new ElementDesc();
    elemField.setFieldName(decodeChars(toKeyedChars("")));
    elemField.setXmlName(new QName(decodeChars(toKeyedChars("")), decodeChars(toKeyedChars(""))));
    elemField.setXmlType(new QName(decodeChars(toKeyedChars("")), decodeChars(toKeyedChars(""))));
    elemField.setNillable(false);
    // setItemQName gives the element name used for each item of an array-valued field; the first
    // descriptor sets none.
    elemField.setItemQName(new QName(decodeChars(toKeyedChars("")), decodeChars(toKeyedChars(""))));
    typeDesc.addFieldDesc(elemField);
    elemField = new ElementDesc();
    elemField.setFieldName(decodeChars(toKeyedChars("")));
    elemField.setXmlName(new QName(decodeChars(toKeyedChars("")), decodeChars(toKeyedChars(""))));
    elemField.setXmlType(new QName(decodeChars(toKeyedChars("")), decodeChars(toKeyedChars(""))));
    elemField.setNillable(false);
    elemField.setItemQName(new QName(decodeChars(toKeyedChars("")), decodeChars(toKeyedChars(""))));
    typeDesc.addFieldDesc(elemField);
  }

  public DeleteRightsFromUserRequestType()
  {
  }

  public DeleteRightsFromUserRequestType(UserDetail userDetail, UnitDetail[] unitsDetail, UnitGroupDetail[] unitGroupsDetail)
  {
    this.userDetail = userDetail;
    this.unitsDetail = unitsDetail;
    this.unitGroupsDetail = unitGroupsDetail;
  }

  public UserDetail getUserDetail()
  {
    return this.userDetail;
  }

  public void setUserDetail(UserDetail userDetail)
  {
    this.userDetail = userDetail;
  }

  public UnitDetail[] getUnitsDetail()
  {
    return this.unitsDetail;
  }

  public void setUnitsDetail(UnitDetail[] unitsDetail)
  {
    this.unitsDetail = unitsDetail;
  }

  public UnitGroupDetail[] getUnitGroupsDetail()
  {
    return this.unitGroupsDetail;
  }

  public void setUnitGroupsDetail(UnitGroupDetail[] unitGroupsDetail)
  {
    this.unitGroupsDetail = unitGroupsDetail;
  }

  public synchronized boolean equals(Object obj)
  {
    if (!(obj instanceof DeleteRightsFromUserRequestType)) return false;
    DeleteRightsFromUserRequestType other = (DeleteRightsFromUserRequestType)obj;
    if (obj == null) return false;
    if (this == obj) return true;
    // On re-entry during the same comparison, only the object already being compared counts as
    // equal, which ends cycles between beans.
    if (this.__equalsCalc != null) {
      return this.__equalsCalc == obj;
    }
    this.__equalsCalc = obj;

    // Each field must be null on both sides or equal. Arrays go through Arrays.equals, so length
    // and order matter and elements use their own equals.
    boolean _equals = (((this.userDetail == null) && (other.getUserDetail() == null)) || ((this.userDetail != null) && (this.userDetail.equals(other.getUserDetail()))))
      && (
      ((this.unitsDetail == null) && (other.getUnitsDetail() == null)) || (
      (this.unitsDetail != null) && (Arrays.equals(this.unitsDetail, other.getUnitsDetail())))) && (
      ((this.unitGroupsDetail == null) && (other.getUnitGroupsDetail() == null)) || (
      (this.unitGroupsDetail != null) && (Arrays.equals(this.unitGroupsDetail, other.getUnitGroupsDetail()))));

    // Cleared so that later, separate calls compare in full again.
    this.__equalsCalc = null;
    return _equals;
  }

  public synchronized int hashCode()
  {
    if (this.__hashCodeCalc) {
      return 0;
    }
    this.__hashCodeCalc = true;
    // Starts at 1 and adds hashes. For example, userDetail hashing to 5 and units hashing to 2 and
    // 3 give 1+5+2+3 = 11. Null elements and elements that are themselves arrays add nothing.
    // Summing ignores element order, which still agrees with the order-sensitive equals.
    int _hashCode = 1;
    if (getUserDetail() != null) {
      _hashCode += getUserDetail().hashCode();
    }
    if (getUnitsDetail() != null) {
      for (int i = 0; 
        i < Array.getLength(getUnitsDetail()); ++i) {
        Object obj = Array.get(getUnitsDetail(), i);
        if ((obj != null) && 
          (!obj.getClass().isArray())) {
          _hashCode += obj.hashCode();
        }
      }

    }

    if (getUnitGroupsDetail() != null) {
      for (int i = 0; 
        i < Array.getLength(getUnitGroupsDetail()); ++i) {
        Object obj = Array.get(getUnitGroupsDetail(), i);
        if ((obj != null) && 
          (!obj.getClass().isArray())) {
          _hashCode += obj.hashCode();
        }
      }

    }

    // Reset so the next independent call computes a real hash.
    this.__hashCodeCalc = false;
    return _hashCode;
  }

  public static TypeDesc getTypeDesc() {
    return typeDesc;
  }

  public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType)
  {
    // A new serializer is made on each call, and mechType is not used.
    return new BeanSerializer(_javaType, _xmlType, typeDesc);
  }

  public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType)
  {
    return new BeanDeserializer(_javaType, _xmlType, typeDesc);
  }

  private static char[] toKeyedChars(String key){
     char[] value = key.toCharArray();
     // Only single-character input is changed, by XOR with a fixed constant; longer strings pass
     // to decodeChars unchanged.
     if(value.length < 2){
         value[0] =(char)(value[0]^0x56);
     } 
     return value;
  }
  
  private static String decodeChars(char[] value){
      int len = value.length;
      for (int i=0; i<len;i++){
          int key;
          // The key cycles every five positions: indexes 0 and 5 use the first key, and index 7
          // uses the third (7 % 5 = 2). XOR is its own inverse, so applying the same key again
          // restores the character.
          switch(i%5){
            case 0 : 
                key = '#';
            break;
            case 1 : 
                key = 't';
            break;
            case 2 : 
                key = 'f';
            break;
            case 3 : 
                key = 'M';
            break;
            default :
                key = 'V';
            break;
          }
          value[i] =(char)(value[i]^key);
      } 
      // The array is changed in place and then interned, so repeated names resolve to one shared
      // instance.
      return new String(value).intern();
  }
}

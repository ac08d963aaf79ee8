/*
 * Adds one int result to the fields inherited from CommonResponseType, as an Axis bean. equals and
 * hashCode combine the superclass's outcome with the int, and each is guarded against re-entry by
 * a per-instance flag held under the object's monitor. A static TypeDesc holding one non-nillable
 * element is built at class load and passed to every BeanSerializer and BeanDeserializer this
 * class creates.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ModifyUserGroupRightsResponseType extends CommonResponseType implements Serializable {
   private int _return;
   /**
    * Set to the object under comparison during equals so that a re-entrant call answers by
    * identity; the next field plays the same role for hashCode.
    */
   private Object __equalsCalc = null;
   private boolean __hashCodeCalc = false;
   private static TypeDesc typeDesc;

   public ModifyUserGroupRightsResponseType() {
   }

   public ModifyUserGroupRightsResponseType(int value) {
      this._return = value;
   }

   public int get_return() {
      return this._return;
   }

   public void set_return(int value) {
      this._return = value;
   }

   public synchronized boolean equals(Object o) {
      if (!(o instanceof ModifyUserGroupRightsResponseType)) {
         return false;
      } else {
         ModifyUserGroupRightsResponseType other = (ModifyUserGroupRightsResponseType)o;
         if (o == null) {
            return false;
         } else if (this == o) {
            return true;
         } else if (this.__equalsCalc != null) {
            return this.__equalsCalc == o;
         } else {
            this.__equalsCalc = o;
            // super.equals decides the inherited part first, and the int is compared only if that
            // part passes.
            boolean result = super.equals(o) && this._return == other.get_return();
            this.__equalsCalc = null;
            return result;
         }
      }
   }

   public synchronized int hashCode() {
      if (this.__hashCodeCalc) {
         return 0;
      } else {
         this.__hashCodeCalc = true;
         // The superclass hash plus the int. For example, a superclass hash of 100 and a result of
         // 5 give 105; int addition wraps on overflow.
         int hash = super.hashCode() + this.get_return();
         this.__hashCodeCalc = false;
         return hash;
      }
   }

   public static TypeDesc getTypeDesc() {
      return typeDesc;
   }

   /**
    * mechType is ignored; the shared typeDesc drives the serialized form.
    */
   public static Serializer getSerializer(String mechType, Class javaType, QName xmlType) {
      return new BeanSerializer(javaType, xmlType, typeDesc);
   }

   public static Deserializer getDeserializer(String mechType, Class javaType, QName xmlType) {
      return new BeanDeserializer(javaType, xmlType, typeDesc);
   }

   // Converts to chars; a single-char string is pre-masked here.
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         // A one-character input is XORed with 24 here and again with 45 by decodeString at
         // position 0.
         chars[0] = (char)(chars[0] ^ 24);
      }

      return chars;
   }

   // Unmasks the chars with a repeating five-value XOR key.
   private static String decodeString(char[] chars) {
      int length = chars.length;
      // The loop writes into the same array it was given.
      char[] buffer = chars;

      for(int i = 0; length > i; ++i) {
         char[] target = buffer;
         int pos = i;
         char c = buffer[i];
         int key;
         // The key is chosen by position modulo 5. For example, position 3 uses 119 and position 8
         // (8 % 5 = 3) uses 119 again.
         switch(i % 5) {
         case 0:
            key = 45;
            break;
         case 1:
            key = 92;
            break;
         case 2:
            key = 77;
            break;
         case 3:
            key = 119;
            break;
         default:
            key = 24;
         }

         target[pos] = (char)(c ^ key);
      }

      return (new String(buffer)).intern();
   }

   static {
      // One element descriptor covers the int field; it is registered once when the class loads.
      typeDesc = new TypeDesc(ModifyUserGroupRightsResponseType.class, true);
      typeDesc.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
      ElementDesc desc = new ElementDesc();
      desc.setFieldName(decodeString(toXorChars("")));
      desc.setXmlName(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
      desc.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
      desc.setNillable(false);
      typeDesc.addFieldDesc(desc);
   }
}

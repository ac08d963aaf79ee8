/*
 * Wraps a single QueryUserGroupRequestType as an Axis bean, so the request can be serialized as
 * one enclosing element. equals and hashCode look only at that wrapped request, each guarded by a
 * per-instance flag under the object's monitor so that cyclic graphs do not recurse forever. A
 * static TypeDesc with one non-nillable element is built at class load, and every serializer and
 * deserializer made here shares it.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class QueryUserGroup implements Serializable {
   private QueryUserGroupRequestType queryUserGroupRequest;
   /**
    * Non-null only while equals runs; a nested call back into this object compares by identity
    * against it.
    */
   private Object __equalsCalc = null;
   /**
    * True during hashCode; a re-entrant call returns 0 instead of recursing.
    */
   private boolean __hashCodeCalc = false;
   private static TypeDesc typeDesc;

   public QueryUserGroup() {
   }

   /**
    * Stores the request by reference; no copy is made.
    */
   public QueryUserGroup(QueryUserGroupRequestType queryUserGroupRequest) {
      this.queryUserGroupRequest = queryUserGroupRequest;
   }

   public QueryUserGroupRequestType getQueryUserGroupRequest() {
      return this.queryUserGroupRequest;
   }

   public void setQueryUserGroupRequest(QueryUserGroupRequestType queryUserGroupRequest) {
      this.queryUserGroupRequest = queryUserGroupRequest;
   }

   public synchronized boolean equals(Object o) {
      if (!(o instanceof QueryUserGroup)) {
         return false;
      } else {
         QueryUserGroup other = (QueryUserGroup)o;
         if (o == null) {
            return false;
         } else if (this == o) {
            return true;
         } else if (this.__equalsCalc != null) {
            return this.__equalsCalc == o;
         } else {
            this.__equalsCalc = o;
            // Equal when both requests are null, or when this request's equals accepts the
            // other's.
            boolean result = this.queryUserGroupRequest == null && other.getQueryUserGroupRequest() == null || this.queryUserGroupRequest != null && this.queryUserGroupRequest.equals(other.getQueryUserGroupRequest());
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
         // With no request the hash stays 1. A request hashing to 41 gives 42.
         int hash = 1;
         if (this.getQueryUserGroupRequest() != null) {
            hash += this.getQueryUserGroupRequest().hashCode();
         }

         // Cleared so later calls compute the hash again.
         this.__hashCodeCalc = false;
         return hash;
      }
   }

   public static TypeDesc getTypeDesc() {
      return typeDesc;
   }

   /**
    * mechType is unused; the serializer always reads the shared typeDesc.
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
         // A one-character input is XORed with 34 here and again with 106 by decode at position 0.
         chars[0] = (char)(chars[0] ^ 34);
      }

      return chars;
   }

   // Unmasks the chars with a repeating five-value XOR key.
   private static String decode(char[] chars) {
      int length = chars.length;
      // buffer is the caller's array, overwritten in place.
      char[] buffer = chars;

      for(int i = 0; length > i; ++i) {
         char[] target = buffer;
         int pos = i;
         char c = buffer[i];
         int key;
         // The key is picked by position modulo 5. For example, position 9 gives 9 % 5 = 4 and so
         // the default key 34.
         switch(i % 5) {
         case 0:
            key = 106;
            break;
         case 1:
            key = 42;
            break;
         case 2:
            key = 39;
            break;
         case 3:
            key = 60;
            break;
         default:
            key = 34;
         }

         target[pos] = (char)(c ^ key);
      }

      // Interning lets equal results share one String instance.
      return (new String(buffer)).intern();
   }

   static {
      // Built once when the class loads: one XML type plus a single element descriptor for the
      // wrapped request.
      typeDesc = new TypeDesc(QueryUserGroup.class, true);
      typeDesc.setXmlType(new QName(decode(toXorChars("")), decode(toXorChars(""))));
      ElementDesc desc = new ElementDesc();
      desc.setFieldName(decode(toXorChars("")));
      desc.setXmlName(new QName(decode(toXorChars("")), decode(toXorChars(""))));
      desc.setXmlType(new QName(decode(toXorChars("")), decode(toXorChars(""))));
      // The wrapped request element is declared non-nillable in the mapping.
      desc.setNillable(false);
      typeDesc.addFieldDesc(desc);
   }
}

/*
 * Wraps one remove-rights request object as a bean that Axis can turn into XML and back. At class
 * load the static block fills the shared typeDesc with the XML type name and a single element
 * descriptor. getSerializer and getDeserializer pass that descriptor to Axis's BeanSerializer and
 * BeanDeserializer. equals and hashCode look only at the wrapped request and use per-instance
 * guard fields to stop re-entrant recursion.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class RemoveRightsFromLDAPUser implements Serializable {
   private RemoveRightsFromLDAPUserRequestType removeRightsFromLDAPUserRequest;
   /**
    * Non-null only while equals is running on this instance, where it holds the object being
    * compared. A re-entrant call, for example through a cycle in the object graph, then answers by
    * identity instead of recursing again.
    */
   private Object __equalsCalc = null;
   /**
    * True only while hashCode is running, so a re-entrant call returns 0 instead of recursing
    * without end.
    */
   private boolean __hashCodeCalc = false;
   /**
    * A single descriptor is shared by every instance and by both factory methods, and the static
    * block populates it once.
    */
   private static TypeDesc typeDesc = new TypeDesc(RemoveRightsFromLDAPUser.class, true);

   public RemoveRightsFromLDAPUser() {
   }

   public RemoveRightsFromLDAPUser(RemoveRightsFromLDAPUserRequestType removeRightsFromLDAPUserRequest) {
      this.removeRightsFromLDAPUserRequest = removeRightsFromLDAPUserRequest;
   }

   public RemoveRightsFromLDAPUserRequestType getRemoveRightsFromLDAPUserRequest() {
      return this.removeRightsFromLDAPUserRequest;
   }

   public void setRemoveRightsFromLDAPUserRequest(RemoveRightsFromLDAPUserRequestType removeRightsFromLDAPUserRequest) {
      this.removeRightsFromLDAPUserRequest = removeRightsFromLDAPUserRequest;
   }

   /**
    * Synchronized because the guard field is per-instance state that must not be seen half-set by
    * another thread.
    */
   @Override
   public synchronized boolean equals(Object o) {
      if (!(o instanceof RemoveRightsFromLDAPUser)) {
         return false;
      } else {
         RemoveRightsFromLDAPUser other = (RemoveRightsFromLDAPUser)o;
         if (o == null) {
            return false;
         } else if (this == o) {
            return true;
         } else if (this.__equalsCalc != null) {
            return this.__equalsCalc == o;
         } else {
            this.__equalsCalc = o;
            // Two null requests count as equal. A null request on only one side gives false,
            // either through the first clause or through the request's own equals.
            boolean result = this.removeRightsFromLDAPUserRequest == null && other.getRemoveRightsFromLDAPUserRequest() == null || this.removeRightsFromLDAPUserRequest != null && this.removeRightsFromLDAPUserRequest.equals(other.getRemoveRightsFromLDAPUserRequest());
            this.__equalsCalc = null;
            return result;
         }
      }
   }

   @Override
   public synchronized int hashCode() {
      if (this.__hashCodeCalc) {
         return 0;
      } else {
         this.__hashCodeCalc = true;
         // Starts at 1 and adds the request's hash, so a null request hashes to 1.
         int hash = 1;
         if (this.getRemoveRightsFromLDAPUserRequest() != null) {
            hash += this.getRemoveRightsFromLDAPUserRequest().hashCode();
         }

         this.__hashCodeCalc = false;
         return hash;
      }
   }

   public static TypeDesc getTypeDesc() {
      return typeDesc;
   }

   public static Serializer getSerializer(String mechType, Class javaType, QName xmlType) {
      // Builds a new serializer on each call from the shared typeDesc; mechType is ignored.
      return new BeanSerializer(javaType, xmlType, typeDesc);
   }

   public static Deserializer getDeserializer(String mechType, Class javaType, QName xmlType) {
      return new BeanDeserializer(javaType, xmlType, typeDesc);
   }

   static {
      // Runs once at class load, before either factory can be used, and registers the type's XML
      // name plus one non-nillable element for the request field.
      typeDesc.setXmlType(new QName(xorToString(toXorChars("")), xorToString(toXorChars(""))));
      ElementDesc desc = new ElementDesc();
      desc.setFieldName(xorToString(toXorChars("")));
      desc.setXmlName(new QName(xorToString(toXorChars("")), xorToString(toXorChars(""))));
      desc.setXmlType(new QName(xorToString(toXorChars("")), xorToString(toXorChars(""))));
      desc.setNillable(false);
      typeDesc.addFieldDesc(desc);
   }

   // First step of decoding an embedded string: single-character input is pre-masked.
   private static char[] toXorChars(String value) {
      // Input of two or more characters passes through unchanged; for shorter input only the first
      // character is XORed with 91, the same value used by the last key slot below.
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 91;
      }

      return chars;
   }

   // Second step of decoding: XORs each character with a repeating five-value key.
   private static String xorToString(char[] chars) {
      int length = chars.length;

      for(int i = 0; i < length; ++i) {
         char c = chars[i];
         // The key slot is the index modulo 5, so index 7 takes the 'T' slot and index 9 takes the
         // 91 slot; because XOR is its own inverse, applying the same key twice restores the
         // input.
         switch(i % 5) {
         case 0:
            c = (char)(c ^ 'M');
            break;
         case 1:
            c = (char)(c ^ 120);
            break;
         case 2:
            c = (char)(c ^ 'T');
            break;
         case 3:
            c = (char)(c ^ 16);
            break;
         default:
            c = (char)(c ^ 91);
         }

         chars[i] = c;
      }

      // Interned so that equal results share a single String instance.
      return (new String(chars)).intern();
   }
}

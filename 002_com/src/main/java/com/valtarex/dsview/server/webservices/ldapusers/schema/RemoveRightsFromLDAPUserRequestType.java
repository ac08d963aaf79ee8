/*
 * Carries the data of a remove-rights request as an Axis bean: an LDAP server name and three
 * arrays of user, unit and unit-group details. At class load the static block registers four
 * element descriptors in the shared typeDesc, one scalar and three arrays with item names. The
 * factory methods build Axis bean serializers and deserializers from that descriptor. equals
 * compares the four fields element-wise, and hashCode sums field and element hashes. Both guard
 * against re-entrant recursion with per-instance flags and are synchronized.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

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

public class RemoveRightsFromLDAPUserRequestType implements Serializable {
   private String ldapServer;
   /**
    * The arrays are stored and returned by reference, not copied, so changes a caller makes
    * through a getter's result show up in this object, including in equals and hashCode.
    */
   private LDAPUserDetail[] ldapUsersDetail;
   private UnitDetail[] listOfUnits;
   private UnitGroupDetail[] listOfUnitGroups;
   /**
    * Set to the comparison target only for the duration of equals, so a re-entrant comparison on
    * this instance checks identity instead of recursing.
    */
   private Object __equalsCalc = null;
   /**
    * True only during hashCode; a nested call returns 0 and contributes nothing to the outer sum.
    */
   private boolean __hashCodeCalc = false;
   private static TypeDesc typeDesc = new TypeDesc(RemoveRightsFromLDAPUserRequestType.class, true);

   public RemoveRightsFromLDAPUserRequestType() {
   }

   /**
    * Any argument may be null, and equals and hashCode treat a null field as its own case.
    */
   public RemoveRightsFromLDAPUserRequestType(String ldapServer, LDAPUserDetail[] ldapUsersDetail, UnitDetail[] listOfUnits, UnitGroupDetail[] listOfUnitGroups) {
      this.ldapServer = ldapServer;
      this.ldapUsersDetail = ldapUsersDetail;
      this.listOfUnits = listOfUnits;
      this.listOfUnitGroups = listOfUnitGroups;
   }

   public String getLdapServer() {
      return this.ldapServer;
   }

   public void setLdapServer(String ldapServer) {
      this.ldapServer = ldapServer;
   }

   public LDAPUserDetail[] getLdapUsersDetail() {
      return this.ldapUsersDetail;
   }

   public void setLdapUsersDetail(LDAPUserDetail[] ldapUsersDetail) {
      this.ldapUsersDetail = ldapUsersDetail;
   }

   public UnitDetail[] getListOfUnits() {
      return this.listOfUnits;
   }

   public void setListOfUnits(UnitDetail[] listOfUnits) {
      this.listOfUnits = listOfUnits;
   }

   public UnitGroupDetail[] getListOfUnitGroups() {
      return this.listOfUnitGroups;
   }

   public void setListOfUnitGroups(UnitGroupDetail[] listOfUnitGroups) {
      this.listOfUnitGroups = listOfUnitGroups;
   }

   /**
    * Synchronized because the guard field is shared by every call on this instance.
    */
   @Override
   public synchronized boolean equals(Object o) {
      if (!(o instanceof RemoveRightsFromLDAPUserRequestType)) {
         return false;
      } else {
         RemoveRightsFromLDAPUserRequestType other = (RemoveRightsFromLDAPUserRequestType)o;
         if (o == null) {
            return false;
         } else if (this == o) {
            return true;
         } else if (this.__equalsCalc != null) {
            return this.__equalsCalc == o;
         } else {
            this.__equalsCalc = o;
            // Each field must match: two nulls are equal, and Arrays.equals compares arrays
            // element by element using each element's equals, so arrays of different length or
            // with a mismatch at any index give false.
            boolean result = (this.ldapServer == null && other.getLdapServer() == null || this.ldapServer != null && this.ldapServer.equals(other.getLdapServer())) && (this.ldapUsersDetail == null && other.getLdapUsersDetail() == null || this.ldapUsersDetail != null && Arrays.equals(this.ldapUsersDetail, other.getLdapUsersDetail())) && (this.listOfUnits == null && other.getListOfUnits() == null || this.listOfUnits != null && Arrays.equals(this.listOfUnits, other.getListOfUnits())) && (this.listOfUnitGroups == null && other.getListOfUnitGroups() == null || this.listOfUnitGroups != null && Arrays.equals(this.listOfUnitGroups, other.getListOfUnitGroups()));
            this.__equalsCalc = null;
            return result;
         }
      }
   }

   @Override
   public synchronized int hashCode() {
      // Read once, so all three loops follow the same setting; when it is true, each loop stops
      // after its first element.
      boolean breakLoops = Handler.breakLoops;
      if (this.__hashCodeCalc) {
         return 0;
      } else {
         this.__hashCodeCalc = true;
         // Hashes are summed, so a server "a" (hash 97) with all arrays null gives 1 + 97 = 98.
         // Reordered arrays produce the same hash even though equals rejects them, which the hash
         // contract allows. Sums wrap on int overflow.
         int hash = 1;
         if (this.getLdapServer() != null) {
            hash += this.getLdapServer().hashCode();
         }

         if (this.getLdapUsersDetail() != null) {
            int index = 0;

            while(index < Array.getLength(this.getLdapUsersDetail())) {
               Object item = Array.get(this.getLdapUsersDetail(), index);
               // Null elements and elements that are themselves arrays are skipped and add
               // nothing.
               if (item != null && !item.getClass().isArray()) {
                  hash += item.hashCode();
               }

               ++index;
               if (breakLoops) {
                  break;
               }
            }
         }

         // Declared once and reused as the counter for the unit and unit-group loops.
         int index;
         if (this.getListOfUnits() != null) {
            index = 0;

            while(index < Array.getLength(this.getListOfUnits())) {
               Object item = Array.get(this.getListOfUnits(), index);
               if (item != null && !item.getClass().isArray()) {
                  hash += item.hashCode();
               }

               ++index;
               if (breakLoops) {
                  break;
               }
            }
         }

         if (this.getListOfUnitGroups() != null) {
            index = 0;

            while(index < Array.getLength(this.getListOfUnitGroups())) {
               Object item = Array.get(this.getListOfUnitGroups(), index);
               if (item != null && !item.getClass().isArray()) {
                  hash += item.hashCode();
               }

               ++index;
               if (breakLoops) {
                  break;
               }
            }
         }

         // Cleared before returning so the next top-level call computes afresh instead of hitting
         // the 0 guard.
         this.__hashCodeCalc = false;
         return hash;
      }
   }

   public static TypeDesc getTypeDesc() {
      return typeDesc;
   }

   public static Serializer getSerializer(String mechType, Class javaType, QName xmlType) {
      return new BeanSerializer(javaType, xmlType, typeDesc);
   }

   public static Deserializer getDeserializer(String mechType, Class javaType, QName xmlType) {
      return new BeanDeserializer(javaType, xmlType, typeDesc);
   }

   static {
      // Registers the type's XML name, then one scalar element followed by three array elements.
      // Every element is non-nillable, and all of this happens before any serializer is built.
      typeDesc.setXmlType(new QName(xorToString(toXorChars("")), xorToString(toXorChars(""))));
      ElementDesc desc = new ElementDesc();
      desc.setFieldName(xorToString(toXorChars("")));
      desc.setXmlName(new QName(xorToString(toXorChars("")), xorToString(toXorChars(""))));
      desc.setXmlType(new QName(xorToString(toXorChars("")), xorToString(toXorChars(""))));
      desc.setNillable(false);
      typeDesc.addFieldDesc(desc);
      ElementDesc usersDesc = new ElementDesc();
      usersDesc.setFieldName(xorToString(toXorChars("")));
      usersDesc.setXmlName(new QName(xorToString(toXorChars("")), xorToString(toXorChars(""))));
      usersDesc.setXmlType(new QName(xorToString(toXorChars("")), xorToString(toXorChars(""))));
      usersDesc.setNillable(false);
      // Names the XML element used for each item of this array field.
      usersDesc.setItemQName(new QName(xorToString(toXorChars("")), xorToString(toXorChars(""))));
      typeDesc.addFieldDesc(usersDesc);
      ElementDesc unitsDesc = new ElementDesc();
      unitsDesc.setFieldName(xorToString(toXorChars("")));
      unitsDesc.setXmlName(new QName(xorToString(toXorChars("")), xorToString(toXorChars(""))));
      unitsDesc.setXmlType(new QName(xorToString(toXorChars("")), xorToString(toXorChars(""))));
      unitsDesc.setNillable(false);
      unitsDesc.setItemQName(new QName(xorToString(toXorChars("")), xorToString(toXorChars(""))));
      typeDesc.addFieldDesc(unitsDesc);
      ElementDesc unitGroupsDesc = new ElementDesc();
      unitGroupsDesc.setFieldName(xorToString(toXorChars("")));
      unitGroupsDesc.setXmlName(new QName(xorToString(toXorChars("")), xorToString(toXorChars(""))));
      unitGroupsDesc.setXmlType(new QName(xorToString(toXorChars("")), xorToString(toXorChars(""))));
      unitGroupsDesc.setNillable(false);
      unitGroupsDesc.setItemQName(new QName(xorToString(toXorChars("")), xorToString(toXorChars(""))));
      typeDesc.addFieldDesc(unitGroupsDesc);
   }

   // First step of decoding an embedded string: single-character input is pre-masked.
   private static char[] toXorChars(String value) {
      char[] chars = value.toCharArray();
      // Strings of two or more characters pass through unchanged; for shorter input only the first
      // character is XORed, with 20, which is also the last key slot's value.
      if (chars.length < 2) {
         chars[0] ^= 20;
      }

      return chars;
   }

   // Second step of decoding: XORs each character with a repeating five-value key.
   private static String xorToString(char[] chars) {
      int length = chars.length;

      for(int i = 0; i < length; ++i) {
         char c = chars[i];
         // The slot is chosen by index modulo 5: index 0 uses 'U', index 6 uses '1', index 14 uses
         // 20.
         switch(i % 5) {
         case 0:
            c = (char)(c ^ 'U');
            break;
         case 1:
            c = (char)(c ^ '1');
            break;
         case 2:
            c = (char)(c ^ 'C');
            break;
         case 3:
            c = (char)(c ^ '-');
            break;
         default:
            c = (char)(c ^ 20);
         }

         chars[i] = c;
      }

      // Interning makes equal results share one instance.
      return (new String(chars)).intern();
   }
}

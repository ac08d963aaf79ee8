/*
 * Carries a user group name detail and three arrays (rights, units and unit groups) as an Axis
 * bean. equals and hashCode cover all four fields, and each uses a per-instance flag, under the
 * object's monitor, to stop re-entrant calls from recursing through cyclic object graphs. A static
 * initializer builds one TypeDesc when the class loads. getSerializer and getDeserializer pass
 * that same descriptor to Axis's BeanSerializer and BeanDeserializer, so the field-to-XML mapping
 * is fixed before any instance is written or read.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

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

public class ModifyUserGroupRightsRequestType implements Serializable {
   private UsergroupNameDetail usergroupname;
   private RightDetail[] arrayofrightsToModify;
   private UnitsDetail[] arrayofunits;
   private UnitGroupsDetail[] arrayofunitgroups;
   /**
    * Holds the object being compared while equals runs, and is null otherwise; a nested call that
    * reaches this object again answers by identity instead of recursing.
    */
   private Object __equalsCalc = null;
   /**
    * True only while hashCode is running; a re-entrant call sees it and returns 0, which cuts
    * cycles.
    */
   private boolean __hashCodeCalc = false;
   /**
    * Shared by every instance; it is set once in the static block and read by getTypeDesc,
    * getSerializer and getDeserializer.
    */
   private static TypeDesc typeDesc;

   public ModifyUserGroupRightsRequestType() {
   }

   /**
    * The arrays are stored by reference, so later changes to the caller's arrays show through this
    * object.
    */
   public ModifyUserGroupRightsRequestType(UsergroupNameDetail usergroupname, RightDetail[] arrayofrightsToModify, UnitsDetail[] arrayofunits, UnitGroupsDetail[] arrayofunitgroups) {
      this.usergroupname = usergroupname;
      this.arrayofrightsToModify = arrayofrightsToModify;
      this.arrayofunits = arrayofunits;
      this.arrayofunitgroups = arrayofunitgroups;
   }

   public UsergroupNameDetail getUsergroupname() {
      return this.usergroupname;
   }

   public void setUsergroupname(UsergroupNameDetail usergroupname) {
      this.usergroupname = usergroupname;
   }

   public RightDetail[] getArrayofrightsToModify() {
      return this.arrayofrightsToModify;
   }

   public void setArrayofrightsToModify(RightDetail[] arrayofrightsToModify) {
      this.arrayofrightsToModify = arrayofrightsToModify;
   }

   public UnitsDetail[] getArrayofunits() {
      return this.arrayofunits;
   }

   public void setArrayofunits(UnitsDetail[] arrayofunits) {
      this.arrayofunits = arrayofunits;
   }

   public UnitGroupsDetail[] getArrayofunitgroups() {
      return this.arrayofunitgroups;
   }

   public void setArrayofunitgroups(UnitGroupsDetail[] arrayofunitgroups) {
      this.arrayofunitgroups = arrayofunitgroups;
   }

   public synchronized boolean equals(Object o) {
      if (!(o instanceof ModifyUserGroupRightsRequestType)) {
         return false;
      } else {
         ModifyUserGroupRightsRequestType other = (ModifyUserGroupRightsRequestType)o;
         if (o == null) {
            return false;
         } else if (this == o) {
            return true;
         } else if (this.__equalsCalc != null) {
            return this.__equalsCalc == o;
         } else {
            this.__equalsCalc = o;
            // Each field is equal when both sides are null or when a non-null side matches; a null
            // against a non-null value is unequal. Arrays.equals compares element by element in
            // order, using each element's equals.
            boolean result = (this.usergroupname == null && other.getUsergroupname() == null || this.usergroupname != null && this.usergroupname.equals(other.getUsergroupname())) && (this.arrayofrightsToModify == null && other.getArrayofrightsToModify() == null || this.arrayofrightsToModify != null && Arrays.equals(this.arrayofrightsToModify, other.getArrayofrightsToModify())) && (this.arrayofunits == null && other.getArrayofunits() == null || this.arrayofunits != null && Arrays.equals(this.arrayofunits, other.getArrayofunits())) && (this.arrayofunitgroups == null && other.getArrayofunitgroups() == null || this.arrayofunitgroups != null && Arrays.equals(this.arrayofunitgroups, other.getArrayofunitgroups()));
            // Clearing the guard lets later comparisons of this object run in full again.
            this.__equalsCalc = null;
            return result;
         }
      }
   }

   public synchronized int hashCode() {
      // When Handler.loopGuard is nonzero, each of the three loops below stops after its first
      // element, so only the first entry of each array adds to the hash.
      boolean loopGuard = Handler.loopGuard != 0;
      if (this.__hashCodeCalc) {
         return 0;
      } else {
         this.__hashCodeCalc = true;
         // The hash starts at 1 and adds the hash of each present value. For example, a name
         // hashing to 10 and a rights array whose entries hash to 3 and 4, with both other arrays
         // null, gives 1 + 10 + 3 + 4 = 18.
         int hash = 1;
         if (this.getUsergroupname() != null) {
            hash += this.getUsergroupname().hashCode();
         }

         int index;
         Object element;
         if (this.getArrayofrightsToModify() != null) {
            index = 0;

            while(index < Array.getLength(this.getArrayofrightsToModify())) {
               element = Array.get(this.getArrayofrightsToModify(), index);
               // Null entries and entries that are themselves arrays add nothing.
               if (element != null && !element.getClass().isArray()) {
                  hash += element.hashCode();
               }

               ++index;
               if (loopGuard) {
                  break;
               }
            }
         }

         if (this.getArrayofunits() != null) {
            index = 0;

            while(index < Array.getLength(this.getArrayofunits())) {
               element = Array.get(this.getArrayofunits(), index);
               if (element != null && !element.getClass().isArray()) {
                  hash += element.hashCode();
               }

               ++index;
               if (loopGuard) {
                  break;
               }
            }
         }

         if (this.getArrayofunitgroups() != null) {
            index = 0;

            while(index < Array.getLength(this.getArrayofunitgroups())) {
               element = Array.get(this.getArrayofunitgroups(), index);
               if (element != null && !element.getClass().isArray()) {
                  hash += element.hashCode();
               }

               ++index;
               if (loopGuard) {
                  break;
               }
            }
         }

         // Reset so the next hashCode call computes again instead of returning 0.
         this.__hashCodeCalc = false;
         return hash;
      }
   }

   public static TypeDesc getTypeDesc() {
      return typeDesc;
   }

   /**
    * mechType is not used; every serializer built here reads the shared typeDesc.
    */
   public static Serializer getSerializer(String mechType, Class javaType, QName xmlType) {
      return new BeanSerializer(javaType, xmlType, typeDesc);
   }

   public static Deserializer getDeserializer(String mechType, Class javaType, QName xmlType) {
      return new BeanDeserializer(javaType, xmlType, typeDesc);
   }

   // Converts to chars; a single-char string is pre-masked here.
   private static char[] toXorChars(String text) {
      // toCharArray returns a new array, which decode then overwrites in place. A one-character
      // input is XORed twice in total: with 50 here, then with 86 by decode at position 0.
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 50);
      }

      return chars;
   }

   // Unmasks the chars with a repeating five-value XOR key.
   private static String decode(char[] chars) {
      int length = chars.length;
      // buffer aliases the input array, so the result is written over the caller's chars rather
      // than into a copy.
      char[] buffer = chars;

      for(int i = 0; length > i; ++i) {
         char[] target = buffer;
         int pos = i;
         char c = buffer[i];
         int key;
         // The key depends only on the position modulo 5. For example, position 7 gives 7 % 5 = 2
         // and so key 98; positions 1 and 4 both use 50.
         switch(i % 5) {
         case 0:
            key = 86;
            break;
         case 1:
            key = 50;
            break;
         case 2:
            key = 98;
            break;
         case 3:
            key = 78;
            break;
         default:
            key = 50;
         }

         target[pos] = (char)(c ^ key);
      }

      // Interning makes equal results share one String instance.
      return (new String(buffer)).intern();
   }

   static {
      // The descriptor is built once at class loading. The first element maps a single value, and
      // the next three are array fields that also name their items.
      typeDesc = new TypeDesc(ModifyUserGroupRightsRequestType.class, true);
      typeDesc.setXmlType(new QName(decode(toXorChars("")), decode(toXorChars(""))));
      ElementDesc desc = new ElementDesc();
      desc.setFieldName(decode(toXorChars("")));
      desc.setXmlName(new QName(decode(toXorChars("")), decode(toXorChars(""))));
      desc.setXmlType(new QName(decode(toXorChars("")), decode(toXorChars(""))));
      // Each element is declared non-nillable in the XML mapping.
      desc.setNillable(false);
      typeDesc.addFieldDesc(desc);
      ElementDesc desc1 = new ElementDesc();
      desc1.setFieldName(decode(toXorChars("")));
      desc1.setXmlName(new QName(decode(toXorChars("")), decode(toXorChars(""))));
      desc1.setXmlType(new QName(decode(toXorChars("")), decode(toXorChars(""))));
      desc1.setNillable(false);
      // The item QName names each entry of an array field, which is why only the three
      // array-valued fields set it.
      desc1.setItemQName(new QName(decode(toXorChars("")), decode(toXorChars(""))));
      typeDesc.addFieldDesc(desc1);
      ElementDesc desc2 = new ElementDesc();
      desc2.setFieldName(decode(toXorChars("")));
      desc2.setXmlName(new QName(decode(toXorChars("")), decode(toXorChars(""))));
      desc2.setXmlType(new QName(decode(toXorChars("")), decode(toXorChars(""))));
      desc2.setNillable(false);
      desc2.setItemQName(new QName(decode(toXorChars("")), decode(toXorChars(""))));
      typeDesc.addFieldDesc(desc2);
      ElementDesc desc3 = new ElementDesc();
      desc3.setFieldName(decode(toXorChars("")));
      desc3.setXmlName(new QName(decode(toXorChars("")), decode(toXorChars(""))));
      desc3.setXmlType(new QName(decode(toXorChars("")), decode(toXorChars(""))));
      desc3.setNillable(false);
      desc3.setItemQName(new QName(decode(toXorChars("")), decode(toXorChars(""))));
      typeDesc.addFieldDesc(desc3);
   }
}

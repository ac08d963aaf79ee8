/*
 * Holds a request naming one user together with the groups to remove and the groups to add, and
 * describes these three fields to Apache Axis. The static block registers the XML type and three
 * non-nillable element fields. equals compares the arrays element by element, and hashCode sums
 * the element hashes. Both are synchronized and guarded against re-entry by per-instance fields.
 * hashCode also reads the shared Handler.controlFlag, which limits how many array elements it
 * counts.
 */
package com.valtarex.dsview.server.webservices.users.schema;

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

public class ModifyUserToUserGroupsRequestType
  implements Serializable
{
  private UserGroupDetail[] toRemoveUserGroups;
  private UserDetail user;
  private UserGroupDetail[] toAddUserGroups;
  /**
   * Set to the object under comparison during equals, so a cyclic call with the same object
   * returns true instead of recursing.
   */
  private Object __equalsCalc = null;
  /**
   * True while hashCode runs; a nested call then returns 0.
   */
  private boolean __hashCodeCalc = false;

  private static TypeDesc typeDesc = new TypeDesc(ModifyUserToUserGroupsRequestType.class, true);

  static
  {
    // Three element fields are added in turn. The first and third also set an item QName, which
    // Axis uses to name each repeated entry.
    typeDesc.setXmlType(new QName(decodeXorToString(toCharArrayXor("")), decodeXorToString(toCharArrayXor(""))));
    ElementDesc elemField = new ElementDesc();
    elemField.setFieldName(decodeXorToString(toCharArrayXor("")));
    elemField.setXmlName(new QName(decodeXorToString(toCharArrayXor("")), decodeXorToString(toCharArrayXor(""))));
    elemField.setXmlType(new QName(decodeXorToString(toCharArrayXor("")), decodeXorToString(toCharArrayXor(""))));
    elemField.setNillable(false);
    elemField.setItemQName(new QName(decodeXorToString(toCharArrayXor("")), decodeXorToString(toCharArrayXor(""))));

    typeDesc.addFieldDesc(elemField);
    // A fresh ElementDesc is needed for each field, because the previous one is already held by
    // typeDesc.
    elemField = new ElementDesc();
    elemField.setFieldName(decodeXorToString(toCharArrayXor("")));
    elemField.setXmlName(new QName(decodeXorToString(toCharArrayXor("")), decodeXorToString(toCharArrayXor(""))));
    elemField.setXmlType(new QName(decodeXorToString(toCharArrayXor("")), decodeXorToString(toCharArrayXor(""))));
    elemField.setNillable(false);
    typeDesc.addFieldDesc(elemField);
    elemField = new ElementDesc();
    elemField.setFieldName(decodeXorToString(toCharArrayXor("")));
    elemField.setXmlName(new QName(decodeXorToString(toCharArrayXor("")), decodeXorToString(toCharArrayXor(""))));
    elemField.setXmlType(new QName(decodeXorToString(toCharArrayXor("")), decodeXorToString(toCharArrayXor(""))));
    elemField.setNillable(false);
    elemField.setItemQName(new QName(decodeXorToString(toCharArrayXor("")), decodeXorToString(toCharArrayXor(""))));
    typeDesc.addFieldDesc(elemField);
  }
  public ModifyUserToUserGroupsRequestType() {
  }

  /**
   * The arrays are stored by reference, so later changes the caller makes to them are visible
   * through this object.
   */
  public ModifyUserToUserGroupsRequestType(UserGroupDetail[] toRemoveUserGroups, UserDetail user, UserGroupDetail[] toAddUserGroups) {
    this.toRemoveUserGroups = toRemoveUserGroups;
    this.user = user;
    this.toAddUserGroups = toAddUserGroups;
  }

  public UserGroupDetail[] getToRemoveUserGroups()
  {
    return this.toRemoveUserGroups;
  }

  public void setToRemoveUserGroups(UserGroupDetail[] toRemoveUserGroups)
  {
    this.toRemoveUserGroups = toRemoveUserGroups;
  }

  public UserDetail getUser()
  {
    return this.user;
  }

  public void setUser(UserDetail user)
  {
    this.user = user;
  }

  public UserGroupDetail[] getToAddUserGroups()
  {
    return this.toAddUserGroups;
  }

  public void setToAddUserGroups(UserGroupDetail[] toAddUserGroups)
  {
    this.toAddUserGroups = toAddUserGroups;
  }

  @Override
  public synchronized boolean equals(Object obj)
  {
    if (!(obj instanceof ModifyUserToUserGroupsRequestType)) return false;
    ModifyUserToUserGroupsRequestType other = (ModifyUserToUserGroupsRequestType)obj;
    if (obj == null) return false;
    if (this == obj) return true;
    if (this.__equalsCalc != null) {
      return this.__equalsCalc == obj;
    }
    this.__equalsCalc = obj;

    // Each array matches only when both are null or Arrays.equals holds, which means the same
    // length and pairwise equal elements.
    boolean _equals = ((this.toRemoveUserGroups == null) && (other.getToRemoveUserGroups() == null)) || ((this.toRemoveUserGroups != null) && (Arrays.equals(this.toRemoveUserGroups, other.getToRemoveUserGroups())));

    // The && keeps a false result false, so later fields are compared only while everything before
    // them matched; user follows the same null rule using its own equals.
    _equals = (_equals) && ((((this.user == null) && (other.getUser() == null)) || ((this.user != null) && (this.user.equals(other.getUser())))));

    _equals = (_equals) && ((((this.toAddUserGroups == null) && (other.getToAddUserGroups() == null)) || ((this.toAddUserGroups != null) && (Arrays.equals(this.toAddUserGroups, other.getToAddUserGroups())))));

    // Cleared so later top-level comparisons are not caught by the guard.
    this.__equalsCalc = null;
    return _equals;
  }

  @Override
  public synchronized int hashCode() {
    // Read once on entry. When it is true, each array loop stops after index 0, so only the first
    // element of each array can add to the hash.
    int controlFlag = Handler.controlFlag ? 1 : 0;

    if (this.__hashCodeCalc) {
      return 0;
    }
    this.__hashCodeCalc = true;
    // For example, if toRemoveUserGroups holds elements hashing to 5 and 6 and the other fields
    // are null, the result is 1 + 5 + 6 = 12 when controlFlag is false and 1 + 5 = 6 when it is
    // true.
    int _hashCode = 1;
    if (getToRemoveUserGroups() != null) {
      for (int i = 0; 
        i < Array.getLength(getToRemoveUserGroups()); i++) {
        Object obj = Array.get(getToRemoveUserGroups(), i);
        // Null elements and nested arrays add nothing; an empty array also leaves the sum
        // unchanged.
        if ((obj != null) && (!obj.getClass().isArray())) {
          _hashCode += obj.hashCode();
        }
        if (controlFlag != 0)
          break;
      }
    }
    if (getUser() != null) {
      _hashCode += getUser().hashCode();
    }
    if (getToAddUserGroups() != null) {
      for (int i = 0; 
        i < Array.getLength(getToAddUserGroups()); i++) {
        Object obj = Array.get(getToAddUserGroups(), i);
        if ((obj != null) && (!obj.getClass().isArray())) {
          _hashCode += obj.hashCode();
        }
        if (controlFlag != 0)
          break;
      }
    }
    // Reset before returning so the next call computes the hash fully.
    this.__hashCodeCalc = false;
    return _hashCode;
  }

  public static TypeDesc getTypeDesc()
  {
    return typeDesc;
  }

  public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType)
  {
    // mechType is ignored; every call returns a new serializer tied to the shared typeDesc.
    return new BeanSerializer(_javaType, _xmlType, typeDesc);
  }

  public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType)
  {
    return new BeanDeserializer(_javaType, _xmlType, typeDesc);
  }

  private static char[] toCharArrayXor(String input)
  {
    char[] charArray = input.toCharArray();
    // Only input shorter than two chars is changed, with index 0 XORed by 0x3F; longer input
    // passes through untouched.
    if (charArray.length < 2)
    {
      charArray[0] = (char)(charArray[0] ^ 0x3F);
    }
    return charArray;
  }

  private static String decodeXorToString(char[] source)
  {
    int sourceSize = source.length;
    // Keys cycle every five chars. For example, index 6 gives 6 % 5 = 1 and uses 0x6C. The array
    // is overwritten in place.
    for (int i = 0; i < sourceSize; i++)
    {
      switch (i % 5)
      {
      case 0:
        source[i] = (char)(source[i] ^ 0x1B);
        break;
      case 1:
        source[i] = (char)(source[i] ^ 0x6C);
        break;
      case 2:
        source[i] = (char)(source[i] ^ 0x40);
        break;
      case 3:
        source[i] = (char)(source[i] ^ 0x43);
        break;
      default:
        source[i] = (char)(source[i] ^ 0x3F);
      }
    }

    // Interned, so equal decoded names resolve to one shared String instance.
    return new String(source).intern();
  }
}

/*
 * Holds the inputs of a request to modify an LDAP user as an Apache Axis bean: the target server,
 * the user's detail, a new name and full name, arrays of groups to add and to remove, and a
 * preemption level. A static block fills one TypeDesc, shared by every instance, with seven
 * element descriptors in field order. getSerializer and getDeserializer hand that descriptor to
 * Axis bean serializers. Because it is built at class initialization, it is ready before any
 * serializer is requested. equals and hashCode compare field by field and use per-instance flags
 * to stop recursion through cyclic references.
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

public class ModifyLDAPUsersRequestType implements Serializable {
    private String ldapServer;

    private LDAPUserDetail ldapUserDetail;

    private String newName;

    private String fullName;

    private UserGroupDetail[] toAddUserGroupsDetail;

    private UserGroupDetail[] toRemoveUserGroupsDetail;

    private String preemptionLevel;

    /**
     * Holds the object being compared while equals runs and is null otherwise, so a cycle that
     * calls back into equals gets an identity answer instead of recursing without end.
     */
    private Object __equalsCalc = null;

    /**
     * True only while hashCode is running on this instance, so a re-entrant call through a cycle
     * returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Single metadata object shared by all instances and by both serializer factories below; the
     * static block fills it once, when the class is initialized.
     */
    private static TypeDesc typeDesc = new TypeDesc(ModifyLDAPUsersRequestType.class, true);

    static {
        // The XML type of the whole bean is set first. Then one ElementDesc per property is
        // created, configured and added to typeDesc in turn.
        typeDesc.setXmlType(new QName(xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer(""))));

        // The first two elements never call setMinOccurs, so they keep ElementDesc's default
        // minimum. They are also marked not nillable.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(xorDecode(toCharBuffer("")));
        elemField
                .setXmlName(new QName(xorDecode(toCharBuffer("")),
                        xorDecode(toCharBuffer(""))));
        elemField
                .setXmlType(new QName(xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName(xorDecode(toCharBuffer("")));
        elemField.setXmlName(new QName(xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer(""))));
        elemField.setXmlType(new QName(
                xorDecode(toCharBuffer("")), xorDecode(toCharBuffer(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        // From here on every element sets minOccurs to 0, so it may be left out of the XML.
        // Nillable false still rules out sending it as an explicit nil.
        elemField = new ElementDesc();
        elemField.setFieldName(xorDecode(toCharBuffer("")));
        elemField.setXmlName(new QName(xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer(""))));
        elemField.setXmlType(new QName(
                xorDecode(toCharBuffer("")), xorDecode(toCharBuffer(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName(xorDecode(toCharBuffer("")));
        elemField.setXmlName(new QName(xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer(""))));
        elemField.setXmlType(new QName(
                xorDecode(toCharBuffer("")), xorDecode(toCharBuffer(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        // This element is array-valued. setItemQName gives the element name used for each item
        // inside it.
        elemField = new ElementDesc();
        elemField.setFieldName(xorDecode(toCharBuffer("")));
        elemField.setXmlName(new QName(xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer(""))));
        elemField.setXmlType(new QName(xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setItemQName(new QName(xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer(""))));
        typeDesc.addFieldDesc(elemField);

        // This second array element is set up like the previous one, with its own item name.
        elemField = new ElementDesc();
        elemField.setFieldName(xorDecode(toCharBuffer("")));
        elemField.setXmlName(new QName(xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer(""))));
        elemField.setXmlType(new QName(xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setItemQName(new QName(xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer(""))));
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName(xorDecode(toCharBuffer("")));
        elemField.setXmlName(new QName(xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer(""))));
        elemField.setXmlType(new QName(xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public ModifyLDAPUsersRequestType() {
    }

    /**
     * Stores all seven arguments directly. The arrays are kept by reference, so later changes the
     * caller makes to them show through the getters and affect equals and hashCode.
     */
    public ModifyLDAPUsersRequestType(String ldapServer, LDAPUserDetail ldapUserDetail, String newName,
            String fullName, UserGroupDetail[] toAddUserGroupsDetail, UserGroupDetail[] toRemoveUserGroupsDetail,
            String preemptionLevel) {
        boolean bool = Handler.singlePass;
        this.ldapServer = ldapServer;
        this.ldapUserDetail = ldapUserDetail;
        this.newName = newName;
        this.fullName = fullName;
        this.toAddUserGroupsDetail = toAddUserGroupsDetail;
        this.toRemoveUserGroupsDetail = toRemoveUserGroupsDetail;
        this.preemptionLevel = preemptionLevel;
        if (bool)
            Handler.flipped = !Handler.flipped;
    }

    public String getLdapServer() {
        return ldapServer;
    }

    public void setLdapServer(String ldapServer) {
        this.ldapServer = ldapServer;
    }

    public LDAPUserDetail getLdapUserDetail() {
        return ldapUserDetail;
    }

    public void setLdapUserDetail(LDAPUserDetail ldapUserDetail) {
        this.ldapUserDetail = ldapUserDetail;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this request.
     */
    public UserGroupDetail[] getToAddUserGroupsDetail() {
        return toAddUserGroupsDetail;
    }

    public void setToAddUserGroupsDetail(UserGroupDetail[] toAddUserGroupsDetail) {
        this.toAddUserGroupsDetail = toAddUserGroupsDetail;
    }

    public UserGroupDetail[] getToRemoveUserGroupsDetail() {
        return toRemoveUserGroupsDetail;
    }

    public void setToRemoveUserGroupsDetail(UserGroupDetail[] toRemoveUserGroupsDetail) {
        this.toRemoveUserGroupsDetail = toRemoveUserGroupsDetail;
    }

    public String getPreemptionLevel() {
        return preemptionLevel;
    }

    public void setPreemptionLevel(String preemptionLevel) {
        this.preemptionLevel = preemptionLevel;
    }

    @Override
    public synchronized boolean equals(Object obj) {
        // instanceof is false for a null argument, so null returns false at this point.
        if (!(obj instanceof ModifyLDAPUsersRequestType))
            return false;
        ModifyLDAPUsersRequestType other = (ModifyLDAPUsersRequestType) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        // A comparison already in progress on this instance means the call re-entered through a
        // cycle. It answers by identity with the object being compared, which ends the recursion.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each property matches when both sides are null or both are equal. The arrays use
        // Arrays.equals, which compares element by element with each element's equals. For
        // example, two distinct arrays holding equal groups in the same order match, but the same
        // groups in a different order do not.
        _equals = ((this.ldapServer == null && other.getLdapServer() == null) || (this.ldapServer != null && this.ldapServer
                .equals(other.getLdapServer())))
                && ((this.ldapUserDetail == null && other.getLdapUserDetail() == null) || (this.ldapUserDetail != null && this.ldapUserDetail
                        .equals(other.getLdapUserDetail())))
                && ((this.newName == null && other.getNewName() == null) || (this.newName != null && this.newName
                        .equals(other.getNewName())))
                && ((this.fullName == null && other.getFullName() == null) || (this.fullName != null && this.fullName
                        .equals(other.getFullName())))
                && ((this.toAddUserGroupsDetail == null && other.getToAddUserGroupsDetail() == null) || (this.toAddUserGroupsDetail != null && Arrays
                        .equals(this.toAddUserGroupsDetail, other.getToAddUserGroupsDetail())))
                && ((this.toRemoveUserGroupsDetail == null && other.getToRemoveUserGroupsDetail() == null) || (this.toRemoveUserGroupsDetail != null && Arrays
                        .equals(this.toRemoveUserGroupsDetail, other.getToRemoveUserGroupsDetail())))
                && ((this.preemptionLevel == null && other.getPreemptionLevel() == null) || (this.preemptionLevel != null && this.preemptionLevel
                        .equals(other.getPreemptionLevel())));
        // Clearing the marker is required; without it, every later equals call on this instance
        // would fall into the identity-only branch above.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Starts from 1 and adds the hashes of the non-null properties. For the arrays it adds element
     * hashes one at a time rather than the array's identity hash, in line with the Arrays.equals
     * comparison in equals. For example, with only newName set to "a" (hash 97), the result is 1 +
     * 97 = 98.
     */
    @Override
    public synchronized int hashCode() {
        boolean bool = Handler.singlePass;
        // Re-entry through a cycle contributes 0 instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getLdapServer() != null) {
            _hashCode += getLdapServer().hashCode();
        }
        if (getLdapUserDetail() != null) {
            _hashCode += getLdapUserDetail().hashCode();
        }
        if (getNewName() != null) {
            _hashCode += getNewName().hashCode();
        }
        if (getFullName() != null) {
            _hashCode += getFullName().hashCode();
        }
        if (getToAddUserGroupsDetail() != null) {
            for (int i = 0; i < Array.getLength(getToAddUserGroupsDetail()); i++) {
                Object obj = Array.get(getToAddUserGroupsDetail(), i);
                // Null elements and nested arrays are skipped and add nothing to the sum.
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
                if (bool)
                    break;
            }
        }
        if (getToRemoveUserGroupsDetail() != null) {
            for (int i = 0; i < Array.getLength(getToRemoveUserGroupsDetail()); i++) {
                Object obj = Array.get(getToRemoveUserGroupsDetail(), i);
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
                if (bool)
                    break;
            }
        }
        if (getPreemptionLevel() != null) {
            _hashCode += getPreemptionLevel().hashCode();
        }
        // Reset so that the next call computes the hash afresh rather than returning 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    /**
     * Returns the shared descriptor built in the static block.
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Each call builds a new BeanSerializer over the shared typeDesc; mechType is not used.
     */
    public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Each call builds a new BeanDeserializer over the shared typeDesc; mechType is not used.
     */
    public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Turns the string into a char array for xorDecode. A single-character input has that
     * character XORed with 'E' first, and longer inputs pass through unchanged.
     */
    private static char[] toCharBuffer(String input) {
        char[] kchars = input.toCharArray();
        if (kchars.length < 2) {
            kchars[0] ^= 'E';
        }
        return kchars;
    }

    /**
     * XORs each char in place with a key that repeats every five positions ('D', '?', '\037', 'b',
     * 'E'), then returns the interned string. The passed array is changed, not copied. For
     * example, index 7 gives 7 % 5 = 2, so that char is XORed with '\037'.
     */
    private static String xorDecode(char[] encdKey) {
        int _len = encdKey.length;
        char[] _keyChars = encdKey;
        for (int i = 0; i < _len; i++) {
            int _i = i % 5;
            switch (_i) {
            case 0:
                _keyChars[i] ^= 'D';
                break;
            case 1:
                _keyChars[i] ^= '?';
                break;
            case 2:
                _keyChars[i] ^= '\037';
                break;
            case 3:
                _keyChars[i] ^= 'b';
                break;
            default:
                _keyChars[i] ^= 'E';
            }
        }
        return new String(_keyChars).intern();
    }
}

/*
 * Bundles a user's name, full name, preemption level and group entries into one bean that Apache
 * Axis maps to and from XML. The static initializer registers the four properties in the shared
 * TypeDesc in a fixed order. The static getSerializer and getDeserializer give that description to
 * Axis bean serializers. equals and hashCode combine all four properties, taking the group array
 * element by element, and are synchronized with re-entry flags so cyclic object graphs do not
 * loop.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class UserDetailsToDisplay
        implements
            Serializable {

    private String userName;

    private String fullName;

    /**
     * Kept as plain text; nothing here checks or parses its content.
     */
    private String preemptionLevel;

    /**
     * Held by reference: the constructor and setter keep the caller's array, so later edits to
     * that array change this object's equals and hashCode results.
     */
    private UserGroupDetail[] userGroupsDetail;

    /**
     * The argument of the equals call in progress on this object, or null when none is running. It
     * lets a recursive equals with the same argument end with true.
     */
    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(UserDetailsToDisplay.class,
            true);

    static {
        ElementDesc elemField;

        // The four descriptions are added in the order the properties appear as XML elements. Each
        // name must match a getter/setter pair, and all four are optional and not nillable.
        elemField = new ElementDesc();
        elemField.setFieldName("userName");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("fullName");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("preemptionLevel");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("userGroupsDetail");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UserDetailsToDisplay() {
    }

    public UserDetailsToDisplay(String userName, String fullName, String preemptionLevel, UserGroupDetail[] userGroupsDetail) {
        this.userName = userName;
        this.fullName = fullName;
        this.preemptionLevel = preemptionLevel;
        this.userGroupsDetail = userGroupsDetail;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPreemptionLevel() {
        return preemptionLevel;
    }

    public void setPreemptionLevel(String preemptionLevel) {
        this.preemptionLevel = preemptionLevel;
    }

    public UserGroupDetail[] getUserGroupsDetail() {
        return userGroupsDetail;
    }

    public void setUserGroupsDetail(UserGroupDetail[] userGroupsDetail) {
        this.userGroupsDetail = userGroupsDetail;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof UserDetailsToDisplay)) {
            return false;
        }
        UserDetailsToDisplay other = (UserDetailsToDisplay) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // All four properties must match. The chain stops at the first mismatch, so later
        // properties, including the array, are not compared.
        boolean _equals = ((this.userName == null && other.getUserName() == null) || (this.userName != null && this.userName.equals(other.getUserName())))
                && ((this.fullName == null && other.getFullName() == null) || (this.fullName != null && this.fullName.equals(other.getFullName())))
                && ((this.preemptionLevel == null && other.getPreemptionLevel() == null) || (this.preemptionLevel != null && this.preemptionLevel.equals(other.getPreemptionLevel())))
                && ((this.userGroupsDetail == null && other.getUserGroupsDetail() == null) || (this.userGroupsDetail != null && java.util.Arrays.equals(this.userGroupsDetail, other.getUserGroupsDetail())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Adds to 1 the hash of every non-null string and of every non-null, non-array group
        // element. For example, userName "a", fullName "b", no level and no groups gives 1 + 97 +
        // 98 = 196.
        int _hashCode = 1;
        if (getUserName() != null) {
            _hashCode += getUserName().hashCode();
        }
        if (getFullName() != null) {
            _hashCode += getFullName().hashCode();
        }
        if (getPreemptionLevel() != null) {
            _hashCode += getPreemptionLevel().hashCode();
        }
        if (getUserGroupsDetail() != null) {
            for (int i = 0; i < java.lang.reflect.Array.getLength(getUserGroupsDetail()); i++) {
                Object obj = java.lang.reflect.Array.get(getUserGroupsDetail(), i);
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Reset before returning so the next call computes a fresh value.
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // Creates a new BeanSerializer on every call, and all of them share the single static
        // typeDesc.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

/*
 * Carries the inputs of a user modification as an Axis bean: the server, the user detail, new and
 * full names, the groups to add and remove, and a preemption level. The static block registers all
 * seven fields as optional, non-nillable elements in declaration order, and the serializer
 * factories pass that descriptor to Axis. equals compares every field, using element-wise
 * comparison for the two group arrays, and hashCode sums the field hashes. Both methods are
 * synchronized and use instance flags to stop recursion through reference cycles.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ModifyADUsersRequestType
        implements
            Serializable {

    private String adServer;

    private ADUserDetail adUserDetail;

    private String newName;

    private String fullName;

    private UserGroupDetail[] toAddUserGroupsDetail;

    private UserGroupDetail[] toRemoveUserGroupsDetail;

    private String preemptionLevel;

    /**
     * Set to the argument only while equals runs. A re-entrant comparison through a cycle then
     * checks identity against it instead of recursing.
     */
    private Object __equalsCalc = null;

    /**
     * True only during hashCode; a nested call on the same instance returns 0 instead of looping.
     */
    private boolean __hashCodeCalc = false;

    /**
     * The descriptor is static and shared by every serializer and deserializer this class creates.
     * The true flag lets Axis search parent class descriptions.
     */
    private static TypeDesc typeDesc = new TypeDesc(ModifyADUsersRequestType.class,
            true);

    static {
        ElementDesc elemField;

        // Each element here gets minOccurs 0, so any subset may be missing from the XML; missing
        // elements leave their fields null.
        elemField = new ElementDesc();
        elemField.setFieldName("adServer");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("adUserDetail");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("newName");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("fullName");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("toAddUserGroupsDetail");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("toRemoveUserGroupsDetail");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("preemptionLevel");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public ModifyADUsersRequestType() {
    }

    /**
     * Stores each argument as given; the two arrays are kept by reference, not copied.
     */
    public ModifyADUsersRequestType(String adServer, ADUserDetail adUserDetail, String newName, String fullName, UserGroupDetail[] toAddUserGroupsDetail, UserGroupDetail[] toRemoveUserGroupsDetail, String preemptionLevel) {
        this.adServer = adServer;
        this.adUserDetail = adUserDetail;
        this.newName = newName;
        this.fullName = fullName;
        this.toAddUserGroupsDetail = toAddUserGroupsDetail;
        this.toRemoveUserGroupsDetail = toRemoveUserGroupsDetail;
        this.preemptionLevel = preemptionLevel;
    }

    public String getAdServer() {
        return adServer;
    }

    public void setAdServer(String adServer) {
        this.adServer = adServer;
    }

    public ADUserDetail getAdUserDetail() {
        return adUserDetail;
    }

    public void setAdUserDetail(ADUserDetail adUserDetail) {
        this.adUserDetail = adUserDetail;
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
     * Returns the stored array itself, so a caller that changes its elements also changes this
     * request's equality and hash.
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

    /**
     * Synchronized so that the __equalsCalc marker serves only one comparison at a time on this
     * instance.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ModifyADUsersRequestType)) {
            return false;
        }
        ModifyADUsersRequestType other = (ModifyADUsersRequestType) obj;
        if (this == obj)
            return true;
        // A comparison on this instance is already under way, reached again through a cycle, so
        // only the object being compared counts as equal.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Every field must match: either both are null, or this side is non-null and equal to the
        // other. The arrays use Arrays.equals, which compares elements in order, so groups [g1,
        // g2] and [g2, g1] are unequal.
        boolean _equals = ((this.adServer == null && other.getAdServer() == null) || (this.adServer != null && this.adServer.equals(other.getAdServer())))
                && ((this.adUserDetail == null && other.getAdUserDetail() == null) || (this.adUserDetail != null && this.adUserDetail.equals(other.getAdUserDetail())))
                && ((this.newName == null && other.getNewName() == null) || (this.newName != null && this.newName.equals(other.getNewName())))
                && ((this.fullName == null && other.getFullName() == null) || (this.fullName != null && this.fullName.equals(other.getFullName())))
                && ((this.toAddUserGroupsDetail == null && other.getToAddUserGroupsDetail() == null) || (this.toAddUserGroupsDetail != null && java.util.Arrays.equals(this.toAddUserGroupsDetail, other.getToAddUserGroupsDetail())))
                && ((this.toRemoveUserGroupsDetail == null && other.getToRemoveUserGroupsDetail() == null) || (this.toRemoveUserGroupsDetail != null && java.util.Arrays.equals(this.toRemoveUserGroupsDetail, other.getToRemoveUserGroupsDetail())))
                && ((this.preemptionLevel == null && other.getPreemptionLevel() == null) || (this.preemptionLevel != null && this.preemptionLevel.equals(other.getPreemptionLevel())));
        // Clearing the marker keeps later comparisons from being cut short by the identity check
        // above.
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash starts at 1 and each non-null field adds its hash; int addition wraps on
        // overflow.
        int _hashCode = 1;
        if (getAdServer() != null) {
            _hashCode += getAdServer().hashCode();
        }
        if (getAdUserDetail() != null) {
            _hashCode += getAdUserDetail().hashCode();
        }
        if (getNewName() != null) {
            _hashCode += getNewName().hashCode();
        }
        if (getFullName() != null) {
            _hashCode += getFullName().hashCode();
        }
        if (getToAddUserGroupsDetail() != null) {
            // Adds each element's hash, skipping nulls and nested arrays. Addition ignores order,
            // so [g1, g2] and [g2, g1] hash alike even though equals says they differ.
            for (int i = 0; i < java.lang.reflect.Array.getLength(getToAddUserGroupsDetail()); i++) {
                Object obj = java.lang.reflect.Array.get(getToAddUserGroupsDetail(), i);
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getToRemoveUserGroupsDetail() != null) {
            for (int i = 0; i < java.lang.reflect.Array.getLength(getToRemoveUserGroupsDetail()); i++) {
                Object obj = java.lang.reflect.Array.get(getToRemoveUserGroupsDetail(), i);
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getPreemptionLevel() != null) {
            _hashCode += getPreemptionLevel().hashCode();
        }
        // Resetting the flag lets the next call compute the hash instead of returning 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // mechType is ignored; every call returns a fresh BeanSerializer bound to the shared
        // descriptor.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

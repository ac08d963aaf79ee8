/*
 * Holds a user group as optional id, name and type strings for Axis XML binding. The static block
 * adds the three fields to the shared type description at class load. The static getSerializer and
 * getDeserializer factories hand that description to bean serializers. equals and hashCode cover
 * exactly those three fields, each guarded against reentrant calls on the same instance.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class UserGroupDetail
        implements
            Serializable {

    private String groupId;

    private String groupName;

    private String groupType;

    /**
     * Set to the object being compared while equals runs. A reentrant call with it returns true, a
     * call with any other object returns false, and the field is null again once equals finishes.
     */
    private Object __equalsCalc = null;

    /**
     * Marks a hashCode call in progress so a nested call returns 0 rather than recursing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * One description for all instances. The serializers built below read the field list from it.
     */
    private static TypeDesc typeDesc = new TypeDesc(UserGroupDetail.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        // Must match the property name of getGroupId and setGroupId so the bean serializer can
        // pair them.
        elemField.setFieldName("groupId");
        // Optional in XML, so null values can be dropped. Nillable false keeps them from being
        // sent as explicit nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("groupName");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("groupType");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UserGroupDetail() {
    }

    /**
     * Keeps the values as passed. Any of them may be null.
     */
    public UserGroupDetail(String groupId, String groupName, String groupType) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public synchronized boolean equals(Object obj) {
        // Null and foreign types are rejected before the identity shortcut.
        if (!(obj instanceof UserGroupDetail)) {
            return false;
        }
        UserGroupDetail other = (UserGroupDetail) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Every field must match. Two nulls match, while a null against a value does not.
        boolean _equals = ((this.groupId == null && other.getGroupId() == null) || (this.groupId != null && this.groupId.equals(other.getGroupId())))
                && ((this.groupName == null && other.getGroupName() == null) || (this.groupName != null && this.groupName.equals(other.getGroupName())))
                && ((this.groupType == null && other.getGroupType() == null) || (this.groupType != null && this.groupType.equals(other.getGroupType())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Sum of 1 and each non-null field hash. For example, ("1", "2", "3") gives 1 + 49 + 50 +
        // 51 = 151. The int sum can wrap, and reordering the values gives the same hash.
        int _hashCode = 1;
        if (getGroupId() != null) {
            _hashCode += getGroupId().hashCode();
        }
        if (getGroupName() != null) {
            _hashCode += getGroupName().hashCode();
        }
        if (getGroupType() != null) {
            _hashCode += getGroupType().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // mechType is not read. The serializer depends on the given types and this class's field
        // list.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

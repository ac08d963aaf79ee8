/*
 * Holds a user group name and an int preemption level for Axis XML binding. The static block
 * describes the name as optional and leaves the level at the default occurrence, because an int
 * can never be null. The static factories build bean serializers from that shared description.
 * equals and hashCode cover both fields, each guarded against reentrant calls.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class UserGroupList
        implements
            Serializable {

    private String userGroupName;

    /**
     * A primitive, so it is 0 after the no-arg constructor until a setter or the deserializer
     * fills it.
     */
    private int groupPreemptionLevel;

    /**
     * Holds the object under comparison so a reentrant equals with it returns true. It is cleared
     * before returning.
     */
    private Object __equalsCalc = null;

    /**
     * True while hashCode runs, which makes a nested call return 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(UserGroupList.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("userGroupName");
        // The name element may be absent, so a null name is allowed.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        // No minOccurs is set here, so this element keeps the ElementDesc default and is not
        // marked optional like the name.
        elemField.setFieldName("groupPreemptionLevel");
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UserGroupList() {
    }

    public UserGroupList(String userGroupName, int groupPreemptionLevel) {
        this.userGroupName = userGroupName;
        this.groupPreemptionLevel = groupPreemptionLevel;
    }

    public String getUserGroupName() {
        return userGroupName;
    }

    public void setUserGroupName(String userGroupName) {
        this.userGroupName = userGroupName;
    }

    public int getGroupPreemptionLevel() {
        return groupPreemptionLevel;
    }

    public void setGroupPreemptionLevel(int groupPreemptionLevel) {
        this.groupPreemptionLevel = groupPreemptionLevel;
    }

    public synchronized boolean equals(Object obj) {
        // Null and other types are unequal before any field is read.
        if (!(obj instanceof UserGroupList)) {
            return false;
        }
        UserGroupList other = (UserGroupList) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Names match when both are null or equal by String.equals. Levels must be identical ints.
        boolean _equals = ((this.userGroupName == null && other.getUserGroupName() == null) || (this.userGroupName != null && this.userGroupName.equals(other.getUserGroupName())))
                && this.groupPreemptionLevel == other.getGroupPreemptionLevel();
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // 1 plus the name hash if present, plus the level. For example, ("g", 5) gives 1 + 103 + 5
        // = 109. A negative level lowers the sum, and overflow wraps.
        int _hashCode = 1;
        if (getUserGroupName() != null) {
            _hashCode += getUserGroupName().hashCode();
        }
        _hashCode += getGroupPreemptionLevel();
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // mechType is not read. The serializer uses the given types with this class's field list.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

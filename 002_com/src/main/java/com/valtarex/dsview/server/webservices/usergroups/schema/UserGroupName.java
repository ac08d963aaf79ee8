/*
 * Wraps a single optional group name so Axis can bind it to XML. The static block registers that
 * one field in the shared type description at class load. The static factories create bean
 * serializers from it. equals and hashCode depend only on the name and guard against reentrant
 * calls.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class UserGroupName
        implements
            Serializable {

    private String groupName;

    /**
     * Holds the object being compared during equals. A nested call with it answers true without
     * recursing.
     */
    private Object __equalsCalc = null;

    /**
     * Set for the duration of hashCode. A nested call returns 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(UserGroupName.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        // Must match the property behind getGroupName and setGroupName for the bean serializer.
        elemField.setFieldName("groupName");
        // The element is optional, so a null name can be omitted. It is never sent as nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UserGroupName() {
    }

    public UserGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public synchronized boolean equals(Object obj) {
        // Null and other types fail before the identity check.
        if (!(obj instanceof UserGroupName)) {
            return false;
        }
        UserGroupName other = (UserGroupName) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Equal when both names are null or both are equal strings.
        boolean _equals = ((this.groupName == null && other.getGroupName() == null) || (this.groupName != null && this.groupName.equals(other.getGroupName())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // 1 plus the name's hash, or 1 for a null name. For example, "a" gives 1 + 97 = 98.
        int _hashCode = 1;
        if (getGroupName() != null) {
            _hashCode += getGroupName().hashCode();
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
        // mechType is not read. The serializer comes from the given types and this class's field
        // list.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

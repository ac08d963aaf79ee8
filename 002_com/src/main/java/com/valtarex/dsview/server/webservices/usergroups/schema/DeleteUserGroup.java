/*
 * Wraps a single DeleteUserGroupRequestType so that Apache Axis can carry it as one XML element
 * through BeanSerializer and BeanDeserializer. The static block records the wrapped field in a
 * TypeDesc that all instances share. getSerializer and getDeserializer build new bean serializers
 * from that descriptor on every call. equals and hashCode hand the work to the wrapped request,
 * and per-instance flags guard each of them against re-entry.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class DeleteUserGroup
        implements
            Serializable {

    private DeleteUserGroupRequestType deleteUserGroupRequest;

    /**
     * Holds the argument of an equals call in progress. If comparing the wrapped requests leads
     * back into this instance, identity with that argument decides the result instead of
     * recursing.
     */
    private Object __equalsCalc = null;

    /**
     * Set during hashCode, so a cyclic call back into this instance yields 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(DeleteUserGroup.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("deleteUserGroupRequest");
        // The request element is optional in XML, and when it is absent the field stays null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public DeleteUserGroup() {
    }

    public DeleteUserGroup(DeleteUserGroupRequestType deleteUserGroupRequest) {
        this.deleteUserGroupRequest = deleteUserGroupRequest;
    }

    public DeleteUserGroupRequestType getDeleteUserGroupRequest() {
        return deleteUserGroupRequest;
    }

    public void setDeleteUserGroupRequest(DeleteUserGroupRequestType deleteUserGroupRequest) {
        this.deleteUserGroupRequest = deleteUserGroupRequest;
    }

    /**
     * The instanceof test comes before the cast, so a null argument or an argument of another type
     * returns false without a ClassCastException.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DeleteUserGroup)) {
            return false;
        }
        DeleteUserGroup other = (DeleteUserGroup) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // The two are equal when both requests are null or when the wrapped request's own equals
        // accepts the other's. Array contents inside the request are therefore compared by
        // DeleteUserGroupRequestType.
        boolean _equals = ((this.deleteUserGroupRequest == null && other.getDeleteUserGroupRequest() == null) || (this.deleteUserGroupRequest != null && this.deleteUserGroupRequest.equals(other.getDeleteUserGroupRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        // A null request leaves the hash at 1. Otherwise the hash is 1 plus the request's hash,
        // and int overflow wraps around silently.
        if (getDeleteUserGroupRequest() != null) {
            _hashCode += getDeleteUserGroupRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is ignored. Every call returns a new serializer bound to the shared static
     * typeDesc.
     */
    public static Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

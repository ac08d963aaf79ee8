/*
 * Wraps one RemoveUserFromUserGroupsRequestType as the element removeUserFromUserGroupsRequest so
 * Axis bean serialization can map it to XML and back. equals and hashCode depend only on that
 * wrapped request, and per-instance flags end recursion if evaluation loops back to the same
 * wrapper.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class RemoveUserFromUserGroups
        implements
            Serializable {

    /**
     * The wrapped request. It is null by default and after reading XML where the element is
     * absent, because minimum occurrence is 0.
     */
    private RemoveUserFromUserGroupsRequestType removeUserFromUserGroupsRequest;

    /**
     * Holds the comparison target while equals runs. A re-entrant call compares by identity
     * against it.
     */
    private Object __equalsCalc = null;

    /**
     * True only during hashCode. A call reaching this object again returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * The true argument enables searching parent class descriptions.
     */
    private static TypeDesc typeDesc = new TypeDesc(RemoveUserFromUserGroups.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("removeUserFromUserGroupsRequest");
        // Optional element, not nillable: a missing value is left out rather than written as nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public RemoveUserFromUserGroups() {
    }

    /**
     * Keeps the given reference without copying it.
     */
    public RemoveUserFromUserGroups(RemoveUserFromUserGroupsRequestType removeUserFromUserGroupsRequest) {
        this.removeUserFromUserGroupsRequest = removeUserFromUserGroupsRequest;
    }

    public RemoveUserFromUserGroupsRequestType getRemoveUserFromUserGroupsRequest() {
        return removeUserFromUserGroupsRequest;
    }

    public void setRemoveUserFromUserGroupsRequest(RemoveUserFromUserGroupsRequestType removeUserFromUserGroupsRequest) {
        this.removeUserFromUserGroupsRequest = removeUserFromUserGroupsRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof RemoveUserFromUserGroups)) {
            return false;
        }
        // The cast only runs after instanceof has admitted the object, so it cannot throw.
        RemoveUserFromUserGroups other = (RemoveUserFromUserGroups) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Two wrappers holding null are equal. Otherwise equality is whatever the wrapped
        // request's equals decides.
        boolean _equals = ((this.removeUserFromUserGroupsRequest == null && other.getRemoveUserFromUserGroupsRequest() == null) || (this.removeUserFromUserGroupsRequest != null && this.removeUserFromUserGroupsRequest.equals(other.getRemoveUserFromUserGroupsRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // 1 plus the wrapped request's hash. An empty wrapper therefore hashes to 1, and equal
        // wrappers agree because both use the request's own hash.
        int _hashCode = 1;
        if (getRemoveUserFromUserGroupsRequest() != null) {
            _hashCode += getRemoveUserFromUserGroupsRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType plays no part. A new BeanSerializer is returned on every call.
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

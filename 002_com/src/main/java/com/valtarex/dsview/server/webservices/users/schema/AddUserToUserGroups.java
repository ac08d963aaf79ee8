/*
 * Axis-mapped wrapper around one AddUserToUserGroupsRequestType. A static TypeDesc, built at class
 * load, describes that single child element, and getSerializer and getDeserializer supply it to
 * Axis's bean serializer and deserializer. equals and hashCode simply defer to the wrapped
 * request. They use two per-instance guard fields, changed only inside these synchronized methods,
 * so a graph that refers back to this object does not cause endless recursion.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class AddUserToUserGroups
        implements
            Serializable {

    private AddUserToUserGroupsRequestType addUserToUserGroupsRequest;

    /**
     * Set to the other object for the duration of equals and reset to null afterwards.
     */
    private Object __equalsCalc = null;

    /**
     * Raised for the duration of hashCode so that a nested call can be recognised.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(AddUserToUserGroups.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("addUserToUserGroupsRequest");
        // minOccurs 0 allows the element to be absent; it is not declared nillable.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public AddUserToUserGroups() {
    }

    public AddUserToUserGroups(AddUserToUserGroupsRequestType addUserToUserGroupsRequest) {
        this.addUserToUserGroupsRequest = addUserToUserGroupsRequest;
    }

    public AddUserToUserGroupsRequestType getAddUserToUserGroupsRequest() {
        return addUserToUserGroupsRequest;
    }

    public void setAddUserToUserGroupsRequest(AddUserToUserGroupsRequestType addUserToUserGroupsRequest) {
        this.addUserToUserGroupsRequest = addUserToUserGroupsRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AddUserToUserGroups)) {
            return false;
        }
        AddUserToUserGroups other = (AddUserToUserGroups) obj;
        if (this == obj)
            return true;
        // A nested comparison is true only if it involves the object already being compared, which
        // breaks a cycle.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Both requests null gives true; otherwise the decision goes to the request's own equals.
        boolean _equals = ((this.addUserToUserGroupsRequest == null && other.getAddUserToUserGroupsRequest() == null) || (this.addUserToUserGroupsRequest != null && this.addUserToUserGroupsRequest.equals(other.getAddUserToUserGroupsRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        // A nested call contributes 0, so the computation finishes even on cyclic graphs.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // A null request leaves the hash at 1; a request hashing to 20 makes it 21.
        int _hashCode = 1;
        if (getAddUserToUserGroupsRequest() != null) {
            _hashCode += getAddUserToUserGroupsRequest().hashCode();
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
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

/*
 * Axis-mapped wrapper around a single AddRightsToUserRequestType. A static TypeDesc, built once at
 * class load, registers that one child element, and both serializer factories reuse it with Axis's
 * bean serializer and deserializer. equals and hashCode delegate to the wrapped request. Two
 * per-instance flags, touched only inside the synchronized methods, keep those calls from
 * recursing forever through cyclic graphs.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class AddRightsToUser
        implements
            Serializable {

    private AddRightsToUserRequestType addRightsToUserRequest;

    /**
     * Non-null only while equals is running; it records the object currently being compared.
     */
    private Object __equalsCalc = null;

    /**
     * True only while hashCode is running; used to detect a nested call.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(AddRightsToUser.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("addRightsToUserRequest");
        elemField.setMinOccurs(0);
        // The request element is optional (minOccurs 0) and has no nil form described.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public AddRightsToUser() {
    }

    public AddRightsToUser(AddRightsToUserRequestType addRightsToUserRequest) {
        this.addRightsToUserRequest = addRightsToUserRequest;
    }

    public AddRightsToUserRequestType getAddRightsToUserRequest() {
        return addRightsToUserRequest;
    }

    public void setAddRightsToUserRequest(AddRightsToUserRequestType addRightsToUserRequest) {
        this.addRightsToUserRequest = addRightsToUserRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AddRightsToUser)) {
            return false;
        }
        AddRightsToUser other = (AddRightsToUser) obj;
        if (this == obj)
            return true;
        // A nested comparison is true only when it targets the same object already under
        // comparison.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Null on both sides counts as equal; a null on just one side makes the result false.
        boolean _equals = ((this.addRightsToUserRequest == null && other.getAddRightsToUserRequest() == null) || (this.addRightsToUserRequest != null && this.addRightsToUserRequest.equals(other.getAddRightsToUserRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        // A nested call contributes 0, which ends a loop back to this object.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // With no request the hash is 1; a request hashing to 7 gives 8.
        int _hashCode = 1;
        if (getAddRightsToUserRequest() != null) {
            _hashCode += getAddRightsToUserRequest().hashCode();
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

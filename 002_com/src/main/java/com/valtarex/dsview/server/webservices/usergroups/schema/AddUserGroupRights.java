/*
 * Wraps one AddUserGroupRightsRequestType as an Axis bean whose single element is marked optional
 * and not nillable. The bean serializer and deserializer built by the factories read that static
 * description. equals and hashCode follow the wrapped request, and per-instance flags stop
 * recursion when this instance is reached again mid-computation.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class AddUserGroupRights
        implements
            Serializable {

    /**
     * Null until set; equals treats two wrappers with null requests as equal.
     */
    private AddUserGroupRightsRequestType addUserGroupRightsRequest;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(AddUserGroupRights.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        // Only the field name is registered, with no XML name of its own.
        elemField.setFieldName("addUserGroupRightsRequest");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public AddUserGroupRights() {
    }

    public AddUserGroupRights(AddUserGroupRightsRequestType addUserGroupRightsRequest) {
        this.addUserGroupRightsRequest = addUserGroupRightsRequest;
    }

    public AddUserGroupRightsRequestType getAddUserGroupRightsRequest() {
        return addUserGroupRightsRequest;
    }

    public void setAddUserGroupRightsRequest(AddUserGroupRightsRequestType addUserGroupRightsRequest) {
        this.addUserGroupRightsRequest = addUserGroupRightsRequest;
    }

    /**
     * A null argument fails the instanceof test and yields false before any cast.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AddUserGroupRights)) {
            return false;
        }
        AddUserGroupRights other = (AddUserGroupRights) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // A non-null request is compared, using its own equals, against the other side's request,
        // which may be null.
        boolean _equals = ((this.addUserGroupRightsRequest == null && other.getAddUserGroupRightsRequest() == null) || (this.addUserGroupRightsRequest != null && this.addUserGroupRightsRequest.equals(other.getAddUserGroupRightsRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1, so an empty wrapper hashes to 1; a request hashing to h gives 1 + h.
        int _hashCode = 1;
        if (getAddUserGroupRightsRequest() != null) {
            _hashCode += getAddUserGroupRightsRequest().hashCode();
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
        // Every call builds a new deserializer; mechType does not affect the result.
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

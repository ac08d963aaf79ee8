/*
 * Wraps one AddRightsToADUserRequestType as the only property of an Axis bean, so the rights
 * request travels as one nested element. Its static TypeDesc describes that property for the bean
 * (de)serializers built by the factory methods. equals and hashCode defer to the wrapped request,
 * and per-instance flags stop re-entrant calls.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class AddRightsToADUser
        implements
            Serializable {

    private AddRightsToADUserRequestType addRightsToADUserRequest;

    /**
     * Non-null only during an equals call; nested calls on this instance compare by identity
     * against it.
     */
    private Object __equalsCalc = null;

    /**
     * Lets a recursive hashCode call on this instance return 0 while the outer call is running.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(AddRightsToADUser.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        // Optional and not nillable: a message lacking this element deserializes to a wrapper
        // whose request is null.
        elemField.setFieldName("addRightsToADUserRequest");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public AddRightsToADUser() {
    }

    public AddRightsToADUser(AddRightsToADUserRequestType addRightsToADUserRequest) {
        this.addRightsToADUserRequest = addRightsToADUserRequest;
    }

    public AddRightsToADUserRequestType getAddRightsToADUserRequest() {
        return addRightsToADUserRequest;
    }

    public void setAddRightsToADUserRequest(AddRightsToADUserRequestType addRightsToADUserRequest) {
        this.addRightsToADUserRequest = addRightsToADUserRequest;
    }

    /**
     * Null or a different class returns false. Otherwise the result is true when both requests are
     * null or when the held request's equals accepts the other's.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AddRightsToADUser)) {
            return false;
        }
        AddRightsToADUser other = (AddRightsToADUser) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = ((this.addRightsToADUserRequest == null && other.getAddRightsToADUserRequest() == null) || (this.addRightsToADUserRequest != null && this.addRightsToADUserRequest.equals(other.getAddRightsToADUserRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The result is 1 when there is no request and 1 plus the request's hash otherwise, so it
        // follows every later change to that request.
        int _hashCode = 1;
        if (getAddRightsToADUserRequest() != null) {
            _hashCode += getAddRightsToADUserRequest().hashCode();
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

    /**
     * Builds a new BeanDeserializer per call over the shared typeDesc; mechType is not read.
     */
    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

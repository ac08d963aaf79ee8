/*
 * Wraps one AddADUsersRequestType as the only property of an Axis bean, so the whole request
 * travels as a single nested element. The static TypeDesc names that property, and the serializer
 * factories build Axis bean (de)serializers from it. equals and hashCode delegate to the wrapped
 * request, so two wrappers match exactly when their requests match or both are null.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class AddADUsers
        implements
            Serializable {

    /**
     * May be null; equals and hashCode treat a null request as a value of its own rather than
     * failing.
     */
    private AddADUsersRequestType addADUsersRequest;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(AddADUsers.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        // minOccurs 0 permits a message without the request element, which leaves this field null
        // after deserialization.
        elemField.setFieldName("addADUsersRequest");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public AddADUsers() {
    }

    public AddADUsers(AddADUsersRequestType addADUsersRequest) {
        this.addADUsersRequest = addADUsersRequest;
    }

    public AddADUsersRequestType getAddADUsersRequest() {
        return addADUsersRequest;
    }

    public void setAddADUsersRequest(AddADUsersRequestType addADUsersRequest) {
        this.addADUsersRequest = addADUsersRequest;
    }

    /**
     * Synchronized so the __equalsCalc guard belongs to one comparison at a time. Equality falls
     * through to AddADUsersRequestType.equals, which compares the server, both arrays and the
     * preemption level.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AddADUsers)) {
            return false;
        }
        AddADUsers other = (AddADUsers) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = ((this.addADUsersRequest == null && other.getAddADUsersRequest() == null) || (this.addADUsersRequest != null && this.addADUsersRequest.equals(other.getAddADUsersRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The result is 1 plus the request's hash, or just 1 when the request is null. A wrapper's
        // hash therefore changes whenever the held request is mutated, so don't change the request
        // while the wrapper sits in a hash-based collection.
        int _hashCode = 1;
        if (getAddADUsersRequest() != null) {
            _hashCode += getAddADUsersRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is not used. A fresh serializer is returned on each call, and all of them share the
     * one typeDesc.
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

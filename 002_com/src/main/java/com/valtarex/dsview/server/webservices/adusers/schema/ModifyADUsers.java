/*
 * Wraps one ModifyADUsersRequestType so Apache Axis can write it to XML and read it back through
 * bean serializers built from a single static TypeDesc. The static block registers the one element
 * before any serializer is handed out. equals and hashCode defer to the wrapped request, with
 * per-instance guards for re-entry.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ModifyADUsers
        implements
            Serializable {

    private ModifyADUsersRequestType modifyADUsersRequest;

    /**
     * Holds the argument of the comparison in progress. It is non-null only during equals, so a
     * cycle that calls back into this instance gets an identity answer instead of recursing.
     */
    private Object __equalsCalc = null;

    /**
     * True while hashCode runs on this instance; a call that re-enters through a cycle returns 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(ModifyADUsers.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("modifyADUsersRequest");
        // minOccurs 0 marks the element optional, so a message without it leaves the field null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public ModifyADUsers() {
    }

    public ModifyADUsers(ModifyADUsersRequestType modifyADUsersRequest) {
        this.modifyADUsersRequest = modifyADUsersRequest;
    }

    public ModifyADUsersRequestType getModifyADUsersRequest() {
        return modifyADUsersRequest;
    }

    public void setModifyADUsersRequest(ModifyADUsersRequestType modifyADUsersRequest) {
        this.modifyADUsersRequest = modifyADUsersRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ModifyADUsers)) {
            return false;
        }
        ModifyADUsers other = (ModifyADUsers) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Two wrappers with null requests are equal; if only one side is null, they are unequal.
        boolean _equals = ((this.modifyADUsersRequest == null && other.getModifyADUsersRequest() == null) || (this.modifyADUsersRequest != null && this.modifyADUsersRequest.equals(other.getModifyADUsersRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the request's hash, so an empty wrapper hashes to 1.
        int _hashCode = 1;
        if (getModifyADUsersRequest() != null) {
            _hashCode += getModifyADUsersRequest().hashCode();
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
        // mechType is ignored, and each call builds a new serializer over the shared descriptor.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

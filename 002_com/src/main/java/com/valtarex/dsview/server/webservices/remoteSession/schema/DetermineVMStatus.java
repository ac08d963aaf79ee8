/*
 * Wraps one DetermineVMStatusRequestType as the body element of a determine-VM-status request.
 * Axis serializes and deserializes it with bean handlers built from the class's static type
 * description. Two instances are equal when their wrapped requests are equal or both null, and the
 * hash follows the wrapped request, each under a per-instance reentry guard.
 */
package com.valtarex.dsview.server.webservices.remoteSession.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class DetermineVMStatus
        implements
            Serializable {

    private DetermineVMStatusRequestType determineVMStatusRequestType;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(DetermineVMStatus.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        // The element name must be the full property name determineVMStatusRequestType. With
        // minOccurs 0 the element may be absent, which leaves the field null.
        elemField.setFieldName("determineVMStatusRequestType");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public DetermineVMStatus() {
    }

    public DetermineVMStatus(DetermineVMStatusRequestType determineVMStatusRequestType) {
        this.determineVMStatusRequestType = determineVMStatusRequestType;
    }

    public DetermineVMStatusRequestType getDetermineVMStatusRequestType() {
        return determineVMStatusRequestType;
    }

    public void setDetermineVMStatusRequestType(DetermineVMStatusRequestType determineVMStatusRequestType) {
        this.determineVMStatusRequestType = determineVMStatusRequestType;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DetermineVMStatus)) {
            return false;
        }
        DetermineVMStatus other = (DetermineVMStatus) obj;
        // This check comes after the cast, so a null or foreign argument has already returned
        // false. The same instance returns true without touching the guard.
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Null on both sides counts as equal, but a null here against a non-null there does not.
        boolean _equals = ((this.determineVMStatusRequestType == null && other.getDetermineVMStatusRequestType() == null) || (this.determineVMStatusRequestType != null && this.determineVMStatusRequestType.equals(other.getDetermineVMStatusRequestType())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // With a null request the result is 1, otherwise 1 plus the request's hash. A reentrant
        // call made meanwhile gets 0.
        int _hashCode = 1;
        if (getDetermineVMStatusRequestType() != null) {
            _hashCode += getDetermineVMStatusRequestType().hashCode();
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

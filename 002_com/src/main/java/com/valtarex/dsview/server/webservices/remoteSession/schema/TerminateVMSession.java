/*
 * Wraps a TerminateVMSessionRequestType as the only child element of an Axis request bean, so a
 * session-termination request travels as one nested structure. The static block adds that element
 * to the shared TypeDesc before any serializer or deserializer is built from it. equals and
 * hashCode defer to the wrapped request, with per-instance flags that cut off re-entrant calls on
 * the same object.
 */
package com.valtarex.dsview.server.webservices.remoteSession.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class TerminateVMSession
        implements
            Serializable {

    private TerminateVMSessionRequestType terminateVMSessionRequestType;

    /**
     * Non-null only while equals runs on this instance. A nested call that meets it again returns
     * whether its argument is the very object being compared.
     */
    private Object __equalsCalc = null;

    /**
     * True during hashCode, so a nested call on this instance returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(TerminateVMSession.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("terminateVMSessionRequestType");
        // Optional element: if it is absent on input, the wrapped request stays null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public TerminateVMSession() {
    }

    public TerminateVMSession(TerminateVMSessionRequestType terminateVMSessionRequestType) {
        this.terminateVMSessionRequestType = terminateVMSessionRequestType;
    }

    public TerminateVMSessionRequestType getTerminateVMSessionRequestType() {
        return terminateVMSessionRequestType;
    }

    public void setTerminateVMSessionRequestType(TerminateVMSessionRequestType terminateVMSessionRequestType) {
        this.terminateVMSessionRequestType = terminateVMSessionRequestType;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof TerminateVMSession)) {
            return false;
        }
        TerminateVMSession other = (TerminateVMSession) obj;
        // Checked after the cast, so null and objects of other types have already returned false.
        // Identical references skip the guard entirely.
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = ((this.terminateVMSessionRequestType == null && other.getTerminateVMSessionRequestType() == null) || (this.terminateVMSessionRequestType != null && this.terminateVMSessionRequestType.equals(other.getTerminateVMSessionRequestType())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // An empty wrapper hashes to 1. With a request present, the result is 1 plus that
        // request's hash.
        int _hashCode = 1;
        if (getTerminateVMSessionRequestType() != null) {
            _hashCode += getTerminateVMSessionRequestType().hashCode();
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

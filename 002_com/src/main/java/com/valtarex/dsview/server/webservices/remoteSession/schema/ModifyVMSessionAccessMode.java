/*
 * Wraps a ModifyVMSessionAccessModeRequestType as the single child element of an Axis request
 * bean, so the whole request is serialized and deserialized as one nested structure. The static
 * block registers that child in the shared TypeDesc, and each call to getSerializer or
 * getDeserializer hands it to a fresh Axis bean handler. equals and hashCode delegate to the
 * wrapped request and use per-instance flags to stop re-entrant calls.
 */
package com.valtarex.dsview.server.webservices.remoteSession.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ModifyVMSessionAccessMode
        implements
            Serializable {

    /**
     * May be null: the element is optional, so a message without it leaves this unset.
     */
    private ModifyVMSessionAccessModeRequestType modifyVMSessionAccessModeRequestType;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(ModifyVMSessionAccessMode.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("modifyVMSessionAccessModeRequestType");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public ModifyVMSessionAccessMode() {
    }

    public ModifyVMSessionAccessMode(ModifyVMSessionAccessModeRequestType modifyVMSessionAccessModeRequestType) {
        this.modifyVMSessionAccessModeRequestType = modifyVMSessionAccessModeRequestType;
    }

    public ModifyVMSessionAccessModeRequestType getModifyVMSessionAccessModeRequestType() {
        return modifyVMSessionAccessModeRequestType;
    }

    public void setModifyVMSessionAccessModeRequestType(ModifyVMSessionAccessModeRequestType modifyVMSessionAccessModeRequestType) {
        this.modifyVMSessionAccessModeRequestType = modifyVMSessionAccessModeRequestType;
    }

    /**
     * Locks on this instance, so only one call at a time changes the __equalsCalc guard. Null and
     * objects of other types are unequal before any field is read.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ModifyVMSessionAccessMode)) {
            return false;
        }
        ModifyVMSessionAccessMode other = (ModifyVMSessionAccessMode) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Delegates to the wrapped request's equals. Two wrappers with null requests are equal,
        // while a null on only one side makes them unequal.
        boolean _equals = ((this.modifyVMSessionAccessModeRequestType == null && other.getModifyVMSessionAccessModeRequestType() == null) || (this.modifyVMSessionAccessModeRequestType != null && this.modifyVMSessionAccessModeRequestType.equals(other.getModifyVMSessionAccessModeRequestType())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Seeded with 1, so an empty wrapper hashes to 1, and otherwise the result is 1 plus the
        // request's hash, wrapping on int overflow.
        int _hashCode = 1;
        if (getModifyVMSessionAccessModeRequestType() != null) {
            _hashCode += getModifyVMSessionAccessModeRequestType().hashCode();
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
        // Builds a new serializer on every call but shares the one static typeDesc across all of
        // them.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

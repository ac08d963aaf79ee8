/*
 * Holds the target name and the requested access mode for an access-mode change, as an Axis bean
 * with two optional string elements. The static block registers targetName and then accessMode in
 * the shared TypeDesc, which the factory methods pass to Axis's bean serializer and deserializer.
 * equals compares both strings, counting two nulls as a match, and hashCode sums their hashes.
 */
package com.valtarex.dsview.server.webservices.remoteSession.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ModifyVMSessionAccessModeRequestType
        implements
            Serializable {

    private String targetName;

    private String accessMode;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(ModifyVMSessionAccessModeRequestType.class,
            true);

    static {
        ElementDesc elemField;

        // Both elements use minOccurs 0 and nillable false, so either may be left out of a
        // message, and its field then stays null.
        elemField = new ElementDesc();
        elemField.setFieldName("targetName");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("accessMode");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public ModifyVMSessionAccessModeRequestType() {
    }

    /**
     * Either argument may be null; no check is made here.
     */
    public ModifyVMSessionAccessModeRequestType(String targetName, String accessMode) {
        this.targetName = targetName;
        this.accessMode = accessMode;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getAccessMode() {
        return accessMode;
    }

    public void setAccessMode(String accessMode) {
        this.accessMode = accessMode;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ModifyVMSessionAccessModeRequestType)) {
            return false;
        }
        ModifyVMSessionAccessModeRequestType other = (ModifyVMSessionAccessModeRequestType) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Both fields must match, and a null matches only another null. The other side's values
        // are read through its getters.
        boolean _equals = ((this.targetName == null && other.getTargetName() == null) || (this.targetName != null && this.targetName.equals(other.getTargetName())))
                && ((this.accessMode == null && other.getAccessMode() == null) || (this.accessMode != null && this.accessMode.equals(other.getAccessMode())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Example: targetName "a" (hash 97) and accessMode "b" (hash 98) give 1 + 97 + 98 = 196.
        // Because the two hashes are simply added, swapping the two values gives the same hash,
        // and only equals tells them apart.
        int _hashCode = 1;
        if (getTargetName() != null) {
            _hashCode += getTargetName().hashCode();
        }
        if (getAccessMode() != null) {
            _hashCode += getAccessMode().hashCode();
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

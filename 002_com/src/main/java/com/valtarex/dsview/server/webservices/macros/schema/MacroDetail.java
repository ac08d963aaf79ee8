/*
 * Describes the macros stored for one remote address and macro type, holding them as an array of
 * MacroList entries, and is mapped to XML by Apache Axis. A static block fills the class-wide
 * TypeDesc with the three properties, and the static serializer and deserializer factories hand it
 * to Axis bean serializers. equals and hashCode cover the two strings and every element of the
 * array, delegating to MacroList for the elements.
 */
package com.valtarex.dsview.server.webservices.macros.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class MacroDetail
        implements
            Serializable {

    private String remoteAddr;

    private String macroType;

    /**
     * The array itself is stored and returned, not a copy, so the caller and this bean share it.
     */
    private MacroList[] macroList;

    /**
     * Non-null only while equals runs on this instance. It holds that call's argument so a nested
     * call with the same argument ends with true.
     */
    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(MacroDetail.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("remoteAddr");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("macroType");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        // Named to match getMacroList/setMacroList. As an optional, non-nillable element, a null
        // array is written by leaving the element out.
        elemField.setFieldName("macroList");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public MacroDetail() {
    }

    public MacroDetail(String remoteAddr, String macroType, MacroList[] macroList) {
        this.remoteAddr = remoteAddr;
        this.macroType = macroType;
        this.macroList = macroList;
    }

    public String getRemoteAddr() {
        return remoteAddr;
    }

    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }

    public String getMacroType() {
        return macroType;
    }

    public void setMacroType(String macroType) {
        this.macroType = macroType;
    }

    public MacroList[] getMacroList() {
        return macroList;
    }

    public void setMacroList(MacroList[] macroList) {
        this.macroList = macroList;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof MacroDetail)) {
            return false;
        }
        MacroDetail other = (MacroDetail) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // An empty array and a null array count as different here, so a bean holding new
        // MacroList[0] does not equal one holding null.
        boolean _equals = ((this.remoteAddr == null && other.getRemoteAddr() == null) || (this.remoteAddr != null && this.remoteAddr.equals(other.getRemoteAddr())))
                && ((this.macroType == null && other.getMacroType() == null) || (this.macroType != null && this.macroType.equals(other.getMacroType())))
                && ((this.macroList == null && other.getMacroList() == null) || (this.macroList != null && java.util.Arrays.equals(this.macroList, other.getMacroList())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getRemoteAddr() != null) {
            _hashCode += getRemoteAddr().hashCode();
        }
        if (getMacroType() != null) {
            _hashCode += getMacroType().hashCode();
        }
        if (getMacroList() != null) {
            // Array.getLength and Array.get read the array reflectively. Null elements and
            // array-typed elements add nothing, so an empty array and a null array both leave the
            // sum at 1 plus the string hashes.
            for (int i = 0; i < java.lang.reflect.Array.getLength(getMacroList()); i++) {
                Object obj = java.lang.reflect.Array.get(getMacroList(), i);
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Cleared so a later call is not mistaken for re-entry and answered with 0.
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

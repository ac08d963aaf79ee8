/*
 * Carries the three strings of a modify-macros request (remoteAddr, macroType and macroKey) as a
 * bean that Axis reads and writes. The serializers are built on one static type description, and
 * the static block registers all three elements before any serializer is made. equals requires all
 * three to match, with null matching only null, and hashCode sums their hashes. Both guard against
 * reentry through per-instance fields and are synchronized, so concurrent calls on one object do
 * not share those fields.
 */
package com.valtarex.dsview.server.webservices.macros.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ModifyMacrosRequestType
        implements
            Serializable {

    private String remoteAddr;

    private String macroType;

    private String macroKey;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    /**
     * One description serves every instance. getSerializer and getDeserializer both hand it to
     * Axis, so changes to these element settings affect writing and reading alike.
     */
    private static TypeDesc typeDesc = new TypeDesc(ModifyMacrosRequestType.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("remoteAddr");
        // Each element may be missing from the XML, and the matching field then stays null after
        // deserialization.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("macroType");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("macroKey");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public ModifyMacrosRequestType() {
    }

    public ModifyMacrosRequestType(String remoteAddr, String macroType, String macroKey) {
        this.remoteAddr = remoteAddr;
        this.macroType = macroType;
        this.macroKey = macroKey;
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

    public String getMacroKey() {
        return macroKey;
    }

    public void setMacroKey(String macroKey) {
        this.macroKey = macroKey;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ModifyMacrosRequestType)) {
            return false;
        }
        ModifyMacrosRequestType other = (ModifyMacrosRequestType) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Each clause holds when both sides are null or both hold equal strings. A null here
        // against a non-null there is unequal, and all three clauses must hold.
        boolean _equals = ((this.remoteAddr == null && other.getRemoteAddr() == null) || (this.remoteAddr != null && this.remoteAddr.equals(other.getRemoteAddr())))
                && ((this.macroType == null && other.getMacroType() == null) || (this.macroType != null && this.macroType.equals(other.getMacroType())))
                && ((this.macroKey == null && other.getMacroKey() == null) || (this.macroKey != null && this.macroKey.equals(other.getMacroKey())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Sums from 1. For example, remoteAddr "a", macroType null and macroKey "b" give 1 + 97 +
        // 0 + 98 = 196. int addition wraps silently on overflow.
        int _hashCode = 1;
        if (getRemoteAddr() != null) {
            _hashCode += getRemoteAddr().hashCode();
        }
        if (getMacroType() != null) {
            _hashCode += getMacroType().hashCode();
        }
        if (getMacroKey() != null) {
            _hashCode += getMacroKey().hashCode();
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

/*
 * Returns a single optional string named str as the reply to an access-mode change, on top of the
 * fields inherited from CommonResponseType. The static TypeDesc is built once with the str element
 * and with superclass lookup enabled, and the serializer and deserializer factories give it to
 * Axis's bean handlers. equals and hashCode combine the parent's result with str under
 * per-instance re-entry guards.
 */
package com.valtarex.dsview.server.webservices.remoteSession.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;
import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ModifyVMSessionAccessModeResponseType
        extends
            CommonResponseType
        implements
            Serializable {

    private String str;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    /**
     * The true argument lets Axis consult the superclass's description as well as the element
     * added below.
     */
    private static TypeDesc typeDesc = new TypeDesc(ModifyVMSessionAccessModeResponseType.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("str");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public ModifyVMSessionAccessModeResponseType() {
    }

    public ModifyVMSessionAccessModeResponseType(String str) {
        this.str = str;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ModifyVMSessionAccessModeResponseType)) {
            return false;
        }
        ModifyVMSessionAccessModeResponseType other = (ModifyVMSessionAccessModeResponseType) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Equal only when the parent comparison succeeds and both str values match, with two nulls
        // counting as a match.
        boolean _equals = super.equals(obj)
                && ((this.str == null && other.getStr() == null) || (this.str != null && this.str.equals(other.getStr())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Example: if the parent hash is 10 and str is "a" (97), the result is 107. A null str
        // leaves the parent hash unchanged.
        int _hashCode = super.hashCode();
        if (getStr() != null) {
            _hashCode += getStr().hashCode();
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

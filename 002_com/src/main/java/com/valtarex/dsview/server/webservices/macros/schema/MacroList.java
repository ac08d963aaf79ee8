/*
 * Holds one macro entry, a key string and a value string, as a bean that Axis writes to and reads
 * from XML. Axis builds the serializer and deserializer from one static type description, which
 * the static block fills before either factory method can return. equals and hashCode both cover
 * the two strings. Each uses a per-instance field to stop endless recursion when object graphs
 * loop back.
 */
package com.valtarex.dsview.server.webservices.macros.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class MacroList
        implements
            Serializable {

    private String macroKey;

    private String macroValue;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    /**
     * Every instance and both factory methods share this description. Each field name added below
     * must match a bean property for the bean handlers to find its getter and setter.
     */
    private static TypeDesc typeDesc = new TypeDesc(MacroList.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("macroKey");
        // With minOccurs 0 the element may be missing from the XML, and the field then stays null.
        // nillable false allows no explicit nil for it.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("macroValue");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public MacroList() {
    }

    public MacroList(String macroKey, String macroValue) {
        this.macroKey = macroKey;
        this.macroValue = macroValue;
    }

    public String getMacroKey() {
        return macroKey;
    }

    public void setMacroKey(String macroKey) {
        this.macroKey = macroKey;
    }

    public String getMacroValue() {
        return macroValue;
    }

    public void setMacroValue(String macroValue) {
        this.macroValue = macroValue;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof MacroList)) {
            return false;
        }
        MacroList other = (MacroList) obj;
        if (this == obj)
            return true;
        // __equalsCalc is set only while the fields are being compared. A reentrant call on a
        // cyclic graph therefore answers by identity instead of recursing again. A null argument
        // has already failed the instanceof test and returned false.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = ((this.macroKey == null && other.getMacroKey() == null) || (this.macroKey != null && this.macroKey.equals(other.getMacroKey())))
                && ((this.macroValue == null && other.getMacroValue() == null) || (this.macroValue != null && this.macroValue.equals(other.getMacroValue())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null string. For example, key "a" and value
        // "b" give 1 + 97 + 98 = 196. A null field adds nothing, and a swapped pair gets the same
        // hash while equals still tells the two apart.
        int _hashCode = 1;
        if (getMacroKey() != null) {
            _hashCode += getMacroKey().hashCode();
        }
        if (getMacroValue() != null) {
            _hashCode += getMacroValue().hashCode();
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

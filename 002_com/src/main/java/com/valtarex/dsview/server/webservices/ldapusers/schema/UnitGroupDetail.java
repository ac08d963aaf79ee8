/*
 * Carries a unit group's id and name between Java and SOAP XML through Apache Axis. The static
 * block fills the class-wide TypeDesc once, and the static serializer and deserializer factories
 * pass it to Axis bean serializers, so the field list there has to match the bean properties.
 * equals and hashCode work by value on both strings.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class UnitGroupDetail
        implements
            Serializable {

    private String unitGroupId;

    private String unitGroupName;

    /**
     * Non-null only during an equals call, when it holds that call's argument. Because
     * synchronized is reentrant, this guards only same-thread recursion: a repeat call with the
     * same argument answers true and any other answers false.
     */
    private Object __equalsCalc = null;

    /**
     * True only while hashCode is running; a nested call returns 0 so a cycle of references cannot
     * recurse forever.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(UnitGroupDetail.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        // Ties this element to the unitGroupId property by name, so renaming the getter or setter
        // without changing this string breaks the mapping. With minOccurs 0 and nillable false, a
        // null is expressed by omitting the element.
        elemField.setFieldName("unitGroupId");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("unitGroupName");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UnitGroupDetail() {
    }

    public UnitGroupDetail(String unitGroupId, String unitGroupName) {
        this.unitGroupId = unitGroupId;
        this.unitGroupName = unitGroupName;
    }

    public String getUnitGroupId() {
        return unitGroupId;
    }

    public void setUnitGroupId(String unitGroupId) {
        this.unitGroupId = unitGroupId;
    }

    public String getUnitGroupName() {
        return unitGroupName;
    }

    public void setUnitGroupName(String unitGroupName) {
        this.unitGroupName = unitGroupName;
    }

    public synchronized boolean equals(Object obj) {
        // Rejects null and any non-UnitGroupDetail before the identity check, since instanceof is
        // false for null.
        if (!(obj instanceof UnitGroupDetail)) {
            return false;
        }
        UnitGroupDetail other = (UnitGroupDetail) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = ((this.unitGroupId == null && other.getUnitGroupId() == null) || (this.unitGroupId != null && this.unitGroupId.equals(other.getUnitGroupId())))
                && ((this.unitGroupName == null && other.getUnitGroupName() == null) || (this.unitGroupName != null && this.unitGroupName.equals(other.getUnitGroupName())));
        // Cleared before returning so the next comparison starts fresh.
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Sum of 1 and the non-null string hashes. Id "a" and name "b" give 1 + 97 + 98 = 196, and
        // swapping the two values gives the same sum.
        int _hashCode = 1;
        if (getUnitGroupId() != null) {
            _hashCode += getUnitGroupId().hashCode();
        }
        if (getUnitGroupName() != null) {
            _hashCode += getUnitGroupName().hashCode();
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

/*
 * Carries the target unit and the operation name of a power request as an Axis bean with two
 * elements, unitId and operationType, registered in that order. The static block runs once at
 * class load and fills the shared TypeDesc, which both the serializer and the deserializer
 * factories below read. equals and hashCode work field by field and treat two nulls as a match.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import com.valtarex.dsview.server.webservices.common.UnitIdType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class PerformPowerOperationRequestType implements Serializable {
    private UnitIdType unitId;
    private String operationType;
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(PerformPowerOperationRequestType.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("unitId");
        elemField.setXmlName(new QName("", "unitId"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A new ElementDesc is assigned before the second field is described, so the setters below
        // do not alter the unitId description already handed to typeDesc.
        elemField = new ElementDesc();
        elemField.setFieldName("operationType");
        elemField.setXmlName(new QName("", "operationType"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public PerformPowerOperationRequestType() {
    }

    public PerformPowerOperationRequestType(UnitIdType unitId, String operationType) {
        this.unitId = unitId;
        this.operationType = operationType;
    }

    public UnitIdType getUnitId() {
        return unitId;
    }

    public void setUnitId(UnitIdType unitId) {
        this.unitId = unitId;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    /**
     * Synchronized because the re-entry markers are instance fields; two threads running equals or
     * hashCode on the same bean at once would otherwise see each other's marker.
     */
    public synchronized boolean equals(Object obj) {
        // A null argument fails instanceof and returns false before any field is read.
        if (!(obj instanceof PerformPowerOperationRequestType))
            return false;
        PerformPowerOperationRequestType other = (PerformPowerOperationRequestType) obj;
        if (this == obj) {
            return true;
        }
        // Non-null only while this bean is already comparing. Meeting the same object again counts
        // as equal, which ends a cyclic comparison.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = ((this.unitId == null && other.getUnitId() == null) || (this.unitId != null && this.unitId.equals(other.getUnitId())))
                && ((this.operationType == null && other.getOperationType() == null) || (this.operationType != null && this.operationType.equals(other.getOperationType())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getUnitId() != null) {
            _hashCode += getUnitId().hashCode();
        }
        // The fields add into one int sum: unitId null and operationType "a" give 1 + 97 = 98, and
        // the sum wraps on overflow.
        if (getOperationType() != null) {
            _hashCode += getOperationType().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(String mechType, Class _javaType,
            QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType,
            Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

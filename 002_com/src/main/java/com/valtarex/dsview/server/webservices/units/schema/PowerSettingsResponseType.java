/*
 * Reports, for one unit, a powerManaged flag and a failure reason, as an Axis bean whose three
 * elements are registered at class load in field order. powerManaged is a Boolean object rather
 * than a primitive, so null is a state separate from true and false in both equals and hashCode.
 * The static factories give Axis bean serializers that walk the shared TypeDesc.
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

public class PowerSettingsResponseType implements Serializable {
    private UnitIdType unitId;
    /**
     * Boxed, so true, false and unset can be told apart. getPowerManaged may return null, and
     * callers that unbox it must check first.
     */
    private Boolean powerManaged;
    private String reasonForFailure;
    /**
     * __equalsCalc and __hashCodeCalc are per-instance re-entry markers. Each is set when its
     * method starts and cleared again at the end, so they differ from their defaults only while
     * equals or hashCode is running on this bean.
     */
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(PowerSettingsResponseType.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("unitId");
        elemField.setXmlName(new QName("", "unitId"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("powerManaged");
        elemField.setXmlName(new QName("", "powerManaged"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("reasonForFailure");
        elemField.setXmlName(new QName("", "reasonForFailure"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public PowerSettingsResponseType() {
    }

    public PowerSettingsResponseType(UnitIdType unitId, Boolean powerManaged, String reasonForFailure) {
        this.unitId = unitId;
        this.powerManaged = powerManaged;
        this.reasonForFailure = reasonForFailure;
    }

    public UnitIdType getUnitId() {
        return unitId;
    }

    public void setUnitId(UnitIdType unitId) {
        this.unitId = unitId;
    }

    public Boolean getPowerManaged() {
        return powerManaged;
    }

    public void setPowerManaged(Boolean powerManaged) {
        this.powerManaged = powerManaged;
    }

    public String getReasonForFailure() {
        return reasonForFailure;
    }

    public void setReasonForFailure(String reasonForFailure) {
        this.reasonForFailure = reasonForFailure;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof PowerSettingsResponseType))
            return false;
        PowerSettingsResponseType other = (PowerSettingsResponseType) obj;
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // The three field checks are joined by &&, so the comparison stops at the first field that
        // differs, with unitId checked first.
        boolean _equals = ((this.unitId == null && other.getUnitId() == null) || (this.unitId != null && this.unitId.equals(other.getUnitId())))
                && ((this.powerManaged == null && other.getPowerManaged() == null) || (this.powerManaged != null && this.powerManaged.equals(other.getPowerManaged())))
                && ((this.reasonForFailure == null && other.getReasonForFailure() == null) || (this.reasonForFailure != null && this.reasonForFailure.equals(other.getReasonForFailure())));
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
        // Boolean hashes are fixed values: TRUE adds 1231 and FALSE adds 1237. A bean with only
        // powerManaged set to true hashes to 1 + 1231 = 1232.
        if (getPowerManaged() != null) {
            _hashCode += getPowerManaged().hashCode();
        }
        if (getReasonForFailure() != null) {
            _hashCode += getReasonForFailure().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is not read. Each call builds a fresh BeanSerializer for the given Java class and
     * XML type over this class's field descriptions.
     */
    public static Serializer getSerializer(String mechType, Class _javaType,
            QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType,
            Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

/*
 * Reports the state of a power request for one unit: the unit, a request id, a numeric request
 * status and a power status string. Axis maps all four to XML elements of the same names. The four
 * ElementDesc entries are added at class load in field order, and the bean serializer and
 * deserializer both follow that TypeDesc. Value equality covers all four fields, and the hash is
 * their sum, so beans that agree on every field hash alike.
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

public class PowerStatus implements Serializable {
    private UnitIdType unitId;
    private String requestId;
    /**
     * Boxed Integer, so an absent status stays null rather than reading as 0; equals compares it
     * by value.
     */
    private Integer requestStatus;
    private String powerStatus;
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(PowerStatus.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("unitId");
        elemField.setXmlName(new QName("", "unitId"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("requestId");
        elemField.setXmlName(new QName("", "requestId"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("requestStatus");
        elemField.setXmlName(new QName("", "requestStatus"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("powerStatus");
        elemField.setXmlName(new QName("", "powerStatus"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public PowerStatus() {
    }

    public PowerStatus(UnitIdType unitId, String requestId, Integer requestStatus, String powerStatus) {
        this.unitId = unitId;
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.powerStatus = powerStatus;
    }

    public UnitIdType getUnitId() {
        return unitId;
    }

    public void setUnitId(UnitIdType unitId) {
        this.unitId = unitId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Integer getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(Integer requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(String powerStatus) {
        this.powerStatus = powerStatus;
    }

    /**
     * The type test comes before the identity test, so a null or non-PowerStatus argument returns
     * false straight away.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof PowerStatus))
            return false;
        PowerStatus other = (PowerStatus) obj;
        if (this == obj) {
            return true;
        }
        // Non-null only while a comparison on this instance is running. A nested call against the
        // same object is taken as equal to break the loop, and any other object is taken as
        // unequal.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = ((this.unitId == null && other.getUnitId() == null) || (this.unitId != null && this.unitId.equals(other.getUnitId())))
                && ((this.requestId == null && other.getRequestId() == null) || (this.requestId != null && this.requestId.equals(other.getRequestId())))
                && ((this.requestStatus == null && other.getRequestStatus() == null) || (this.requestStatus != null && this.requestStatus.equals(other.getRequestStatus())))
                && ((this.powerStatus == null && other.getPowerStatus() == null) || (this.powerStatus != null && this.powerStatus.equals(other.getPowerStatus())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Worked sum: with unitId and powerStatus null, requestId "a" and requestStatus 5, the
        // hash is 1 + 97 + 5 = 103. Because the parts are simply added, moving a value from one
        // field to another can leave the hash unchanged.
        int _hashCode = 1;
        if (getUnitId() != null) {
            _hashCode += getUnitId().hashCode();
        }
        if (getRequestId() != null) {
            _hashCode += getRequestId().hashCode();
        }
        if (getRequestStatus() != null) {
            _hashCode += getRequestStatus().hashCode();
        }
        if (getPowerStatus() != null) {
            _hashCode += getPowerStatus().hashCode();
        }
        // Cleared before returning, so later non-nested calls compute the hash again instead of
        // returning 0.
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

    /**
     * Takes the Java class and XML type chosen by the caller. mechType is ignored, and a new
     * BeanDeserializer is built on every call.
     */
    public static Deserializer getDeserializer(String mechType,
            Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

/*
 * Groups a unit's id with its identity, location and contact property beans into one composite
 * bean that Axis can encode to XML and decode from it. A static block adds the four members as
 * elements of a shared TypeDesc, and the static factories give that descriptor to a bean
 * serializer or deserializer. equals and hashCode call down into the members' own equals and
 * hashCode. For the three property beans shown here, those calls take each nested object's lock in
 * turn. Per-instance markers end a re-entrant call on this same object early.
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

public class UnitProperties implements Serializable {
    private UnitIdType unitId;
    private UnitIdentityProperties identityProperties;
    private UnitLocationProperties locationProperties;
    private UnitContactProperties contactProperties;
    /**
     * Holds the argument while equals runs and is null otherwise. It matters only if a member's
     * comparison leads back into this same instance.
     */
    private Object __equalsCalc = null;
    /**
     * True during hashCode, so a call that comes back into this instance returns 0 instead of
     * recursing.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Shared by all instances, and the static block adds the four member elements to it.
     */
    private static TypeDesc typeDesc = new TypeDesc(UnitProperties.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("unitId");
        elemField.setXmlName(new QName("", "unitId"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("identityProperties");
        elemField.setXmlName(new QName("", "identityProperties"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("locationProperties");
        elemField.setXmlName(new QName("", "locationProperties"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("contactProperties");
        elemField.setXmlName(new QName("", "contactProperties"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UnitProperties() {
    }

    /**
     * Stores the four references without copying or checking them, so later changes made through
     * those objects show up here too.
     */
    public UnitProperties(UnitIdType unitId, UnitIdentityProperties identityProperties, UnitLocationProperties locationProperties, UnitContactProperties contactProperties) {
        this.unitId = unitId;
        this.identityProperties = identityProperties;
        this.locationProperties = locationProperties;
        this.contactProperties = contactProperties;
    }

    public UnitIdType getUnitId() {
        return unitId;
    }

    public void setUnitId(UnitIdType unitId) {
        this.unitId = unitId;
    }

    public UnitIdentityProperties getIdentityProperties() {
        return identityProperties;
    }

    public void setIdentityProperties(UnitIdentityProperties identityProperties) {
        this.identityProperties = identityProperties;
    }

    public UnitLocationProperties getLocationProperties() {
        return locationProperties;
    }

    public void setLocationProperties(UnitLocationProperties locationProperties) {
        this.locationProperties = locationProperties;
    }

    public UnitContactProperties getContactProperties() {
        return contactProperties;
    }

    public void setContactProperties(UnitContactProperties contactProperties) {
        this.contactProperties = contactProperties;
    }

    /**
     * After the type and identity checks, each member pair must be both null or equal by its own
     * equals. For example, two instances that share a null unitId and hold equal identity,
     * location and contact beans compare equal. The && chain stops at the first member that
     * differs.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof UnitProperties))
            return false;
        UnitProperties other = (UnitProperties) obj;
        if (this == obj) {
            return true;
        }
        // Reached only on re-entry into this instance during a comparison, and it then returns
        // true only for the argument already being compared.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // While this line runs, the lock on this instance is held and each property bean's
        // synchronized equals takes its own lock in addition.
        boolean _equals = ((this.unitId == null && other.getUnitId() == null) || (this.unitId != null && this.unitId.equals(other.getUnitId())))
                && ((this.identityProperties == null && other.getIdentityProperties() == null) || (this.identityProperties != null && this.identityProperties.equals(other.getIdentityProperties())))
                && ((this.locationProperties == null && other.getLocationProperties() == null) || (this.locationProperties != null && this.locationProperties.equals(other.getLocationProperties())))
                && ((this.contactProperties == null && other.getContactProperties() == null) || (this.contactProperties != null && this.contactProperties.equals(other.getContactProperties())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Returns 1 plus each non-null member's hash, and each member computes its own hash first. For
     * example, an identity bean whose only set field is name "a" hashes to 98, so with the other
     * three members null this gives 99.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getUnitId() != null) {
            _hashCode += getUnitId().hashCode();
        }
        if (getIdentityProperties() != null) {
            _hashCode += getIdentityProperties().hashCode();
        }
        if (getLocationProperties() != null) {
            _hashCode += getLocationProperties().hashCode();
        }
        if (getContactProperties() != null) {
            _hashCode += getContactProperties().hashCode();
        }
        // The flag must be cleared, or every later call on this instance would return 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is not used, and the serializer writes the members in the order the static block
     * added them.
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

/*
 * Describes one unit group by three strings, its identifier, name and type, and maps them to the
 * unqualified elements unitGroupId, name and type. It is the payload that GetUnitGroupResponseType
 * carries. Equality demands that all three fields match, with null matching only null. The hash is
 * 1 plus the String hashes of whichever fields are set.
 */
package com.valtarex.dsview.server.webservices.unitgroups.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class UnitGroupDetail implements Serializable {
    private String unitGroupId;
    private String name;
    /**
     * Held as free text; nothing in this class restricts its values.
     */
    private String type;
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(UnitGroupDetail.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("unitGroupId");
        elemField.setXmlName(new QName("", "unitGroupId"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new QName("", "name"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("type");
        elemField.setXmlName(new QName("", "type"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UnitGroupDetail() {
    }

    /**
     * The arguments go in the order identifier, name, type, and because all three are strings, a
     * mix-up compiles without complaint.
     */
    public UnitGroupDetail(String unitGroupId, String name, String type) {
        this.unitGroupId = unitGroupId;
        this.name = name;
        this.type = type;
    }

    public String getUnitGroupId() {
        return unitGroupId;
    }

    public void setUnitGroupId(String unitGroupId) {
        this.unitGroupId = unitGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof UnitGroupDetail))
            return false;
        UnitGroupDetail other = (UnitGroupDetail) obj;
        if (this == obj) {
            return true;
        }
        // While this object is in the middle of a comparison, a second comparison started on it
        // from the same thread gets an identity answer, and only for the remembered object.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // The three tests are chained with &&, so comparison stops at the first field that
        // differs. The guard field is still cleared on the next line, because the assignment
        // completes first.
        boolean _equals = ((this.unitGroupId == null && other.getUnitGroupId() == null) || (this.unitGroupId != null && this.unitGroupId.equals(other.getUnitGroupId())))
                && ((this.name == null && other.getName() == null) || (this.name != null && this.name.equals(other.getName())))
                && ((this.type == null && other.getType() == null) || (this.type != null && this.type.equals(other.getType())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // A detail with only name "a" set hashes to 1 + 97 = 98, the same as one with only type
        // "a" set, since field positions are not weighted; equals still separates them.
        int _hashCode = 1;
        if (getUnitGroupId() != null) {
            _hashCode += getUnitGroupId().hashCode();
        }
        if (getName() != null) {
            _hashCode += getName().hashCode();
        }
        if (getType() != null) {
            _hashCode += getType().hashCode();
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

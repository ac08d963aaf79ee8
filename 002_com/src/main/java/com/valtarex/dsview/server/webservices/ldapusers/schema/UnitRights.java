/*
 * Binds a UnitDetail and the RightDetail entries granted for it to SOAP XML through Apache Axis.
 * It uses the static TypeDesc built when the class loads, and static factory methods wrap that
 * description in Axis bean serializers. Value equality and hashing descend into the nested
 * UnitDetail and into every array element.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class UnitRights
        implements
            Serializable {

    /**
     * Null is allowed: equals treats two null details as a match, and hashCode then adds nothing
     * for the detail.
     */
    private UnitDetail unitDetail;

    private RightDetail[] rightDetail;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(UnitRights.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        // With minOccurs 0 and nillable false, a null unitDetail or rightDetail is expected to be
        // absent from the XML rather than marked nil.
        elemField.setFieldName("unitDetail");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("rightDetail");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UnitRights() {
    }

    public UnitRights(UnitDetail unitDetail, RightDetail[] rightDetail) {
        this.unitDetail = unitDetail;
        this.rightDetail = rightDetail;
    }

    public UnitDetail getUnitDetail() {
        return unitDetail;
    }

    public void setUnitDetail(UnitDetail unitDetail) {
        this.unitDetail = unitDetail;
    }

    public RightDetail[] getRightDetail() {
        return rightDetail;
    }

    public void setRightDetail(RightDetail[] rightDetail) {
        this.rightDetail = rightDetail;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof UnitRights)) {
            return false;
        }
        UnitRights other = (UnitRights) obj;
        if (this == obj)
            return true;
        // A comparison is already under way on this thread, so a reference cycle has led back
        // here. Only the very object being compared counts as equal, which stops the recursion.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // The nested UnitDetail is compared with its own synchronized equals, so a.equals(b) holds
        // a's lock and then takes the lock of a's detail.
        boolean _equals = ((this.unitDetail == null && other.getUnitDetail() == null) || (this.unitDetail != null && this.unitDetail.equals(other.getUnitDetail())))
                && ((this.rightDetail == null && other.getRightDetail() == null) || (this.rightDetail != null && java.util.Arrays.equals(this.rightDetail, other.getRightDetail())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getUnitDetail() != null) {
            _hashCode += getUnitDetail().hashCode();
        }
        if (getRightDetail() != null) {
            // Every element's hash is added except nulls and nested arrays. An array of two nulls
            // therefore hashes the same as no array: both leave the total at 1 plus the detail's
            // hash.
            for (int i = 0; i < java.lang.reflect.Array.getLength(getRightDetail()); i++) {
                Object obj = java.lang.reflect.Array.get(getRightDetail(), i);
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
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

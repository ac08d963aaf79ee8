/*
 * Pairs one unit group with an array of RightDetail entries. Both fields are optional,
 * non-nillable XML elements in the static type description that Axis bean serialization reads.
 * equals checks the group with its equals and the rights array element by element in order.
 * hashCode sums the group's hash and each non-null right's hash.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class UnitGroupRights
        implements
            Serializable {

    /**
     * The unit group these rights belong to. It may be null.
     */
    private UnitGroupDetail unitGroupDetail;

    /**
     * The rights for the group. A null array and an empty one are not equal.
     */
    private RightDetail[] rightDetail;

    /**
     * Holds the comparison target during equals, so re-entry answers by identity instead of
     * recursing.
     */
    private Object __equalsCalc = null;

    /**
     * Marks hashCode in progress. A re-entrant call returns 0.
     */
    private boolean __hashCodeCalc = false;

    /**
     * true permits searching parent class descriptions.
     */
    private static TypeDesc typeDesc = new TypeDesc(UnitGroupRights.class,
            true);

    static {
        ElementDesc elemField;

        // Minimum occurrence 0 on both entries means an absent element just leaves its field null.
        elemField = new ElementDesc();
        elemField.setFieldName("unitGroupDetail");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("rightDetail");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UnitGroupRights() {
    }

    /**
     * Keeps the array reference as given. Callers who change it afterwards change this object too.
     */
    public UnitGroupRights(UnitGroupDetail unitGroupDetail, RightDetail[] rightDetail) {
        this.unitGroupDetail = unitGroupDetail;
        this.rightDetail = rightDetail;
    }

    public UnitGroupDetail getUnitGroupDetail() {
        return unitGroupDetail;
    }

    public void setUnitGroupDetail(UnitGroupDetail unitGroupDetail) {
        this.unitGroupDetail = unitGroupDetail;
    }

    public RightDetail[] getRightDetail() {
        return rightDetail;
    }

    public void setRightDetail(RightDetail[] rightDetail) {
        this.rightDetail = rightDetail;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof UnitGroupRights)) {
            return false;
        }
        // Cannot throw, since instanceof already filtered the argument.
        UnitGroupRights other = (UnitGroupRights) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Both conditions must hold. Arrays.equals compares the rights with RightDetail.equals in
        // position order.
        boolean _equals = ((this.unitGroupDetail == null && other.getUnitGroupDetail() == null) || (this.unitGroupDetail != null && this.unitGroupDetail.equals(other.getUnitGroupDetail())))
                && ((this.rightDetail == null && other.getRightDetail() == null) || (this.rightDetail != null && java.util.Arrays.equals(this.rightDetail, other.getRightDetail())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Sums from 1. For example, a group hash of 20 and rights hashing 98 and 1 give 120. Nulls
        // add nothing.
        int _hashCode = 1;
        if (getUnitGroupDetail() != null) {
            _hashCode += getUnitGroupDetail().hashCode();
        }
        if (getRightDetail() != null) {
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

    /**
     * mechType has no effect. A fresh serializer is returned per call over the shared typeDesc.
     */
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

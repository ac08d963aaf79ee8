/*
 * Carries the arguments of a rights query: one user plus arrays of units and of unit groups, each
 * optional in XML. The static block lists the three fields in the type description that Axis bean
 * serialization uses for reading and writing elements. equals compares the user with its own
 * equals and the arrays element by element. hashCode sums the user's hash and every non-null
 * element hash from both arrays.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class QueryRightsToUserRequestType
        implements
            Serializable {

    /**
     * The user whose rights are asked for. It may be null if absent from the XML.
     */
    private UserDetail userDetail;

    /**
     * Compared in order with Arrays.equals. A null array and an empty one are treated as
     * different.
     */
    private UnitDetail[] unitsDetail;

    /**
     * Same rules as unitsDetail, applied to unit groups.
     */
    private UnitGroupDetail[] unitGroupsDetail;

    /**
     * Records the object being compared so a cyclic path back into equals ends by identity instead
     * of looping.
     */
    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(QueryRightsToUserRequestType.class,
            true);

    static {
        // Every entry gets minimum occurrence 0 and is not nillable, so a missing element simply
        // leaves its field null.
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("userDetail");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("unitsDetail");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("unitGroupsDetail");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public QueryRightsToUserRequestType() {
    }

    /**
     * Stores the given references as they are. The arrays are not copied, so later changes to them
     * show through this object and its hash.
     */
    public QueryRightsToUserRequestType(UserDetail userDetail, UnitDetail[] unitsDetail, UnitGroupDetail[] unitGroupsDetail) {
        this.userDetail = userDetail;
        this.unitsDetail = unitsDetail;
        this.unitGroupsDetail = unitGroupsDetail;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public UnitDetail[] getUnitsDetail() {
        return unitsDetail;
    }

    public void setUnitsDetail(UnitDetail[] unitsDetail) {
        this.unitsDetail = unitsDetail;
    }

    public UnitGroupDetail[] getUnitGroupsDetail() {
        return unitGroupsDetail;
    }

    public void setUnitGroupsDetail(UnitGroupDetail[] unitGroupsDetail) {
        this.unitGroupsDetail = unitGroupsDetail;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof QueryRightsToUserRequestType)) {
            return false;
        }
        // The cast cannot fail, since non-instances were rejected just above.
        QueryRightsToUserRequestType other = (QueryRightsToUserRequestType) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // From here until the flag is cleared, a nested equals reaching this object with the same
        // argument returns true at once.
        __equalsCalc = obj;
        // All three parts must hold. For example, the same user and units with unitGroupsDetail
        // null on one side and an empty array on the other gives false.
        boolean _equals = ((this.userDetail == null && other.getUserDetail() == null) || (this.userDetail != null && this.userDetail.equals(other.getUserDetail())))
                && ((this.unitsDetail == null && other.getUnitsDetail() == null) || (this.unitsDetail != null && java.util.Arrays.equals(this.unitsDetail, other.getUnitsDetail())))
                && ((this.unitGroupsDetail == null && other.getUnitGroupsDetail() == null) || (this.unitGroupsDetail != null && java.util.Arrays.equals(this.unitGroupsDetail, other.getUnitGroupsDetail())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Sums from 1. For example, a user hash of 10, units with hashes 3 and null, and no unit
        // groups give 1 + 10 + 3 = 14. Nulls and nested arrays add nothing.
        int _hashCode = 1;
        if (getUserDetail() != null) {
            _hashCode += getUserDetail().hashCode();
        }
        if (getUnitsDetail() != null) {
            for (int i = 0; i < java.lang.reflect.Array.getLength(getUnitsDetail()); i++) {
                Object obj = java.lang.reflect.Array.get(getUnitsDetail(), i);
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getUnitGroupsDetail() != null) {
            for (int i = 0; i < java.lang.reflect.Array.getLength(getUnitGroupsDetail()); i++) {
                Object obj = java.lang.reflect.Array.get(getUnitGroupsDetail(), i);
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
     * mechType is not consulted. Both factories build new objects over the same static
     * description.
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

/*
 * Adds two optional arrays, of UnitRights and UnitGroupRights, to the fields of
 * CommonResponseType, as an Axis 1 bean. The static TypeDesc lists both arrays, and getSerializer
 * and getDeserializer connect that descriptor to Axis's bean serializer and deserializer. equals
 * needs the parent's equals to agree and both arrays to match element by element. hashCode adds
 * every element's hash from both arrays onto the parent's hash. Per-instance flags stop a
 * re-entrant equals or hashCode from recursing.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;
import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetRightsFromADUserResponseType
        extends
            CommonResponseType
        implements
            Serializable {

    /**
     * May be null when the element is absent. It is stored by reference, never copied.
     */
    private UnitRights[] return_units_rights;

    /**
     * Independent of return_units_rights, so either array can be null while the other is set.
     */
    private UnitGroupRights[] return_unitgroups_rights;

    /**
     * Non-null only while equals is comparing, and it holds the other object.
     */
    private Object __equalsCalc = null;

    /**
     * Set while hashCode runs, which makes a nested call return 0.
     */
    private boolean __hashCodeCalc = false;

    /**
     * The true flag lets Axis search the superclass descriptor for the fields of
     * CommonResponseType.
     */
    private static TypeDesc typeDesc = new TypeDesc(GetRightsFromADUserResponseType.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("return_units_rights");
        // minOccurs 0 lets this array be omitted, which leaves it null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("return_unitgroups_rights");
        // Also optional, so a response may carry only unit rights, only group rights, or neither.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GetRightsFromADUserResponseType() {
    }

    /**
     * Stores both references as given, and either may be null.
     */
    public GetRightsFromADUserResponseType(UnitRights[] return_units_rights, UnitGroupRights[] return_unitgroups_rights) {
        this.return_units_rights = return_units_rights;
        this.return_unitgroups_rights = return_unitgroups_rights;
    }

    public UnitRights[] getReturn_units_rights() {
        return return_units_rights;
    }

    public void setReturn_units_rights(UnitRights[] return_units_rights) {
        this.return_units_rights = return_units_rights;
    }

    public UnitGroupRights[] getReturn_unitgroups_rights() {
        return return_unitgroups_rights;
    }

    public void setReturn_unitgroups_rights(UnitGroupRights[] return_unitgroups_rights) {
        this.return_unitgroups_rights = return_unitgroups_rights;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetRightsFromADUserResponseType)) {
            return false;
        }
        GetRightsFromADUserResponseType other = (GetRightsFromADUserResponseType) obj;
        if (this == obj)
            return true;
        // During an in-progress comparison, only the very object being compared is treated as
        // equal.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Three conditions in order: CommonResponseType's equals, then the unit rights arrays,
        // then the group rights arrays. A null array matches only null, and non-null arrays must
        // have equal length and pairwise-equal elements.
        boolean _equals = super.equals(obj)
                && ((this.return_units_rights == null && other.getReturn_units_rights() == null) || (this.return_units_rights != null && java.util.Arrays.equals(this.return_units_rights, other.getReturn_units_rights())))
                && ((this.return_unitgroups_rights == null && other.getReturn_unitgroups_rights() == null) || (this.return_unitgroups_rights != null && java.util.Arrays.equals(this.return_unitgroups_rights, other.getReturn_unitgroups_rights())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Takes the parent's hash as the starting value, so the inherited fields take part in the
        // result.
        int _hashCode = super.hashCode();
        if (getReturn_units_rights() != null) {
            for (int i = 0; i < java.lang.reflect.Array.getLength(getReturn_units_rights()); i++) {
                Object obj = java.lang.reflect.Array.get(getReturn_units_rights(), i);
                // Skips null slots, and UnitRights elements are never arrays themselves. For
                // example, a parent hash of 2 and two unit rights hashing 5 and 9 reach 16 before
                // the group loop.
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Group elements add into the same sum. Continuing the example, one group hashing 4 gives
        // 20.
        if (getReturn_unitgroups_rights() != null) {
            for (int i = 0; i < java.lang.reflect.Array.getLength(getReturn_unitgroups_rights()); i++) {
                Object obj = java.lang.reflect.Array.get(getReturn_unitgroups_rights(), i);
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Resets the guard so that the next call computes a real hash.
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // mechType is ignored, and each call builds a new BeanSerializer over the shared
        // descriptor.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

/*
 * Carries the values for changing one local user: the UserDetail and four strings (newName,
 * userPass, fullName, preemptionLevel). All five are optional in XML. The static TypeDesc
 * describes each field to Apache Axis once, when the class loads, and BeanSerializer and
 * BeanDeserializer built by the factory methods read it. equals requires all five fields to match
 * with null-safe comparisons. hashCode adds the hashes of the non-null fields to 1. Both methods
 * are synchronized and use per-instance flags so a reference cycle ends instead of recursing.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ModifyLocalUserDetailRequestType
        implements
            Serializable {

    /**
     * Nullable; equals treats null as matching only null.
     */
    private UserDetail userDetail;

    private String newName;

    /**
     * Held as a plain String; it takes part in equals, hashCode and the serialized form like every
     * other field.
     */
    private String userPass;

    private String fullName;

    /**
     * Kept as text; this class does no parsing or range check on it.
     */
    private String preemptionLevel;

    /**
     * Records the object being compared while equals runs; null otherwise.
     */
    private Object __equalsCalc = null;

    /**
     * True only while hashCode runs, so a re-entrant call returns 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(ModifyLocalUserDetailRequestType.class,
            true);

    static {
        ElementDesc elemField;

        // The five descriptors are registered in the same order the fields are declared and passed
        // to the constructor; each uses minOccurs 0 so it may be left out, and nillable false so
        // it is never sent as nil.
        elemField = new ElementDesc();
        elemField.setFieldName("userDetail");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("newName");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("userPass");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("fullName");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("preemptionLevel");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public ModifyLocalUserDetailRequestType() {
    }

    /**
     * Arguments are assigned in declaration order, and any of them may be null.
     */
    public ModifyLocalUserDetailRequestType(UserDetail userDetail, String newName, String userPass, String fullName, String preemptionLevel) {
        this.userDetail = userDetail;
        this.newName = newName;
        this.userPass = userPass;
        this.fullName = fullName;
        this.preemptionLevel = preemptionLevel;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getUserPass() {
        return userPass;
    }

    public void setUserPass(String userPass) {
        this.userPass = userPass;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPreemptionLevel() {
        return preemptionLevel;
    }

    public void setPreemptionLevel(String preemptionLevel) {
        this.preemptionLevel = preemptionLevel;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ModifyLocalUserDetailRequestType)) {
            return false;
        }
        ModifyLocalUserDetailRequestType other = (ModifyLocalUserDetailRequestType) obj;
        if (this == obj)
            return true;
        // A nested call during a comparison already in progress checks only identity with the
        // recorded object.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Every field must match. A null field equals only a null field, and otherwise the field's
        // own equals decides. The && chain stops at the first difference.
        boolean _equals = ((this.userDetail == null && other.getUserDetail() == null) || (this.userDetail != null && this.userDetail.equals(other.getUserDetail())))
                && ((this.newName == null && other.getNewName() == null) || (this.newName != null && this.newName.equals(other.getNewName())))
                && ((this.userPass == null && other.getUserPass() == null) || (this.userPass != null && this.userPass.equals(other.getUserPass())))
                && ((this.fullName == null && other.getFullName() == null) || (this.fullName != null && this.fullName.equals(other.getFullName())))
                && ((this.preemptionLevel == null && other.getPreemptionLevel() == null) || (this.preemptionLevel != null && this.preemptionLevel.equals(other.getPreemptionLevel())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null field, wrapping on int overflow. Example:
        // only newName set to "ab", whose String hash is 97*31 + 98 = 3105, gives 3106.
        int _hashCode = 1;
        if (getUserDetail() != null) {
            _hashCode += getUserDetail().hashCode();
        }
        if (getNewName() != null) {
            _hashCode += getNewName().hashCode();
        }
        if (getUserPass() != null) {
            _hashCode += getUserPass().hashCode();
        }
        if (getFullName() != null) {
            _hashCode += getFullName().hashCode();
        }
        if (getPreemptionLevel() != null) {
            _hashCode += getPreemptionLevel().hashCode();
        }
        // Clearing the flag lets later calls compute normally again.
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // mechType is ignored; every call returns a new serializer bound to the shared typeDesc.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

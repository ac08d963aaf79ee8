/*
 * Describes one user group, with a group name, an auth-server name and a preemption level, all
 * held as strings in a serializable Axis bean. The static block registers the three fields as
 * optional, non-nillable elements in the shared TypeDesc. BeanSerializer and BeanDeserializer,
 * built by the static factories, use that descriptor to move the values through the getters and
 * setters. equals needs all three fields to match. hashCode adds their hashes. Per-instance flags
 * stop re-entrant calls.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GroupInfoDetail
        implements
            Serializable {

    /**
     * Stored as given. No length or format is checked here.
     */
    private String groupName;

    private String authServerName;

    /**
     * Kept as a String and not a number, so equality and hashing treat "1" and "01" as different
     * values.
     */
    private String preemptionLevel;

    /**
     * Holds the argument of an equals call in progress. A nested call with that same argument
     * returns true at once.
     */
    private Object __equalsCalc = null;

    /**
     * Set while hashCode runs, so that a re-entrant call returns 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(GroupInfoDetail.class,
            true);

    static {
        ElementDesc elemField;

        // All three elements are optional in the XML. Any element that is missing leaves its field
        // null, so every field may be null after deserialization.
        elemField = new ElementDesc();
        elemField.setFieldName("groupName");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("authServerName");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("preemptionLevel");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GroupInfoDetail() {
    }

    public GroupInfoDetail(String groupName, String authServerName, String preemptionLevel) {
        this.groupName = groupName;
        this.authServerName = authServerName;
        this.preemptionLevel = preemptionLevel;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAuthServerName() {
        return authServerName;
    }

    public void setAuthServerName(String authServerName) {
        this.authServerName = authServerName;
    }

    public String getPreemptionLevel() {
        return preemptionLevel;
    }

    public void setPreemptionLevel(String preemptionLevel) {
        this.preemptionLevel = preemptionLevel;
    }

    /**
     * synchronized keeps another thread from reading this instance's guard fields in the middle of
     * a comparison.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GroupInfoDetail)) {
            return false;
        }
        GroupInfoDetail other = (GroupInfoDetail) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // All three fields must match, and null matches only null. The && chain stops at the first
        // field that differs, so a different groupName skips the other two comparisons.
        boolean _equals = ((this.groupName == null && other.getGroupName() == null) || (this.groupName != null && this.groupName.equals(other.getGroupName())))
                && ((this.authServerName == null && other.getAuthServerName() == null) || (this.authServerName != null && this.authServerName.equals(other.getAuthServerName())))
                && ((this.preemptionLevel == null && other.getPreemptionLevel() == null) || (this.preemptionLevel != null && this.preemptionLevel.equals(other.getPreemptionLevel())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is 1 plus the hashes of the non-null fields. A groupName of "a" (97), an
        // authServerName of "b" (98) and a null preemptionLevel give 1 + 97 + 98 = 196. Swapping
        // the name values gives the same hash although the objects are not equal.
        int _hashCode = 1;
        if (getGroupName() != null) {
            _hashCode += getGroupName().hashCode();
        }
        if (getAuthServerName() != null) {
            _hashCode += getAuthServerName().hashCode();
        }
        if (getPreemptionLevel() != null) {
            _hashCode += getPreemptionLevel().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is ignored. Each call returns a new serializer that uses the static typeDesc.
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

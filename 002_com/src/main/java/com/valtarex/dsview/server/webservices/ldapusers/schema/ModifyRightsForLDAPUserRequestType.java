/*
 * Describes one rights change: the LDAP server name, the users it applies to, the units and unit
 * groups in scope, and the rights to set. All five parts are optional, non-nillable XML elements
 * declared in the static TypeDesc. The static factories pass that description to Axis bean
 * serializers. equals checks the string and then each array element by element, in the order the
 * fields are declared. hashCode sums the string hash with the hashes of every non-null array
 * element. Per-instance guard flags on both methods stop infinite recursion if the object graph
 * loops back to this instance.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ModifyRightsForLDAPUserRequestType
        implements
            Serializable {

    /**
     * Plain string compared case-sensitively in equals; null when missing from the XML.
     */
    private String ldapServer;

    /**
     * Elements are LDAPUserDetail, so each contributes 1 plus its user name hash to this object's
     * hash.
     */
    private LDAPUserDetail[] ldapUsersDetail;

    /**
     * Stored and returned without copying; changes to the caller's array show up in this object.
     */
    private UnitDetail[] listOfUnits;

    /**
     * Same reference-sharing rule as listOfUnits: the setter and the getter pass the array through
     * as is.
     */
    private UnitGroupDetail[] listOfUnitGroups;

    /**
     * Elements are RightDetail, whose equality covers id, name and status together.
     */
    private RightDetail[] toModifyRightsDetail;

    /**
     * Holds the argument of an equals call while it runs. A re-entrant call on this instance
     * compares by identity instead of descending again.
     */
    private Object __equalsCalc = null;

    /**
     * True while hashCode runs on this instance; a nested call returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(ModifyRightsForLDAPUserRequestType.class,
            true);

    static {
        ElementDesc elemField;

        // The five descriptors are registered in the same order as the constructor parameters;
        // each one is optional and not nillable.
        elemField = new ElementDesc();
        elemField.setFieldName("ldapServer");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("ldapUsersDetail");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("listOfUnits");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("listOfUnitGroups");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("toModifyRightsDetail");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public ModifyRightsForLDAPUserRequestType() {
    }

    /**
     * Stores each argument directly; any of them may be null, and no check ties the array lengths
     * to one another.
     */
    public ModifyRightsForLDAPUserRequestType(String ldapServer, LDAPUserDetail[] ldapUsersDetail, UnitDetail[] listOfUnits, UnitGroupDetail[] listOfUnitGroups, RightDetail[] toModifyRightsDetail) {
        this.ldapServer = ldapServer;
        this.ldapUsersDetail = ldapUsersDetail;
        this.listOfUnits = listOfUnits;
        this.listOfUnitGroups = listOfUnitGroups;
        this.toModifyRightsDetail = toModifyRightsDetail;
    }

    public String getLdapServer() {
        return ldapServer;
    }

    public void setLdapServer(String ldapServer) {
        this.ldapServer = ldapServer;
    }

    public LDAPUserDetail[] getLdapUsersDetail() {
        return ldapUsersDetail;
    }

    public void setLdapUsersDetail(LDAPUserDetail[] ldapUsersDetail) {
        this.ldapUsersDetail = ldapUsersDetail;
    }

    public UnitDetail[] getListOfUnits() {
        return listOfUnits;
    }

    public void setListOfUnits(UnitDetail[] listOfUnits) {
        this.listOfUnits = listOfUnits;
    }

    public UnitGroupDetail[] getListOfUnitGroups() {
        return listOfUnitGroups;
    }

    public void setListOfUnitGroups(UnitGroupDetail[] listOfUnitGroups) {
        this.listOfUnitGroups = listOfUnitGroups;
    }

    public RightDetail[] getToModifyRightsDetail() {
        return toModifyRightsDetail;
    }

    public void setToModifyRightsDetail(RightDetail[] toModifyRightsDetail) {
        this.toModifyRightsDetail = toModifyRightsDetail;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ModifyRightsForLDAPUserRequestType)) {
            return false;
        }
        ModifyRightsForLDAPUserRequestType other = (ModifyRightsForLDAPUserRequestType) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // All five parts must match. A null array equals only a null array, and non-null arrays
        // need the same length and equal elements at each index, so reordering the users makes two
        // requests unequal.
        boolean _equals = ((this.ldapServer == null && other.getLdapServer() == null) || (this.ldapServer != null && this.ldapServer.equals(other.getLdapServer())))
                && ((this.ldapUsersDetail == null && other.getLdapUsersDetail() == null) || (this.ldapUsersDetail != null && java.util.Arrays.equals(this.ldapUsersDetail, other.getLdapUsersDetail())))
                && ((this.listOfUnits == null && other.getListOfUnits() == null) || (this.listOfUnits != null && java.util.Arrays.equals(this.listOfUnits, other.getListOfUnits())))
                && ((this.listOfUnitGroups == null && other.getListOfUnitGroups() == null) || (this.listOfUnitGroups != null && java.util.Arrays.equals(this.listOfUnitGroups, other.getListOfUnitGroups())))
                && ((this.toModifyRightsDetail == null && other.getToModifyRightsDetail() == null) || (this.toModifyRightsDetail != null && java.util.Arrays.equals(this.toModifyRightsDetail, other.getToModifyRightsDetail())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each part. With only ldapUsersDetail set to one LDAPUserDetail
        // named "a", the result is 1 + 98 = 99.
        int _hashCode = 1;
        if (getLdapServer() != null) {
            _hashCode += getLdapServer().hashCode();
        }
        if (getLdapUsersDetail() != null) {
            // The array is read through java.lang.reflect.Array; every non-null element that is
            // not itself an array adds its hash.
            for (int i = 0; i < java.lang.reflect.Array.getLength(getLdapUsersDetail()); i++) {
                Object obj = java.lang.reflect.Array.get(getLdapUsersDetail(), i);
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Sums do not record which array an element came from or its position, so distinct
        // requests can collide; equals still separates them.
        if (getListOfUnits() != null) {
            for (int i = 0; i < java.lang.reflect.Array.getLength(getListOfUnits()); i++) {
                Object obj = java.lang.reflect.Array.get(getListOfUnits(), i);
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getListOfUnitGroups() != null) {
            for (int i = 0; i < java.lang.reflect.Array.getLength(getListOfUnitGroups()); i++) {
                Object obj = java.lang.reflect.Array.get(getListOfUnitGroups(), i);
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Each RightDetail adds 1 plus its string hashes, so even a RightDetail with all fields
        // null raises the total by 1.
        if (getToModifyRightsDetail() != null) {
            for (int i = 0; i < java.lang.reflect.Array.getLength(getToModifyRightsDetail()); i++) {
                Object obj = java.lang.reflect.Array.get(getToModifyRightsDetail(), i);
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Cleared before returning, so the next top-level call computes the hash again rather than
        // returning 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // mechType is not consulted; the serializer takes the field layout from typeDesc.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

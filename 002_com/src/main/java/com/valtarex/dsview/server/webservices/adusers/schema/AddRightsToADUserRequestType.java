/*
 * Combines a server string with arrays of ADUserDetail, UnitDetail and UnitGroupDetail into one
 * Axis bean for the rights request. The static TypeDesc lists the four properties, all optional,
 * and the factory methods give it to Axis bean (de)serializers. equals checks the string by value
 * and each array by length and element equals. hashCode adds up the string hash and the hashes of
 * all array elements. Per-instance flags make re-entrant equals and hashCode calls return early
 * instead of recursing.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class AddRightsToADUserRequestType
        implements
            Serializable {

    private String adServer;

    /**
     * Stored and returned by reference. Editing the array a caller passed in or got back changes
     * this object's equality and hash.
     */
    private ADUserDetail[] adUsersDetail;

    /**
     * May be null or empty. equals keeps the two apart, while hashCode adds nothing for either.
     */
    private UnitDetail[] listOfUnits;

    private UnitGroupDetail[] listOfUnitGroups;

    /**
     * Set for the span of one equals call, so a nested call on this instance returns an identity
     * check.
     */
    private Object __equalsCalc = null;

    /**
     * Stops a nested hashCode call on this instance by making it return 0.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Shared by all instances and filled once in the static block. The field names in it must stay
     * in step with the bean properties.
     */
    private static TypeDesc typeDesc = new TypeDesc(AddRightsToADUserRequestType.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("adServer");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("adUsersDetail");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("listOfUnits");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        // Like the other three fields, listOfUnitGroups has minOccurs 0, so a deserialized request
        // may have it null and callers must check.
        elemField = new ElementDesc();
        elemField.setFieldName("listOfUnitGroups");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public AddRightsToADUserRequestType() {
    }

    public AddRightsToADUserRequestType(String adServer, ADUserDetail[] adUsersDetail, UnitDetail[] listOfUnits, UnitGroupDetail[] listOfUnitGroups) {
        this.adServer = adServer;
        this.adUsersDetail = adUsersDetail;
        this.listOfUnits = listOfUnits;
        this.listOfUnitGroups = listOfUnitGroups;
    }

    public String getAdServer() {
        return adServer;
    }

    public void setAdServer(String adServer) {
        this.adServer = adServer;
    }

    public ADUserDetail[] getAdUsersDetail() {
        return adUsersDetail;
    }

    public void setAdUsersDetail(ADUserDetail[] adUsersDetail) {
        this.adUsersDetail = adUsersDetail;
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

    /**
     * Synchronized because the recursion guard is instance state. A null or foreign-type argument
     * is rejected first and the same instance is accepted; after that, all four fields must match.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AddRightsToADUserRequestType)) {
            return false;
        }
        AddRightsToADUserRequestType other = (AddRightsToADUserRequestType) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Arrays.equals needs the same length and pairwise equal elements in the same order, using
        // the element classes' equals. A null array against a non-null one is a mismatch.
        boolean _equals = ((this.adServer == null && other.getAdServer() == null) || (this.adServer != null && this.adServer.equals(other.getAdServer())))
                && ((this.adUsersDetail == null && other.getAdUsersDetail() == null) || (this.adUsersDetail != null && java.util.Arrays.equals(this.adUsersDetail, other.getAdUsersDetail())))
                && ((this.listOfUnits == null && other.getListOfUnits() == null) || (this.listOfUnits != null && java.util.Arrays.equals(this.listOfUnits, other.getListOfUnits())))
                && ((this.listOfUnitGroups == null && other.getListOfUnitGroups() == null) || (this.listOfUnitGroups != null && java.util.Arrays.equals(this.listOfUnitGroups, other.getListOfUnitGroups())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each part, with int overflow wrapping. Example: adServer "a" (97),
        // one ADUserDetail with userName "a" (98) and null unit lists give 1 + 97 + 98 = 196.
        int _hashCode = 1;
        if (getAdServer() != null) {
            _hashCode += getAdServer().hashCode();
        }
        if (getAdUsersDetail() != null) {
            // The order of elements does not change the sum, so two arrays with the same elements
            // in another order hash alike even though equals tells them apart. Null elements and
            // nested arrays add nothing.
            for (int i = 0; i < java.lang.reflect.Array.getLength(getAdUsersDetail()); i++) {
                Object obj = java.lang.reflect.Array.get(getAdUsersDetail(), i);
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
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
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Each call makes a new serializer. mechType is ignored, and the shared typeDesc supplies the
     * field list.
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

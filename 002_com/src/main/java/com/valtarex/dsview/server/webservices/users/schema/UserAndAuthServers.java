/*
 * Carries one pairing of a user with an authentication server as a serializable bean for Apache
 * Axis, each side given by an oid and a name. A static TypeDesc is filled once when the class
 * loads and lists the four properties as optional, non-nillable elements. The static serializer
 * and deserializer factories bind Axis's bean serializers to that one description. equals and
 * hashCode compare and hash all four strings, using per-instance guard fields under the object's
 * lock.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class UserAndAuthServers
        implements
            Serializable {

    private String userOid;

    private String userName;

    private String authServerOid;

    private String authServerName;

    /**
     * Holds the object that an equals call is comparing against while that call runs, and null
     * otherwise; a nested equals on this instance during that window answers by identity instead
     * of comparing the fields again.
     */
    private Object __equalsCalc = null;

    /**
     * Set while hashCode is running; a nested hashCode on this instance during that window returns
     * 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Shared by every instance and by every serializer the factories build, so a change to it
     * changes the XML form of all of them.
     */
    private static TypeDesc typeDesc = new TypeDesc(UserAndAuthServers.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("userOid");
        // minOccurs 0 marks the element as optional in the described schema, and
        // setNillable(false) marks that it is not declared nillable.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("userName");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("authServerOid");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("authServerName");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UserAndAuthServers() {
    }

    public UserAndAuthServers(String userOid, String userName, String authServerOid, String authServerName) {
        this.userOid = userOid;
        this.userName = userName;
        this.authServerOid = authServerOid;
        this.authServerName = authServerName;
    }

    public String getUserOid() {
        return userOid;
    }

    public void setUserOid(String userOid) {
        this.userOid = userOid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAuthServerOid() {
        return authServerOid;
    }

    public void setAuthServerOid(String authServerOid) {
        this.authServerOid = authServerOid;
    }

    public String getAuthServerName() {
        return authServerName;
    }

    public void setAuthServerName(String authServerName) {
        this.authServerName = authServerName;
    }

    /**
     * Synchronized because the guard field is per-instance state that concurrent callers would
     * otherwise overwrite.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof UserAndAuthServers)) {
            return false;
        }
        UserAndAuthServers other = (UserAndAuthServers) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Each field matches when both are null or both are equal strings; ("u1", null, "s1", "n")
        // equals another bean with the same values, but not one whose userName is "".
        boolean _equals = ((this.userOid == null && other.getUserOid() == null) || (this.userOid != null && this.userOid.equals(other.getUserOid())))
                && ((this.userName == null && other.getUserName() == null) || (this.userName != null && this.userName.equals(other.getUserName())))
                && ((this.authServerOid == null && other.getAuthServerOid() == null) || (this.authServerOid != null && this.authServerOid.equals(other.getAuthServerOid())))
                && ((this.authServerName == null && other.getAuthServerName() == null) || (this.authServerName != null && this.authServerName.equals(other.getAuthServerName())));
        // Cleared before returning, so the next call compares the fields again.
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each non-null field's hash, wrapping on int overflow; all four null
        // gives 1, and only userOid "a" (hash 97) gives 98.
        int _hashCode = 1;
        if (getUserOid() != null) {
            _hashCode += getUserOid().hashCode();
        }
        if (getUserName() != null) {
            _hashCode += getUserName().hashCode();
        }
        if (getAuthServerOid() != null) {
            _hashCode += getAuthServerOid().hashCode();
        }
        if (getAuthServerName() != null) {
            _hashCode += getAuthServerName().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Each call builds a new BeanSerializer for the given Java and XML types, driven by the shared
     * typeDesc.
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

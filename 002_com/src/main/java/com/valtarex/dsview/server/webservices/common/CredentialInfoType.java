/*
 * Holds a user name, password and session id as a bean that Apache Axis maps to XML through a
 * static TypeDesc built once at class load. SessionHeaderType wraps one instance and passes its
 * own equals and hashCode on to this one. equals compares all three strings null-safely, including
 * the password. hashCode adds up their hashes, and per-instance flags stop either method from
 * re-entering itself.
 */
package com.valtarex.dsview.server.webservices.common;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class CredentialInfoType
        implements
            Serializable {

    /**
     * Like the other two fields, it may be null, either after the no-argument constructor or when
     * its element is missing.
     */
    private String userName;

    private String password;

    private String sessionId;

    /**
     * Set to the other object only while equals runs, so that a re-entrant call answers by
     * identity.
     */
    private Object __equalsCalc = null;

    /**
     * True only during a hashCode call, which makes a nested call return 0.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Shared descriptor; the static block below registers all three fields before it is used.
     */
    private static TypeDesc typeDesc = new TypeDesc(CredentialInfoType.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("userName");
        // minOccurs 0 means each of the three elements may be left out, which leaves that field
        // null; none is nillable.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("password");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("sessionId");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * BeanDeserializer uses this constructor and then fills the fields through the setters.
     */
    public CredentialInfoType() {
    }

    /**
     * Stores the three strings as passed, without any checks; null is accepted for each.
     */
    public CredentialInfoType(String userName, String password, String sessionId) {
        this.userName = userName;
        this.password = password;
        this.sessionId = sessionId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Two instances are equal only when userName, password and sessionId each match, either both
     * null or equal by String.equals. So the same user with a different session id is not equal.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof CredentialInfoType)) {
            return false;
        }
        CredentialInfoType other = (CredentialInfoType) obj;
        if (this == obj)
            return true;
        // A comparison on this instance is already in progress; only the object that started it
        // counts as equal.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = ((this.userName == null && other.getUserName() == null) || (this.userName != null && this.userName.equals(other.getUserName())))
                && ((this.password == null && other.getPassword() == null) || (this.password != null && this.password.equals(other.getPassword())))
                && ((this.sessionId == null && other.getSessionId() == null) || (this.sessionId != null && this.sessionId.equals(other.getSessionId())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Starts at 1 and adds the hash of each non-null field. For example, userName "a" (97),
     * password "b" (98) and sessionId null give 196.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getUserName() != null) {
            _hashCode += getUserName().hashCode();
        }
        if (getPassword() != null) {
            _hashCode += getPassword().hashCode();
        }
        if (getSessionId() != null) {
            _hashCode += getSessionId().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is ignored; returns a new BeanSerializer over the shared descriptor.
     */
    public static Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Returns a new BeanDeserializer that rebuilds all three fields from the descriptor.
     */
    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

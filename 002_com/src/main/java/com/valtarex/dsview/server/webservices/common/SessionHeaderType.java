/*
 * Wraps a single CredentialInfoType so that Apache Axis can carry it as one bean, described by a
 * static TypeDesc that is filled once at class load. equals and hashCode pass straight to the
 * wrapped credentials: equal credentials make equal headers, and a null wrapper matches only
 * another null. Each method has a per-instance flag that guards against re-entry.
 */
package com.valtarex.dsview.server.webservices.common;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class SessionHeaderType
        implements
            Serializable {

    /**
     * May be null, after the no-argument constructor or when the element is missing. The reference
     * is stored and returned without copying, so changes made through it are seen here.
     */
    private CredentialInfoType credentials;

    /**
     * Non-null only while equals is running; it lets a re-entrant call answer by identity.
     */
    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    /**
     * Shared descriptor; the static block below adds the single credentials field before Axis uses
     * it.
     */
    private static TypeDesc typeDesc = new TypeDesc(SessionHeaderType.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("credentials");
        // The credentials element may be left out, which leaves the field null; it is not
        // nillable.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public SessionHeaderType() {
    }

    public SessionHeaderType(CredentialInfoType credentials) {
        this.credentials = credentials;
    }

    public CredentialInfoType getCredentials() {
        return credentials;
    }

    public void setCredentials(CredentialInfoType credentials) {
        this.credentials = credentials;
    }

    /**
     * Equal when both credentials are null, or when CredentialInfoType.equals matches them, which
     * means user name, password and session id must all agree.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof SessionHeaderType)) {
            return false;
        }
        SessionHeaderType other = (SessionHeaderType) obj;
        if (this == obj)
            return true;
        // A comparison on this instance is already running; only the same object counts as equal.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = ((this.credentials == null && other.getCredentials() == null) || (this.credentials != null && this.credentials.equals(other.getCredentials())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * 1 plus the credentials' hash. For example, credentials with only userName "a" hash to 98, so
     * this header gives 99; null credentials give 1.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getCredentials() != null) {
            _hashCode += getCredentials().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is ignored; returns a new BeanSerializer, which writes the credentials through the
     * shared descriptor.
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

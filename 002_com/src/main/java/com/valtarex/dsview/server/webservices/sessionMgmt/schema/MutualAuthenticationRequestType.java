/*
 * Carries a certificate string and a signature string for a mutual-authentication request, as an
 * Axis bean with two optional elements. The static block registers certificate and then signature
 * in the shared TypeDesc, which the factory methods pass to Axis's bean serializer and
 * deserializer. equals requires both strings to match, with null matching null, and hashCode adds
 * their hashes to a seed of 1 under per-instance re-entry guards.
 */
package com.valtarex.dsview.server.webservices.sessionMgmt.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class MutualAuthenticationRequestType
        implements
            Serializable {

    private String certificate;

    private String signature;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(MutualAuthenticationRequestType.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        // Both elements use minOccurs 0 and nillable false, so either may be missing from a
        // message and then stays null.
        elemField.setFieldName("certificate");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("signature");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public MutualAuthenticationRequestType() {
    }

    /**
     * Stores both values as given, with no checks.
     */
    public MutualAuthenticationRequestType(String certificate, String signature) {
        this.certificate = certificate;
        this.signature = signature;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof MutualAuthenticationRequestType)) {
            return false;
        }
        MutualAuthenticationRequestType other = (MutualAuthenticationRequestType) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // The signature is compared only if the certificates match, and the other side's values
        // are read through its getters.
        boolean _equals = ((this.certificate == null && other.getCertificate() == null) || (this.certificate != null && this.certificate.equals(other.getCertificate())))
                && ((this.signature == null && other.getSignature() == null) || (this.signature != null && this.signature.equals(other.getSignature())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Example: certificate "a" (97) with a null signature gives 1 + 97 = 98. A null
        // certificate with signature "a" also gives 98, because the sum does not weigh position,
        // but equals still separates the two. Large hashes wrap on int overflow.
        int _hashCode = 1;
        if (getCertificate() != null) {
            _hashCode += getCertificate().hashCode();
        }
        if (getSignature() != null) {
            _hashCode += getSignature().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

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

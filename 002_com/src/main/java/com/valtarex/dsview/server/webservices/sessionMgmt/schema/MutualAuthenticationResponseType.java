/*
 * Carries the nonce and signature strings of a mutual-authentication reply, on top of whatever
 * CommonResponseType holds, as a bean that Apache Axis turns into XML and back. The static block
 * registers both strings in a TypeDesc. getSerializer and getDeserializer pass that same
 * descriptor to Axis, so a field missing from it would not be carried. equals and hashCode combine
 * the superclass result with the two strings, and two per-instance flags stop them from recursing
 * forever.
 */
package com.valtarex.dsview.server.webservices.sessionMgmt.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;
import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class MutualAuthenticationResponseType
        extends
            CommonResponseType
        implements
            Serializable {

    private String nonce;

    private String signature;

    /**
     * Holds the object being compared while equals runs. A nested call on this instance then
     * answers by identity instead of recursing again.
     */
    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(MutualAuthenticationResponseType.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("nonce");
        // minOccurs 0 declares the element optional in the schema, so a reply may leave it out and
        // the field keeps its default of null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("signature");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public MutualAuthenticationResponseType() {
    }

    public MutualAuthenticationResponseType(String nonce, String signature) {
        this.nonce = nonce;
        this.signature = signature;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof MutualAuthenticationResponseType)) {
            return false;
        }
        MutualAuthenticationResponseType other = (MutualAuthenticationResponseType) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // The superclass comparison runs first, so two replies with the same nonce and signature
        // still differ when their inherited fields differ. A null string matches only another
        // null.
        boolean _equals = super.equals(obj)
                && ((this.nonce == null && other.getNonce() == null) || (this.nonce != null && this.nonce.equals(other.getNonce())))
                && ((this.signature == null && other.getSignature() == null) || (this.signature != null && this.signature.equals(other.getSignature())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Adds the string hashes to the superclass hash and skips any null. The int sum wraps on
        // overflow.
        int _hashCode = super.hashCode();
        if (getNonce() != null) {
            _hashCode += getNonce().hashCode();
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

/*
 * Wraps one GetExternalAuthServicesRequestType as an Apache Axis bean. A static block runs names
 * through toXorChars and xorDecode and records them in a class-wide TypeDesc with one non-nillable
 * element. getSerializer and getDeserializer give that TypeDesc to Axis bean (de)serializers.
 * equals and hashCode depend solely on the wrapped request and guard against re-entry with
 * per-instance state, under synchronized so that state serves one caller at a time.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

public class GetExternalAuthServices implements Serializable {
    /**
     * Single payload field; null is allowed and two nulls compare equal.
     */
    private GetExternalAuthServicesRequestType getExternalAuthServicesRequest;

    /**
     * Set to the other object for the span of an equals call.
     */
    private Object __equalsCalc = null;
    /**
     * Marks a hashCode call in progress; a nested call returns 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(
            GetExternalAuthServices.class, true);

    static {
        // Runs once at class load, before any instance or factory can use typeDesc.
        typeDesc.setXmlType(new QName(xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new QName(xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }
    
    public GetExternalAuthServices() {
    }

    public GetExternalAuthServices(
            GetExternalAuthServicesRequestType getExternalAuthServicesRequest) {
        this.getExternalAuthServicesRequest = getExternalAuthServicesRequest;
    }

    /**
     * Unmasks the chars with a five-value repeating XOR key.
     */
    private static String xorDecode(char[] ca) {
        // Works on the caller's array directly, changing it in place.
        char[] a = (char[]) ca;
        int l = a.length;

        // The key repeats every five chars: index 6 gives 6 % 5 = 1, key 109.
        for (int i = 0; i < l; i++) {
            int k;
            switch (i % 5) {
            case 0:
                k = 65;
                break;
            case 1:
                k = 109;
                break;
            case 2:
                k = 99;
                break;
            case 3:
                k = 8;
                break;
            default:
                k = 56;
            }
            a[i] = (char) (a[i] ^ k);
        }

        // Interned so repeated names resolve to one String instance.
        return new String(a).intern();
    }
    
    /**
     * Converts to chars; a single-character string is masked with one key.
     */
    private static char[] toXorChars(String k) {
        char[] a = k.toCharArray();
        // Arrays shorter than two chars have index 0 XORed with 56; the rest pass unchanged to
        // xorDecode.
        if (a.length < 2) {
            a[0] = (char) (a[0] ^ 56);
        }
        return a;
    }
    
    /**
     * Gets the getExternalAuthServicesRequest value for this
     * GetExternalAuthServices.
     * 
     * @return getExternalAuthServicesRequest
     */
    public GetExternalAuthServicesRequestType getGetExternalAuthServicesRequest() {
        return getExternalAuthServicesRequest;
    }

    /**
     * Sets the getExternalAuthServicesRequest value for this
     * GetExternalAuthServices.
     * 
     * @param getExternalAuthServicesRequest
     */
    public void setGetExternalAuthServicesRequest(
            GetExternalAuthServicesRequestType getExternalAuthServicesRequest) {
        this.getExternalAuthServicesRequest = getExternalAuthServicesRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetExternalAuthServices))
            return false;
        GetExternalAuthServices other = (GetExternalAuthServices) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        // A comparison is already under way on this instance, so only identity with the stored
        // object counts.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // True only if both requests are null, or this one is non-null and equals the other; null
        // here against non-null there is false.
        _equals = true
                && ((this.getExternalAuthServicesRequest == null && other
                        .getGetExternalAuthServicesRequest() == null) || (this.getExternalAuthServicesRequest != null && this.getExternalAuthServicesRequest
                        .equals(other.getGetExternalAuthServicesRequest())));
        // Reset so later calls compare fields normally.
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // A null request gives 1; a request hashing to 20 gives 21.
        int _hashCode = 1;
        if (getGetExternalAuthServicesRequest() != null) {
            _hashCode += getGetExternalAuthServicesRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
            java.lang.String mechType, java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // A new serializer each call; mechType is not used.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType,
                _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
            java.lang.String mechType, java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // Reads with the same typeDesc that getSerializer writes with.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType,
                _xmlType, typeDesc);
    }

}

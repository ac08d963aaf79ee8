/*
 * Wraps one GetExternalAuthServicesRequestType as a single optional element of an outer Axis 1
 * bean. Axis reads and writes that element through the getter and setter named in the static
 * TypeDesc, and the factory methods bind the descriptor to BeanSerializer and BeanDeserializer.
 * equals and hashCode forward to the inner request. Since that inner type has no fields, the only
 * thing that tells two wrappers apart is whether the inner request is null.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetExternalAuthServices
        implements
            Serializable {

    /**
     * Null when the element was left out of the XML.
     */
    private GetExternalAuthServicesRequestType getExternalAuthServicesRequest;

    /**
     * Holds the object under comparison while equals runs. It is reset to null before equals
     * returns.
     */
    private Object __equalsCalc = null;

    /**
     * Guards hashCode against re-entry, which then yields 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(GetExternalAuthServices.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("getExternalAuthServicesRequest");
        // Optional element, so the wrapper can arrive without an inner request.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GetExternalAuthServices() {
    }

    public GetExternalAuthServices(GetExternalAuthServicesRequestType getExternalAuthServicesRequest) {
        this.getExternalAuthServicesRequest = getExternalAuthServicesRequest;
    }

    public GetExternalAuthServicesRequestType getGetExternalAuthServicesRequest() {
        return getExternalAuthServicesRequest;
    }

    public void setGetExternalAuthServicesRequest(GetExternalAuthServicesRequestType getExternalAuthServicesRequest) {
        this.getExternalAuthServicesRequest = getExternalAuthServicesRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetExternalAuthServices)) {
            return false;
        }
        GetExternalAuthServices other = (GetExternalAuthServices) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Delegates to the inner request's equals. Because that type has no fields, any two
        // non-null inner requests compare equal, and only a null against a non-null makes wrappers
        // differ.
        boolean _equals = ((this.getExternalAuthServicesRequest == null && other.getGetExternalAuthServicesRequest() == null) || (this.getExternalAuthServicesRequest != null && this.getExternalAuthServicesRequest.equals(other.getGetExternalAuthServicesRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Gives 1 for a null inner request. Otherwise it adds the inner hash, which is always 1
        // when not re-entered, for a total of 2.
        int _hashCode = 1;
        if (getGetExternalAuthServicesRequest() != null) {
            _hashCode += getGetExternalAuthServicesRequest().hashCode();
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
        // Returns a new serializer each call over the shared descriptor, without using mechType.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

/*
 * Wraps one ModifyRightsForADUserRequestType so Apache Axis can write it to XML and read it back
 * through bean serializers built from a static TypeDesc. The static block registers the single
 * element, and the serializer factories reuse that descriptor. equals and hashCode defer to the
 * wrapped request, with guards against re-entry through cycles.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ModifyRightsForADUser
        implements
            Serializable {

    private ModifyRightsForADUserRequestType modifyRightsForADUserRequest;

    /**
     * Non-null only while equals runs on this instance. A cycle that comes back here then gets an
     * identity answer instead of recursing.
     */
    private Object __equalsCalc = null;

    /**
     * Set during hashCode so that a nested call on the same instance returns 0 instead of
     * recursing.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(ModifyRightsForADUser.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("modifyRightsForADUserRequest");
        // An optional element: if it is absent from the message, the request field stays null
        // after deserialization.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public ModifyRightsForADUser() {
    }

    public ModifyRightsForADUser(ModifyRightsForADUserRequestType modifyRightsForADUserRequest) {
        this.modifyRightsForADUserRequest = modifyRightsForADUserRequest;
    }

    public ModifyRightsForADUserRequestType getModifyRightsForADUserRequest() {
        return modifyRightsForADUserRequest;
    }

    public void setModifyRightsForADUserRequest(ModifyRightsForADUserRequestType modifyRightsForADUserRequest) {
        this.modifyRightsForADUserRequest = modifyRightsForADUserRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ModifyRightsForADUser)) {
            return false;
        }
        ModifyRightsForADUser other = (ModifyRightsForADUser) obj;
        // The identity test comes after the type check, so a null argument is already rejected by
        // instanceof.
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Null requests on both sides count as equal; otherwise the wrapped requests' own equals
        // decides.
        boolean _equals = ((this.modifyRightsForADUserRequest == null && other.getModifyRightsForADUserRequest() == null) || (this.modifyRightsForADUserRequest != null && this.modifyRightsForADUserRequest.equals(other.getModifyRightsForADUserRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // 1 plus the wrapped request's hash, or just 1 when the request is null.
        int _hashCode = 1;
        if (getModifyRightsForADUserRequest() != null) {
            _hashCode += getModifyRightsForADUserRequest().hashCode();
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
        // mechType is unused; a new BeanSerializer is made per call over the shared static
        // descriptor.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // Builds a BeanDeserializer from the same descriptor, so the element layout for reading
        // matches the one used for writing.
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

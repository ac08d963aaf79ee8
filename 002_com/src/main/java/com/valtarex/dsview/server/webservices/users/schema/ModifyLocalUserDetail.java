/*
 * Wraps a ModifyLocalUserDetailRequestType as its only optional child and describes that child to
 * Apache Axis so BeanSerializer and BeanDeserializer can map the wrapper to XML. The static
 * TypeDesc is filled when the class loads and shared by every serializer and deserializer the
 * factories make. equals and hashCode hand off to the nested request, which compares its own five
 * fields. Both methods are synchronized and guard against re-entry, so a reference cycle ends
 * instead of recursing.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ModifyLocalUserDetail
        implements
            Serializable {

    /**
     * Nullable; two wrappers whose children are both null count as equal.
     */
    private ModifyLocalUserDetailRequestType modifyLocalUserDetailRequest;

    /**
     * The object being compared while equals runs on this instance; null when idle.
     */
    private Object __equalsCalc = null;

    /**
     * True only during one hashCode call, so a nested call returns 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(ModifyLocalUserDetail.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        // Must match the property name behind getModifyLocalUserDetailRequest and
        // setModifyLocalUserDetailRequest for the bean serializer to pair them.
        elemField.setFieldName("modifyLocalUserDetailRequest");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public ModifyLocalUserDetail() {
    }

    public ModifyLocalUserDetail(ModifyLocalUserDetailRequestType modifyLocalUserDetailRequest) {
        this.modifyLocalUserDetailRequest = modifyLocalUserDetailRequest;
    }

    public ModifyLocalUserDetailRequestType getModifyLocalUserDetailRequest() {
        return modifyLocalUserDetailRequest;
    }

    public void setModifyLocalUserDetailRequest(ModifyLocalUserDetailRequestType modifyLocalUserDetailRequest) {
        this.modifyLocalUserDetailRequest = modifyLocalUserDetailRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ModifyLocalUserDetail)) {
            return false;
        }
        ModifyLocalUserDetail other = (ModifyLocalUserDetail) obj;
        if (this == obj)
            return true;
        // While a comparison is already running here, only identity with the recorded object is
        // checked, which ends cycles.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Null on both sides is equal; otherwise the nested request's equals compares all five of
        // its fields.
        boolean _equals = ((this.modifyLocalUserDetailRequest == null && other.getModifyLocalUserDetailRequest() == null) || (this.modifyLocalUserDetailRequest != null && this.modifyLocalUserDetailRequest.equals(other.getModifyLocalUserDetailRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // 1 plus the child hash; a null child gives 1.
        int _hashCode = 1;
        if (getModifyLocalUserDetailRequest() != null) {
            _hashCode += getModifyLocalUserDetailRequest().hashCode();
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
        // mechType is ignored; each deserializer is new but shares the static typeDesc.
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

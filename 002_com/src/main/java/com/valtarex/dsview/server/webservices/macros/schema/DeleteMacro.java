/*
 * Wraps a single DeleteMacrosRequestType as the only property of an Axis bean; this wrapper is the
 * argument that MacrosPortTypes.deleteMacro takes. The static TypeDesc names that property once at
 * class load, and the static factories pass it to Axis bean serializers. equals and hashCode
 * simply delegate to the wrapped request.
 */
package com.valtarex.dsview.server.webservices.macros.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class DeleteMacro
        implements
            Serializable {

    /**
     * May be null. The wrapper then equals only another wrapper whose request is also null, and it
     * hashes to 1.
     */
    private DeleteMacrosRequestType deleteMacrosRequest;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(DeleteMacro.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        // An optional, non-nillable element named after the deleteMacrosRequest property, so a
        // null request is sent by leaving the element out.
        elemField.setFieldName("deleteMacrosRequest");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public DeleteMacro() {
    }

    public DeleteMacro(DeleteMacrosRequestType deleteMacrosRequest) {
        this.deleteMacrosRequest = deleteMacrosRequest;
    }

    public DeleteMacrosRequestType getDeleteMacrosRequest() {
        return deleteMacrosRequest;
    }

    public void setDeleteMacrosRequest(DeleteMacrosRequestType deleteMacrosRequest) {
        this.deleteMacrosRequest = deleteMacrosRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DeleteMacro)) {
            return false;
        }
        DeleteMacro other = (DeleteMacro) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Delegates to DeleteMacrosRequestType.equals, which compares its three strings.
        boolean _equals = ((this.deleteMacrosRequest == null && other.getDeleteMacrosRequest() == null) || (this.deleteMacrosRequest != null && this.deleteMacrosRequest.equals(other.getDeleteMacrosRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Adds the wrapped request's hash to 1, so a wrapper holding a request whose hash is 400
        // yields 401.
        int _hashCode = 1;
        if (getDeleteMacrosRequest() != null) {
            _hashCode += getDeleteMacrosRequest().hashCode();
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

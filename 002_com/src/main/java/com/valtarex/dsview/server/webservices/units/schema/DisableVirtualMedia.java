/*
 * Wraps a disable-virtual-media request as the single element disableVirtualMediaRequest so Axis
 * can carry it in a SOAP message. The static block fills the descriptor in typeDesc once. Each
 * call to getSerializer or getDeserializer builds a new Axis bean serializer around that same
 * shared descriptor, and the mechType argument is not consulted. Equality is by the wrapped
 * request, with guards against reentry.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class DisableVirtualMedia implements Serializable {
    private DisableVirtualMediaRequestType disableVirtualMediaRequest;
    /**
     * Non-null only while this instance's equals is running; it is cleared before each normal
     * return.
     */
    private Object __equalsCalc = null;
    /**
     * True only while hashCode is running, so a cycle that asks this instance for its hash again
     * gets 0.
     */
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(DisableVirtualMedia.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("disableVirtualMediaRequest");
        elemField.setXmlName(new QName("", "disableVirtualMediaRequest"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public DisableVirtualMedia() {
    }

    public DisableVirtualMedia(DisableVirtualMediaRequestType disableVirtualMediaRequest) {
        this.disableVirtualMediaRequest = disableVirtualMediaRequest;
    }

    public DisableVirtualMediaRequestType getDisableVirtualMediaRequest() {
        return disableVirtualMediaRequest;
    }

    public void setDisableVirtualMediaRequest(DisableVirtualMediaRequestType disableVirtualMediaRequest) {
        this.disableVirtualMediaRequest = disableVirtualMediaRequest;
    }

    /**
     * Synchronized on this instance, so a second thread comparing or hashing the same object at
     * the same time cannot disturb the two guard fields.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DisableVirtualMedia))
            return false;
        DisableVirtualMedia other = (DisableVirtualMedia) obj;
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Delegates to the request's own equals; a null request equals only another null request.
        boolean _equals = ((this.disableVirtualMediaRequest == null && other.getDisableVirtualMediaRequest() == null) || (this.disableVirtualMediaRequest != null && this.disableVirtualMediaRequest.equals(other.getDisableVirtualMediaRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getDisableVirtualMediaRequest() != null) {
            _hashCode += getDisableVirtualMediaRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(String mechType, Class _javaType,
            QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType,
            Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

/*
 * Holds a single UpdateLocationRequestType as its only element, in a serializable bean that Apache
 * Axis maps to and from XML. The static TypeDesc names that one element, and the serializer and
 * deserializer factories bind Axis's bean handlers to it. equals and hashCode pass the work to the
 * held request, and per-instance flags stop re-entry on the same object.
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

public class UpdateLocation implements Serializable {
    private UpdateLocationRequestType updateLocationRequest;
    /**
     * Set to the argument only while equals runs on this instance.
     */
    private Object __equalsCalc = null;
    /**
     * Set only while hashCode runs on this instance.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Filled once by the static block before first use.
     */
    private static TypeDesc typeDesc = new TypeDesc(UpdateLocation.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        // The one property is written under the unqualified element updateLocationRequest, and the
        // element is not nillable.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("updateLocationRequest");
        elemField.setXmlName(new QName("", "updateLocationRequest"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UpdateLocation() {
    }

    public UpdateLocation(UpdateLocationRequestType updateLocationRequest) {
        this.updateLocationRequest = updateLocationRequest;
    }

    public UpdateLocationRequestType getUpdateLocationRequest() {
        return updateLocationRequest;
    }

    public void setUpdateLocationRequest(UpdateLocationRequestType updateLocationRequest) {
        this.updateLocationRequest = updateLocationRequest;
    }

    /**
     * Null or a different class gives false. A call nested inside a comparison already running on
     * this instance answers by identity with the object in progress.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof UpdateLocation))
            return false;
        UpdateLocation other = (UpdateLocation) obj;
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Two null requests are equal; otherwise the request's own equals decides, and that method
        // has its own guard.
        boolean _equals = ((this.updateLocationRequest == null && other.getUpdateLocationRequest() == null) || (this.updateLocationRequest != null && this.updateLocationRequest.equals(other.getUpdateLocationRequest())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Gives 1 when no request is held, or 1 plus the request's hash when one is; int overflow
     * wraps.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getUpdateLocationRequest() != null) {
            _hashCode += getUpdateLocationRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Ignores mechType and builds a new BeanSerializer over the shared description on each call.
     */
    public static Serializer getSerializer(String mechType, Class _javaType,
            QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Builds a new BeanDeserializer per call from the same description.
     */
    public static Deserializer getDeserializer(String mechType,
            Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}

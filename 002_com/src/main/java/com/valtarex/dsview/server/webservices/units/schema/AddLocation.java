/*
 * Wraps one AddLocationRequestType for Axis serialization. The static TypeDesc names the single
 * child element. getSerializer and getDeserializer hand that shared description to Axis's bean
 * serializer and deserializer, which read and write the field through its accessors. equals and
 * hashCode depend only on the wrapped request.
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

public class AddLocation implements Serializable {
    private AddLocationRequestType addLocationRequest;
    /**
     * Set to the other object for the length of one equals call and reset to null after it.
     */
    private Object __equalsCalc = null;
    /**
     * True only inside hashCode, letting a nested call return 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(AddLocation.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("addLocationRequest");
        elemField.setXmlName(new QName("", "addLocationRequest"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public AddLocation() {
    }

    public AddLocation(AddLocationRequestType addLocationRequest) {
        this.addLocationRequest = addLocationRequest;
    }

    public AddLocationRequestType getAddLocationRequest() {
        return addLocationRequest;
    }

    public void setAddLocationRequest(AddLocationRequestType addLocationRequest) {
        this.addLocationRequest = addLocationRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AddLocation))
            return false;
        AddLocation other = (AddLocation) obj;
        if (this == obj) {
            return true;
        }
        // A non-null guard means this equals is already on the stack, so it reports equal only for
        // that same object, which stops cycles.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Both null is equal; a null here with a non-null other is unequal; otherwise
        // AddLocationRequestType.equals decides.
        boolean _equals = ((this.addLocationRequest == null && other.getAddLocationRequest() == null) || (this.addLocationRequest != null && this.addLocationRequest.equals(other.getAddLocationRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Example: with no request the hash stays 1; otherwise it is 1 plus the request's hash.
        int _hashCode = 1;
        if (getAddLocationRequest() != null) {
            _hashCode += getAddLocationRequest().hashCode();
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

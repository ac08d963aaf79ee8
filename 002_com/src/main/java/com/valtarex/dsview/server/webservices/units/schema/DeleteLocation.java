/*
 * Wraps a location-deletion request as the one child of an outer SOAP bean, so Axis encodes it as
 * a nested deleteLocationRequest element with no namespace. The static type description holds that
 * mapping and is shared by every codec the two factories create. Equality and hashing hand off to
 * the nested request, so the wrapper equals another exactly when both requests are null or equal.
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

public class DeleteLocation implements Serializable {
    private DeleteLocationRequestType deleteLocationRequest;
    /**
     * Points at the argument only while equals is in progress, then returns to null.
     */
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(DeleteLocation.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("deleteLocationRequest");
        elemField.setXmlName(new QName("", "deleteLocationRequest"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public DeleteLocation() {
    }

    public DeleteLocation(DeleteLocationRequestType deleteLocationRequest) {
        this.deleteLocationRequest = deleteLocationRequest;
    }

    public DeleteLocationRequestType getDeleteLocationRequest() {
        return deleteLocationRequest;
    }

    public void setDeleteLocationRequest(DeleteLocationRequestType deleteLocationRequest) {
        this.deleteLocationRequest = deleteLocationRequest;
    }

    /**
     * Null or an object of another class fails the instanceof test and returns false at once.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DeleteLocation))
            return false;
        DeleteLocation other = (DeleteLocation) obj;
        if (this == obj) {
            return true;
        }
        // A nested call back into this object during the comparison answers by identity, which
        // stops a cycle of beans from recursing without end.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = ((this.deleteLocationRequest == null && other.getDeleteLocationRequest() == null) || (this.deleteLocationRequest != null && this.deleteLocationRequest.equals(other.getDeleteLocationRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // With locationId "7", the request hashes to 56 and this wrapper to 1 + 56 = 57; no
        // request gives 1.
        int _hashCode = 1;
        if (getDeleteLocationRequest() != null) {
            _hashCode += getDeleteLocationRequest().hashCode();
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

/*
 * Wraps a single AddUnitGroupRequestType as the addUnitGroupRequest child element, so Axis can map
 * that message to and from a Java bean. The TypeDesc built when the class loads lists this one
 * field. Every BeanSerializer and BeanDeserializer made here is given that descriptor. equals and
 * hashCode depend only on the wrapped request. They are synchronized because they toggle
 * per-instance flags that stop reference cycles from recursing.
 */
package com.valtarex.dsview.server.webservices.unitgroups.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class AddUnitGroup implements Serializable {
    private AddUnitGroupRequestType addUnitGroupRequest;
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(AddUnitGroup.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("addUnitGroupRequest");
        elemField.setXmlName(new QName("", "addUnitGroupRequest"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public AddUnitGroup() {
    }

    public AddUnitGroup(AddUnitGroupRequestType addUnitGroupRequest) {
        this.addUnitGroupRequest = addUnitGroupRequest;
    }

    public AddUnitGroupRequestType getAddUnitGroupRequest() {
        return addUnitGroupRequest;
    }

    public void setAddUnitGroupRequest(AddUnitGroupRequestType addUnitGroupRequest) {
        this.addUnitGroupRequest = addUnitGroupRequest;
    }

    /**
     * The instanceof test comes first, so a null argument or any other type returns false before
     * the cast.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AddUnitGroup))
            return false;
        AddUnitGroup other = (AddUnitGroup) obj;
        if (this == obj) {
            return true;
        }
        // Re-entry during a comparison already in progress, for example through a chain of
        // references that leads back to this bean, returns true only for the object already being
        // compared.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = ((this.addUnitGroupRequest == null && other.getAddUnitGroupRequest() == null) || (this.addUnitGroupRequest != null && this.addUnitGroupRequest.equals(other.getAddUnitGroupRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the request's hash, so a wrapper with no request hashes to 1.
        int _hashCode = 1;
        if (getAddUnitGroupRequest() != null) {
            _hashCode += getAddUnitGroupRequest().hashCode();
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

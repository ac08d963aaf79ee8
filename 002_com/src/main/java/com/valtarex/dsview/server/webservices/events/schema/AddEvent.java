/*
 * SOAP wrapper element for the addEvent operation, holding an optional AddEventRequestType. Axis
 * reads the static type description to map the single field. equals and hashCode delegate to the
 * wrapped request, so two wrappers compare by content.
 */
package com.valtarex.dsview.server.webservices.events.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class AddEvent
        implements
            Serializable {

    private AddEventRequestType addEventRequest;

    /**
     * Set to the other object only while equals runs. If a cycle leads back into this object's
     * equals, it is answered by identity instead of recursing without end.
     */
    private Object __equalsCalc = null;

    /**
     * True while hashCode runs; a re-entrant call during that time contributes 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(AddEvent.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("addEventRequest");
        // minOccurs 0 lets the element be absent, so after deserialization the field may be null.
        // addEvent checks for that case.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public AddEvent() {
    }

    public AddEvent(AddEventRequestType addEventRequest) {
        this.addEventRequest = addEventRequest;
    }

    public AddEventRequestType getAddEventRequest() {
        return addEventRequest;
    }

    public void setAddEventRequest(AddEventRequestType addEventRequest) {
        this.addEventRequest = addEventRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AddEvent)) {
            return false;
        }
        AddEvent other = (AddEvent) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Two null requests are equal, and a null request never equals a non-null one.
        boolean _equals = ((this.addEventRequest == null && other.getAddEventRequest() == null) || (this.addEventRequest != null && this.addEventRequest.equals(other.getAddEventRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1, so a wrapper with no request hashes to 1, and otherwise to 1 plus the
        // request's hash.
        int _hashCode = 1;
        if (getAddEventRequest() != null) {
            _hashCode += getAddEventRequest().hashCode();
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

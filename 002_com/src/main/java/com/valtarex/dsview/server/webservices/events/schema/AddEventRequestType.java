/*
 * Request body of addEvent, carrying one optional Event that Axis maps through the static type
 * description. Equality and hash follow the contained event. The guard fields cut off recursion if
 * a comparison or hash computation loops back into the same object.
 */
package com.valtarex.dsview.server.webservices.events.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class AddEventRequestType
        implements
            Serializable {

    private Event event;

    /**
     * Non-null only during equals, where it holds the object under comparison.
     */
    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(AddEventRequestType.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("event");
        // The event element may be absent, which leaves event null. addEvent treats that as a
        // fault instead of logging an empty entry.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public AddEventRequestType() {
    }

    public AddEventRequestType(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AddEventRequestType)) {
            return false;
        }
        AddEventRequestType other = (AddEventRequestType) obj;
        // Identity is tested after the type check, so null has already returned false above.
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Null on both sides counts as equal; otherwise Event.equals decides.
        boolean _equals = ((this.event == null && other.getEvent() == null) || (this.event != null && this.event.equals(other.getEvent())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Seeded with 1, so no event gives 1, and an event with hash h gives 1 + h.
        int _hashCode = 1;
        if (getEvent() != null) {
            _hashCode += getEvent().hashCode();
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

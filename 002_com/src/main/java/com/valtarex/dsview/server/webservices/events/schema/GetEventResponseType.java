/*
 * Holds the array of events returned by an event query, alongside the status fields inherited from
 * CommonResponseType, and describes that array to Axis for XML binding. The static TypeDesc is
 * filled once when the class loads, and getSerializer and getDeserializer hand it to the bean
 * serializers. Its field list must therefore match the bean properties. equals and hashCode first
 * fold in the superclass result and then the array contents. Each uses a per-instance flag so that
 * an object graph that loops back to itself cannot recurse without end.
 */
package com.valtarex.dsview.server.webservices.events.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;
import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetEventResponseType
        extends
            CommonResponseType
        implements
            Serializable {

    /**
     * May be null or empty, and equals treats these as different because a null array only matches
     * another null array.
     */
    private Event[] events;

    /**
     * Holds the object being compared while equals runs on this instance, and is null otherwise;
     * equals is synchronized, so only one comparison at a time sets it.
     */
    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(GetEventResponseType.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("events");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Declared optional and not nillable; when the element is absent, the deserialized bean
        // keeps its default null array.
        typeDesc.addFieldDesc(elemField);
    }

    public GetEventResponseType() {
    }

    public GetEventResponseType(Event[] events) {
        this.events = events;
    }

    public Event[] getEvents() {
        return events;
    }

    public void setEvents(Event[] events) {
        this.events = events;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetEventResponseType)) {
            return false;
        }
        GetEventResponseType other = (GetEventResponseType) obj;
        if (this == obj)
            return true;
        // Re-entered through a cycle: reports equality only if the same object is being compared
        // again, instead of recursing.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = super.equals(obj)
                && ((this.events == null && other.getEvents() == null) || (this.events != null && java.util.Arrays.equals(this.events, other.getEvents())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        if (getEvents() != null) {
            // Adds element hashes in any order, so events hashing to 4 and 9 add 13 either way;
            // null entries and nested arrays add nothing, and overflow wraps silently.
            for (int i = 0; i < java.lang.reflect.Array.getLength(getEvents()); i++) {
                Object obj = java.lang.reflect.Array.get(getEvents(), i);
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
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

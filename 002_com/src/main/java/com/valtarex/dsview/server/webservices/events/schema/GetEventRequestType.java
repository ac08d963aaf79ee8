/*
 * Request body of getEvent: an optional start time and end time, each kept as the raw string the
 * client sent. Parsing happens in EventServiceBindingImpl.getEvent, which expects the
 * yyyy-MM-dd'T'HH:mm:ss'Z' UTC pattern and fills a missing bound with the epoch or the current
 * time. Axis maps both fields through the static type description, and equality and hash follow
 * both strings.
 */
package com.valtarex.dsview.server.webservices.events.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetEventRequestType
        implements
            Serializable {

    /**
     * Not validated here; a value that does not fit the UTC pattern fails only when getEvent
     * parses it.
     */
    private String startDateTime;

    private String endDateTime;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(GetEventRequestType.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("startDateTime");
        elemField.setMinOccurs(0);
        // Both bounds may be absent, and each one defaults independently in getEvent.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("endDateTime");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GetEventRequestType() {
    }

    public GetEventRequestType(String startDateTime, String endDateTime) {
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetEventRequestType)) {
            return false;
        }
        GetEventRequestType other = (GetEventRequestType) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Each field must be null on both sides or equal as strings. The comparison is textual,
        // not by parsed time.
        boolean _equals = ((this.startDateTime == null && other.getStartDateTime() == null) || (this.startDateTime != null && this.startDateTime.equals(other.getStartDateTime())))
                && ((this.endDateTime == null && other.getEndDateTime() == null) || (this.endDateTime != null && this.endDateTime.equals(other.getEndDateTime())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        // Returns 0 when called again during its own computation.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Seeded with 1, adding the hash of each non-null bound; with both bounds absent the
        // result is 1.
        int _hashCode = 1;
        if (getStartDateTime() != null) {
            _hashCode += getStartDateTime().hashCode();
        }
        if (getEndDateTime() != null) {
            // Because the hashes are summed, swapped start and end values hash alike, while equals
            // still tells them apart.
            _hashCode += getEndDateTime().hashCode();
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

/*
 * Wraps a single LogEventRequestType as the body of a log-event call and carries the Axis type
 * description used to bind it to XML. Equality and hashing delegate to the wrapped request,
 * guarded per instance so a self-referencing graph cannot recurse forever.
 */
package com.valtarex.dsview.server.webservices.events.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class LogEvent
        implements
            Serializable {

    /**
     * The only payload; it may be null, and then it matches only another wrapper whose request is
     * also null.
     */
    private LogEventRequestType logEventRequest;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    /**
     * Built once per class; the true flag lets Axis look up parent type descriptions as well.
     */
    private static TypeDesc typeDesc = new TypeDesc(LogEvent.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("logEventRequest");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public LogEvent() {
    }

    public LogEvent(LogEventRequestType logEventRequest) {
        this.logEventRequest = logEventRequest;
    }

    public LogEventRequestType getLogEventRequest() {
        return logEventRequest;
    }

    public void setLogEventRequest(LogEventRequestType logEventRequest) {
        this.logEventRequest = logEventRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof LogEvent)) {
            return false;
        }
        LogEvent other = (LogEvent) obj;
        if (this == obj)
            return true;
        // A nested call during a comparison already in progress answers by identity rather than
        // descending again.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Delegates to LogEventRequestType.equals, so two wrappers are equal exactly when their
        // requests are.
        boolean _equals = ((this.logEventRequest == null && other.getLogEventRequest() == null) || (this.logEventRequest != null && this.logEventRequest.equals(other.getLogEventRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the request's hash: a null request yields 1, and a request hashing
        // to 41 yields 42.
        int _hashCode = 1;
        if (getLogEventRequest() != null) {
            _hashCode += getLogEventRequest().hashCode();
        }
        // Cleared before returning so the next top-level call computes the hash instead of
        // returning 0.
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

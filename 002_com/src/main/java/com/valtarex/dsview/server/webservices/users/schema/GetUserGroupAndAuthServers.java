/*
 * Bean with a single optional EmptyType element, described to Axis so BeanSerializer and
 * BeanDeserializer can map it to and from XML. The static TypeDesc is built once when the class
 * loads and shared by every serializer and deserializer the factories return. equals and hashCode
 * work only on the empty field. They are synchronized and use per-instance flags to stop cycles
 * from recursing.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import com.valtarex.dsview.server.webservices.common.EmptyType;
import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetUserGroupAndAuthServers
        implements
            Serializable {

    private EmptyType empty;

    /**
     * Non-null only while equals is running; it records the object being compared so nested calls
     * can stop.
     */
    private Object __equalsCalc = null;

    /**
     * Guards hashCode against re-entry; it is true only between the start and end of one call.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(GetUserGroupAndAuthServers.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("empty");
        // The element may be omitted (minOccurs 0) but is never sent as nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GetUserGroupAndAuthServers() {
    }

    public GetUserGroupAndAuthServers(EmptyType empty) {
        this.empty = empty;
    }

    public EmptyType getEmpty() {
        return empty;
    }

    public void setEmpty(EmptyType empty) {
        this.empty = empty;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetUserGroupAndAuthServers)) {
            return false;
        }
        GetUserGroupAndAuthServers other = (GetUserGroupAndAuthServers) obj;
        if (this == obj)
            return true;
        // While a comparison is already running, equality is decided by identity with the recorded
        // object.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Both null counts as equal; otherwise EmptyType.equals decides.
        boolean _equals = ((this.empty == null && other.getEmpty() == null) || (this.empty != null && this.empty.equals(other.getEmpty())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // A null field gives 1; a field hashing to 9 gives 10.
        int _hashCode = 1;
        if (getEmpty() != null) {
            _hashCode += getEmpty().hashCode();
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
        // mechType is ignored; each deserializer is new but reads the shared static typeDesc.
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

/*
 * Request body of doAcknowledgeEvent: an optional array of oid strings, each meant to parse as a
 * long. Axis maps it through the static type description. equals compares the arrays in order with
 * Arrays.equals, and hashCode sums element hashes, so arrays with the same content always hash
 * alike.
 */
package com.valtarex.dsview.server.webservices.events.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class DoAcknowledgeEventRequestType
        implements
            Serializable {

    /**
     * The array is stored and returned as given, so callers share it with this object.
     */
    private String[] oids;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(DoAcknowledgeEventRequestType.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("oids");
        // minOccurs 0 allows the element to be missing, which leaves oids null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public DoAcknowledgeEventRequestType() {
    }

    public DoAcknowledgeEventRequestType(String[] oids) {
        this.oids = oids;
    }

    public String[] getOids() {
        return oids;
    }

    public void setOids(String[] oids) {
        this.oids = oids;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DoAcknowledgeEventRequestType)) {
            return false;
        }
        DoAcknowledgeEventRequestType other = (DoAcknowledgeEventRequestType) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Order matters: {"1","2"} does not equal {"2","1"}, even though both hash the same below,
        // which the equals and hash contract allows.
        boolean _equals = ((this.oids == null && other.getOids() == null) || (this.oids != null && java.util.Arrays.equals(this.oids, other.getOids())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Seeded with 1, so a null or empty array hashes to 1.
        int _hashCode = 1;
        if (getOids() != null) {
            // Walks the array reflectively, skipping null elements and nested arrays; for a String
            // array this adds each string's hash.
            for (int i = 0; i < java.lang.reflect.Array.getLength(getOids()); i++) {
                Object obj = java.lang.reflect.Array.get(getOids(), i);
                if (obj != null && !obj.getClass().isArray()) {
                    // For example, oids {"7"} gives 1 + 55 = 56, since "7".hashCode() is 55.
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

/*
 * Extends CommonResponseType and adds no fields of its own, so it inherits the version and
 * timestamp properties. Apache Axis gets this class's own TypeDesc. equals first requires this
 * exact subtype and then hands off to the parent's comparison. hashCode is the parent's value, and
 * each method keeps its own re-entry flag next to the parent's private one.
 */
package com.valtarex.dsview.server.webservices.common;

import java.io.Serializable;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetVersionResponseType
        extends
            CommonResponseType
        implements
            Serializable {

    /**
     * Separate from CommonResponseType's private guard; each level of the class tracks its own
     * comparison in progress.
     */
    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    /**
     * No field descriptors are added here; the true argument lets Axis also search the parent
     * class for the version and timestamp descriptors.
     */
    private static TypeDesc typeDesc = new TypeDesc(GetVersionResponseType.class,
            true);

    public GetVersionResponseType() {
    }

    /**
     * A plain CommonResponseType is never equal to this subtype, even with the same version and
     * timestamp. That check is one-sided: the parent's equals, called on a plain instance, accepts
     * this subtype.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetVersionResponseType)) {
            return false;
        }
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // The parent compares version and timestamp null-safely; its own guard is independent of
        // the one set just above.
        boolean _equals = super.equals(obj);
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The same value the parent would give, for example 98 when only version "a" is set.
        int _hashCode = super.hashCode();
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

    /**
     * Returns a new BeanDeserializer that fills the inherited properties through the descriptor.
     */
    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

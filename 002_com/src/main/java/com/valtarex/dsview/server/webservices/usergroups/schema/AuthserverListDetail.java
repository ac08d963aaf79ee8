/*
 * Holds a single auth-server name as a serializable bean and describes it to Apache Axis, so that
 * BeanSerializer and BeanDeserializer can map it to and from XML. The static block registers the
 * one field in a TypeDesc once, when the class loads. The static factory methods hand that shared
 * descriptor to every serializer they create. equals and hashCode work from the name alone, and
 * per-instance flags cut short any re-entrant call.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class AuthserverListDetail
        implements
            Serializable {

    private String authServerName;

    /**
     * Holds the argument of an equals call while that call runs. If a nested equals call on this
     * instance arrives with the same argument it returns true, and with any other argument it
     * returns false, so it never recurses.
     */
    private Object __equalsCalc = null;

    /**
     * True only while hashCode is running, so a re-entrant call returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(AuthserverListDetail.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("authServerName");
        // minOccurs 0 lets the element be left out of the XML, and an absent element leaves the
        // field at its default of null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public AuthserverListDetail() {
    }

    public AuthserverListDetail(String authServerName) {
        this.authServerName = authServerName;
    }

    public String getAuthServerName() {
        return authServerName;
    }

    public void setAuthServerName(String authServerName) {
        this.authServerName = authServerName;
    }

    /**
     * synchronized stops another thread from seeing this instance's in-progress guard field while
     * a comparison is under way.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AuthserverListDetail)) {
            return false;
        }
        AuthserverListDetail other = (AuthserverListDetail) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Two null names count as equal, and a null name never matches a non-null one. The
        // comparison is case-sensitive: "a" against "a" gives true, "a" against "A" gives false.
        boolean _equals = ((this.authServerName == null && other.getAuthServerName() == null) || (this.authServerName != null && this.authServerName.equals(other.getAuthServerName())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        // A null name leaves the hash at 1. A name of "a", whose String hash is 97, gives 1 + 97 =
        // 98.
        if (getAuthServerName() != null) {
            _hashCode += getAuthServerName().hashCode();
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

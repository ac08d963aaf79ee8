/*
 * Holds a server id and name as a bean that Axis can turn into XML and back. The static block
 * registers both properties in a shared TypeDesc. getSerializer and getDeserializer hand that
 * TypeDesc to Axis bean (de)serializers, so the registered names decide which getters and setters
 * are used. equals and hashCode compare and hash the two strings, and per-instance flags cut off
 * re-entrant calls.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ADServerDetail
        implements
            Serializable {

    private String serverId;

    private String serverName;

    /**
     * Holds the object being compared while equals runs. A nested call on this instance during
     * that time answers by identity against it instead of recursing again. It is reset to null
     * before equals returns.
     */
    private Object __equalsCalc = null;

    /**
     * True only while hashCode is running on this instance; a re-entrant call sees it and returns
     * 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * One description is shared by all instances. It is filled once in the static block below and
     * not changed after, so every serializer built by the factories sees the same field list.
     */
    private static TypeDesc typeDesc = new TypeDesc(ADServerDetail.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        // Must match the bean property name, here getServerId/setServerId; renaming the property
        // without changing this string breaks the mapping. minOccurs 0 lets the element be absent,
        // and nillable false means a null value is not sent as an explicit nil.
        elemField.setFieldName("serverId");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("serverName");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public ADServerDetail() {
    }

    public ADServerDetail(String serverId, String serverName) {
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Synchronized because __equalsCalc is per-instance state that two threads comparing the same
     * object would otherwise overwrite. A null argument fails the instanceof test and returns
     * false. Two nulls count as equal for a field; a null against a non-null does not.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ADServerDetail)) {
            return false;
        }
        ADServerDetail other = (ADServerDetail) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals = ((this.serverId == null && other.getServerId() == null) || (this.serverId != null && this.serverId.equals(other.getServerId())))
                && ((this.serverName == null && other.getServerName() == null) || (this.serverName != null && this.serverName.equals(other.getServerName())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each non-null field's hash, with int overflow wrapping. For
        // serverId "a" (hash 97) and a null serverName the result is 1 + 97 = 98. Equal objects
        // get equal sums, since equals compares the same two fields.
        int _hashCode = 1;
        if (getServerId() != null) {
            _hashCode += getServerId().hashCode();
        }
        if (getServerName() != null) {
            _hashCode += getServerName().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is ignored. Each call builds a new BeanSerializer over the shared typeDesc, for
     * whatever Java and XML types Axis passes in.
     */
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

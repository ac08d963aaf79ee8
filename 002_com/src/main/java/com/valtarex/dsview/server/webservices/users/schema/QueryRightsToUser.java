/*
 * Wraps one QueryRightsToUserRequestType under the element name queryRightsToUserRequest so Axis
 * BeanSerializer and BeanDeserializer can map it to and from XML. Equality and hashing both
 * delegate to the wrapped request, with per-instance flags stopping infinite recursion if a
 * comparison or hash cycles back to this object.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class QueryRightsToUser
        implements
            Serializable {

    /**
     * Is null when never set, and also when the element is missing from incoming XML, since its
     * minimum occurrence is 0.
     */
    private QueryRightsToUserRequestType queryRightsToUserRequest;

    /**
     * Non-null only during equals. A re-entrant call then returns true just for the object already
     * being compared.
     */
    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    /**
     * The true argument allows lookups in parent class descriptions.
     */
    private static TypeDesc typeDesc = new TypeDesc(QueryRightsToUser.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("queryRightsToUserRequest");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public QueryRightsToUser() {
    }

    public QueryRightsToUser(QueryRightsToUserRequestType queryRightsToUserRequest) {
        this.queryRightsToUserRequest = queryRightsToUserRequest;
    }

    public QueryRightsToUserRequestType getQueryRightsToUserRequest() {
        return queryRightsToUserRequest;
    }

    public void setQueryRightsToUserRequest(QueryRightsToUserRequestType queryRightsToUserRequest) {
        this.queryRightsToUserRequest = queryRightsToUserRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof QueryRightsToUser)) {
            return false;
        }
        // The cast cannot fail here, because the instanceof test above already returned for other
        // types.
        QueryRightsToUser other = (QueryRightsToUser) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Equal when both hold null, or when the held request's equals accepts the other one. null
        // on one side against a value on the other is unequal.
        boolean _equals = ((this.queryRightsToUserRequest == null && other.getQueryRightsToUserRequest() == null) || (this.queryRightsToUserRequest != null && this.queryRightsToUserRequest.equals(other.getQueryRightsToUserRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the wrapped request's hash, so a wrapper around null hashes to 1. A
        // re-entrant call sees __hashCodeCalc set and gets 0.
        int _hashCode = 1;
        if (getQueryRightsToUserRequest() != null) {
            _hashCode += getQueryRightsToUserRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is ignored. A new serializer is made per call, all sharing the static typeDesc.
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

/*
 * Wraps a QueryMacroRequestType as the single element of a query-macro message. Axis builds the
 * bean serializer and deserializer from the static type description. equals and hashCode defer to
 * the wrapped request and use flags that stop recursion if the comparison or hash reenters this
 * object.
 */
package com.valtarex.dsview.server.webservices.macros.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class QueryMacro
        implements
            Serializable {

    private QueryMacroRequestType queryMacroRequest;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(QueryMacro.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        // If the element is absent, queryMacroRequest is left null. nillable false allows no
        // explicit nil for it.
        elemField.setFieldName("queryMacroRequest");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public QueryMacro() {
    }

    public QueryMacro(QueryMacroRequestType queryMacroRequest) {
        this.queryMacroRequest = queryMacroRequest;
    }

    public QueryMacroRequestType getQueryMacroRequest() {
        return queryMacroRequest;
    }

    public void setQueryMacroRequest(QueryMacroRequestType queryMacroRequest) {
        this.queryMacroRequest = queryMacroRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof QueryMacro)) {
            return false;
        }
        QueryMacro other = (QueryMacro) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // The marker is set before delegating, so any reentrant call on this object during the
        // nested comparison takes the identity branch above.
        __equalsCalc = obj;
        boolean _equals = ((this.queryMacroRequest == null && other.getQueryMacroRequest() == null) || (this.queryMacroRequest != null && this.queryMacroRequest.equals(other.getQueryMacroRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The result is 1 for a null request, otherwise 1 plus its hash. The flag set above makes
        // a nested call return 0 instead of looping.
        int _hashCode = 1;
        if (getQueryMacroRequest() != null) {
            _hashCode += getQueryMacroRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is not used. The serializer is built from the caller's Java and XML types plus this
     * class's shared description.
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

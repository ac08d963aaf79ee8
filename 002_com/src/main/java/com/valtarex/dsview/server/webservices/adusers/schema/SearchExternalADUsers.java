/*
 * Wraps one SearchExternalADUsersRequestType so Apache Axis can write it to XML and read it back
 * with bean serializers driven by a static TypeDesc. The static block registers the single element
 * before the serializer factories hand out that descriptor. equals and hashCode defer to the
 * wrapped request and stop recursion with instance flags.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class SearchExternalADUsers
        implements
            Serializable {

    private SearchExternalADUsersRequestType searchExternalADUsersRequest;

    /**
     * Holds the argument of the comparison in progress and is cleared afterwards. A re-entrant
     * call through a cycle answers by identity against it.
     */
    private Object __equalsCalc = null;

    /**
     * True only while hashCode is computing; a nested call on this instance returns 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(SearchExternalADUsers.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("searchExternalADUsersRequest");
        // minOccurs 0 makes the request element optional; when it is absent, the getter returns
        // null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public SearchExternalADUsers() {
    }

    public SearchExternalADUsers(SearchExternalADUsersRequestType searchExternalADUsersRequest) {
        this.searchExternalADUsersRequest = searchExternalADUsersRequest;
    }

    public SearchExternalADUsersRequestType getSearchExternalADUsersRequest() {
        return searchExternalADUsersRequest;
    }

    public void setSearchExternalADUsersRequest(SearchExternalADUsersRequestType searchExternalADUsersRequest) {
        this.searchExternalADUsersRequest = searchExternalADUsersRequest;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof SearchExternalADUsers)) {
            return false;
        }
        SearchExternalADUsers other = (SearchExternalADUsers) obj;
        // Reached only with a non-null instance of this class, since instanceof already rejected
        // null and other types.
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Equal when both requests are null, or when this request is non-null and equals the
        // other's.
        boolean _equals = ((this.searchExternalADUsersRequest == null && other.getSearchExternalADUsersRequest() == null) || (this.searchExternalADUsersRequest != null && this.searchExternalADUsersRequest.equals(other.getSearchExternalADUsersRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is 1 plus the request's hash, so a wrapper with no request hashes to 1.
        int _hashCode = 1;
        if (getSearchExternalADUsersRequest() != null) {
            _hashCode += getSearchExternalADUsersRequest().hashCode();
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
        // mechType is ignored; each call pairs a new serializer with the one static descriptor.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // Uses the same descriptor as the serializer, so reading and writing agree on the element
        // set.
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

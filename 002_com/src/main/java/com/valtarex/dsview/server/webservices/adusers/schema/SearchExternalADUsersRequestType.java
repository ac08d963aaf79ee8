/*
 * Holds the two inputs of an external user search, a server and a search string, as an Axis bean.
 * The static block registers both as optional, non-nillable elements, and the serializer factories
 * pass that descriptor to Axis bean serializers. equals compares the two strings null-safely, and
 * hashCode sums their hashes. Both methods are synchronized and guarded against re-entry.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class SearchExternalADUsersRequestType
        implements
            Serializable {

    private String adServer;

    private String searchString;

    /**
     * Non-null only during equals. A re-entrant comparison on this instance returns whether the
     * argument is the object already being compared.
     */
    private Object __equalsCalc = null;

    /**
     * Marks a hashCode in progress so that a nested call returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(SearchExternalADUsersRequestType.class,
            true);

    static {
        ElementDesc elemField;

        // Both elements get minOccurs 0, so a search may omit either one, which leaves the
        // matching field null.
        elemField = new ElementDesc();
        elemField.setFieldName("adServer");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("searchString");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public SearchExternalADUsersRequestType() {
    }

    /**
     * Either argument may be null; equals and hashCode treat null fields as matching only other
     * nulls.
     */
    public SearchExternalADUsersRequestType(String adServer, String searchString) {
        this.adServer = adServer;
        this.searchString = searchString;
    }

    public String getAdServer() {
        return adServer;
    }

    public void setAdServer(String adServer) {
        this.adServer = adServer;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof SearchExternalADUsersRequestType)) {
            return false;
        }
        SearchExternalADUsersRequestType other = (SearchExternalADUsersRequestType) obj;
        if (this == obj)
            return true;
        // A comparison on this instance is already running, so only the very object being compared
        // is reported equal.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Both fields must match: both null, or this side non-null and equal. A null adServer
        // against "x" is therefore unequal.
        boolean _equals = ((this.adServer == null && other.getAdServer() == null) || (this.adServer != null && this.adServer.equals(other.getAdServer())))
                && ((this.searchString == null && other.getSearchString() == null) || (this.searchString != null && this.searchString.equals(other.getSearchString())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash starts at 1 and adds each non-null string's hash. For adServer "a" (97) and
        // searchString "b" (98), the hash is 1 + 97 + 98 = 196.
        int _hashCode = 1;
        if (getAdServer() != null) {
            _hashCode += getAdServer().hashCode();
        }
        if (getSearchString() != null) {
            _hashCode += getSearchString().hashCode();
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
        // mechType is ignored; a new serializer is built per call over the shared descriptor.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

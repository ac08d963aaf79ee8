/*
 * Holds an adServer string and an array of ADUserDetail as an Axis 1 bean. The static TypeDesc
 * lists both as optional, non-nillable elements. getSerializer and getDeserializer hand that one
 * shared descriptor to Axis's BeanSerializer and BeanDeserializer, which move values in and out
 * through the public getters and setters. equals and hashCode compare and hash both fields by
 * value, and each uses a per-instance flag so that reaching this object again during the same call
 * cannot recurse forever.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class DeleteADUsersRequestType
        implements
            Serializable {

    private String adServer;

    private ADUserDetail[] adUsersDetail;

    /**
     * Holds the object being compared while equals runs. A nested call on this instance during
     * that time answers only by identity against it instead of comparing again. Null when no
     * comparison is in progress.
     */
    private Object __equalsCalc = null;

    /**
     * True only while hashCode is running. A nested call in that window returns 0 rather than
     * recursing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * One descriptor shared by every instance and by every serializer and deserializer made below.
     * The true flag lets Axis also search superclass descriptors.
     */
    private static TypeDesc typeDesc = new TypeDesc(DeleteADUsersRequestType.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("adServer");
        // With minOccurs 0 the element may be absent from the XML, which leaves adServer null
        // after deserializing. Nillable false marks it as not taking an explicit nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("adUsersDetail");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public DeleteADUsersRequestType() {
    }

    /**
     * Stores the array reference as given, without copying. Later changes to that array show
     * through the getter, equals and hashCode.
     */
    public DeleteADUsersRequestType(String adServer, ADUserDetail[] adUsersDetail) {
        this.adServer = adServer;
        this.adUsersDetail = adUsersDetail;
    }

    public String getAdServer() {
        return adServer;
    }

    public void setAdServer(String adServer) {
        this.adServer = adServer;
    }

    public ADUserDetail[] getAdUsersDetail() {
        return adUsersDetail;
    }

    public void setAdUsersDetail(ADUserDetail[] adUsersDetail) {
        this.adUsersDetail = adUsersDetail;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DeleteADUsersRequestType)) {
            return false;
        }
        DeleteADUsersRequestType other = (DeleteADUsersRequestType) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Two nulls match, while a null and a non-null never do. Arrays compare element by element
        // through ADUserDetail's equals, so an empty array is not equal to a null one.
        boolean _equals = ((this.adServer == null && other.getAdServer() == null) || (this.adServer != null && this.adServer.equals(other.getAdServer())))
                && ((this.adUsersDetail == null && other.getAdUsersDetail() == null) || (this.adUsersDetail != null && java.util.Arrays.equals(this.adUsersDetail, other.getAdUsersDetail())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getAdServer() != null) {
            _hashCode += getAdServer().hashCode();
        }
        if (getAdUsersDetail() != null) {
            // Adds each non-null element's hash to the running sum, and int overflow simply wraps.
            // For example, a null adServer and two elements hashing 10 and 20 give 1 + 10 + 20 =
            // 31. Because addition ignores order, a reordered array hashes the same even though
            // equals tells the two apart.
            for (int i = 0; i < java.lang.reflect.Array.getLength(getAdUsersDetail()); i++) {
                Object obj = java.lang.reflect.Array.get(getAdUsersDetail(), i);
                if (obj != null && !obj.getClass().isArray()) {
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
        // mechType is ignored. Each call builds a new BeanSerializer bound to the shared typeDesc.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

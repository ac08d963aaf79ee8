/*
 * Holds one optional UserDetail and describes it to Apache Axis, so that BeanSerializer and
 * BeanDeserializer can turn the bean into XML and back. The static TypeDesc is filled once when
 * the class loads, and every serializer or deserializer made by the factory methods reads that one
 * descriptor. equals and hashCode compare by value on userDetail. Both are synchronized and set
 * per-instance flags, so a reference cycle that leads back to this object ends instead of
 * recursing forever.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetUserEffectiveRightsRequestType
        implements
            Serializable {

    private UserDetail userDetail;

    /**
     * Holds the object being compared while equals runs on this instance; null means no comparison
     * is in progress.
     */
    private Object __equalsCalc = null;

    /**
     * True only while hashCode is running, so a call that re-enters through a cycle returns 0
     * instead of recursing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Shared by all instances and filled by the static block below before any serializer can use
     * it.
     */
    private static TypeDesc typeDesc = new TypeDesc(GetUserEffectiveRightsRequestType.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("userDetail");
        // minOccurs 0 lets the element be left out; nillable false means it is never written as an
        // explicit nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GetUserEffectiveRightsRequestType() {
    }

    public GetUserEffectiveRightsRequestType(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetUserEffectiveRightsRequestType)) {
            return false;
        }
        GetUserEffectiveRightsRequestType other = (GetUserEffectiveRightsRequestType) obj;
        if (this == obj)
            return true;
        // A nested call made during a comparison answers by identity with the object already being
        // compared, which breaks cycles.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Null on both sides counts as equal; otherwise UserDetail.equals decides, and a null on
        // the other side only gives false.
        boolean _equals = ((this.userDetail == null && other.getUserDetail() == null) || (this.userDetail != null && this.userDetail.equals(other.getUserDetail())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the field hash, so a null userDetail gives 1 and one that hashes to
        // 41 gives 42.
        int _hashCode = 1;
        if (getUserDetail() != null) {
            _hashCode += getUserDetail().hashCode();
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
        // mechType is ignored; each call returns a new serializer bound to the shared static
        // typeDesc.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

/*
 * Holds one optional UserGroupDetail and exposes it to Axis through a static TypeDesc, so
 * BeanSerializer and BeanDeserializer can map the bean to XML. The descriptor is built once at
 * class load and shared by every serializer made by the factory methods. equals and hashCode
 * compare by value on userGroupDetail. Both are synchronized and use per-instance flags so that a
 * cycle in the object graph ends instead of recursing.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetUsersAssignedToUserGroupRequestType
        implements
            Serializable {

    /**
     * Nullable; both equals and hashCode handle null.
     */
    private UserGroupDetail userGroupDetail;

    /**
     * Records the object being compared while equals is running; null at all other times.
     */
    private Object __equalsCalc = null;

    /**
     * Marks a hashCode call in progress so a nested call returns 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(GetUsersAssignedToUserGroupRequestType.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("userGroupDetail");
        // minOccurs 0 makes the element optional; nillable false means no explicit nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GetUsersAssignedToUserGroupRequestType() {
    }

    public GetUsersAssignedToUserGroupRequestType(UserGroupDetail userGroupDetail) {
        this.userGroupDetail = userGroupDetail;
    }

    public UserGroupDetail getUserGroupDetail() {
        return userGroupDetail;
    }

    public void setUserGroupDetail(UserGroupDetail userGroupDetail) {
        this.userGroupDetail = userGroupDetail;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetUsersAssignedToUserGroupRequestType)) {
            return false;
        }
        GetUsersAssignedToUserGroupRequestType other = (GetUsersAssignedToUserGroupRequestType) obj;
        if (this == obj)
            return true;
        // During a comparison already in progress, a re-entrant call answers by identity with the
        // recorded object, which ends cycles.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Null on both sides is equal; otherwise UserGroupDetail.equals decides.
        boolean _equals = ((this.userGroupDetail == null && other.getUserGroupDetail() == null) || (this.userGroupDetail != null && this.userGroupDetail.equals(other.getUserGroupDetail())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the field hash: null gives 1, a detail hashing to 7 gives 8.
        int _hashCode = 1;
        if (getUserGroupDetail() != null) {
            _hashCode += getUserGroupDetail().hashCode();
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
        // mechType is not used; each deserializer is new but reads the shared static typeDesc.
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

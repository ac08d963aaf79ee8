/*
 * Holds a user group id and name as optional strings for Axis XML binding. The static block adds
 * both fields to the shared type description at class load. The static factories pass it to bean
 * serializers. The second field is spelled usergroupname, all lower case, and the description,
 * field and accessors all use that exact spelling. equals and hashCode use both fields with
 * reentry guards.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class UsergroupNameDetail
        implements
            Serializable {

    private String usergroupId;

    private String usergroupname;

    /**
     * Carries the object under comparison during equals, so a reentrant call with it returns true
     * at once. It is reset to null before returning.
     */
    private Object __equalsCalc = null;

    /**
     * True during hashCode only, so a nested call returns 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(UsergroupNameDetail.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        // Must match the property name of getUsergroupId and setUsergroupId for the bean
        // serializer to find them.
        elemField.setFieldName("usergroupId");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        // Matches the lower-case getUsergroupname and setUsergroupname pair. Changing the case on
        // only one side would break the link between element and accessors.
        elemField.setFieldName("usergroupname");
        // Optional element, so a null name may be left out.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UsergroupNameDetail() {
    }

    public UsergroupNameDetail(String usergroupId, String usergroupname) {
        this.usergroupId = usergroupId;
        this.usergroupname = usergroupname;
    }

    public String getUsergroupId() {
        return usergroupId;
    }

    public void setUsergroupId(String usergroupId) {
        this.usergroupId = usergroupId;
    }

    public String getUsergroupname() {
        return usergroupname;
    }

    public void setUsergroupname(String usergroupname) {
        this.usergroupname = usergroupname;
    }

    public synchronized boolean equals(Object obj) {
        // Rejects null and other types before comparing identity.
        if (!(obj instanceof UsergroupNameDetail)) {
            return false;
        }
        UsergroupNameDetail other = (UsergroupNameDetail) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Both fields must match. Two nulls match, and a null against a value does not.
        boolean _equals = ((this.usergroupId == null && other.getUsergroupId() == null) || (this.usergroupId != null && this.usergroupId.equals(other.getUsergroupId())))
                && ((this.usergroupname == null && other.getUsergroupname() == null) || (this.usergroupname != null && this.usergroupname.equals(other.getUsergroupname())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // 1 plus each non-null field hash. For example, ("1", "a") gives 1 + 49 + 97 = 147, and
        // two nulls give 1.
        int _hashCode = 1;
        if (getUsergroupId() != null) {
            _hashCode += getUsergroupId().hashCode();
        }
        if (getUsergroupname() != null) {
            _hashCode += getUsergroupname().hashCode();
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
        // mechType is not read. Only the passed types and this class's field list shape the
        // serializer.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

/*
 * Describes one right as three optional strings: an id, a name and a status. The static TypeDesc
 * declares all three elements for the Axis bean mapping, and the factories pass it to bean
 * serializers. equals compares all three strings. hashCode sums their hashes starting from 1.
 * Instances are compared element by element when a request's array of rights is checked.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class RightDetail
        implements
            Serializable {

    /**
     * Any of the three strings may be null; null equals only null in the comparison below.
     */
    private String rightId;

    private String rightName;

    private String rightStatus;

    /**
     * Non-null only during equals; a nested call on this instance then answers by identity.
     */
    private Object __equalsCalc = null;

    /**
     * Set only while hashCode runs; a re-entrant call returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(RightDetail.class,
            true);

    static {
        ElementDesc elemField;

        // All three elements are optional and never written as an explicit nil; each absent one
        // leaves its field null.
        elemField = new ElementDesc();
        elemField.setFieldName("rightId");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("rightName");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName("rightStatus");
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public RightDetail() {
    }

    /**
     * Takes the values as given, with no check on the content of any field.
     */
    public RightDetail(String rightId, String rightName, String rightStatus) {
        this.rightId = rightId;
        this.rightName = rightName;
        this.rightStatus = rightStatus;
    }

    public String getRightId() {
        return rightId;
    }

    public void setRightId(String rightId) {
        this.rightId = rightId;
    }

    public String getRightName() {
        return rightName;
    }

    public void setRightName(String rightName) {
        this.rightName = rightName;
    }

    public String getRightStatus() {
        return rightStatus;
    }

    public void setRightStatus(String rightStatus) {
        this.rightStatus = rightStatus;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof RightDetail)) {
            return false;
        }
        RightDetail other = (RightDetail) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // All three strings must match case-sensitively. For example, a status of "On" and a
        // status of "on" make two otherwise identical rights unequal.
        boolean _equals = ((this.rightId == null && other.getRightId() == null) || (this.rightId != null && this.rightId.equals(other.getRightId())))
                && ((this.rightName == null && other.getRightName() == null) || (this.rightName != null && this.rightName.equals(other.getRightName())))
                && ((this.rightStatus == null && other.getRightStatus() == null) || (this.rightStatus != null && this.rightStatus.equals(other.getRightStatus())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each non-null string hash. With id "a", name "b" and a null status
        // the result is 1 + 97 + 98 = 196. Swapping id and name gives the same 196, yet equals
        // reports the two as different.
        int _hashCode = 1;
        if (getRightId() != null) {
            _hashCode += getRightId().hashCode();
        }
        if (getRightName() != null) {
            _hashCode += getRightName().hashCode();
        }
        if (getRightStatus() != null) {
            _hashCode += getRightStatus().hashCode();
        }
        // Reset before returning so that the next call computes the full value again.
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // mechType plays no part; the bean serializer reads field layout from typeDesc.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

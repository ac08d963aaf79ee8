package com.valtarex.dsview.server.webservices.users.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class UserGroupDetail implements Serializable {
    private String groupId;

    private String groupName;

    private String groupType;

    /**
     * Holds the object being compared while equals runs, so that a nested equals call on this
     * instance answers by identity. It is reset to null before equals returns.
     */
    private Object __equalsCalc = null;

    /**
     * True only while hashCode is running, so that a nested call on this instance returns 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(UserGroupDetail.class, true);

    static {
        // Each block below creates a new ElementDesc and sets its field name, XML name and type
        // before adding it to typeDesc.
        typeDesc.setXmlType(new QName(decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toDecodeBuffer("")));
        elemField.setXmlName(new QName(decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer(""))));
        elemField.setXmlType(new QName(decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer(""))));
        // A minimum occurrence of zero lets this element be absent from the XML.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toDecodeBuffer("")));
        elemField.setXmlName(new QName(decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer(""))));
        elemField.setXmlType(new QName(decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toDecodeBuffer("")));
        elemField.setXmlName(new QName(decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer(""))));
        elemField.setXmlType(new QName(decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UserGroupDetail() {
    }

    public UserGroupDetail(String groupId, String groupName, String groupType) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof UserGroupDetail)) return false;
        UserGroupDetail other = (UserGroupDetail) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A non-null marker means a comparison on this instance is already under way; the result
        // is then true only for that same object.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // A property matches when both values are null or the values are equal, so null against
        // "x" fails both clauses.
        _equals = true && ((groupId == null && other.getGroupId() == null) || (groupId != null && groupId.equals(other.getGroupId()))) && ((groupName == null && other.getGroupName() == null) || (groupName != null && groupName.equals(other.getGroupName()))) && ((groupType == null && other.getGroupType() == null) || (groupType != null && groupType.equals(other.getGroupType())));
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Sums the hashes of the non-null properties, starting at 1. For example, "a", "b" and
        // null give 1 + 97 + 98 = 196.
        int _hashCode = 1;
        if (getGroupId() != null) {
            _hashCode += getGroupId().hashCode();
        }
        if (getGroupName() != null) {
            _hashCode += getGroupName().hashCode();
        }
        if (getGroupType() != null) {
            _hashCode += getGroupType().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is ignored; the caller's Java and XML types are combined with the shared typeDesc.
     */
    public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Returns the characters unchanged, except that a single character is first XORed with 115.
     * decodeString then applies its index-0 key on top of that.
     */
    private static char[] toDecodeBuffer(String data) {
        char[] cs = data.toCharArray();
        if (cs.length < 2) {
            cs[0] = (char) (cs[0] ^ 115);
        }
        return cs;
    }

    // XOR-decodes the buffer in place with a repeating five-value key.
    private static String decodeString(char[] chars) {
        // Index k uses key slot k % 5, so index 6 uses the second value (30). The passed array is
        // overwritten in place.
        for (int k = 0; k < chars.length; k++) {
            int key;
            switch (k % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[k] = (char) (chars[k] ^ key);
        }

        // intern returns the pooled instance, so equal results share one String.
        return new String(chars).intern();
    }
}

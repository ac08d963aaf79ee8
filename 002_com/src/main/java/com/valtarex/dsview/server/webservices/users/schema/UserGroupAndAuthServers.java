/*
 * Holds three string properties as a JavaBean that Apache Axis can map to and from XML. When the
 * class loads, a static block fills the shared TypeDesc with the bean's XML type and one element
 * descriptor per property. Each descriptor may be left out of the XML, and each name in it comes
 * from passing a literal through toDecodeBuffer and then decodeString. getSerializer and
 * getDeserializer hand that TypeDesc to Axis's bean serializer and deserializer. equals and
 * hashCode cover all three properties, each guarded against reentry on the same instance.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class UserGroupAndAuthServers implements Serializable {
    private String userGroupOid;

    private String userGroupName;

    private String authServerOid;

    private String authServerName;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc = new TypeDesc(UserGroupAndAuthServers.class, true);

    static {
        typeDesc.setXmlType(new QName(decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toDecodeBuffer("")));
        elemField.setXmlName(new QName(decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer(""))));
        elemField.setXmlType(new QName(decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toDecodeBuffer("")));
        elemField.setXmlName(new QName(decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer(""))));
        elemField.setXmlType(new QName(decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toDecodeBuffer("")));
        elemField.setXmlName(new QName(decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer(""))));
        elemField.setXmlType(new QName(decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toDecodeBuffer("")));
        elemField.setXmlName(new QName(decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer(""))));
        elemField.setXmlType(new QName(decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UserGroupAndAuthServers() {
    }

    public UserGroupAndAuthServers(String userGroupOid, String userGroupName, String authServerOid, String authServerName) {
        this.userGroupOid = userGroupOid;
        this.userGroupName = userGroupName;
        this.authServerOid = authServerOid;
        this.authServerName = authServerName;
    }

    public String getUserGroupOid() {
        return userGroupOid;
    }

    public void setUserGroupOid(String userGroupOid) {
        this.userGroupOid = userGroupOid;
    }

    public String getUserGroupName() {
        return userGroupName;
    }

    public void setUserGroupName(String userGroupName) {
        this.userGroupName = userGroupName;
    }

    public String getAuthServerOid() {
        return authServerOid;
    }

    public void setAuthServerOid(String authServerOid) {
        this.authServerOid = authServerOid;
    }

    public String getAuthServerName() {
        return authServerName;
    }

    public void setAuthServerName(String authServerName) {
        this.authServerName = authServerName;
    }

    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof UserGroupAndAuthServers)) return false;
        UserGroupAndAuthServers other = (UserGroupAndAuthServers) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = true && ((userGroupOid == null && other.getUserGroupOid() == null) || (userGroupOid != null && userGroupOid.equals(other.getUserGroupOid()))) && ((userGroupName == null && other.getUserGroupName() == null) || (userGroupName != null && userGroupName.equals(other.getUserGroupName()))) && ((authServerOid == null && other.getAuthServerOid() == null) || (authServerOid != null && authServerOid.equals(other.getAuthServerOid()))) && ((authServerName == null && other.getAuthServerName() == null) || (authServerName != null && authServerName.equals(other.getAuthServerName())));
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getUserGroupOid() != null) {
            _hashCode += getUserGroupOid().hashCode();
        }
        if (getUserGroupName() != null) {
            _hashCode += getUserGroupName().hashCode();
        }
        if (getAuthServerOid() != null) {
            _hashCode += getAuthServerOid().hashCode();
        }
        if (getAuthServerName() != null) {
            _hashCode += getAuthServerName().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    private static char[] toDecodeBuffer(String data) {
        char[] cs = data.toCharArray();
        if (cs.length < 2) {
            cs[0] = (char) (cs[0] ^ 73);
        }
        return cs;
    }

    // XOR-decodes the buffer in place with a repeating five-value key.
    private static String decodeString(char[] chars) {
        for (int k = 0; k < chars.length; k++) {
            int key;
            switch (k % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[k] = (char) (chars[k] ^ key);
        }

        return new String(chars).intern();
    }
}

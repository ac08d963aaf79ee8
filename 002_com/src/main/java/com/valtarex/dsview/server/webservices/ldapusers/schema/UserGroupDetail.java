/*
 * Holds one group's id, name and type as a serializable bean, and describes those three properties
 * to Apache Axis so SOAP data can be turned into an instance and back. The static initializer
 * fills a shared TypeDesc with one optional, non-nillable element per property. getSerializer and
 * getDeserializer hand that same TypeDesc to the Axis bean serializer and deserializer, which read
 * and write the fields through the getters and setters. equals and hashCode compare all three
 * strings, and each keeps a per-instance flag so that a call which reaches the same object again
 * while it is still running returns at once instead of recursing. The names inside the type
 * metadata come from the two private character helpers at the end.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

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
     * Holds the object being compared while equals runs, and is null otherwise, so a reentrant
     * call can answer with an identity check instead of comparing fields again.
     */
    private Object __equalsCalc = null;

    /**
     * True while hashCode is computing, so a reentrant call returns 0 instead of looping.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Shared by every serializer and deserializer that getSerializer and getDeserializer return,
     * so whatever the static block puts here shapes all of them.
     */
    private static TypeDesc typeDesc = new TypeDesc(
            UserGroupDetail.class, true);

    static {
        typeDesc.setXmlType(new QName(
                xorCharsToString(stringToXorChars("")),
                xorCharsToString(stringToXorChars(""))));
        // Each of the three blocks describes one property. Min occurs 0 lets the element be absent
        // from the XML, and non-nillable means it may not be sent as an explicit nil.
        ElementDesc elemField = new ElementDesc();
        elemField
                .setFieldName(xorCharsToString(stringToXorChars("")));
        elemField
                .setXmlName(new QName(
                        xorCharsToString(stringToXorChars("")),
                        xorCharsToString(stringToXorChars(""))));
        elemField
                .setXmlType(new QName(
                        xorCharsToString(stringToXorChars("")),
                        xorCharsToString(stringToXorChars(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField
                .setFieldName(xorCharsToString(stringToXorChars("")));
        elemField
                .setXmlName(new QName(
                        xorCharsToString(stringToXorChars("")),
                        xorCharsToString(stringToXorChars(""))));
        elemField
                .setXmlType(new QName(
                        xorCharsToString(stringToXorChars("")),
                        xorCharsToString(stringToXorChars(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField
                .setFieldName(xorCharsToString(stringToXorChars("")));
        elemField
                .setXmlName(new QName(
                        xorCharsToString(stringToXorChars("")),
                        xorCharsToString(stringToXorChars(""))));
        elemField
                .setXmlType(new QName(
                        xorCharsToString(stringToXorChars("")),
                        xorCharsToString(stringToXorChars(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UserGroupDetail() {
    }

    /**
     * Stores the given references as they are. Null is allowed, and equals and hashCode treat it
     * as a value of its own.
     */
    public UserGroupDetail(String groupId, String groupName,
            String groupType) {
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
        // Null fails here as well as any other type, since instanceof is false for null.
        if (!(obj instanceof UserGroupDetail))
            return false;
        UserGroupDetail other = (UserGroupDetail) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        // A comparison on this instance is already in progress on the same thread (the method is
        // synchronized and monitors are reentrant), so the answer is identity with the object that
        // started it.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each field matches when both sides are null or the two are equal by String.equals. For
        // example, ("1","Admins",null) equals ("1","Admins",null) but not ("1","Admins","local").
        _equals = true
                && ((this.groupId == null && other.getGroupId() == null) || (this.groupId != null && this.groupId
                        .equals(other.getGroupId())))
                && ((this.groupName == null && other.getGroupName() == null) || (this.groupName != null && this.groupName
                        .equals(other.getGroupName())))
                && ((this.groupType == null && other.getGroupType() == null) || (this.groupType != null && this.groupType
                        .equals(other.getGroupType())));
        // Cleared so that the next, unrelated call compares fields again.
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null field, so all-null fields give 1, and
        // only groupId "a" gives 1 + 97 = 98. Because this is a plain sum, swapping values between
        // fields gives the same hash, and only equals tells those objects apart.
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

    public static Serializer getSerializer(String mechType,
            Class _javaType, QName _xmlType) {
        // mechType is not used. The Java and XML types come from the caller, while the property
        // layout always comes from typeDesc.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType,
            Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Turns a literal into a char array for xorCharsToString. When the string is shorter than two
     * characters, the first character is XORed with one more constant beforehand.
     */
    private static char[] stringToXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 112;
        }

        return chars;
    }

    /**
     * XORs each character with one of five key values, chosen by index modulo 5, so indexes 0 and
     * 5 use the same key. The result is written into the array that was passed in, not into a
     * copy, and then interned so that equal names share one String instance.
     */
    private static String xorCharsToString(char[] chars) {
        char[] clone = chars;

        for (int i = 0, n = clone.length; i < n; i++) {
            char xorVal;
            switch (i % 5) {
            case 0:
                xorVal = (char) 39;
                break;
            case 1:
                xorVal = (char) 49;
                break;
            case 2:
                xorVal = (char) 47;
                break;
            case 3:
                xorVal = (char) 80;
                break;
            default:
                xorVal = (char) 112;
            }
            clone[i] ^= xorVal;
        }

        return new String(clone).intern();
    }
}

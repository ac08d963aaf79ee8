/*
 * Carries a user group's name and its integer preemption level as a serializable Apache Axis bean.
 * A static initializer records the class's XML type and two non-nillable element descriptors in a
 * shared TypeDesc. The names in those descriptors come from the private toCharArray and
 * decodeString helpers. The static serializer and deserializer factories bind Axis's bean
 * serializer and deserializer to that metadata. equals and hashCode are synchronized and guard
 * against re-entry with instance flags.
 */
package com.valtarex.dsview.server.webservices.users.schema;

public class UserGroupList  implements java.io.Serializable {

    private java.lang.String userGroupName;

    private int groupPreemptionLevel;

    /**
     * Same re-entry guards as the other bean: the object under comparison while equals runs, and a
     * flag set while hashCode sums the fields.
     */
    private java.lang.Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;

    private static org.apache.axis.description.TypeDesc typeDesc =
            new org.apache.axis.description.TypeDesc(UserGroupList.class, true);

    static {
        // Runs once at class load and adds exactly two element descriptors, one per property,
        // after setting the class's XML type. Each name is decoded from an encoded literal.
        typeDesc.setXmlType(new javax.xml.namespace.QName(decodeString(toCharArray("")), decodeString(toCharArray(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toCharArray("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toCharArray("")), decodeString(toCharArray(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toCharArray("")), decodeString(toCharArray(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toCharArray("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toCharArray("")), decodeString(toCharArray(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toCharArray("")), decodeString(toCharArray(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UserGroupList() {
    }

    /**
     * Stores both values unchecked; userGroupName may be null, and groupPreemptionLevel may be any
     * int, including negative values.
     */
    public UserGroupList(
            java.lang.String userGroupName,
            int groupPreemptionLevel) {
        this.userGroupName = userGroupName;
        this.groupPreemptionLevel = groupPreemptionLevel;
    }


    /**
     * Gets the userGroupName value for this UserGroupList.
     * 
     * @return userGroupName
     */
    public java.lang.String getUserGroupName() {
        return userGroupName;
    }


    /**
     * Sets the userGroupName value for this UserGroupList.
     * 
     * @param userGroupName
     */
    public void setUserGroupName(java.lang.String userGroupName) {
        this.userGroupName = userGroupName;
    }


    /**
     * Gets the groupPreemptionLevel value for this UserGroupList.
     * 
     * @return groupPreemptionLevel
     */
    public int getGroupPreemptionLevel() {
        return groupPreemptionLevel;
    }


    /**
     * Sets the groupPreemptionLevel value for this UserGroupList.
     * 
     * @param groupPreemptionLevel
     */
    public void setGroupPreemptionLevel(int groupPreemptionLevel) {
        this.groupPreemptionLevel = groupPreemptionLevel;
    }

    /**
     * The name is compared null-safely and the level with ==. For example, ("G", 2) against ("G",
     * 3) is unequal, and (null, 2) against (null, 2) is equal.
     */
    @Override
    public synchronized boolean equals(Object other) {
        if (!(other instanceof UserGroupList))
            return false;
        UserGroupList ugdtr = (UserGroupList) other;
        if (other == null)
            return false;
        if (this == other)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == other);
        }
        __equalsCalc = other;
        boolean equal;

        equal = ((this.userGroupName == null && ugdtr.getUserGroupName() == null) || (this.userGroupName != null && this.userGroupName
                .equals(ugdtr.getUserGroupName())))
                && (this.groupPreemptionLevel == ugdtr.getGroupPreemptionLevel());
        __equalsCalc = null;
        return equal;
    }

    /**
     * Computes 1 + the name's hash (when the name is non-null) + the raw level, so a null name
     * with level 3 gives 4. A re-entrant call returns 0.
     */
    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getUserGroupName() != null) {
            _hashCode += getUserGroupName().hashCode();
        }
        _hashCode += getGroupPreemptionLevel();
        __hashCodeCalc = false;
        return _hashCode;
    }


    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Returns a fresh BeanSerializer on every call, sharing the class-wide typeDesc; mechType
        // is not used.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,  
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }
    
    // Strings shorter than two characters get an extra XOR on their first character
    private static char[] toCharArray(String s)
    {
        char[] ach = s.toCharArray();
        // A one-character input is XORed with 0x27 here and again by decodeString at position 0;
        // longer inputs are left as they are.
        if(ach.length < 2)
            ach[0] = (char)(ach[0] ^ 0x27);
        return ach;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] ach)
    {
        // Decodes in place with a key that repeats every five positions; for example, index 5
        // gives 5 % 5 = 0 and uses 62, the same key as index 0.
        for(int i = 0; i < ach.length; i++)
        {
            int j;
            switch(i % 5)
            {
            case 0:
                j = 62;
                break;

            case 1:
                j = 75;
                break;

            case 2:
                j = 64;
                break;

            case 3:
                j = 37;
                break;

            default:
                j = 39;
                break;
            }
            ach[i] = (char)(ach[i] ^ j);
        }

        // Interning lets every decode of the same text share one String instance.
        return (new String(ach)).intern();
    }
}

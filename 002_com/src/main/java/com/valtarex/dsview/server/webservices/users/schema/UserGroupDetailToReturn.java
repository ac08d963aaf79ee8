/*
 * Holds five string properties of a user group (group name, group type, authentication server name
 * and id, and preemption level) as a serializable bean for the Apache Axis SOAP layer. The static
 * initializer fills one shared TypeDesc with the class's XML type and one non-nillable element per
 * property. getSerializer and getDeserializer hand that same TypeDesc to Axis's bean serializer
 * and deserializer, which read and write the fields through the getters and setters. The XML names
 * in that metadata are built at class load by passing literals through toCharArray and then
 * decodeString. equals and hashCode are synchronized and use instance flags to stop re-entrant
 * comparison or hashing.
 */
package com.valtarex.dsview.server.webservices.users.schema;

public class UserGroupDetailToReturn implements java.io.Serializable {
    private java.lang.String groupName;

    private java.lang.String groupType;

    private java.lang.String authServerName;

    private java.lang.String authServerId;

    private java.lang.String preemptionLevel;

    /**
     * Holds the object being compared while equals runs, and is reset to null before equals
     * returns. A nested equals call on this instance while it is set answers by identity with that
     * object instead of comparing fields again.
     */
    private java.lang.Object __equalsCalc = null;

    /**
     * True only while hashCode is summing the fields, so a re-entrant call returns 0 instead of
     * recursing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Built once for the class and returned or passed on by getTypeDesc, getSerializer and
     * getDeserializer, so every instance is mapped to XML with the same element descriptors.
     */
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
            UserGroupDetailToReturn.class, true);

    static {
        // Runs once at class load, before Axis can ask for a serializer. It sets the class's XML
        // type, then adds five element descriptors built the same way, one per property. Every
        // field name, namespace and local name comes from decodeString(toCharArray(literal)), so a
        // literal must be written in its encoded form.
        typeDesc.setXmlType(new javax.xml.namespace.QName(decodeString(toCharArray("")),
                decodeString(toCharArray(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toCharArray("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toCharArray("")),
                decodeString(toCharArray(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toCharArray("")),
                decodeString(toCharArray(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toCharArray("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toCharArray("")),
                decodeString(toCharArray(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toCharArray("")),
                decodeString(toCharArray(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toCharArray("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toCharArray("")),
                decodeString(toCharArray(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toCharArray("")), decodeString(toCharArray(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toCharArray("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toCharArray("")),
                decodeString(toCharArray(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toCharArray("")),
                decodeString(toCharArray(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toCharArray("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toCharArray("")),
                decodeString(toCharArray(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toCharArray("")),
                decodeString(toCharArray(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public UserGroupDetailToReturn() {}

    /**
     * Assigns all five properties without validation; any of them may be null, and equals and
     * hashCode treat null as a distinct value.
     */
    public UserGroupDetailToReturn(java.lang.String groupName,
            java.lang.String groupType, java.lang.String authServerName,
            java.lang.String authServerId, java.lang.String preemptionLevel) {
        super();
        this.groupName = groupName;
        this.groupType = groupType;
        this.authServerName = authServerName;
        this.authServerId = authServerId;
        this.preemptionLevel = preemptionLevel;
    }

    /**
     * Gets the groupName value for this UserGroupDetailToReturn.
     * 
     * @return groupName
     */
    public java.lang.String getGroupName() {
        return groupName;
    }

    /**
     * Sets the groupName value for this UserGroupDetailToReturn.
     * 
     * @param groupName
     */
    public void setGroupName(java.lang.String groupName) {
        this.groupName = groupName;
    }

    /**
     * Gets the groupType value for this UserGroupDetailToReturn.
     * 
     * @return groupType
     */
    public java.lang.String getGroupType() {
        return groupType;
    }

    /**
     * Sets the groupType value for this UserGroupDetailToReturn.
     * 
     * @param groupType
     */
    public void setGroupType(java.lang.String groupType) {
        this.groupType = groupType;
    }

    /**
     * Gets the authServerName value for this UserGroupDetailToReturn.
     * 
     * @return authServerName
     */
    public java.lang.String getAuthServerName() {
        return authServerName;
    }

    /**
     * Sets the authServerName value for this UserGroupDetailToReturn.
     * 
     * @param authServerName
     */
    public void setAuthServerName(java.lang.String authServerName) {
        this.authServerName = authServerName;
    }

    /**
     * Gets the authServerId value for this UserGroupDetailToReturn.
     * 
     * @return authServerId
     */
    public java.lang.String getAuthServerId() {
        return authServerId;
    }

    /**
     * Sets the authServerId value for this UserGroupDetailToReturn.
     * 
     * @param authServerId
     */
    public void setAuthServerId(java.lang.String authServerId) {
        this.authServerId = authServerId;
    }

    /**
     * Gets the preemptionLevel value for this UserGroupDetailToReturn.
     * 
     * @return preemptionLevel
     */
    public java.lang.String getPreemptionLevel() {
        return preemptionLevel;
    }

    /**
     * Sets the preemptionLevel value for this UserGroupDetailToReturn.
     * 
     * @param preemptionLevel
     */
    public void setPreemptionLevel(java.lang.String preemptionLevel) {
        this.preemptionLevel = preemptionLevel;
    }

    /**
     * Compares all five properties null-safely, so two nulls match. For example, two objects with
     * groupName "A" and every other property null are equal, but groupType "X" against groupType
     * null is not.
     */
    @Override
    public synchronized boolean equals(Object other) {
        if (!(other instanceof UserGroupDetailToReturn))
            return false;
        UserGroupDetailToReturn ugdtr = (UserGroupDetailToReturn) other;
        if (other == null)
            return false;
        if (this == other)
            return true;
        // If equals is re-entered while this instance is already being compared, the answer falls
        // back to identity with the pending object rather than starting the field comparison
        // again.
        if (__equalsCalc != null) {
            return (__equalsCalc == other);
        }
        __equalsCalc = other;
        boolean equal;

        equal = ((this.groupName == null && ugdtr.getGroupName() == null) || (this.groupName != null && this.groupName
                .equals(ugdtr.getGroupName())))
                && ((this.groupType == null && ugdtr.getGroupType() == null) || (this.groupType != null && this.groupType
                        .equals(ugdtr.getGroupType())))
                && ((this.authServerName == null && ugdtr.getAuthServerName() == null) || (this.authServerName != null && this.authServerName
                        .equals(ugdtr.getAuthServerName())))
                && ((this.authServerId == null && ugdtr.getAuthServerId() == null) || (this.authServerId != null && this.authServerId
                        .equals(ugdtr.getAuthServerId())))
                && ((this.preemptionLevel == null && ugdtr
                        .getPreemptionLevel() == null) || (this.preemptionLevel != null && this.preemptionLevel
                        .equals(ugdtr.getPreemptionLevel())));
        // Cleared before returning so that the next call to equals performs a full comparison.
        __equalsCalc = null;
        return equal;
    }

    /**
     * Starts at 1 and adds the hash of each non-null property, with int overflow wrapping
     * silently. With every property null the result is 1; with only groupName "ab" set it is 1 +
     * 3105 = 3106. Objects that are equal have equal properties, so they always produce the same
     * sum.
     */
    @Override
    public synchronized int hashCode() {
        // A call re-entered during the summation gets 0, which keeps it from recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getGroupName() != null) {
            _hashCode += getGroupName().hashCode();
        }
        if (getGroupType() != null) {
            _hashCode += getGroupType().hashCode();
        }
        if (getAuthServerName() != null) {
            _hashCode += getAuthServerName().hashCode();
        }
        if (getAuthServerId() != null) {
            _hashCode += getAuthServerId().hashCode();
        }
        if (getPreemptionLevel() != null) {
            _hashCode += getPreemptionLevel().hashCode();
        }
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
            java.lang.String mechType, java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // Each call builds a new BeanSerializer bound to the shared typeDesc; mechType is not
        // used.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
            java.lang.String mechType, java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // Each call builds a new BeanDeserializer bound to the same typeDesc, so reading uses the
        // element mapping that writing uses; mechType is not used.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
    
    // Strings shorter than two characters get an extra XOR on their first character
    private static char[] toCharArray(String s)
    {
        char[] ach = s.toCharArray();
        // A one-character input is therefore XORed twice: once here with 0x4e, and again by
        // decodeString's key at position 0. Longer strings pass through unchanged.
        if(ach.length < 2)
            ach[0] = (char)(ach[0] ^ 0x4e);
        return ach;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] ach)
    {
        // Rewrites the caller's array in place. Each character is XORed with a key chosen by its
        // index mod 5, so the key repeats every five characters; for example, index 7 gives 7 % 5
        // = 2 and uses 69. XOR undoes itself, so the same keys turn a plain string into its
        // encoded literal.
        for(int i = 0; i < ach.length; i++)
        {
            int j;
            switch(i % 5)
            {
            case 0:
                j = 116;
                break;

            case 1:
                j = 28;
                break;

            case 2:
                j = 69;
                break;

            case 3:
                j = 18;
                break;

            default:
                j = 78;
                break;
            }
            ach[i] = (char)(ach[i] ^ j);
        }

        // Interned, so repeated decodes of equal text return one shared String instance.
        return (new String(ach)).intern();
    }

}

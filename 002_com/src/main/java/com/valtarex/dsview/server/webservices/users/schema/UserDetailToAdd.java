/*
 * Holds a user name, a password and a preemption level as a serializable bean that Apache Axis
 * maps to and from XML. A static block builds one shared TypeDesc with an XML type and three
 * element descriptors. getSerializer and getDeserializer pass that same descriptor to the Axis
 * bean serializer and deserializer. The XML names in that block come from strings run through
 * toCharArrayXor and then xorDecode during class initialization. equals and hashCode cover all
 * three fields and are synchronized because they guard against re-entry with instance flags.
 */
package com.valtarex.dsview.server.webservices.users.schema;

public class UserDetailToAdd implements java.io.Serializable {
    private java.lang.String userName;
    private java.lang.String userPass;
    private java.lang.String preemptionLevel;
    /**
     * Holds the object being compared while equals runs, so a nested equals call on this instance
     * answers by identity instead of recursing.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * True while hashCode runs, so a nested call returns 0 rather than looping.
     */
    private boolean __hashCodeCalc = false;
    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(com.valtarex.dsview.server.webservices.users.schema.UserDetailToAdd.class, true);
    static {
        // Reused for each of the three element descriptors; each one is fully configured before
        // addFieldDesc and then replaced.
        org.apache.axis.description.ElementDesc field;
        typeDesc.setXmlType(new javax.xml.namespace.QName(
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor(""))));
        field = new org.apache.axis.description.ElementDesc();
        field.setFieldName(xorDecode(toCharArrayXor("")));
        field.setXmlName(new javax.xml.namespace.QName(
                xorDecode(toCharArrayXor("")),
                xorDecode(toCharArrayXor(""))));
        field.setXmlType(new javax.xml.namespace.QName(
                xorDecode(toCharArrayXor("")),
                xorDecode(toCharArrayXor(""))));
        field.setNillable(false);
        typeDesc.addFieldDesc(field);
        field = new org.apache.axis.description.ElementDesc();
        field.setFieldName(xorDecode(toCharArrayXor("")));
        field.setXmlName(new javax.xml.namespace.QName(
                xorDecode(toCharArrayXor("")),
                xorDecode(toCharArrayXor(""))));
        field.setXmlType(new javax.xml.namespace.QName(
                xorDecode(toCharArrayXor("")),
                xorDecode(toCharArrayXor(""))));
        field.setNillable(false);
        typeDesc.addFieldDesc(field);
        field = new org.apache.axis.description.ElementDesc();
        field.setFieldName(xorDecode(toCharArrayXor("")));
        field.setXmlName(new javax.xml.namespace.QName(
                xorDecode(toCharArrayXor("")),
                xorDecode(toCharArrayXor(""))));
        field.setXmlType(new javax.xml.namespace.QName(
                xorDecode(toCharArrayXor("")),
                xorDecode(toCharArrayXor(""))));
        // Only this third element gets minOccurs 0, so it may be absent from the XML, while the
        // first two keep the default bound.
        field.setMinOccurs(0);
        field.setNillable(false);
        typeDesc.addFieldDesc(field);
    }

    public UserDetailToAdd() {
    }

    public UserDetailToAdd(
            java.lang.String userName,
            java.lang.String userPass,
            java.lang.String preemptionLevel) {
        this.userName = userName;
        this.userPass = userPass;
        this.preemptionLevel = preemptionLevel;
    }

    public java.lang.String getUserName() {
        return userName;
    }

    public void setUserName(java.lang.String userName) {
        this.userName = userName;
    }

    public java.lang.String getUserPass() {
        return userPass;
    }

    public void setUserPass(java.lang.String userPass) {
        this.userPass = userPass;
    }

    public java.lang.String getPreemptionLevel() {
        return preemptionLevel;
    }

    public void setPreemptionLevel(java.lang.String preemptionLevel) {
        this.preemptionLevel = preemptionLevel;
    }

    @Override
    public synchronized boolean equals(java.lang.Object obj) {
        // Null and objects of other types fail this instanceof test, so they return false before
        // the cast.
        if (!(obj instanceof UserDetailToAdd)) return false;
        UserDetailToAdd other = (UserDetailToAdd) obj;

        if (obj == null) return false;
        if (this == obj) return true;
        // A comparison already in progress on this instance falls back to reference equality,
        // which breaks cycles between beans that refer to each other.
        if (__equalsCalc != null) return (__equalsCalc == obj);
        __equalsCalc = obj;

        // Each field matches when both sides are null or when this side's value equals the
        // other's; for example two null names match, but a null name against a non-null one does
        // not.
        boolean _equals = true &&
            ((this.userName == null && other.getUserName() == null) ||
                (this.userName != null &&
                this.userName.equals(other.getUserName()))) &&
            ((this.userPass == null && other.getUserPass() == null) ||
                (this.userPass != null &&
                this.userPass.equals(other.getUserPass()))) &&
            ((this.preemptionLevel == null && other.getPreemptionLevel() == null) ||
                (this.preemptionLevel != null &&
                this.preemptionLevel.equals(other.getPreemptionLevel())));
        // Cleared before returning so the next top-level call compares fields again.
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each non-null field hash; field hashes 3 and 5 with a null third
        // field give 1+3+5 = 9, and all-null fields give 1.
        int _hashCode = 1;
        if (getUserName() != null) {
            _hashCode += getUserName().hashCode();
        }
        if (getUserPass() != null) {
            _hashCode += getUserPass().hashCode();
        }
        if (getPreemptionLevel() != null) {
            _hashCode += getPreemptionLevel().hashCode();
        }
        // Reset so later calls compute the hash normally.
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
            java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // mechType is not consulted; each call builds a new serializer over the shared typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
            java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // Like getSerializer, this builds a new deserializer over the shared typeDesc on each
        // call.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
    
    /**
     * Turns the string into a mutable char array for xorDecode; for a one-character string that
     * character is first XORed with 'O'.
     */
    private static char[] toCharArrayXor(java.lang.String s) {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= 'O';
        return c;
    }
    
    /**
     * Decodes in place: each character is XORed with one of five key characters chosen by its
     * index modulo 5, so positions 0 and 5 use '$', positions 1 and 6 use '8', and so on.
     */
    private static java.lang.String xorDecode(char[] s) {
        for (int i = 0; i < s.length; i++)
        {
        	switch (i%5) {
        	case 0: s[i] ^= '$'; break;
        	case 1: s[i] ^= '8'; break;
        	case 2: s[i] ^= 's'; break;
        	case 3: s[i] ^= 'N'; break;
        	default: s[i] ^= 'O'; break;
        	}
        }
        // Interning returns the canonical String instance, so equal decoded names used across
        // descriptors are the same object.
        return new java.lang.String(s).intern();
    }
}

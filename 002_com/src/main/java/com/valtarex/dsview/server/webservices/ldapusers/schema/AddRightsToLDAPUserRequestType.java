/*
 * Carries the input of an add-rights request: an LDAP server name plus arrays of user details,
 * units and unit groups, laid out for Apache Axis XML mapping. The static block registers four
 * element descriptions in the order server, users, units, unit groups. The three array fields also
 * get an item QName, which names each repeated child element. getSerializer and getDeserializer
 * share that TypeDesc. equals compares the arrays element by element in order. hashCode sums
 * element hashes, so it does not depend on order, and both methods use the re-entrancy guards to
 * survive cyclic graphs.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

/**
 * class AddRightsToLDAPUserRequestType
 * 
 */

public class AddRightsToLDAPUserRequestType implements java.io.Serializable {

    /**
     * Field ldapServer
     */
    private java.lang.String ldapServer;

    /**
     * Field ldapUsersDetail
     */
    private com.valtarex.dsview.server.webservices.ldapusers.schema.LDAPUserDetail[] ldapUsersDetail;

    /**
     * Field listOfUnits
     */
    private com.valtarex.dsview.server.webservices.ldapusers.schema.UnitDetail[] listOfUnits;

    /**
     * Field listOfUnitGroups
     */
    private com.valtarex.dsview.server.webservices.ldapusers.schema.UnitGroupDetail[] listOfUnitGroups;

    /**
     * Marks the object being compared during equals so nested calls on this instance return by
     * identity instead of recursing through cyclic graphs.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * True while hashCode is running; a re-entrant call sees it and returns 0.
     */
    private boolean __hashCodeCalc = false;

    /**
     * One TypeDesc per class, filled by the static block below and handed to every serializer and
     * deserializer.
     */
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
            AddRightsToLDAPUserRequestType.class, true);

    static {
        // Element descriptions must be added in the same order the fields appear in the XML,
        // because Axis bean serialization follows the TypeDesc field order.
        typeDesc.setXmlType(new javax.xml.namespace.QName(decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toKeyedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // The same local variable is reused for each new ElementDesc; each one is fully set up and
        // added before the variable is reassigned.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toKeyedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))));
        elemField.setNillable(false);
        // An item QName is set only for the array-valued elements, giving the name of each
        // repeated child.
        elemField.setItemQName(new javax.xml.namespace.QName(decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toKeyedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))));
        elemField.setNillable(false);
        elemField.setItemQName(new javax.xml.namespace.QName(decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toKeyedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))));
        elemField.setNillable(false);
        elemField.setItemQName(new javax.xml.namespace.QName(decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))));
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Leaves all four fields null, which Axis bean deserialization needs so it can create the
     * object first and then fill it through the setters.
     */
    public AddRightsToLDAPUserRequestType() {
    }

    /**
     * Stores the given references as they are, including null or empty arrays; nothing is checked
     * or copied.
     */
    public AddRightsToLDAPUserRequestType(java.lang.String ldapServer,
            com.valtarex.dsview.server.webservices.ldapusers.schema.LDAPUserDetail[] ldapUsersDetail,
            com.valtarex.dsview.server.webservices.ldapusers.schema.UnitDetail[] listOfUnits,
            com.valtarex.dsview.server.webservices.ldapusers.schema.UnitGroupDetail[] listOfUnitGroups) {
        this.ldapServer = ldapServer;
        this.ldapUsersDetail = ldapUsersDetail;
        this.listOfUnits = listOfUnits;
        this.listOfUnitGroups = listOfUnitGroups;
    }

    /**
     * Gets the ldapServer value for this AddRightsToLDAPUserRequestType.
     * 
     * @return ldapServer
     */
    public java.lang.String getLdapServer() {
        return ldapServer;
    }

    /**
     * Sets the ldapServer value for this AddRightsToLDAPUserRequestType.
     * 
     * @param ldapServer
     */
    public void setLdapServer(java.lang.String ldapServer) {
        this.ldapServer = ldapServer;
    }

    /**
     * Gets the ldapUsersDetail value for this AddRightsToLDAPUserRequestType.
     * 
     * @return ldapUsersDetail
     */
    public com.valtarex.dsview.server.webservices.ldapusers.schema.LDAPUserDetail[] getLdapUsersDetail() {
        return ldapUsersDetail;
    }

    /**
     * Sets the ldapUsersDetail value for this AddRightsToLDAPUserRequestType.
     * 
     * @param ldapUsersDetail
     */
    public void setLdapUsersDetail(
            com.valtarex.dsview.server.webservices.ldapusers.schema.LDAPUserDetail[] ldapUsersDetail) {
        this.ldapUsersDetail = ldapUsersDetail;
    }

    /**
     * Gets the listOfUnits value for this AddRightsToLDAPUserRequestType.
     * 
     * @return listOfUnits
     */
    public com.valtarex.dsview.server.webservices.ldapusers.schema.UnitDetail[] getListOfUnits() {
        return listOfUnits;
    }

    /**
     * Sets the listOfUnits value for this AddRightsToLDAPUserRequestType.
     * 
     * @param listOfUnits
     */
    public void setListOfUnits(
            com.valtarex.dsview.server.webservices.ldapusers.schema.UnitDetail[] listOfUnits) {
        this.listOfUnits = listOfUnits;
    }

    /**
     * Gets the listOfUnitGroups value for this AddRightsToLDAPUserRequestType.
     * 
     * @return listOfUnitGroups
     */
    public com.valtarex.dsview.server.webservices.ldapusers.schema.UnitGroupDetail[] getListOfUnitGroups() {
        return listOfUnitGroups;
    }

    /**
     * Sets the listOfUnitGroups value for this AddRightsToLDAPUserRequestType.
     * 
     * @param listOfUnitGroups
     */
    public void setListOfUnitGroups(
            com.valtarex.dsview.server.webservices.ldapusers.schema.UnitGroupDetail[] listOfUnitGroups) {
        this.listOfUnitGroups = listOfUnitGroups;
    }

    /**
     * Synchronized because the shared __equalsCalc marker must not be changed by two threads
     * comparing this instance at once.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if(!(obj instanceof AddRightsToLDAPUserRequestType))
            return false;
        AddRightsToLDAPUserRequestType other = (AddRightsToLDAPUserRequestType) obj;
        if(obj == null) {
            return false;
        }

        if(this == obj) {
            return true;
        }

        // If a comparison is already in progress on this instance, answer by identity with the
        // object being compared, so cycles end instead of overflowing the stack.
        if(__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each field must match: both null, or non-null and equal. Arrays use Arrays.equals, which
        // compares length and then elements pairwise in order, so [a, b] and [b, a] are unequal. A
        // null array on one side and an empty array on the other are also unequal.
        _equals = true
                && ((this.ldapServer == null && other.getLdapServer() == null) || (this.ldapServer != null && this.ldapServer.equals(other
                        .getLdapServer())))
                && ((this.ldapUsersDetail == null && other.getLdapUsersDetail() == null) || (this.ldapUsersDetail != null && java.util.Arrays
                        .equals(this.ldapUsersDetail, other.getLdapUsersDetail())))
                && ((this.listOfUnits == null && other.getListOfUnits() == null) || (this.listOfUnits != null && java.util.Arrays
                        .equals(this.listOfUnits, other.getListOfUnits())))
                && ((this.listOfUnitGroups == null && other.getListOfUnitGroups() == null) || (this.listOfUnitGroups != null && java.util.Arrays
                        .equals(this.listOfUnitGroups, other.getListOfUnitGroups())));
        // Clearing the marker lets the next top-level comparison run in full.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Synchronized so the __hashCodeCalc flag is seen and reset consistently by one thread at a
     * time.
     */
    public synchronized int hashCode() {
        if(__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds hashes. For example, all fields null gives 1, and a server name
        // alone gives 1 plus that string's hash. Addition wraps on int overflow without error.
        int _hashCode = 1;
        if(getLdapServer() != null) {
            _hashCode += getLdapServer().hashCode();
        }
        if(getLdapUsersDetail() != null) {
            // The loop adds the hash of each non-null element that is not itself an array; null
            // slots add nothing. Because it uses a plain sum, reordering the elements keeps the
            // hash the same, which stays consistent with the order-sensitive equals.
            for(int i = 0; i < java.lang.reflect.Array.getLength(getLdapUsersDetail()); i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getLdapUsersDetail(), i);
                if(obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if(getListOfUnits() != null) {
            for(int i = 0; i < java.lang.reflect.Array.getLength(getListOfUnits()); i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getListOfUnits(), i);
                if(obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if(getListOfUnitGroups() != null) {
            for(int i = 0; i < java.lang.reflect.Array.getLength(getListOfUnitGroups()); i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getListOfUnitGroups(), i);
                if(obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Reset before returning so later calls compute the hash again instead of hitting the
        // re-entrancy guard.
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
    public static org.apache.axis.encoding.Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType, javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType, javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Converts the string to a new char array and, only for arrays shorter than two chars, XORs
     * the first char with 15, the same key decodeString applies to the fifth position of each
     * group.
     */
    private static char[] toKeyedChars(String s) {
        char[] ac = s.toCharArray();
        if(ac.length < 2) ac[0] = (char) (ac[0] ^ 15);
        return ac;
    }

    /**
     * Rewrites each char in place by XOR with one of five keys chosen by index mod 5; for example,
     * index 3 uses key 101 and index 9 uses key 15. The interned result lets equal names share one
     * instance.
     */
    private static String decodeString(char[] arrs) {
        for(int i = 0, end = arrs.length; i < end; i++)
            switch(i % 5) {
            case 0:
                arrs[i] = (char) ((arrs[i]) ^ 113);
                break;
            case 1:
                arrs[i] = (char) ((arrs[i]) ^ 89);
                break;
            case 2:
                arrs[i] = (char) ((arrs[i]) ^ 62);
                break;
            case 3:
                arrs[i] = (char) ((arrs[i]) ^ 101);
                break;
            default:
                arrs[i] = (char) ((arrs[i]) ^ 15);
            }
        return (new String(arrs)).intern();
    }

}

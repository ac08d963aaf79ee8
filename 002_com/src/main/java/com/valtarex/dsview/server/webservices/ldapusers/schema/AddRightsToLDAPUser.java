/*
 * Wraps a single AddRightsToLDAPUserRequestType so Apache Axis can map it to and from an XML
 * element. The static block builds one TypeDesc holding the type's XML name and one element
 * description. getSerializer and getDeserializer pass that same TypeDesc to Axis bean serializers,
 * so both directions read the same metadata. equals and hashCode work through the wrapped request.
 * Every name given to the TypeDesc passes through toKeyedChars and then decodeString before it is
 * used.
 */
package com.valtarex.dsview.server.webservices.ldapusers.schema;

/**
 * AddRightsToLDAPUser bean class
 */

public class AddRightsToLDAPUser implements java.io.Serializable {

    /**
     * Field addRightsToLDAPUserRequest
     */
    private com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUserRequestType addRightsToLDAPUserRequest;

    /**
     * Holds the object being compared while equals runs. A nested equals call on this instance
     * during that time answers by identity instead of recursing, which stops endless loops on
     * cyclic object graphs.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * Set while hashCode runs, so a re-entrant call on the same instance returns 0 instead of
     * recursing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Built once when the class loads and shared by every serializer and deserializer this class
     * returns, so changes to it affect both directions.
     */
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(AddRightsToLDAPUser.class, true);

    static {
        // The static block must finish before any serializer is requested, because the serializers
        // read this TypeDesc as it stands.
        typeDesc.setXmlType(new javax.xml.namespace.QName(decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toKeyedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))));
        // Declares the single request element as not nillable in the type metadata.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public AddRightsToLDAPUser() {
    }

    public AddRightsToLDAPUser(
        com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUserRequestType addRightsToLDAPUserRequest) {
        this.addRightsToLDAPUserRequest = addRightsToLDAPUserRequest;
    }


    /**
     * Gets the addRightsToLDAPUserRequest value for this AddRightsToLDAPUser.
     * 
     * @return addRightsToLDAPUserRequest
     */
    public com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUserRequestType getAddRightsToLDAPUserRequest() {
        return addRightsToLDAPUserRequest;
    }


    /**
     * Sets the addRightsToLDAPUserRequest value for this AddRightsToLDAPUser.
     * 
     * @param addRightsToLDAPUserRequest
     */
    public void setAddRightsToLDAPUserRequest(
        com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUserRequestType addRightsToLDAPUserRequest) {
        this.addRightsToLDAPUserRequest = addRightsToLDAPUserRequest;
    }

    /**
     * Synchronized because the __equalsCalc guard is per-instance state; without it, two threads
     * comparing the same object at once would see each other's marker.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof AddRightsToLDAPUser)) return false;
        AddRightsToLDAPUser other = (AddRightsToLDAPUser) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A non-null marker means this call is nested inside a comparison already under way;
        // answering by identity with the marked object ends the recursion.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two null requests count as equal; otherwise the request's own equals decides.
        _equals = true && 
            ((this.addRightsToLDAPUserRequest==null && other.getAddRightsToLDAPUserRequest()==null) || 
             (this.addRightsToLDAPUserRequest!=null &&
              this.addRightsToLDAPUserRequest.equals(other.getAddRightsToLDAPUserRequest())));
        // Clearing the marker lets the next top-level comparison run in full.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Starts at 1 and adds the request's hash, so a wrapper with no request always hashes to 1,
     * matching equals, which treats two null requests as equal.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getAddRightsToLDAPUserRequest() != null) {
            _hashCode += getAddRightsToLDAPUserRequest().hashCode();
        }
        // Reset before returning so later calls compute the hash again instead of returning 0.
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
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Copies the string into a new char array and, only when it is shorter than two chars, XORs
     * its first char with 93, the same key decodeString uses for the fifth position of each group.
     */
    private static char[] toKeyedChars(String s) {
        char[] ac = s.toCharArray();
        if(ac.length < 2) ac[0] = (char)(ac[0] ^ 93);
        return ac;
    }

    /**
     * XORs each char in place with one of five keys chosen by index mod 5; for example, index 7
     * gives 7 % 5 = 2 and key 46. It then interns the result, so equal names share one String
     * instance.
     */
    private static String decodeString(char[] arrs) {
        for(int i = 0, end = arrs.length; i < end; i++)
            switch(i % 5) {
            case 0:
                arrs[i] = (char)((arrs[i]) ^ 28);
                break;
            case 1:
                arrs[i] = (char)((arrs[i]) ^ 92);
                break;
            case 2:
                arrs[i] = (char)((arrs[i]) ^ 46);
                break;
            case 3:
                arrs[i] = (char)((arrs[i]) ^ 104);
                break;
            default:
                arrs[i] = (char)((arrs[i]) ^ 93);
            }
        return (new String(arrs)).intern();
    }

}

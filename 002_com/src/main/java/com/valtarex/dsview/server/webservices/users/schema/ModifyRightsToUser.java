/*
 * Wraps one modify-rights request as an Apache Axis bean, so the Axis bean serializer and
 * deserializer can map it to and from XML. A static TypeDesc is built once when the class loads
 * and describes the XML type and its single element field. getSerializer and getDeserializer give
 * that same descriptor to a new BeanSerializer or BeanDeserializer on every call. The names in the
 * descriptor are built at class load by passing each literal through stringToChars and then
 * decodeToString. equals and hashCode compare only the wrapped request, and per-instance flags
 * stop endless recursion when object graphs contain cycles.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import java.io.Serializable;

public class ModifyRightsToUser implements Serializable {
    /**
     * The only payload of the wrapper. It may be null, and equals and hashCode treat null as an
     * ordinary value rather than failing on it.
     */
    private ModifyRightsToUserRequestType modifyRightsToUserRequest;

    public ModifyRightsToUser() {
    }

    public ModifyRightsToUser(
           ModifyRightsToUserRequestType modifyRightsToUserRequest) {
           this.modifyRightsToUserRequest = modifyRightsToUserRequest;
    }


    /**
     * Gets the modifyRightsToUserRequest value for this ModifyRightsToUser.
     * 
     * @return modifyRightsToUserRequest
     */
    public ModifyRightsToUserRequestType getModifyRightsToUserRequest() {
        return modifyRightsToUserRequest;
    }


    /**
     * Sets the modifyRightsToUserRequest value for this ModifyRightsToUser.
     * 
     * @param modifyRightsToUserRequest
     */
    public void setModifyRightsToUserRequest(ModifyRightsToUserRequestType modifyRightsToUserRequest) {
        this.modifyRightsToUserRequest = modifyRightsToUserRequest;
    }

    /**
     * Holds the object being compared while equals runs on this instance. A nested call, for
     * example one reached through a cycle back to this object, answers by identity instead of
     * recursing again. It is reset to null before equals returns.
     */
    private Object __equalsCalc = null;
    /**
     * Synchronized because __equalsCalc is shared per-instance state, and two threads comparing
     * the same instance at once would otherwise see each other's marker.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ModifyRightsToUser)) return false;
        ModifyRightsToUser other = (ModifyRightsToUser) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A non-null marker means this call is nested inside an outer equals on the same instance,
        // so it returns true only for the very object already under comparison.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two null requests count as equal, while a non-null request defers to its own equals. A
        // null request against a non-null one gives false.
        _equals = true && 
            ((this.modifyRightsToUserRequest==null && other.getModifyRightsToUserRequest()==null) || 
             (this.modifyRightsToUserRequest!=null &&
              this.modifyRightsToUserRequest.equals(other.getModifyRightsToUserRequest())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True while hashCode runs on this instance. A nested call returns 0, so a cycle through this
     * object cannot recurse without end.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the request's hash when there is one. An empty wrapper hashes to 1,
        // and one whose request hashes to 41 gives 42.
        int _hashCode = 1;
        if (getModifyRightsToUserRequest() != null) {
            _hashCode += getModifyRightsToUserRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ModifyRightsToUser.class, true);

    static {
        // Runs once at class load and fills in the shared descriptor. The XML type and the field
        // descriptor are both in place before any serializer built from typeDesc can read them.
        typeDesc.setXmlType(new javax.xml.namespace.QName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUser.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUser.stringToChars("")), com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUser.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUser.stringToChars(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUser.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUser.stringToChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUser.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUser.stringToChars("")), com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUser.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUser.stringToChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUser.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUser.stringToChars("")), com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUser.decodeToString(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUser.stringToChars(""))));
        // Marks the element as not nillable in the XML mapping.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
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
        // mechType is ignored. Every serializer shares the one static typeDesc, so a change to the
        // descriptor affects all of them.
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
     * Returns the literal's characters unchanged when there are two or more. For a shorter array
     * only the first character is XORed with 26 before it reaches decodeToString.
     */
    private static char[] stringToChars(String str) {
        char[] chars = str.toCharArray();
        int size = chars.length;
        if (size < 2) {
            chars[0] = (char)(chars[0] ^ 26);
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decodeToString(char[] chars) {
        // The key depends only on the position modulo 5: index 0 uses 48, index 1 uses 116, index
        // 4 uses 26, and index 7 wraps to 7 % 5 = 2 and uses 122. Because XOR undoes itself,
        // applying the same key twice restores a character.
        int key = 0;
        int size = chars.length;
        for (int i=0; i < size; i++) {
            switch (i%5) {
            case 0: key = 48; break;
            case 1: key = 116; break;
            case 2: key = 122; break;
            case 3: key = 53; break;
            default: key = 26; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // The array is changed in place before the String is built. The result is interned, so
        // equal decoded names share one String instance.
        return new String(chars).intern();
    }

}

/*
 * Holds the three inputs of a user lookup request as an Axis bean: a server value, a search string
 * and a UserGroupDetail, each with a getter and setter. The class's static initializer fills a
 * shared TypeDesc with the XML type and one element description per property. getSerializer and
 * getDeserializer pass that TypeDesc to Axis's bean serializer and deserializer, which then map
 * XML elements to these properties. equals and hashCode combine all three fields, and per-instance
 * reentry flags guard against cycles reached through UserGroupDetail.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

/**
 * GetADUsersRequestType bean class
 */

@SuppressWarnings({ "rawtypes" })

public class GetADUsersRequestType
    implements Serializable {
    // Any of the three fields may be null; equals and hashCode treat null as a valid value, not as
    // an error.
    private String adServer;

    private String searchString;

    private UserGroupDetail userGroupDetail;

    public GetADUsersRequestType() {
    }

    // Stores the arguments as given, with no null checks or copying.
    public GetADUsersRequestType(
           String adServer,
           String searchString,
           UserGroupDetail userGroupDetail) {
           this.adServer = adServer;
           this.searchString = searchString;
           this.userGroupDetail = userGroupDetail;
    }


    /**
     * Gets the adServer value for this GetADUsersRequestType.
     * 
     * @return adServer
     */
    public String getAdServer() {
        return adServer;
    }


    /**
     * Sets the adServer value for this GetADUsersRequestType.
     * 
     * @param adServer
     */
    public void setAdServer(String adServer) {
        this.adServer = adServer;
    }


    /**
     * Gets the searchString value for this GetADUsersRequestType.
     * 
     * @return searchString
     */
    public String getSearchString() {
        return searchString;
    }


    /**
     * Sets the searchString value for this GetADUsersRequestType.
     * 
     * @param searchString
     */
    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }


    /**
     * Gets the userGroupDetail value for this GetADUsersRequestType.
     * 
     * @return userGroupDetail
     */
    public UserGroupDetail getUserGroupDetail() {
        return userGroupDetail;
    }


    /**
     * Sets the userGroupDetail value for this GetADUsersRequestType.
     * 
     * @param userGroupDetail
     */
    public void setUserGroupDetail(UserGroupDetail userGroupDetail) {
        this.userGroupDetail = userGroupDetail;
    }

    // Non-null only during an equals call on this instance. A reentrant comparison with the same
    // object returns true, and any other reentrant comparison returns false.
    private Object __equalsCalc = null;
    @Override
    public synchronized boolean equals(Object obj) {
        // Because instanceof is false for null, a null argument returns false here.
        if (!(obj instanceof GetADUsersRequestType)) return false;
        GetADUsersRequestType other = (GetADUsersRequestType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Fields are compared in order, and each pair matches when both are null or equals agrees.
        // The && chain stops at the first mismatch, so later fields, including UserGroupDetail,
        // are not compared.
        _equals = true && 
            ((this.adServer==null && other.getAdServer()==null) || 
             (this.adServer!=null &&
              this.adServer.equals(other.getAdServer()))) &&
            ((this.searchString==null && other.getSearchString()==null) || 
             (this.searchString!=null &&
              this.searchString.equals(other.getSearchString()))) &&
            ((this.userGroupDetail==null && other.getUserGroupDetail()==null) || 
             (this.userGroupDetail!=null &&
              this.userGroupDetail.equals(other.getUserGroupDetail())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    @Override
    public synchronized int hashCode() {
        // If a UserGroupDetail leads back to this object, the inner call returns 0 rather than
        // overflowing the stack.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is 1 plus the hash of each non-null field. With adServer null, searchString "a"
        // (hash 97) and userGroupDetail null, the result is 1 + 97 = 98. Addition ignores order,
        // so swapping equal values between the two String fields yields the same hash but unequal
        // objects.
        int _hashCode = 1;
        if (getAdServer() != null) {
            _hashCode += getAdServer().hashCode();
        }
        if (getSearchString() != null) {
            _hashCode += getSearchString().hashCode();
        }
        if (getUserGroupDetail() != null) {
            _hashCode += getUserGroupDetail().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static TypeDesc typeDesc =
        new TypeDesc(com.valtarex.dsview.server.webservices.adusers.schema.GetADUsersRequestType.class, true);

    static {
        // Filled once at class load. Each of the three elements gets a Java field name, an XML
        // element name and an XML type.
        typeDesc.setXmlType(new QName(decodeString(prepareChars("")),decodeString(prepareChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(prepareChars("")));
        elemField.setXmlName(new QName(decodeString(prepareChars("")),decodeString(prepareChars(""))));
        elemField.setXmlType(new QName(decodeString(prepareChars("")),decodeString(prepareChars(""))));
        // minOccurs 0 makes the element optional in the XML, so a missing element leaves the
        // matching property null after deserialization.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A new ElementDesc is created for each property because addFieldDesc keeps the object it
        // is given, and reusing one instance would overwrite earlier entries.
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(prepareChars("")));
        elemField.setXmlName(new QName(decodeString(prepareChars("")),decodeString(prepareChars(""))));
        elemField.setXmlType(new QName(decodeString(prepareChars("")),decodeString(prepareChars(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(prepareChars("")));
        elemField.setXmlName(new QName(decodeString(prepareChars("")),decodeString(prepareChars(""))));
        elemField.setXmlType(new QName(decodeString(prepareChars("")),decodeString(prepareChars(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        // A new serializer is built on each call, but all of them share the single static
        // TypeDesc.
        return 
          new BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

    private static char[] prepareChars(final String str){
            final char[] chars = str.toCharArray();
            // Only inputs shorter than two characters go through this extra XOR of the first
            // character with 0x6f.
            if (chars.length<2){
                    chars[0] ^=0x6f;
            }
            return chars;
    }
    private static String decodeString( final char[] chars){
            int count = chars.length;
            final char[] buf = chars;
            for(;count > 0; count--){
                // Decodes in place from the end toward index 0. The key cycles through five values
                // by index mod 5; for example, index 3 uses 0x3b and index 5 wraps back to 0x19.
                buf[count-1] ^= (count-1)%5==0 ? 0x19 : (count-1)%5==1 ? 0x1e : (count-1)%5==2 ? 0x4a : (count-1)%5==3 ? 0x3b : 0x6f;
            }
            return new String(buf).intern();
    }
}

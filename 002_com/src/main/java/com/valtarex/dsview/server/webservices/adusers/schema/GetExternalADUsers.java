/*
 * Wraps a single GetExternalADUsersRequestType in the same way as the other request wrapper,
 * exposing it as one bean property for Apache Axis. The static initializer builds a TypeDesc with
 * the bean's XML type and one non-nillable element. That TypeDesc is shared by every serializer
 * and deserializer that getSerializer and getDeserializer create. Equality and hashing delegate to
 * the wrapped request and are protected against recursion by per-instance flags.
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
 * GetExternalADUsers bean class
 */

@SuppressWarnings({ "rawtypes" })

public class GetExternalADUsers
    implements Serializable {
    private GetExternalADUsersRequestType getExternalADUsersRequest;

    public GetExternalADUsers() {
    }

    public GetExternalADUsers(
           GetExternalADUsersRequestType getExternalADUsersRequest) {
           this.getExternalADUsersRequest = getExternalADUsersRequest;
    }


    /**
     * Gets the getExternalADUsersRequest value for this GetExternalADUsers.
     * 
     * @return getExternalADUsersRequest
     */
    public GetExternalADUsersRequestType getGetExternalADUsersRequest() {
        return getExternalADUsersRequest;
    }


    /**
     * Sets the getExternalADUsersRequest value for this GetExternalADUsers.
     * 
     * @param getExternalADUsersRequest
     */
    public void setGetExternalADUsersRequest(GetExternalADUsersRequestType getExternalADUsersRequest) {
        this.getExternalADUsersRequest = getExternalADUsersRequest;
    }

    // Records the object currently being compared, so that a comparison which loops back to this
    // instance ends without recursing again.
    private Object __equalsCalc = null;
    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetExternalADUsers)) return false;
        GetExternalADUsers other = (GetExternalADUsers) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two wrappers match when both requests are null or the wrapped request's equals returns
        // true.
        _equals = true && 
            ((this.getExternalADUsersRequest==null && other.getGetExternalADUsersRequest()==null) || 
             (this.getExternalADUsersRequest!=null &&
              this.getExternalADUsersRequest.equals(other.getGetExternalADUsersRequest())));
        // Cleared on the normal return path so later comparisons are not treated as reentrant.
        __equalsCalc = null;
        return _equals;
    }

    // True only while hashCode is running; a nested call seen during that time returns 0.
    private boolean __hashCodeCalc = false;
    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is 1 for a null request and 1 plus the request's hash otherwise.
        int _hashCode = 1;
        if (getGetExternalADUsersRequest() != null) {
            _hashCode += getGetExternalADUsersRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static TypeDesc typeDesc =
        new TypeDesc(com.valtarex.dsview.server.webservices.adusers.schema.GetExternalADUsers.class, true);

    static {
        // Runs once at class load and fills the TypeDesc that the serializer factories below rely
        // on.
        typeDesc.setXmlType(new QName(decodeString(prepareChars("")),decodeString(prepareChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(prepareChars("")));
        elemField.setXmlName(new QName(decodeString(prepareChars("")),decodeString(prepareChars(""))));
        elemField.setXmlType(new QName(decodeString(prepareChars("")),decodeString(prepareChars(""))));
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
        // mechType is not read; the serializer depends only on the Java type, the XML type and the
        // shared TypeDesc.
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
            if (chars.length<2){
                    // One-character inputs get their first character XORed with 0x42 before the
                    // positional pass.
                    chars[0] ^=0x42;
            }
            return chars;
    }
    private static String decodeString( final char[] chars){
            int count = chars.length;
            final char[] buf = chars;
            for(;count > 0; count--){
                // XORs each character in place, from the last index down, with one of five keys by
                // index mod 5. Index 1 and index 2 both use 0x1c, and index 0 uses 0x75.
                buf[count-1] ^= (count-1)%5==0 ? 0x75 : (count-1)%5==1 ? 0x1c : (count-1)%5==2 ? 0x1c : (count-1)%5==3 ? 0x26 : 0x42;
            }
            return new String(buf).intern();
    }
}

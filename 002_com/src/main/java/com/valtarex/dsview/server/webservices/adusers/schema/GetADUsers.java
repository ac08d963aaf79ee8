/*
 * Carries one GetADUsersRequestType as an Apache Axis bean, read and written through a getter and
 * setter. A static TypeDesc, filled once when the class loads, describes the bean's XML type and
 * its single element. getSerializer and getDeserializer give that same TypeDesc to Axis's
 * BeanSerializer and BeanDeserializer, so the metadata has to keep matching the Java property.
 * equals and hashCode delegate to the wrapped request and use per-instance flags so that cyclic
 * object graphs do not recurse forever.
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
 * GetADUsers bean class
 */

@SuppressWarnings({ "rawtypes" })

public class GetADUsers
    implements Serializable {
    private GetADUsersRequestType getADUsersRequest;

    public GetADUsers() {
    }

    public GetADUsers(
           GetADUsersRequestType getADUsersRequest) {
           this.getADUsersRequest = getADUsersRequest;
    }


    /**
     * Gets the getADUsersRequest value for this GetADUsers.
     * 
     * @return getADUsersRequest
     */
    public GetADUsersRequestType getGetADUsersRequest() {
        return getADUsersRequest;
    }


    /**
     * Sets the getADUsersRequest value for this GetADUsers.
     * 
     * @param getADUsersRequest
     */
    public void setGetADUsersRequest(GetADUsersRequestType getADUsersRequest) {
        this.getADUsersRequest = getADUsersRequest;
    }

    // While an equals call is running on this instance, this holds the object being compared. A
    // nested call against that same object returns true, and any other nested call returns false.
    private Object __equalsCalc = null;
    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetADUsers)) return false;
        GetADUsers other = (GetADUsers) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two wrappers are equal when both requests are null or the request's own equals reports a
        // match. The flag is reset afterwards so the next call starts fresh.
        _equals = true && 
            ((this.getADUsersRequest==null && other.getGetADUsersRequest()==null) || 
             (this.getADUsersRequest!=null &&
              this.getADUsersRequest.equals(other.getGetADUsersRequest())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    @Override
    public synchronized int hashCode() {
        // A reentrant call made through a cycle adds 0 instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the request's hash, so a wrapper whose request is null hashes to 1.
        int _hashCode = 1;
        if (getGetADUsersRequest() != null) {
            _hashCode += getGetADUsersRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static TypeDesc typeDesc =
        new TypeDesc(com.valtarex.dsview.server.webservices.adusers.schema.GetADUsers.class, true);

    static {
        // Runs once at class load, before any serializer can be created, and registers the XML
        // type name and one non-nillable element.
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
            // Arrays shorter than two characters get their first character XORed with 0x66 before
            // decodeString applies its positional keys.
            if (chars.length<2){
                    chars[0] ^=0x66;
            }
            return chars;
    }
    private static String decodeString( final char[] chars){
            int count = chars.length;
            final char[] buf = chars;
            // Works from the last index down to 0 and XORs each character in place with one of
            // five keys chosen by index mod 5. For example, index 7 gives 7 % 5 = 2 and so key
            // 0x69. The interned result lets equal names share one String.
            for(;count > 0; count--){
                buf[count-1] ^= (count-1)%5==0 ? 0x65 : (count-1)%5==1 ? 0x51 : (count-1)%5==2 ? 0x69 : (count-1)%5==3 ? 0x1a : 0x66;
            }
            return new String(buf).intern();
    }
}

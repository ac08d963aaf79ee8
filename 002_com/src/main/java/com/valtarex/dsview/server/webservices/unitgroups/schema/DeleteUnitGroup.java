/*
 * Wraps a single DeleteUnitGroupRequestType as an Axis bean, so it is carried as one nested XML
 * element. The static block records the XML type and that element's descriptor in a shared
 * TypeDesc, which the serializer and deserializer factories both reuse. equals and hashCode
 * delegate to the wrapped object, and per-instance flags stop reentrant calls from recursing.
 */
package com.valtarex.dsview.server.webservices.unitgroups.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class DeleteUnitGroup implements Serializable {
    /**
     * May be null. equals and hashCode both treat null as a normal value.
     */
    private DeleteUnitGroupRequestType deleteUnitGroupRequest;

    public DeleteUnitGroup() {
    }

    public DeleteUnitGroup(
	   DeleteUnitGroupRequestType deleteUnitGroupRequest) {
	   this.deleteUnitGroupRequest = deleteUnitGroupRequest;
    }


    /**
     * Gets the deleteUnitGroupRequest value for this DeleteUnitGroup.
     * 
     * @return deleteUnitGroupRequest
     */
    public DeleteUnitGroupRequestType getDeleteUnitGroupRequest() {
        return deleteUnitGroupRequest;
    }


    /**
     * Sets the deleteUnitGroupRequest value for this DeleteUnitGroup.
     * 
     * @param deleteUnitGroupRequest
     */
    public void setDeleteUnitGroupRequest(DeleteUnitGroupRequestType deleteUnitGroupRequest) {
        this.deleteUnitGroupRequest = deleteUnitGroupRequest;
    }

    /**
     * Holds the object under comparison, so a nested equals call reached through the wrapped
     * request returns true only for that object and does not loop.
     */
    private Object __equalsCalc = null;
    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DeleteUnitGroup)) return false;
        DeleteUnitGroup other = (DeleteUnitGroup) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Matches when both wrapped requests are null, or when this one is non-null and equals the
        // other's. The wrapped type's own equals decides the result.
        _equals = true && 
            ((this.deleteUnitGroupRequest==null && other.getDeleteUnitGroupRequest()==null) || 
             (this.deleteUnitGroupRequest!=null &&
              this.deleteUnitGroupRequest.equals(other.getDeleteUnitGroupRequest())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    @Override
    public synchronized int hashCode() {
        // A reentrant call while the hash is being computed returns 0 instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The result is 1 plus the wrapped request's hash. A wrapped hash of 9 gives 10, and a
        // null request gives 1.
        int _hashCode = 1;
        if (getDeleteUnitGroupRequest() != null) {
            _hashCode += getDeleteUnitGroupRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static TypeDesc typeDesc = new TypeDesc(DeleteUnitGroup.class, true);

    static {
        // The names and types come from strings run through toCharBuffer and decodeString while
        // the class loads, and they describe one non-nillable element.
        typeDesc.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toCharBuffer("")));
        elemField.setXmlName(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
        elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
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
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        // mechType is ignored, and the bean serializer takes the element mapping from typeDesc.
        return 
          new  BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        // The deserializer fills a new bean through its setter, using the same typeDesc as the
        // serializer.
        return 
          new  BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Input shorter than two characters has its first character XORed with this file's constant.
     * Longer input is returned unchanged.
     */
    private static char[] toCharBuffer(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] =(char)((int)chars[0] ^ 122);
        return chars;
    }

    /**
     * Each character is XORed in place with the key at index modulo 5, and the result is interned
     * so equal names share one instance.
     */
    private static String decodeString(char[] chars) {
        int[] keys =
                new int[] {71, 26, 79, 85, 122};
        char[] buffer = chars;
        for (int index = 0, length = buffer.length; index < length; index++)
            buffer[index] =(char)(buffer[index] ^ keys[index % 5]);
        return new String(buffer).intern();
    }

}

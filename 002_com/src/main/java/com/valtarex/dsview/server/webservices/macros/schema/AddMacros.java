/*
 * Wraps one AddMacrosRequestType as an Axis bean. The static TypeDesc, built once at class load,
 * gives the XML type and a single non-nillable element field. The BeanSerializer and
 * BeanDeserializer returned by the two factory methods both take that same TypeDesc. equals and
 * hashCode are synchronized and carry per-instance markers, so a comparison or hash that re-enters
 * the same object ends early instead of recursing without end.
 */
package com.valtarex.dsview.server.webservices.macros.schema;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class AddMacros  implements java.io.Serializable {
    private AddMacrosRequestType addMacrosRequest;
    
    /**
     * Set while equals runs on this instance, to the object being compared; null at all other
     * times.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * True only while hashCode is computing on this instance.
     */
    private boolean __hashCodeCalc = false;
    
    private static TypeDesc typeDesc = 
        new TypeDesc(AddMacros.class, true);
    
    static {
        // Runs once at class load, before any serializer is requested, so the TypeDesc is complete
        // when the factory methods hand it out.
        typeDesc.setXmlType(new QName(decodeString(prepareChars("")), 
                                      decodeString(prepareChars(""))));
        
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(prepareChars("")));
        elemField.setXmlName(new QName(decodeString(prepareChars("")), 
                                       decodeString(prepareChars(""))));
        elemField.setXmlType(new QName(decodeString(prepareChars("")), 
                                       decodeString(prepareChars(""))));
        // The element is declared non-nillable in the type metadata.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }
    
    public AddMacros() {
    }
    
    public AddMacros(AddMacrosRequestType addMacrosRequest) {
        this.addMacrosRequest = addMacrosRequest;
    }
    
    public AddMacrosRequestType getAddMacrosRequest() {
        return addMacrosRequest;
    }
    
    public void setAddMacrosRequest(AddMacrosRequestType addMacrosRequest) {
        this.addMacrosRequest = addMacrosRequest;
    }
    
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof AddMacros)) return false;
        AddMacros other = (AddMacros) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // On re-entry during a comparison already in progress, only the very object under
        // comparison counts as equal; the marker is cleared afterwards so later calls compare
        // normally.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two wrappers are equal when both requests are null or the requests are equal by their
        // own equals.
        _equals = true && 
            ((this.addMacrosRequest==null && other.getAddMacrosRequest()==null) || 
             (this.addMacrosRequest!=null &&
              this.addMacrosRequest.equals(other.getAddMacrosRequest())));
        __equalsCalc = null;
        return _equals;
    }
    
    public synchronized int hashCode() {
        // A nested call on the same instance contributes 0 instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from 1 and adds the request's hash when present; a wrapper with a null request
        // hashes to 1.
        int _hashCode = 1;
        if (getAddMacrosRequest() != null) {
            _hashCode += getAddMacrosRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }
    
    // Type metadata
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
    
    //Get Custom Serializer
    public static Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        // mechType is ignored; each call builds a new serializer bound to the shared typeDesc.
        return 
          new BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }
    
    //Get Custom Deserializer
    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        // As with the serializer, mechType is ignored and the shared typeDesc drives field
        // mapping.
        return 
          new BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    } 
    
    private static char[] prepareChars(String s) {
        char c[] = s.toCharArray();
        // A one-character input has its char XORed with 70 before decodeString also applies that
        // position's key.
        if (c.length < 2)
            c[0] ^= 70;
        return c;
    }
    
    
    /**
     * Decodes a string by XOR-ing each character with a repeating five-value key.
     */
    private static String decodeString(char c[]) {
        int x = 0;
        for (int len = c.length; x < len; x++) {
            char a = c[x];
            // Keys by position modulo 5 are 40, 107, 70, 40, then 70 via the default branch; for
            // example, position 3 uses 40 and position 9 (remainder 4) uses 70.
            int rem = x % 5;
            int b;
            switch (rem) {
              default:
                b = 70;
                break;
              case 1:
                b = 107;
                break;
              case 2:
                b = 70;
                break;
              case 3:
                b = 40;
                break;
              case 0:
                b = 40;
                break;
            }
            c[x] = (char) (a ^ b);
        }
        
        // Returns an interned string so equal results share one instance.
        return new String(c).intern();
    }
}

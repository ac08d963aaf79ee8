/*
 * Carries the single int result of an add-macros call as an Axis bean. The static TypeDesc
 * declares its XML type and one non-nillable element, and the serializer and deserializer
 * factories both use it. equals compares the int value, and hashCode adds it to 1. Both are
 * synchronized and guarded against re-entry on the same instance, in the same way as the request
 * beans.
 */
package com.valtarex.dsview.server.webservices.macros.schema;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class AddMacrosResponseType  implements java.io.Serializable {
    /**
     * A primitive, so an instance made with the no-argument constructor holds 0 until set.
     */
    private int return_state;
    
    private java.lang.Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    
    private static TypeDesc typeDesc = 
        new TypeDesc(AddMacrosResponseType.class, true);
    
    static {
        // Runs once at class load, so the TypeDesc is complete before either factory method
        // returns.
        typeDesc.setXmlType(new QName(decodeString(prepareChars("")), 
                                      decodeString(prepareChars(""))));
        
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(prepareChars("")));
        elemField.setXmlName(new QName(decodeString(prepareChars("")), 
                                       decodeString(prepareChars(""))));
        elemField.setXmlType(new QName(decodeString(prepareChars("")), 
                                       decodeString(prepareChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }
    
    public AddMacrosResponseType() {
    }
    
    public AddMacrosResponseType(int return_state) {
           this.return_state = return_state;
    }
    
    
        /**
     * Gets the return_state value for this AddMacrosResponseType.
     * 
     * @return return_state
     */
    public int getReturn_state() {
        return return_state;
    }
    
    /**
     * Sets the return_state value for this AddMacrosResponseType.
     * 
     * @param return_state
     */
    public void setReturn_state(int return_state) {
        this.return_state = return_state;
    }
    
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof AddMacrosResponseType)) return false;
        AddMacrosResponseType other = (AddMacrosResponseType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // On re-entry during a comparison already in progress, only the object under comparison
        // counts as equal.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = true && 
            this.return_state == other.getReturn_state();
        __equalsCalc = null;
        return _equals;
    }
    
    public synchronized int hashCode() {
        // A nested call on the same instance contributes 0.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        // The hash is 1 plus return_state; for example, 0 gives 1 and -1 gives 0, and values near
        // Integer.MAX_VALUE wrap to negative.
        _hashCode += getReturn_state();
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
        // mechType is ignored; a new serializer is built over the shared typeDesc on each call.
        return 
          new BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }
    
    //Get Custom Deserializer
    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        // mechType is ignored; the shared typeDesc maps the single XML element to return_state.
        return 
          new BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    } 
    
    private static char[] prepareChars(String s) {
        char c[] = s.toCharArray();
        // A one-character input is XORed with 125 before decodeString applies its position key.
        if (c.length < 2) 
            c[0] ^= 125; 
        return c; 
    }

    
    /**
     * Decodes a string by XOR-ing each character with a repeating five-value key.
     */
    private static String decodeString(char c[]) { 
        int x = 0;
        for (int len = c.length; x < len; x++) {
            char a = c[x];
            // Keys by position modulo 5 are 105, 59, 5, 116, then 125 via the default branch; for
            // example, position 8 (remainder 3) uses 116.
            int rem = x % 5;
            int b;
            switch (rem) {
              default:
                b = 125;
                break;
              case 1:
                b = 59;
                break;
              case 2:
                b = 5;
                break;
              case 3:
                b = 116;
                break;
              case 0:
                b = 105;
                break;
            }
            c[x] = (char) (a ^ b); 
        } 

        // Returns an interned string, so equal decoded values share one instance.
        return new String(c).intern(); 
    }
}

/*
 * Wraps a single MergeUnitConnectionsRequestType so Apache Axis can serialize and deserialize it
 * as one bean element. The class initializer fills a static TypeDesc with one ElementDesc.
 * getSerializer and getDeserializer pass that TypeDesc to the bean serializer and deserializer
 * they build. Its names come from literals run through toMaskedChars and fromMaskedChars at class
 * load. equals and hashCode delegate to the wrapped request and are guarded by per-instance
 * re-entry flags.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class MergeUnitConnections implements Serializable {
    private MergeUnitConnectionsRequestType mergeUnitConnectionsRequest;

    /**
     * Non-null only during an equals call on this instance. A re-entrant call then compares obj to
     * it by identity.
     */
    private Object __equalsCalc = null;
    /**
     * Set while hashCode runs, so a cycle back to this instance contributes 0.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc =
        new TypeDesc(MergeUnitConnections.class, true);

    static {
        typeDesc.setXmlType(new QName(fromMaskedChars(toMaskedChars("")),
                                      fromMaskedChars(toMaskedChars(""))));
        // The only field descriptor: the wrapped request element, marked not nillable.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(fromMaskedChars(toMaskedChars("")));
        elemField.setXmlName(new QName(fromMaskedChars(toMaskedChars("")),
                                       fromMaskedChars(toMaskedChars(""))));
        elemField.setXmlType(new QName(fromMaskedChars(toMaskedChars("")),
                                       fromMaskedChars(toMaskedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public MergeUnitConnections() {
    }

    public MergeUnitConnections(
           MergeUnitConnectionsRequestType mergeUnitConnectionsRequest) {
           this.mergeUnitConnectionsRequest = mergeUnitConnectionsRequest;
    }


    public MergeUnitConnectionsRequestType getMergeUnitConnectionsRequest() {
        return mergeUnitConnectionsRequest;
    }

    public void setMergeUnitConnectionsRequest(
               MergeUnitConnectionsRequestType mergeUnitConnectionsRequest) {
        this.mergeUnitConnectionsRequest = mergeUnitConnectionsRequest;
    }

    /**
     * Equal when both wrapped requests are null, or when this one is non-null and its equals
     * accepts the other's request. That comparison can reach the request's own synchronized
     * equals.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof MergeUnitConnections)) return false;
        MergeUnitConnections other = (MergeUnitConnections) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Records obj before delegating, so a nested call back into this instance returns early
        // instead of recursing.
        __equalsCalc = obj;
        boolean _equals;
        _equals = true &&
            ((this.mergeUnitConnectionsRequest==null && other.getMergeUnitConnectionsRequest()==null) || 
             (this.mergeUnitConnectionsRequest!=null &&
              this.mergeUnitConnectionsRequest.equals(other.getMergeUnitConnectionsRequest())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Returns 1 plus the wrapped request's hash, or just 1 when the request is null.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getMergeUnitConnectionsRequest() != null) {
            _hashCode += getMergeUnitConnectionsRequest().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Creates a fresh BeanSerializer on each call. Every serializer shares the same static
     * typeDesc.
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
     * Creates a BeanDeserializer driven by the same typeDesc, so reading and writing use one field
     * mapping.
     */
    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

      /**
       * Returns a new char array from the string, XORing the first character with 123 when the
       * array is shorter than two characters.
       */
      private static char[] toMaskedChars(String str) {
        char[] maskedChars = str.toCharArray();
        if (maskedChars.length < 2) {
            maskedChars[0] ^= 123;
        }
        return maskedChars;
    }
    
    /**
     * XORs each character in place with the value at its index mod 5 in the cycle 121, 59, 119,
     * 81, 123. For example, index 5 wraps to 0 and uses 121. The interned result lets equal names
     * share one instance.
     */
    private static String fromMaskedChars(char[] maskedChars) {
        char[] chars = maskedChars;
        int maskIndex = 0;
        int maskValue = 0;
        for (int i = 0, length = chars.length;  i < length; i++) {
            maskIndex = i % 5;
            switch (maskIndex) {
            case 0:
                maskValue = 121;
                break;
            case 1:
                maskValue = 59;
                break;
            case 2:
                maskValue = 119;
                break;
            case 3:
                maskValue = 81;
                break;
            default:
                maskValue = 123;
                break;
            }
            chars[i] ^= maskValue;
        }
        return new String(chars).intern();
    }

}

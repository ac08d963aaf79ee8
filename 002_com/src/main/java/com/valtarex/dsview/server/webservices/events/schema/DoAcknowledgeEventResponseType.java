/*
 * Describes to Apache Axis a response type that adds no fields of its own to CommonResponseType.
 * At class load, a static block builds one shared TypeDesc and gives it an XML type name,
 * producing each part by passing characters through toXorChars and then decodeString.
 * getSerializer and getDeserializer give that same descriptor to Axis bean serializers. equals and
 * hashCode defer to the superclass. Per-instance markers answer a nested call on the same object
 * without recursing again.
 */
package com.valtarex.dsview.server.webservices.events.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class DoAcknowledgeEventResponseType extends CommonResponseType implements Serializable {
    /**
     * Holds the object being compared while equals runs; a non-null value means equals has been
     * re-entered on this instance.
     */
    private Object __equalsCalc = null;
    /**
     * Set while hashCode runs so that a nested call on the same instance returns at once.
     */
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc =
        new TypeDesc(DoAcknowledgeEventResponseType.class, true);

    static {
    	// Runs once at class load, so the XML type name is set before any serializer or
    	// deserializer can ask for typeDesc.
    	typeDesc.setXmlType(new QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
    }
    
	public DoAcknowledgeEventResponseType()	{}

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DoAcknowledgeEventResponseType)) return false;
        DoAcknowledgeEventResponseType other = (DoAcknowledgeEventResponseType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
		// On re-entry the answer is identity with the object already being compared, so a
		// comparison that loops back to the same pair ends instead of recursing; synchronized
		// keeps the marker from being seen by another thread.
		if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = super.equals(obj) &&
        true;
        // Clearing the marker lets the next top-level call compare afresh.
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        // A nested call returns 0, so a cycle back to this object adds nothing to the hash.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    
    public static Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        // Each call builds a new BeanSerializer, and all of them share the static typeDesc, so
        // Axis maps every instance the same way.
        return 
          new  BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new  BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }
    
    /**
     * A one-character input has that character XORed with 0x7D; longer input passes through
     * unchanged.
     */
    private static char[] toXorChars(String src) {
    	char[] xorArrays = src.toCharArray();
    	if (xorArrays.length < 2) {
    		xorArrays[0] = (char) (xorArrays[0] ^ 0x7D);
    	}
    	
    	return xorArrays;
    }

	/**
	 * Cycles through five XOR keys by index mod 5 (4, 50, 65, 91, 125); index 7 gives 7 % 5 = 2,
	 * so key 65. The array is changed in place, and the result is interned so equal names share
	 * one String.
	 */
	private static String decodeString(char[] src) {
		for (int i = 0, len = src.length; i < len; i++) {
			switch (i % 5) {
        		case 0:
        			src[i] = (char) (src[i] ^ 4);
        			break;
        		case 1:
        			src[i] = (char) (src[i] ^ 50);
        			break;
				case 2:
					src[i] = (char) (src[i] ^ 65);
					break;
				case 3:
					src[i] = (char) (src[i] ^ 91);
					break;
				default:
					src[i] = (char) (src[i] ^ 125);
        	}
		}
		
		return new String(src).intern();
	}
}

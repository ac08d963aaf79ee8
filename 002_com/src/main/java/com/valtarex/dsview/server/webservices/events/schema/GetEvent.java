/*
 * Wraps a single GetEventRequestType as a bean that Apache Axis can serialize. At class load, a
 * static block gives the shared TypeDesc an XML type name and one non-nillable element descriptor.
 * As in the other beans, each name is built by xorDecodeString(toXorChars(...)). Equality and
 * hashing depend only on the wrapped request, and per-instance markers guard against re-entry.
 */
package com.valtarex.dsview.server.webservices.events.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetEvent implements Serializable {
	private GetEventRequestType getEventRequest;

	private Object __equalsCalc = null;
	private boolean __hashCodeCalc = false;
	/**
	 * One descriptor for the class, shared by every serializer and deserializer that the static
	 * factories return.
	 */
	private static TypeDesc typeDesc =
		new TypeDesc(GetEvent.class, true);

	static {
		// Runs once at class load, before getTypeDesc can be called.
		typeDesc.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(xorDecodeString(toXorChars("")));
        elemField.setXmlName(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);	
	}

	/**
	 * Bean deserialization needs this public no-argument constructor, and the request is then set
	 * through setGetEventRequest.
	 */
	public GetEvent()
	{
		super();
	}

	public GetEvent(
           GetEventRequestType getEventRequest) {
           this.getEventRequest = getEventRequest;
    }

	/**
	 * Gets the getEventRequest value for this GetEvent.
	 * 
	 * @return getEventRequest
	 */
	public GetEventRequestType getGetEventRequest() {
		return getEventRequest;
	}

	/**
	 * Sets the getEventRequest value for this GetEvent.
	 * 
	 * @param getEventRequest
	 */
	public void setGetEventRequest(GetEventRequestType getEventRequest) {
		this.getEventRequest = getEventRequest;
	}

	/**
	 * Only a one-character input is changed, by XOR with 'v'; longer input is returned as its raw
	 * characters.
	 */
	private static char[] toXorChars(String src) {
		char[] xorArrays = src.toCharArray();
		if (xorArrays.length < 2) {
			xorArrays[0] = (char) (xorArrays[0] ^ 0x76);
		}

		return xorArrays;
	}

	/**
	 * Keys cycle by index mod 5 through the char values '.', '\027', '>', '5' and 'v' (46, 23, 62,
	 * 53 and 118); index 4 uses 'v'. The array is changed in place, and the result is interned.
	 */
	private static String xorDecodeString(char[] src) {
		for (int i = 0, len = src.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				src[i] = (char) (src[i] ^ '.');
				break;
			case 1:
				src[i] = (char) (src[i] ^ '\027');
				break;
			case 2:
				src[i] = (char) (src[i] ^ '>');
				break;
			case 3:
				src[i] = (char) (src[i] ^ '5');
				break;
			default:
				src[i] = (char) (src[i] ^ 'v');
			}
		}

		return new String(src).intern();
	}
	
	public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetEvent)) return false;
        GetEvent other = (GetEvent) obj;
        if (obj == null) return false;
        if (this == obj) return true;
		// On re-entry, the result is identity with the object already being compared, so a cycle
		// through the wrapped request ends.
		if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two wrappers are equal when both requests are null or when this request's equals accepts
        // the other's, so the result rests on GetEventRequestType.equals.
        _equals = 
            ((this.getEventRequest==null && other.getGetEventRequest()==null) || 
             (this.getEventRequest!=null &&
              this.getEventRequest.equals(other.getGetEventRequest())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // A null request leaves the hash at 1; otherwise the request's own hash is added to 1.
        int _hashCode = 1;
        if (getGetEventRequest() != null) {
            _hashCode += getGetEventRequest().hashCode();
        }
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
        // Each call returns a new BeanSerializer built on the shared typeDesc.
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

}

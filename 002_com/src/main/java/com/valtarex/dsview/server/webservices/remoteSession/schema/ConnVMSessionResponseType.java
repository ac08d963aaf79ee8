/*
 * An Axis response bean that adds a url field to the fields inherited from CommonResponseType. Its
 * static TypeDesc registers the XML type and one non-nillable element for serialization. equals
 * and hashCode combine the inherited comparison and hash with the url and use per-instance guards
 * against recursion.
 */
package com.valtarex.dsview.server.webservices.remoteSession.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ConnVMSessionResponseType extends CommonResponseType implements Serializable {
    private java.lang.String url;
    /**
     * Non-null only while equals runs, which stops a recursive comparison of the same pair.
     */
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc =
        new TypeDesc(ConnVMSessionResponseType.class, true);
    static {
        // Only the url element is added here; the inherited fields are not described in this
        // TypeDesc.
        typeDesc.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(toCharBuffer("")));
        elemField.setXmlName(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
        elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public ConnVMSessionResponseType() {
    }

    public ConnVMSessionResponseType(java.lang.String url) {
        this.url = url;
    }

    public java.lang.String getUrl() {
        return url;
    }

    public void setUrl(java.lang.String url) {
        this.url = url;
    }

    @Override
    public synchronized boolean equals(java.lang.Object obj) {
        // A null argument fails the instanceof check and returns false.
        if (!(obj instanceof ConnVMSessionResponseType)) return false;
        ConnVMSessionResponseType other = (ConnVMSessionResponseType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // The inherited equals must accept obj first; only then are the urls compared null-safely,
        // with two nulls counted as equal.
        _equals = super.equals(obj) &&
                ((this.url == null && other.getUrl() == null) ||
                        (this.url != null && this.url.equals(other.getUrl())));
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from the superclass hash instead of 1 and adds the url hash when a url is
        // present.
        int _hashCode = super.hashCode();
        if (getUrl() != null) {
            _hashCode += getUrl().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(
           java.lang.String mechType,
           Class _javaType, 
           QName _xmlType) {
        // mechType is ignored; a new serializer sharing typeDesc is returned on every call.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(
           java.lang.String mechType,
           Class _javaType,
           QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    private static char[] toCharBuffer(java.lang.String s) {
        char[] c = s.toCharArray();
        // A one-character input is XORed with 0x6 before decodeString applies key entry 0 to it.
        if (c.length < 2)
            c[0] ^= 0x6;
        return c;
    }

	private static java.lang.String decodeString(char[] c) {
		int[] xor_key = new int[] {0x36, 0x30, 0x76, 0x4E, 0x6};
		// key_index is advanced in the body and wrapped by the loop update, so it runs 0 to 4 and
		// back to 0. At i = 4 it reaches 5 and then wraps, so index 5 uses 0x36 again.
		for (int i = 0, key_index = 0, len = c.length; i < len; i++, key_index %= xor_key.length)
			c[i] ^= xor_key[key_index++];
		return new java.lang.String(c).intern();
	}

}

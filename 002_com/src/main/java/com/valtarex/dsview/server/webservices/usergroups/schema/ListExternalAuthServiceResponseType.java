/*
 * Carries an array of AuthServiceDetail entries as an Apache Axis response bean, on top of the
 * state inherited from CommonResponseType. A static TypeDesc is built once at class load and maps
 * the single array field to an XML element. The serializer and deserializer factories hand that
 * same descriptor to Axis bean serializers. Every XML name in the descriptor is produced by
 * passing a literal through toKeyedChars and then xorDecode. equals and hashCode fold in the
 * inherited state through super and guard against reentrant calls on cyclic object graphs.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ListExternalAuthServiceResponseType extends CommonResponseType
        implements java.io.Serializable {

    /**
     * The response payload. equals treats null and an empty array as different, but both add
     * nothing to hashCode.
     */
    private AuthServiceDetail[] _return;

    /**
     * Holds the object under comparison while equals runs, so a nested call that reaches this
     * instance again answers by identity instead of recursing.
     */
    private Object __equalsCalc = null;

    /**
     * Set while hashCode runs, so a reentrant call returns 0 instead of looping.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Shared by all instances; the true flag lets Axis also consult the superclass descriptor,
     * which matters because the inherited response fields live there.
     */
    private static TypeDesc typeDesc = new TypeDesc(
            ListExternalAuthServiceResponseType.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName(
                xorDecode(toKeyedChars("")),
                xorDecode(toKeyedChars(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toKeyedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(
                xorDecode(toKeyedChars("")),
                xorDecode(toKeyedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(
                xorDecode(toKeyedChars("")),
                xorDecode(toKeyedChars(""))));
        elemField.setNillable(false);
        // Names each item element inside the array, since the field holds AuthServiceDetail
        // entries.
        elemField.setItemQName(new javax.xml.namespace.QName(
                xorDecode(toKeyedChars("")),
                xorDecode(toKeyedChars(""))));
        typeDesc.addFieldDesc(elemField);
    }

    public ListExternalAuthServiceResponseType() {
    }

    public ListExternalAuthServiceResponseType(AuthServiceDetail[] _return) {
        this._return = _return;
    }

    /**
     * Gets the _return value for this ListExternalAuthServiceResponseType.
     * 
     * @return _return
     */
    public AuthServiceDetail[] get_return() {
        return _return;
    }

    /**
     * Sets the _return value for this ListExternalAuthServiceResponseType.
     * 
     * @param _return
     */
    public void set_return(AuthServiceDetail[] _return) {
        this._return = _return;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ListExternalAuthServiceResponseType))
            return false;
        ListExternalAuthServiceResponseType other = (ListExternalAuthServiceResponseType) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Inherited fields are compared first through super, then the arrays element by element;
        // __equalsCalc is cleared afterwards so the next comparison starts fresh.
        _equals = super.equals(obj)
                && ((this._return == null && other.get_return() == null) || (this._return != null && java.util.Arrays
                        .equals(this._return, other.get_return())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Adds each non-null, non-array element's hash to the inherited hash, so a super hash of
        // 10 with elements hashing to 3 and 5 gives 18.
        int _hashCode = super.hashCode();
        if (get_return() != null) {
            for (int i = 0; i < java.lang.reflect.Array.getLength(get_return()); i++) {
                Object obj = java.lang.reflect.Array.get(get_return(), i);
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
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
            String mechType, Class _javaType, javax.xml.namespace.QName _xmlType) {
        // mechType is ignored; each call builds a new serializer bound to the shared typeDesc.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
            String mechType, Class _javaType, javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * With fewer than two characters it XORs the first one with the same key xorDecode uses at
     * index positions 4, 9, 14 and so on; longer input comes back unchanged.
     */
    private static char[] toKeyedChars(String src)
    {
        char[] buffer = src.toCharArray();
        if (buffer.length < 2)
        {
            buffer[0] = (char) (buffer[0] ^ 0x24);
        }
        return buffer;
    }

    /**
     * Rewrites the passed array in place, XORing each character with one of five keys chosen by
     * index modulo 5, so index 7 uses the index-2 key; interning makes equal names share one
     * String.
     */
    private static String xorDecode(final char[] src)
    {
        int size = src.length;
        for (int i = 0; i < size; i++)
        {
            switch (i % 0x5)
            {
            case 0x00:
                src[i] = (char) (src[i] ^ 0x76);
                break;
            case 0x01:
                src[i] = (char) (src[i] ^ 0x7f);
                break;
            case 0x02:
                src[i] = (char) (src[i] ^ 0x1e);
                break;
            case 0x03:
                src[i] = (char) (src[i] ^ 0x04);
                break;
            default:
                src[i] = (char) (src[i] ^ 0x24);
                break;
            }
        }
        return new String(src).intern();
    }
}

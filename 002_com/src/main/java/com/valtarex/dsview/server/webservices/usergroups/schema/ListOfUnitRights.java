/*
 * Pairs one UserGroupListDetail with an array of UnitRights as an Apache Axis bean. A static
 * TypeDesc, built once at class load, describes two elements: the detail as a single element and
 * the rights as an element that may repeat without limit. Axis reads that descriptor through
 * getTypeDesc and through the serializer and deserializer factories. Each XML name in the
 * descriptor comes from running a literal through toKeyedChars and then xorDecode. Besides
 * whole-array access, the rights can be read or replaced one slot at a time. equals and hashCode
 * cover both fields and guard against reentrant calls on cyclic graphs.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class ListOfUnitRights implements java.io.Serializable {

    /**
     * May be null; equals then matches only another instance whose detail is also null.
     */
    private UserGroupListDetail usergroupListDetail;

    /**
     * Stored as the caller's own array reference, so later changes to that array show up here and
     * in equals and hashCode.
     */
    private UnitRights[] unitRights;

    /**
     * Set to the object under comparison while equals runs, so a cycle back to this instance
     * answers by identity.
     */
    private Object __equalsCalc = null;

    /**
     * Makes a reentrant hashCode call return 0 rather than recurse.
     */
    private boolean __hashCodeCalc = false;

    /**
     * The true flag lets Axis also search parent class descriptors.
     */
    private static TypeDesc typeDesc = new TypeDesc(ListOfUnitRights.class,
            true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName(xorDecode(toKeyedChars("")), xorDecode(toKeyedChars(""))));

        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toKeyedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecode(toKeyedChars("")), xorDecode(toKeyedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toKeyedChars("")), xorDecode(toKeyedChars(""))));
        // The detail element is declared non-nillable and occurs once.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);

        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toKeyedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecode(toKeyedChars("")), xorDecode(toKeyedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toKeyedChars("")), xorDecode(toKeyedChars("")) ));
        elemField.setNillable(false);
        // Unbounded maxOccurs lets the rights array appear as a run of repeated sibling elements
        // rather than a single nested one.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public ListOfUnitRights() {
    }

    public ListOfUnitRights(UserGroupListDetail usergroupListDetail,
            UnitRights[] unitRights) {
        this.usergroupListDetail = usergroupListDetail;
        this.unitRights = unitRights;
    }

    /**
     * Gets the usergroupListDetail value for this ListOfUnitRights.
     * 
     * @return usergroupListDetail
     */
    public UserGroupListDetail getUsergroupListDetail() {
        return usergroupListDetail;
    }

    /**
     * Sets the usergroupListDetail value for this ListOfUnitRights.
     * 
     * @param usergroupListDetail
     */
    public void setUsergroupListDetail(UserGroupListDetail usergroupListDetail) {
        this.usergroupListDetail = usergroupListDetail;
    }

    /**
     * Gets the unitRights value for this ListOfUnitRights.
     * 
     * @return unitRights
     */
    public UnitRights[] getUnitRights() {
        return unitRights;
    }

    /**
     * Sets the unitRights value for this ListOfUnitRights.
     * 
     * @param unitRights
     */
    public void setUnitRights(UnitRights[] unitRights) {
        this.unitRights = unitRights;
    }

    /**
     * Reads one slot of the current array; a null array gives NullPointerException and an index
     * outside 0 to length minus one gives ArrayIndexOutOfBoundsException.
     */
    public UnitRights getUnitRights(int i) {
        return this.unitRights[i];
    }

    /**
     * Writes into the existing array and cannot grow it, so setUnitRights(UnitRights[]) must have
     * supplied an array long enough for index i.
     */
    public void setUnitRights(int i, UnitRights _value) {
        this.unitRights[i] = _value;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ListOfUnitRights))
            return false;
        ListOfUnitRights other = (ListOfUnitRights) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Both fields must match: the detail through its own equals, and the rights element by
        // element through Arrays.equals, where a null array matches only another null array.
        _equals = true
                && ((this.usergroupListDetail == null && other
                        .getUsergroupListDetail() == null) || (this.usergroupListDetail != null && this.usergroupListDetail
                        .equals(other.getUsergroupListDetail())))
                && ((this.unitRights == null && other.getUnitRights() == null) || (this.unitRights != null && java.util.Arrays
                        .equals(this.unitRights, other.getUnitRights())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the detail's hash plus each non-null, non-array element's hash; a
        // detail hashing to 4 with rights hashing to 2 and 6 gives 13.
        int _hashCode = 1;
        if (getUsergroupListDetail() != null) {
            _hashCode += getUsergroupListDetail().hashCode();
        }
        if (getUnitRights() != null) {
            for (int i = 0; i < java.lang.reflect.Array
                    .getLength(getUnitRights()); i++) {
                Object obj = java.lang.reflect.Array.get(getUnitRights(), i);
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
        // mechType is ignored; every call returns a fresh serializer sharing the static typeDesc.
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
     * Below two characters it XORs the first character with the key xorDecode uses at every fifth
     * index from 4; otherwise the characters are returned as they are.
     */
    private static char[] toKeyedChars(String src)
    {
        char[] buffer = src.toCharArray();
        if (buffer.length < 2)
        {
            buffer[0] = (char) (buffer[0] ^ 0x7d);
        }
        return buffer;
    }

    /**
     * Decodes in place, cycling through five XOR keys by index modulo 5, so index 6 takes the
     * index-1 key, then interns the resulting String.
     */
    private static String xorDecode(final char[] src)
    {
        int size = src.length;
        for (int i = 0; i < size; i++)
        {
            switch (i % 0x5)
            {
            case 0x00:
                src[i] = (char) (src[i] ^ 0x3a);
                break;
            case 0x01:
                src[i] = (char) (src[i] ^ 0x66);
                break;
            case 0x02:
                src[i] = (char) (src[i] ^ 0x42);
                break;
            case 0x03:
                src[i] = (char) (src[i] ^ 0x4e);
                break;
            default:
                src[i] = (char) (src[i] ^ 0x7d);
                break;
            }
        }
        return new String(src).intern();
    }

}

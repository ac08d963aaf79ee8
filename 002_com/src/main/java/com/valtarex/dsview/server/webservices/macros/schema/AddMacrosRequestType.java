/*
 * Holds the three string values of an add-macros request as an Axis bean: remoteAddr, macroValue
 * and macroType. The static block builds a TypeDesc with three non-nillable element descriptors,
 * added one after another by reusing the elemField variable. The serializer and deserializer
 * factories hand that TypeDesc to BeanSerializer and BeanDeserializer. equals compares all three
 * fields null-safely, and hashCode sums their hashes. Both are synchronized and guarded by
 * per-instance markers against re-entry on the same object.
 */
package com.valtarex.dsview.server.webservices.macros.schema;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class AddMacrosRequestType  implements java.io.Serializable {
    private String remoteAddr;
    private String macroValue;
    private String macroType;

    /**
     * Holds the object under comparison while equals runs on this instance, and null otherwise.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * True only while hashCode is running on this instance.
     */
    private boolean __hashCodeCalc = false;

    private static TypeDesc typeDesc =
        new TypeDesc(AddMacrosRequestType.class, true);

    static {
        typeDesc.setXmlType(new QName(decodeString(prepareChars("")),
                                      decodeString(prepareChars(""))));

        // Each descriptor is completed and added before elemField is pointed at a new one, so the
        // TypeDesc ends with three separate entries in this order.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(prepareChars("")));
        elemField.setXmlName(new QName(decodeString(prepareChars("")),
                                       decodeString(prepareChars(""))));
        elemField.setXmlType(new QName(decodeString(prepareChars("")),
                                       decodeString(prepareChars(""))));
        // Marked non-nillable in the XML metadata; the Java field itself still accepts null.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A fresh ElementDesc is needed here, because changing the one already added would alter
        // the first entry.
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(prepareChars("")));
        elemField.setXmlName(new QName(decodeString(prepareChars("")),
                                       decodeString(prepareChars(""))));
        elemField.setXmlType(new QName(decodeString(prepareChars("")),
                                       decodeString(prepareChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(prepareChars("")));
        elemField.setXmlName(new QName(decodeString(prepareChars("")),
                                       decodeString(prepareChars(""))));
        elemField.setXmlType(new QName(decodeString(prepareChars("")),
                                       decodeString(prepareChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public AddMacrosRequestType() {
    }

    public AddMacrosRequestType(
           String remoteAddr,
           String macroValue,
           String macroType) {
           // Stores the arguments as given, with no validation; any of them may be null.
           this.remoteAddr = remoteAddr;
           this.macroValue = macroValue;
           this.macroType = macroType;
    }


    /**
     * Gets the remoteAddr value for this AddMacrosRequestType.
     *
     * @return remoteAddr
     */
    public String getRemoteAddr() {
        return remoteAddr;
    }


    /**
     * Sets the remoteAddr value for this AddMacrosRequestType.
     *
     * @param remoteAddr
     */
    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }


    /**
     * Gets the macroValue value for this AddMacrosRequestType.
     *
     * @return macroValue
     */
    public String getMacroValue() {
        return macroValue;
    }


    /**
     * Sets the macroValue value for this AddMacrosRequestType.
     *
     * @param macroValue
     */
    public void setMacroValue(String macroValue) {
        this.macroValue = macroValue;
    }


    /**
     * Gets the macroType value for this AddMacrosRequestType.
     *
     * @return macroType
     */
    public String getMacroType() {
        return macroType;
    }


    /**
     * Sets the macroType value for this AddMacrosRequestType.
     *
     * @param macroType
     */
    public void setMacroType(String macroType) {
        this.macroType = macroType;
    }

    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof AddMacrosRequestType)) return false;
        AddMacrosRequestType other = (AddMacrosRequestType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // On re-entry during a comparison already in progress, equality holds only for the same
        // object under comparison.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each field must be null on both sides or equal by String.equals; for example, remoteAddr
        // "a" on one side and null on the other makes the result false.
        _equals = true &&
            ((this.remoteAddr==null && other.getRemoteAddr()==null) ||
             (this.remoteAddr!=null &&
              this.remoteAddr.equals(other.getRemoteAddr()))) &&
            ((this.macroValue==null && other.getMacroValue()==null) ||
             (this.macroValue!=null &&
              this.macroValue.equals(other.getMacroValue()))) &&
            ((this.macroType==null && other.getMacroType()==null) ||
             (this.macroType!=null &&
              this.macroType.equals(other.getMacroType())));
        // Clearing the marker lets later, unrelated comparisons run in full.
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            // A nested call on the same instance contributes 0 instead of recursing.
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each non-null field's hash; for example, remoteAddr "a" (hash 97)
        // with the other fields null gives 98. The sum is int arithmetic and wraps on overflow.
        // Because it ignores which field holds a value, swapping values between fields keeps the
        // hash even though equals tells such objects apart.
        int _hashCode = 1;
        if (getRemoteAddr() != null) {
            _hashCode += getRemoteAddr().hashCode();
        }
        if (getMacroValue() != null) {
            _hashCode += getMacroValue().hashCode();
        }
        if (getMacroType() != null) {
            _hashCode += getMacroType().hashCode();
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
        // mechType is ignored; each call returns a new serializer over the shared typeDesc.
        return
          new BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    //Get Custom Deserializer
    public static Deserializer getDeserializer(
           String mechType,
           Class _javaType,
           QName _xmlType) {
        // mechType is ignored; the shared typeDesc maps XML elements to the three fields.
        return
          new BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

    private static char[] prepareChars(String s) {
        char c[] = s.toCharArray();
        // A one-character input is XORed with 46 before decodeString applies its position key.
        if (c.length < 2)
            c[0] ^= 46;
        return c;
    }


    /**
     * Decodes a string by XOR-ing each character with a repeating five-value key.
     */
    private static String decodeString(char c[]) {
        int x = 0;
        for (int len = c.length; x < len; x++) {
            char a = c[x];
            // Keys by position modulo 5 are 108, 42, 52, 60, then 46 via the default branch; for
            // example, position 6 (remainder 1) uses 42.
            int rem = x % 5;
            int b;
            switch (rem) {
              default:
                b = 46;
                break;
              case 1:
                b = 42;
                break;
              case 2:
                b = 52;
                break;
              case 3:
                b = 60;
                break;
              case 0:
                b = 108;
                break;
            }
            c[x] = (char) (a ^ b);
        }

        // Interned, so equal decoded strings share one instance.
        return new String(c).intern();
    }
}

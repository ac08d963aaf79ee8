/*
 * Holds a single string result on top of the common response fields and tells Axis how to map it
 * to and from XML. A static TypeDesc is built once at class load, with an XML type and one
 * non-nillable element field whose names come from decodeString(toXorChars(...)). getSerializer
 * and getDeserializer pass that same TypeDesc to Axis bean serializers. equals and hashCode
 * combine the parent's result with the string, and per-instance flags stop a cycle back to this
 * object from recursing.
 */
package com.valtarex.dsview.server.webservices.remoteSession.schema;

public class TerminateVMSessionResponseType  extends com.valtarex.dsview.server.webservices.common.CommonResponseType  implements java.io.Serializable {
    private String str;

    public TerminateVMSessionResponseType() {
    }

    public TerminateVMSessionResponseType(
           String str) {
        this.str = str;
    }


    /**
     * Gets the str value for this TerminateVMSessionResponseType.
     * 
     * @return str
     */
    public String getStr() {
        return str;
    }


    /**
     * Sets the str value for this TerminateVMSessionResponseType.
     * 
     * @param str
     */
    public void setStr(String str) {
        this.str = str;
    }

    /**
     * Holds the object being compared while a comparison is running, so a nested call that reaches
     * this instance again answers by identity instead of recursing; equals is synchronized because
     * this field is per-instance state.
     */
    private Object __equalsCalc = null;
    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof TerminateVMSessionResponseType)) return false;
        TerminateVMSessionResponseType other = (TerminateVMSessionResponseType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two null strings count as equal, a non-null string is compared with String.equals, and
        // the parent's fields must match as well.
        _equals = super.equals(obj) && 
            ((this.str==null && other.getStr()==null) || 
             (this.str!=null &&
              this.str.equals(other.getStr())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    @Override
    public synchronized int hashCode() {
        // A reentrant call made while this instance is already hashing adds 0 instead of
        // recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The result is the parent's hash plus the string's hash when the string is non-null, e.g.
        // parent 10 and string hash 5 give 15; int addition wraps on overflow.
        int _hashCode = super.hashCode();
        if (getStr() != null) {
            _hashCode += getStr().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(TerminateVMSessionResponseType.class, true);

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    static {
        // This block can use typeDesc because static initializers run in source order, so the
        // field has to stay declared above the block.
        typeDesc.setXmlType(new javax.xml.namespace.QName(decodeString(toXorChars("")), 
            decodeString(toXorChars(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(decodeString(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(decodeString(
            toXorChars("")), decodeString(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(decodeString(
            toXorChars("")), decodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Returns a bean serializer for this type
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Every serializer and deserializer shares the one static typeDesc, so what the static
        // block puts into it applies to all of them.
        return 
          new org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Returns a bean deserializer for this type
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }


 private static char[] toXorChars(String s){
   char[] c = s.toCharArray();
   // Only arrays shorter than two have their first char XORed with 127; longer strings pass
   // through as converted.
   if (c.length < 2)
        c[0] ^= 127;
   return c;
 }  
 private static String decodeString(char[] c){
   int len = c.length;
  for (int i = 0; i < len; i ++) {
      // The key cycles by index mod 5 through 9, 33, 19, 50 and 127, e.g. index 7 gives 7 % 5 = 2
      // and is XORed with 19; the array is changed in place, and XOR with the same key restores
      // the original.
      switch (i%5) {
          case 0: c[i] ^= 9; break;
          case 1: c[i] ^= 33; break;
          case 2: c[i] ^= 19; break;
          case 3: c[i] ^= 50; break;
          default: c[i] ^= 127; break;
      }
  }
  // Interning lets equal results share one String instance.
  return new String(c).intern();
 }  

}

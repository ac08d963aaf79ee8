/*
 * Holds the reply to an add-user-group-rights call: one int result on top of what
 * CommonResponseType carries, as a bean that Apache Axis maps to XML. The static block builds a
 * shared TypeDesc with a single element descriptor, naming it through toXorChars then
 * decodeString. equals and hashCode join the superclass result with the int field, and
 * per-instance flags keep a nested call on the same object from recursing.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

/**
 * AddUserGroupRightsResponseType bean class
 */

public  class  AddUserGroupRightsResponseType
   extends com.valtarex.dsview.server.webservices.common.CommonResponseType
   implements java.io.Serializable{
        

                        /**
                        * field for _return
                        */
                        
                                private int local_return ;
                            

   /**
    * Guard state for equals and hashCode: the object under comparison, and a flag set while
    * hashing, both reset before each method returns.
    */
   private java.lang.Object __equalsCalc = null;
   private boolean __hashCodeCalc = false;
   
   
/**
 * Shared by every instance and filled once in the static block; only this class's own int field is
 * described here.
 */
private static org.apache.axis.description.TypeDesc typeDesc =
   new org.apache.axis.description.TypeDesc(AddUserGroupRightsResponseType.class, true);

   static {
      typeDesc.setXmlType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
      org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
      elemField.setFieldName(decodeString(toXorChars("")));
      elemField.setXmlName(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
      elemField.setXmlType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
      elemField.setNillable(false);
	  typeDesc.addFieldDesc(elemField);
      
   }

   /**
    * Reverses the XOR encoding of a string constant.
    */
   private static String decodeString (char[] b) {
        // Same position-keyed XOR as in the other beans, with its own five keys: index 0 uses '5',
        // index 6 uses '\r'.
        int i = 0;
        for (int l = b.length; i < l; i++) {
            switch(i % 5) {
                case 0:
                    b[i] ^= '5';
                    break;

                case 1:
                    b[i] ^= '\r';
                    break;

                case 2:
                    b[i] ^= 't';
                    break;

                case 3:
                    b[i] ^= 'p';
                    break;

                default:
                    b[i] ^= '7';
                    break;
            }
        }

        return new String(b).intern();
    }

	private static final char[] toXorChars (String s) {
        char[] b = s.toCharArray();
        // Only a string shorter than 2 gets its first char XORed with 55 before decodeString runs.
        if (b.length < 2) {
            b[0] ^= 55;
        }

        return b;
    }

/**
 * Default constructor
 */
    public  AddUserGroupRightsResponseType(){
    }

    
/**
 * Constructor for all fields
 */
    public  AddUserGroupRightsResponseType(
     int parm_return){
        // The int result is the only state this constructor sets; inherited fields keep their
        // defaults.
        this.local_return=parm_return;
    }

  
/**
 * @return Returns the _return.
 */
public int get_return(){
 return local_return;
}

/**
 * @param parm_return The _return to set.
 */
public void set_return(int parm_return){
    this.local_return = parm_return;
}
     
    /**
     * Compares this with another object.
     * @param obj an object to compare this one with
     * @return true if objects are the same, otherwise false
     */ 
    @Override
    public synchronized boolean equals(java.lang.Object obj){

        if (!(obj instanceof AddUserGroupRightsResponseType)) return false;
        AddUserGroupRightsResponseType other = (AddUserGroupRightsResponseType) obj;

        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;

        boolean _equals;
        // The superclass comparison runs first, and && stops there if it fails, so the int field
        // is checked only when the inherited part matches.
        _equals = super.equals(obj) &&
                this.local_return ==
                         other.get_return();
        
         __equalsCalc=null;
        return _equals;
    }
    
    @Override
    public synchronized int hashCode() {
        // A nested call on this instance adds 0 instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from the superclass hash and adds the int; a superclass hash of 40 with a result
        // of 3 gives 43, and the sum wraps on overflow.
        int _hashCode = super.hashCode();
        _hashCode += get_return();
        
        __hashCodeCalc = false;
        return _hashCode;
   }

/**
 * @return Returns the typeDesc
 */
public static org.apache.axis.description.TypeDesc getTypeDesc() {
    return typeDesc;
}

/**
 * Get Custom Serializer
 */
public static org.apache.axis.encoding.Serializer getSerializer(
java.lang.String mechType, java.lang.Class _javaType,javax.xml.namespace.QName _xmlType) {
    
      // mechType is ignored; the bean serializer follows the fields listed in typeDesc.
      return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
}

/**
 * Get Custom Deserializer
 */
public static org.apache.axis.encoding.Deserializer getDeserializer(
java.lang.String mechType, java.lang.Class _javaType,javax.xml.namespace.QName _xmlType) {
    
      return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
}


}

/*
 * A serializable bean that Apache Axis maps to and from XML, holding one server string and three
 * arrays of ADUserDetail, UnitDetail and UnitGroupDetail. A static initializer builds one shared
 * TypeDesc, with the XML type and four element descriptors, deriving every name through
 * toMaskedChars and then unmaskString. getSerializer and getDeserializer hand that TypeDesc to
 * Axis bean serializers. equals and hashCode cover all four fields, and per-instance flags stop
 * them from recursing forever when object graphs lead back to the same instance.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import java.io.Serializable;

public class RemoveRightsFromADUserRequestType implements Serializable
{
    private java.lang.String adServer;

    private ADUserDetail[] adUsersDetail;

    private UnitDetail[] listOfUnits;

    private UnitGroupDetail[] listOfUnitGroups;

    /**
     * Holds the object being compared while equals runs on this instance, and null otherwise. A
     * nested equals call on this instance then answers by identity instead of comparing fields
     * again.
     */
    private java.lang.Object __equalsCalc = null;

    /**
     * True only while hashCode is running on this instance, so a recursive call reached through an
     * element's own hashCode returns 0 instead of looping.
     */
    private boolean __hashCodeCalc = false;

    /**
     * One TypeDesc is shared by all instances and by every serializer and deserializer this class
     * creates, so changes to it affect every request of this type.
     */
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
            RemoveRightsFromADUserRequestType.class, true);
    /**
     * Runs once at class load, before getTypeDesc can return the metadata. It sets the XML type,
     * then adds four element descriptors in field order. The last three also set an item QName,
     * which Axis uses to name the entries of array-typed fields.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")),
                unmaskString(toMaskedChars(""))));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(unmaskString(toMaskedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(unmaskString(toMaskedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))));
        elemField.setNillable(false);
        elemField.setItemQName(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(unmaskString(toMaskedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))));
        elemField.setNillable(false);
        elemField.setItemQName(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(unmaskString(toMaskedChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))));
        elemField.setNillable(false);
        elemField.setItemQName(new javax.xml.namespace.QName(unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))));
        typeDesc.addFieldDesc(elemField);
    }

    public RemoveRightsFromADUserRequestType()
    {
    }

    /**
     * Stores the caller's arrays by reference without copying, so later changes to those arrays
     * show through the getters, equals and hashCode.
     */
    public RemoveRightsFromADUserRequestType(java.lang.String adServer, ADUserDetail[] adUsersDetail, UnitDetail[] listOfUnits,
            UnitGroupDetail[] listOfUnitGroups)
    {
        this.adServer = adServer;
        this.adUsersDetail = adUsersDetail;
        this.listOfUnits = listOfUnits;
        this.listOfUnitGroups = listOfUnitGroups;
    }

    /**
     * Gets the adServer value for this RemoveRightsFromADUserRequestType.
     * 
     * @return adServer
     */
    public java.lang.String getAdServer()
    {
        return adServer;
    }

    /**
     * Sets the adServer value for this RemoveRightsFromADUserRequestType.
     * 
     * @param adServer
     */
    public void setAdServer(java.lang.String adServer)
    {
        this.adServer = adServer;
    }

    /**
     * Gets the adUsersDetail value for this RemoveRightsFromADUserRequestType.
     * 
     * @return adUsersDetail
     */
    public ADUserDetail[] getAdUsersDetail()
    {
        return adUsersDetail;
    }

    /**
     * Sets the adUsersDetail value for this RemoveRightsFromADUserRequestType.
     * 
     * @param adUsersDetail
     */
    public void setAdUsersDetail(ADUserDetail[] adUsersDetail)
    {
        this.adUsersDetail = adUsersDetail;
    }

    /**
     * Gets the listOfUnits value for this RemoveRightsFromADUserRequestType.
     * 
     * @return listOfUnits
     */
    public UnitDetail[] getListOfUnits()
    {
        return listOfUnits;
    }

    /**
     * Sets the listOfUnits value for this RemoveRightsFromADUserRequestType.
     * 
     * @param listOfUnits
     */
    public void setListOfUnits(UnitDetail[] listOfUnits)
    {
        this.listOfUnits = listOfUnits;
    }

    /**
     * Gets the listOfUnitGroups value for this RemoveRightsFromADUserRequestType.
     * 
     * @return listOfUnitGroups
     */
    public UnitGroupDetail[] getListOfUnitGroups()
    {
        return listOfUnitGroups;
    }

    /**
     * Sets the listOfUnitGroups value for this RemoveRightsFromADUserRequestType.
     * 
     * @param listOfUnitGroups
     */
    public void setListOfUnitGroups(UnitGroupDetail[] listOfUnitGroups)
    {
        this.listOfUnitGroups = listOfUnitGroups;
    }

    @Override
    public synchronized boolean equals(java.lang.Object obj)
    {
        // The instanceof test already rejects null and unrelated types, so the cast on the next
        // line cannot fail.
        if (!(obj instanceof RemoveRightsFromADUserRequestType)) return false;
        RemoveRightsFromADUserRequestType other = (RemoveRightsFromADUserRequestType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A comparison is already in progress on this instance because the field graph led back
        // here. The nested call reports only whether it was asked about the same object, which
        // cuts off the cycle.
        if (__equalsCalc != null)
            return __equalsCalc == obj;

        // Recorded before the fields are compared, so any re-entry through the arrays' element
        // equals is caught by the check above.
        this.__equalsCalc = obj;
        boolean __equals;
        // A field matches when both sides are null, or when this side is non-null and
        // String.equals or the element-wise Arrays.equals holds. For example, two requests with
        // server "a" and all three arrays null compare equal, while null against an empty array
        // does not.
        __equals = ((this.adServer == null && other.getAdServer() == null) || (this.adServer != null && this.adServer
                .equals(other.getAdServer())))
                && ((this.adUsersDetail == null && other.getAdUsersDetail() == null) || (this.adUsersDetail != null && java.util.Arrays
                        .equals(this.adUsersDetail, other.getAdUsersDetail())))
                && ((this.listOfUnits == null && other.getListOfUnits() == null) || (this.listOfUnits != null && java.util.Arrays
                        .equals(this.listOfUnits, other.getListOfUnits())))
                && ((this.listOfUnitGroups == null && other.getListOfUnitGroups() == null) || (this.listOfUnitGroups != null && java.util.Arrays
                        .equals(this.listOfUnitGroups, other.getListOfUnitGroups())));

        // Cleared so the next, unrelated equals call compares fields again instead of taking the
        // identity shortcut.
        __equalsCalc = null;
        return __equals;
    }

    @Override
    public synchronized int hashCode()
    {
        // A nested call made while this instance is already hashing returns 0, so a cycle through
        // the arrays adds nothing instead of overflowing the stack.
        if (__hashCodeCalc)
        {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each part, wrapping on int overflow, and element order does not
        // change the sum. For example, a server hash of 5 and one user detail hashing to 7, with
        // the other arrays null, gives 1 + 5 + 7 = 13.
        int _hashCode = 1;
        if (getAdServer() != null)
        {
            _hashCode += getAdServer().hashCode();
        }
        if (getAdUsersDetail() != null)
        {
            // Walks the array through java.lang.reflect.Array. Null elements and elements that are
            // themselves arrays are skipped, so only non-null, non-array elements add their
            // hashCode.
            for (int i = 0; i < java.lang.reflect.Array.getLength(getAdUsersDetail()); i++)
            {
                java.lang.Object obj = java.lang.reflect.Array.get(getAdUsersDetail(), i);
                if (obj != null && !obj.getClass().isArray())
                {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getListOfUnits() != null)
        {
            for (int i = 0; i < java.lang.reflect.Array.getLength(getListOfUnits()); i++)
            {
                java.lang.Object obj = java.lang.reflect.Array.get(getListOfUnits(), i);
                if (obj != null && !obj.getClass().isArray())
                {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getListOfUnitGroups() != null)
        {
            for (int i = 0; i < java.lang.reflect.Array.getLength(getListOfUnitGroups()); i++)
            {
                java.lang.Object obj = java.lang.reflect.Array.get(getListOfUnitGroups(), i);
                if (obj != null && !obj.getClass().isArray())
                {
                    _hashCode += obj.hashCode();
                }
            }
        }
        
        // Cleared after every field is summed, so later calls hash normally again.
        __hashCodeCalc = false;
        return _hashCode;
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc()
    {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    @SuppressWarnings("all")
    public static org.apache.axis.encoding.Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // mechType is not used. The serializer reads the bean's properties using the shared
        // typeDesc for their XML names and types.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    @SuppressWarnings("all")
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
    /**
     * Copies the literal into a new char array. Only when the array has fewer than two characters
     * does it XOR the first character with a fixed value; otherwise the copy goes to unmaskString
     * unchanged.
     */
    private static char[] toMaskedChars(String s)
    {
        char[] cBytes = s.toCharArray();
        
        if(cBytes.length < 2)
        {
            cBytes[0] = (char)(cBytes[0] ^ 0x1A);   
        }

        return cBytes;
    }

    /**
     * XORs each character in place with one of five fixed values chosen by its index mod 5, so
     * indexes 0 and 5 use the same value. It then builds the String and interns it, so equal names
     * share one instance.
     */
    private static String unmaskString(char[] cBytes)
    {
        int l = cBytes.length; 
        
        for(int i=0; i < l; i++)         
        {
            switch(i % 5){
                case 0:{cBytes[i] = (char)(cBytes[i] ^ 0x0D);break;}
                case 1:{cBytes[i] = (char)(cBytes[i] ^ 0x7D);break;}
                case 2:{cBytes[i] = (char)(cBytes[i] ^ 0x76);break;}
                case 3:{cBytes[i] = (char)(cBytes[i] ^ 0x70);break;}
                case 4:{cBytes[i] = (char)(cBytes[i] ^ 0x1A);break;}
            }
        }

        return new String(cBytes).intern();
    }
}

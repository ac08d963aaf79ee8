/*
 * A serializable Axis bean holding three strings: rightId, rightName and rightStatus. A static
 * initializer fills a shared TypeDesc with the XML type and three element descriptors, deriving
 * each name through toMaskedChars and then unmaskString. getSerializer and getDeserializer build
 * Axis bean serializers from it. equals compares the three strings and hashCode sums their hashes,
 * each guarded by a per-instance flag against re-entry.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class RightDetail implements Serializable
{
    private String rightId;

    private String rightName;

    private String rightStatus;

    /**
     * Non-null only while equals is comparing this instance. It holds the other object, so a
     * nested call can answer by identity.
     */
    private Object __equalsCalc = null;

    /**
     * Set while hashCode runs on this instance, so a re-entrant call returns 0.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Shared by every instance and by every serializer and deserializer created by the static
     * factory methods below.
     */
    private static TypeDesc typeDesc = new TypeDesc(RightDetail.class, true);
    /**
     * Runs once at class load and adds the element descriptors in field order: rightId, rightName,
     * rightStatus.
     */
    static
    {
        typeDesc.setXmlType(new QName(unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(unmaskString(toMaskedChars("")));
        elemField.setXmlName(new QName(unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))));
        elemField.setXmlType(new QName(unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(unmaskString(toMaskedChars("")));
        elemField.setXmlName(new QName(unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))));
        elemField.setXmlType(new QName(unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))));
        // Only the second descriptor gets minOccurs 0, so that element may be absent from the XML
        // while the first and third keep the default.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(unmaskString(toMaskedChars("")));
        elemField.setXmlName(new QName(unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))));
        elemField.setXmlType(new QName(unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public RightDetail()
    {
    }

    /**
     * Assigns the three strings as given; null is accepted and handled by equals and hashCode.
     */
    public RightDetail(String rightId, String rightName, String rightStatus)
    {
        this.rightId = rightId;
        this.rightName = rightName;
        this.rightStatus = rightStatus;
    }

    /**
     * Gets the rightId value for this RightDetail.
     * 
     * @return rightId
     */
    public String getRightId()
    {
        return rightId;
    }

    /**
     * Sets the rightId value for this RightDetail.
     * 
     * @param rightId
     */
    public void setRightId(String rightId)
    {
        this.rightId = rightId;
    }

    /**
     * Gets the rightName value for this RightDetail.
     * 
     * @return rightName
     */
    public String getRightName()
    {
        return rightName;
    }

    /**
     * Sets the rightName value for this RightDetail.
     * 
     * @param rightName
     */
    public void setRightName(String rightName)
    {
        this.rightName = rightName;
    }

    /**
     * Gets the rightStatus value for this RightDetail.
     * 
     * @return rightStatus
     */
    public String getRightStatus()
    {
        return rightStatus;
    }

    /**
     * Sets the rightStatus value for this RightDetail.
     * 
     * @param rightStatus
     */
    public void setRightStatus(String rightStatus)
    {
        this.rightStatus = rightStatus;
    }

    @Override
    public synchronized boolean equals(Object obj)
    {
        // The instanceof test rejects null as well as other types, before the cast below.
        if (!(obj instanceof RightDetail))
            return false;
        RightDetail other = (RightDetail) obj;
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        // While this instance is already mid-comparison, a nested call returns whether it was
        // asked about the same object.
        if (__equalsCalc != null)
            return __equalsCalc == obj;
        // Recorded before comparing the strings, so a re-entrant call is detected.
        this.__equalsCalc = obj;
        boolean __equals;
        // Each string matches when both sides are null or both are equal by String.equals. For
        // example, ("1", null, "on") equals ("1", null, "on"), but not ("1", "", "on"), because
        // null and a non-null name never match.
        __equals = ((this.rightId == null && other.getRightId() == null) || (this.rightId != null && this.rightId
                .equals(other.getRightId())))
                && ((this.rightName == null && other.getRightName() == null) || (this.rightName != null && this.rightName
                        .equals(other.getRightName())))
                && ((this.rightStatus == null && other.getRightStatus() == null) || (this.rightStatus != null && this.rightStatus
                        .equals(other.getRightStatus())));
        // Cleared so later, unrelated comparisons run in full.
        __equalsCalc = null;
        return __equals;
    }

    @Override
    public synchronized int hashCode()
    {
        // A nested call during this instance's own hash computation contributes 0.
        if (__hashCodeCalc)
        {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null string, wrapping on int overflow. With
        // rightId hashing to 49 and the other two null, the result is 1 + 49 = 50.
        int _hashCode = 1;
        if (getRightId() != null)
        {
            _hashCode += getRightId().hashCode();
        }
        if (getRightName() != null)
        {
            _hashCode += getRightName().hashCode();
        }
        if (getRightStatus() != null)
        {
            _hashCode += getRightStatus().hashCode();
        }
        // Reset so the next call computes the hash again from the current field values.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc()
    {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    @SuppressWarnings("all")
    public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType)
    {
        // mechType is not used; the serializer takes its XML names from the shared typeDesc.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    @SuppressWarnings("all")
    public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType)
    {
        // Builds a deserializer that fills a bean from XML using the same shared typeDesc.
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
    /**
     * Copies the literal into a char array and XORs the first character with a fixed value only
     * when the array holds fewer than two characters.
     */
    private static char[] toMaskedChars(String s)
    {
        char[] cBytes = s.toCharArray();
        
        if(cBytes.length < 2)
        {
            cBytes[0] = (char)(cBytes[0] ^ 0x19);
        }

        return cBytes;
    }

    /**
     * XORs each character in place with one of five fixed values chosen by index mod 5, then
     * returns the interned String so equal names share one instance.
     */
    private static String unmaskString(char[] cBytes)
    {
        int l = cBytes.length; 
        
        for(int i=0; i < l; i++)         
        {
            switch(i % 5){
                case 0:{cBytes[i] = (char)(cBytes[i] ^ 0x15);break;}
                case 1:{cBytes[i] = (char)(cBytes[i] ^ 0x02);break;}
                case 2:{cBytes[i] = (char)(cBytes[i] ^ 0x15);break;}
                case 3:{cBytes[i] = (char)(cBytes[i] ^ 0x7F);break;}
                case 4:{cBytes[i] = (char)(cBytes[i] ^ 0x19);break;}
            }
        }

        return new String(cBytes).intern();
    }
}

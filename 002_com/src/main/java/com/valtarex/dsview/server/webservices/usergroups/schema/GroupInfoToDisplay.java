/*
 * Holds five string properties that describe a group, and tells Apache Axis how to map them to and
 * from XML. The static block fills one shared TypeDesc with the type's XML name and one
 * non-nillable element descriptor per property. getSerializer and getDeserializer hand that
 * descriptor to Axis bean serializers, which read and write the properties through the getters and
 * setters. Each descriptor string is made by passing a literal through toKeyedChars and then
 * decodeChars. equals and hashCode cover all five properties and use per-instance flags to stop
 * re-entrant calls.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import com.valtarex.dsview.server.auth.https.Handler;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GroupInfoToDisplay implements java.io.Serializable
{

    private String groupName;

    private String ldapName;

    private String type;

    private String preemptionLevel;

    private String roleName;

    /**
     * Holds the object being compared, and is non-null only while an equals call on this instance
     * is in progress. A nested call can then answer by identity instead of recursing.
     */
    private Object __equalsCalc = null;

    /**
     * Is true only while hashCode runs on this instance, so a nested call returns 0 instead of
     * recursing.
     */
    private boolean __hashCodeCalc = false;

    // XOR key cycled over the characters of each encoded string
    private static final int[] keys = new int[]
    { 'W', 2, 'K', 0x14, 'g' };

    /**
     * One descriptor is shared by every instance and by every serializer and deserializer this
     * class creates. The static block below fills it in once, when the class is initialized.
     */
    private static TypeDesc typeDesc = new TypeDesc(
            GroupInfoToDisplay.class, true);

    /**
     * Sets the XML type name, then adds five element descriptors one after another. Each one is
     * created fresh, given a field name, an XML element name and an XML type, marked non-nillable,
     * and added to typeDesc.
     */
    static
    {
        typeDesc.setXmlType(new QName(decodeChars(toKeyedChars("")), 
            decodeChars(toKeyedChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeChars(toKeyedChars("")));
        elemField.setXmlName(new QName(decodeChars(toKeyedChars("")), 
            decodeChars(toKeyedChars(""))));
        elemField.setXmlType(new QName(decodeChars(toKeyedChars("")), 
            decodeChars(toKeyedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A new ElementDesc is created before each addFieldDesc, so reusing the elemField variable
        // never changes a descriptor that is already registered.
        elemField = new ElementDesc();
        elemField.setFieldName(decodeChars(toKeyedChars("")));
        elemField.setXmlName(new QName(decodeChars(toKeyedChars("")), 
            decodeChars(toKeyedChars(""))));
        elemField.setXmlType(new QName(decodeChars(toKeyedChars("")), 
            decodeChars(toKeyedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeChars(toKeyedChars("")));
        elemField.setXmlName(new QName(decodeChars(toKeyedChars("")), 
            decodeChars(toKeyedChars(""))));
        elemField.setXmlType(new QName(decodeChars(toKeyedChars("")), 
            decodeChars(toKeyedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeChars(toKeyedChars("")));
        elemField.setXmlName(new QName(decodeChars(toKeyedChars("")), 
            decodeChars(toKeyedChars(""))));
        elemField.setXmlType(new QName(decodeChars(toKeyedChars("")), 
            decodeChars(toKeyedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeChars(toKeyedChars("")));
        elemField.setXmlName(new QName(decodeChars(toKeyedChars("")), 
            decodeChars(toKeyedChars(""))));
        elemField.setXmlType(new QName(decodeChars(toKeyedChars("")), 
            decodeChars(toKeyedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public GroupInfoToDisplay()
    {
    }

    public GroupInfoToDisplay(String groupName, String ldapName, String type,
            String preemptionLevel, String roleName)
    {
        // Handler.checkFlag is read once, before any field is set. Handler.stateFlag is inverted
        // afterwards only if the flag was true at that moment. The five fields are stored as
        // given, nulls included.
        boolean checkFlag = Handler.checkFlag;
        this.groupName = groupName;
        this.ldapName = ldapName;
        this.type = type;
        this.preemptionLevel = preemptionLevel;
        this.roleName = roleName;
        if(checkFlag)
        {
            Handler.stateFlag = !Handler.stateFlag;
        }
    }


    /**
     * Gets the groupName value for this GroupInfoToDisplay.
     * 
     * @return groupName
     */
    public String getGroupName()
    {
        return groupName;
    }


    /**
     * Sets the groupName value for this GroupInfoToDisplay.
     * 
     * @param groupName
     */
    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }


    /**
     * Gets the ldapName value for this GroupInfoToDisplay.
     * 
     * @return ldapName
     */
    public String getLdapName()
    {
        return ldapName;
    }


    /**
     * Sets the ldapName value for this GroupInfoToDisplay.
     * 
     * @param ldapName
     */
    public void setLdapName(String ldapName)
    {
        this.ldapName = ldapName;
    }


    /**
     * Gets the type value for this GroupInfoToDisplay.
     * 
     * @return type
     */
    public String getType()
    {
        return type;
    }


    /**
     * Sets the type value for this GroupInfoToDisplay.
     * 
     * @param type
     */
    public void setType(String type)
    {
        this.type = type;
    }


    /**
     * Gets the preemptionLevel value for this GroupInfoToDisplay.
     * 
     * @return preemptionLevel
     */
    public String getPreemptionLevel()
    {
        return preemptionLevel;
    }


    /**
     * Sets the preemptionLevel value for this GroupInfoToDisplay.
     * 
     * @param preemptionLevel
     */
    public void setPreemptionLevel(String preemptionLevel)
    {
        this.preemptionLevel = preemptionLevel;
    }


    /**
     * Gets the roleName value for this GroupInfoToDisplay.
     * 
     * @return roleName
     */
    public String getRoleName()
    {
        return roleName;
    }


    /**
     * Sets the roleName value for this GroupInfoToDisplay.
     * 
     * @param roleName
     */
    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    /**
     * Returns true only when obj is a GroupInfoToDisplay whose five properties each match this
     * one's, either both null or equal by String.equals. The type check comes first, so a null obj
     * or an object of another class gives false. If a comparison on this instance is already under
     * way, the result is only whether obj is that same object, which ends the recursion.
     * synchronized stops two threads from sharing the marker.
     */
    @Override
    public synchronized boolean equals(Object obj)
    {
        if(!(obj instanceof GroupInfoToDisplay))
            return false;
        GroupInfoToDisplay other = (GroupInfoToDisplay) obj;
        if(obj == null)
            return false;
        if(this == obj)
            return true;
        if(__equalsCalc != null)
        {
            return (__equalsCalc == obj);
        }
        // Marks the comparison as in progress before the property checks, so any nested equals
        // call on this instance hits the guard above. The marker is cleared again before
        // returning, so the next call compares in full.
        __equalsCalc = obj;
        boolean _equals;
        // Stops at the first property that differs. For example, groupName "a" against "a" passes,
        // and ldapName null against "x" ends the chain with false.
        _equals = true
            && ((groupName == null && other.getGroupName() == null) || (groupName != null && groupName
                .equals(other.getGroupName())))
            && ((ldapName == null && other.getLdapName() == null) || (ldapName != null && ldapName
                .equals(other.getLdapName())))
            && ((type == null && other.getType() == null) || (type != null && type
                .equals(other.getType())))
            && ((preemptionLevel == null && other.getPreemptionLevel() == null) || (preemptionLevel != null && preemptionLevel
                .equals(other.getPreemptionLevel())))
            && ((roleName == null && other.getRoleName() == null) || (roleName != null && roleName
                .equals(other.getRoleName())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Starts at 1 and adds the hash of each non-null property. With every property null the result
     * is 1, and with only type set it is 1 + type.hashCode(). Because the hashes are added, two
     * objects whose values sit in swapped properties get the same hash. The int sum wraps on
     * overflow, and a re-entrant call returns 0.
     */
    @Override
    public synchronized int hashCode()
    {
        if(__hashCodeCalc)
        {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if(getGroupName() != null)
        {
            _hashCode += getGroupName().hashCode();
        }
        if(getLdapName() != null)
        {
            _hashCode += getLdapName().hashCode();
        }
        if(getType() != null)
        {
            _hashCode += getType().hashCode();
        }
        if(getPreemptionLevel() != null)
        {
            _hashCode += getPreemptionLevel().hashCode();
        }
        if(getRoleName() != null)
        {
            _hashCode += getRoleName().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc()
    {
        return typeDesc;
    }

    /**
     * mechType is not used. Each call builds a new BeanSerializer for the given Java and XML
     * types, driven by the shared typeDesc.
     */
    public static Serializer getSerializer(String mechType, Class _javaType,
            QName _xmlType)
    {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Like getSerializer, this ignores mechType and returns a new BeanDeserializer on each call,
     * built over the same shared typeDesc.
     */
    public static Deserializer getDeserializer(String mechType, Class _javaType,
            QName _xmlType)
    {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * For a one-character input, XORs that character with the same value as the last entry of keys
     * before decodeChars runs. Longer inputs come back unchanged as a new array.
     */
    private static char[] toKeyedChars(String tempStr)
    {
        char[] chars = tempStr.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 'g';
        }
        return chars;
    }

    /**
     * XORs each character in place with keys[index % 5], so index 7 uses keys[2]. XOR undoes
     * itself, so applying the same key twice restores the input. The result is interned, so equal
     * decoded strings share one instance.
     */
    private static String decodeChars(char[] rawChars)
    {
        for(int index = 0, n = rawChars.length; index < n; index++)
        {
            rawChars[index] ^= keys[index % keys.length];
        }
        return new String(rawChars).intern();
    }
}

/*
 * Holds eight string properties describing a plugin as a JavaBean that Apache Axis maps to and
 * from XML. A static initializer fills one shared TypeDesc with eight element descriptors, and
 * getSerializer and getDeserializer hand that descriptor to the Axis BeanSerializer and
 * BeanDeserializer. The XML and field names in the descriptor are built at class load by passing
 * literals through toXorChars and then decodeString. equals and hashCode compare and combine every
 * property, and use per-instance flags so that a re-entrant call on the same object does not
 * recurse.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class PluginDetail implements java.io.Serializable {
    private String pluginId;

    private String pluginName;

    private String pluginDescription;

    private String pluginVersion;

    private String pluginVendor;

    private String overallStatus;

    private String administrativeStatus;

    private String operationalStatus;

    /**
     * Holds the object being compared while equals runs and is reset to null before equals
     * returns. A non-null value means a comparison on this instance is already in progress.
     */
    private Object __equalsCalc = null;

    /**
     * True only while hashCode is summing fields, so a re-entrant call on the same instance
     * returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Shared by every instance. Static initializers run in source order, so this descriptor exists
     * before the static block below fills it in.
     */
    private static TypeDesc typeDesc = new TypeDesc(PluginDetail.class, true);

    static {
        // Each name is built in two steps: toXorChars adjusts the literal's characters, and then
        // decodeString turns them into an interned String.
        typeDesc.setXmlType(new javax.xml.namespace.QName(PluginDetail.decodeString(PluginDetail.toXorChars("")), PluginDetail.decodeString(PluginDetail.toXorChars(""))));
        // The first descriptor is never given setMinOccurs(0), so it keeps ElementDesc's default
        // minimum occurrence, unlike the seven that follow.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(PluginDetail.decodeString(PluginDetail.toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(PluginDetail.decodeString(PluginDetail.toXorChars("")), PluginDetail.decodeString(PluginDetail.toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(PluginDetail.decodeString(PluginDetail.toXorChars("")), PluginDetail.decodeString(PluginDetail.toXorChars(""))));
        elemField.setNillable(false);
        // The same elemField variable is reused for every descriptor, so each one must be added
        // before a new ElementDesc is assigned to it.
        PluginDetail.typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(PluginDetail.decodeString(PluginDetail.toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(PluginDetail.decodeString(PluginDetail.toXorChars("")), PluginDetail.decodeString(PluginDetail.toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(PluginDetail.decodeString(PluginDetail.toXorChars("")), PluginDetail.decodeString(PluginDetail.toXorChars(""))));
        // A minimum occurrence of 0 lets this element be absent from the XML. The matching
        // property then keeps its default of null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        PluginDetail.typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(PluginDetail.decodeString(PluginDetail.toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(PluginDetail.decodeString(PluginDetail.toXorChars("")), PluginDetail.decodeString(PluginDetail.toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(PluginDetail.decodeString(PluginDetail.toXorChars("")), PluginDetail.decodeString(PluginDetail.toXorChars(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        PluginDetail.typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(PluginDetail.decodeString(PluginDetail.toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(PluginDetail.decodeString(PluginDetail.toXorChars("")), PluginDetail.decodeString(PluginDetail.toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(PluginDetail.decodeString(PluginDetail.toXorChars("")), PluginDetail.decodeString(PluginDetail.toXorChars(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        PluginDetail.typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(PluginDetail.decodeString(PluginDetail.toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(PluginDetail.decodeString(PluginDetail.toXorChars("")), PluginDetail.decodeString(PluginDetail.toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(PluginDetail.decodeString(PluginDetail.toXorChars("")), PluginDetail.decodeString(PluginDetail.toXorChars(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        PluginDetail.typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(PluginDetail.decodeString(PluginDetail.toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(PluginDetail.decodeString(PluginDetail.toXorChars("")), PluginDetail.decodeString(PluginDetail.toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(PluginDetail.decodeString(PluginDetail.toXorChars("")), PluginDetail.decodeString(PluginDetail.toXorChars(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        PluginDetail.typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(PluginDetail.decodeString(PluginDetail.toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(PluginDetail.decodeString(PluginDetail.toXorChars("")), PluginDetail.decodeString(PluginDetail.toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(PluginDetail.decodeString(PluginDetail.toXorChars("")), PluginDetail.decodeString(PluginDetail.toXorChars(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        PluginDetail.typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(PluginDetail.decodeString(PluginDetail.toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName(PluginDetail.decodeString(PluginDetail.toXorChars("")), PluginDetail.decodeString(PluginDetail.toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(PluginDetail.decodeString(PluginDetail.toXorChars("")), PluginDetail.decodeString(PluginDetail.toXorChars(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        PluginDetail.typeDesc.addFieldDesc(elemField);
    }

    public PluginDetail() {
    }

    /**
     * Stores each argument in the matching field as given, with no checks, so nulls are accepted.
     */
    public PluginDetail(String pluginId, String pluginName, String pluginDescription, String pluginVersion, String pluginVendor, String overallStatus, String administrativeStatus, String operationalStatus) {
        this.pluginId = pluginId;
        this.pluginName = pluginName;
        this.pluginDescription = pluginDescription;
        this.pluginVersion = pluginVersion;
        this.pluginVendor = pluginVendor;
        this.overallStatus = overallStatus;
        this.administrativeStatus = administrativeStatus;
        this.operationalStatus = operationalStatus;
    }

    public String getPluginId() {
        return this.pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getPluginName() {
        return this.pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginDescription() {
        return this.pluginDescription;
    }

    public void setPluginDescription(String pluginDescription) {
        this.pluginDescription = pluginDescription;
    }

    public String getPluginVersion() {
        return this.pluginVersion;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public String getPluginVendor() {
        return this.pluginVendor;
    }

    public void setPluginVendor(String pluginVendor) {
        this.pluginVendor = pluginVendor;
    }

    public String getOverallStatus() {
        return this.overallStatus;
    }

    public void setOverallStatus(String overallStatus) {
        this.overallStatus = overallStatus;
    }

    public String getAdministrativeStatus() {
        return this.administrativeStatus;
    }

    public void setAdministrativeStatus(String administrativeStatus) {
        this.administrativeStatus = administrativeStatus;
    }

    public String getOperationalStatus() {
        return this.operationalStatus;
    }

    public void setOperationalStatus(String operationalStatus) {
        this.operationalStatus = operationalStatus;
    }

    /**
     * Synchronized so that two threads comparing the same instance do not share the __equalsCalc
     * scratch field.
     */
    @Override
    public synchronized boolean equals(Object obj) {
        // instanceof is false for null, so a null argument or a foreign type returns false here,
        // before the cast.
        if (!(obj instanceof PluginDetail)) {
            return false;
        }
        PluginDetail other = (PluginDetail) obj;
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // This is a re-entrant call during a comparison already running on this instance. It
        // answers by identity against the stored object instead of comparing the fields again.
        if (this.__equalsCalc != null) {
            return this.__equalsCalc == obj;
        }
        this.__equalsCalc = obj;
        boolean _equals;
        // Each clause passes when both values are null or when this value equals the other's. For
        // example, null on both sides passes, but null against an empty string fails.
        _equals = (((this.pluginId == null) && (other.getPluginId() == null)) || ((this.pluginId != null) && this.pluginId.equals(other.getPluginId()))) && (((this.pluginName == null) && (other.getPluginName() == null)) || ((this.pluginName != null) && this.pluginName.equals(other.getPluginName()))) && (((this.pluginDescription == null) && (other.getPluginDescription() == null)) || ((this.pluginDescription != null) && this.pluginDescription.equals(other.getPluginDescription()))) && (((this.pluginVersion == null) && (other.getPluginVersion() == null)) || ((this.pluginVersion != null) && this.pluginVersion.equals(other.getPluginVersion()))) && (((this.pluginVendor == null) && (other.getPluginVendor() == null)) || ((this.pluginVendor != null) && this.pluginVendor.equals(other.getPluginVendor()))) && (((this.overallStatus == null) && (other.getOverallStatus() == null)) || ((this.overallStatus != null) && this.overallStatus.equals(other.getOverallStatus()))) && (((this.administrativeStatus == null) && (other.getAdministrativeStatus() == null)) || ((this.administrativeStatus != null) && this.administrativeStatus.equals(other.getAdministrativeStatus()))) && (((this.operationalStatus == null) && (other.getOperationalStatus() == null)) || ((this.operationalStatus != null) && this.operationalStatus.equals(other.getOperationalStatus())));
        // Cleared so that the next call does a full field comparison instead of taking the
        // identity shortcut.
        this.__equalsCalc = null;
        return _equals;
    }

    /**
     * Starts at 1 and adds the hash of each non-null field, with int overflow wrapping. An
     * instance with all fields null hashes to 1. Because this is a plain sum, swapping the values
     * of two fields gives the same hash.
     */
    @Override
    public synchronized int hashCode() {
        if (this.__hashCodeCalc) {
            return 0;
        }
        this.__hashCodeCalc = true;
        int _hashCode = 1;
        if (this.getPluginId() != null) {
            _hashCode += this.getPluginId().hashCode();
        }
        if (this.getPluginName() != null) {
            _hashCode += this.getPluginName().hashCode();
        }
        if (this.getPluginDescription() != null) {
            _hashCode += this.getPluginDescription().hashCode();
        }
        if (this.getPluginVersion() != null) {
            _hashCode += this.getPluginVersion().hashCode();
        }
        if (this.getPluginVendor() != null) {
            _hashCode += this.getPluginVendor().hashCode();
        }
        if (this.getOverallStatus() != null) {
            _hashCode += this.getOverallStatus().hashCode();
        }
        if (this.getAdministrativeStatus() != null) {
            _hashCode += this.getAdministrativeStatus().hashCode();
        }
        if (this.getOperationalStatus() != null) {
            _hashCode += this.getOperationalStatus().hashCode();
        }
        // Reset so that later calls compute the hash again instead of returning 0.
        this.__hashCodeCalc = false;
        return _hashCode;
    }

    /**
     * Returns the shared descriptor itself rather than a copy, so changes made through it affect
     * every later serializer and deserializer.
     */
    public static TypeDesc getTypeDesc() {
        return PluginDetail.typeDesc;
    }

    /**
     * mechType is not read. The serializer is built from the caller's Java and XML types and this
     * class's shared descriptor.
     */
    public static Serializer getSerializer(String mechType, Class _javaType, javax.xml.namespace.QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, PluginDetail.typeDesc);
    }

    /**
     * As with getSerializer, mechType is ignored and the shared descriptor is used.
     */
    public static Deserializer getDeserializer(String mechType, Class _javaType, javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, PluginDetail.typeDesc);
    }

    // Single-character strings are XORed with the fallback key here
    private static char[] toXorChars(String s) {
        char chars[] = s.toCharArray();
        // The array is changed in place and returned. decodeString then XORs index 0 again, so a
        // one-character input gets 107 and then 5 applied.
        if (chars.length < 2) {
            chars[0] ^= 107;
        }
        return chars;
    }

    // Decodes the characters in place with a repeating five-value XOR key
    private static String decodeString(char chars[]) {
        int i = chars.length;
        // tmp refers to the same array as chars, so the caller's array is overwritten.
        char tmp[] = chars;
        for (int j = 0; i > j; j++) {
            // This starting value is always replaced, because every branch of the switch assigns
            // key.
            int key = 107;
            // Indexes 0 to 3 of each group of five use keys 5, 3, 17 and 72, and index 4 falls to
            // the default, 107. For example, index 7 gives 7 % 5 = 2, so the key is 17.
            switch (j % 5) {
                case 0: {
                    key = 5;
                    break;
                }
                case 1: {
                    key = 3;
                    break;
                }
                case 2: {
                    key = 17;
                    break;
                }
                case 3: {
                    key = 72;
                    break;
                }
                default: {
                    key = 107;
                }
            }
            // XOR with the same key reverses itself, so applying this step twice restores the
            // original character.
            tmp[j] = (char) (tmp[j] ^ key);
        }
        // Interning makes equal decoded names share one String instance from the JVM pool.
        return new String(tmp).intern();
    }
}

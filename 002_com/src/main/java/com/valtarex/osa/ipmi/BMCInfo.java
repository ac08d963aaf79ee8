/*
 * Holds seven string properties describing a BMC as a serializable bean, and carries Axis type
 * metadata so that Axis's BeanSerializer and BeanDeserializer can map it to and from XML. The
 * static block builds that metadata once, at class load: an XML type name plus seven element
 * descriptions, matching the seven properties in count, with each name produced by
 * decodeString(xorChars(...)). equals and hashCode both cover all seven properties, are
 * synchronized on the instance, and use per-instance flags to stop recursive calls. The static
 * factory methods give Axis serializers and deserializers that share the same metadata.
 */
package com.valtarex.osa.ipmi;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

/**
 * BMCInfo bean class
 */
public class BMCInfo  implements Serializable {
    private String deviceRevision;

    private String firmwareVersion;

    private String ipmiVersion;

    private String manufacuturerID;

    private String productID;

    private String status;

    private String SDRVersion;

    /**
     * Holds the object that equals is comparing against on this instance. It is non-null only
     * during a comparison, which lets a re-entrant call answer by identity instead of recursing.
     */
    private Object __equalsCalc = null;

    /**
     * Set while hashCode runs, so that a re-entrant call on this instance returns 0 instead of
     * recursing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Shared by every serializer and deserializer built below; the static block that follows fills
     * it in.
     */
    private static TypeDesc typeDesc = new TypeDesc(BMCInfo.class, true);
    static {
        // Sets the XML type QName for the bean as a whole, built from a decoded namespace and a
        // decoded local name.
        typeDesc.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        // Each element description gets a Java field name, an XML element name in the empty
        // namespace, an XML type and a nillable flag, and is then registered with typeDesc.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName("", decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A new ElementDesc is created for each element instead of the previous one being edited
        // after it was added.
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName("", decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName("", decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName("", decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName("", decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName("", decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        // This sixth element is the only one of the seven marked nillable.
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName("", decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * The no-argument constructor leaves every property null, so bean tooling can create an empty
     * instance and fill it through the setters.
     */
    public BMCInfo() {
    }

    /**
     * Assigns all seven properties in parameter order; any of them may be null.
     */
    public BMCInfo(String deviceRevision, String firmwareVersion,
            String ipmiVersion, String manufacuturerID, String productID,
            String status, String SDRVersion) {
        this.deviceRevision = deviceRevision;
        this.firmwareVersion = firmwareVersion;
        this.ipmiVersion = ipmiVersion;
        this.manufacuturerID = manufacuturerID;
        this.productID = productID;
        this.status = status;
        this.SDRVersion = SDRVersion;
    }

    public String getDeviceRevision() {
        return deviceRevision;
    }

    public void setDeviceRevision(String deviceRevision) {
        this.deviceRevision = deviceRevision;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getIpmiVersion() {
        return ipmiVersion;
    }

    public void setIpmiVersion(String ipmiVersion) {
        this.ipmiVersion = ipmiVersion;
    }

    public String getManufacuturerID() {
        return manufacuturerID;
    }

    public void setManufacuturerID(String manufacuturerID) {
        this.manufacuturerID = manufacuturerID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSDRVersion() {
        return SDRVersion;
    }

    public void setSDRVersion(String SDRVersion) {
        this.SDRVersion = SDRVersion;
    }

    @Override
    public synchronized boolean equals(Object obj) {
        // Any object that is not a BMCInfo, null included, is unequal.
        if (!(obj instanceof BMCInfo)) {
            return false;
        }
        BMCInfo other = (BMCInfo) obj;
        if (obj == null)
            return false;
        // The same reference is equal without any field comparison.
        if (this == obj)
            return true;
        // While a comparison is already in progress on this instance, a nested call is equal only
        // if it is given the very object already being compared.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Recorded before the field checks and cleared once they finish, so the guard covers only
        // this comparison.
        __equalsCalc = obj;
        boolean _equals;
        // A property matches when it is null on both sides or when this side's value equals the
        // other's, and the && chain stops at the first mismatch. For example, deviceRevision null
        // on both sides passes, while firmwareVersion "1.0" against "1.1" makes the result false.
        _equals = true
                && ((this.deviceRevision == null && other.getDeviceRevision() == null) || (this.deviceRevision != null && this.deviceRevision
                        .equals(other.getDeviceRevision())))
                && ((this.firmwareVersion == null && other.getFirmwareVersion() == null) || (this.firmwareVersion != null && this.firmwareVersion
                        .equals(other.getFirmwareVersion())))
                && ((this.ipmiVersion == null && other.getIpmiVersion() == null) || (this.ipmiVersion != null && this.ipmiVersion
                        .equals(other.getIpmiVersion())))
                && ((this.manufacuturerID == null && other
                        .getManufacuturerID() == null) || (this.manufacuturerID != null && this.manufacuturerID
                        .equals(other.getManufacuturerID())))
                && ((this.productID == null && other.getProductID() == null) || (this.productID != null && this.productID
                        .equals(other.getProductID())))
                && ((this.status == null && other.getStatus() == null) || (this.status != null && this.status
                        .equals(other.getStatus())))
                && ((this.SDRVersion == null && other.getSDRVersion() == null) || (this.SDRVersion != null && this.SDRVersion
                        .equals(other.getSDRVersion())));
        // If this were left set, every later equals on this instance would fall back to the
        // identity check.
        __equalsCalc = null;
        return _equals;
    }

    @Override
    public synchronized int hashCode() {
        // A nested call made while hashing is in progress returns 0 instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null property, with int overflow wrapping.
        // With every property null the result is 1; with only status set it is 1 +
        // status.hashCode(). Equal beans hash alike because both methods use the same seven
        // properties.
        int _hashCode = 1;
        if (getDeviceRevision() != null) {
            _hashCode += getDeviceRevision().hashCode();
        }
        if (getFirmwareVersion() != null) {
            _hashCode += getFirmwareVersion().hashCode();
        }
        if (getIpmiVersion() != null) {
            _hashCode += getIpmiVersion().hashCode();
        }
        if (getManufacuturerID() != null) {
            _hashCode += getManufacuturerID().hashCode();
        }
        if (getProductID() != null) {
            _hashCode += getProductID().hashCode();
        }
        if (getStatus() != null) {
            _hashCode += getStatus().hashCode();
        }
        if (getSDRVersion() != null) {
            _hashCode += getSDRVersion().hashCode();
        }
        // Reset so the next call hashes normally.
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is not used; each call builds a new BeanSerializer that shares the static typeDesc.
     */
    public static Serializer getSerializer(String mechType, Class _javaType,
            QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType, Class _javaType,
            QName _xmlType) {
        // Mirrors getSerializer, so reading and writing use the same field descriptions.
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    private static char[] xorChars(String s) {
        // Produces a mutable char array that decodeString then rewrites in place.
        char[] chars = s.toCharArray();
        // strings shorter than two characters get an extra xor on the first character
        if (chars.length < 2)
            chars[0] ^= 0x66;
        return chars;
    }

    /**
     * Each char is XORed with one of five fixed keys picked by its index, and the rewritten array
     * becomes the returned string.
     */
    private static String decodeString(char[] chars) {
        // res is the same array that was passed in, so the caller's array is changed too.
        char[] res = chars;
        for (int i = 0, stop = res.length; i < stop; ++i) {
            int key = 0;
            // the xor key repeats every 5 characters
            switch (i % 5) {
            case 0:
                key = 86;
                break;

            case 1:
                key = 122;
                break;

            case 2:
                key = 98;
                break;

            case 3:
                key = 29;
                break;

            default:
                key = 102;
                break;
            }

            res[i] ^= key;
        }
        // Interned, so identical decoded names share one String instance.
        return new String(res).intern();
    }

}

/*
 * A serializable data bean holding chassis, board and product inventory values that Apache Axis
 * converts to and from XML. The static initializer builds one shared TypeDesc with one ElementDesc
 * per property, and getSerializer and getDeserializer pass that metadata to Axis's BeanSerializer
 * and BeanDeserializer. Those read and fill the bean through its getters, setters and no-argument
 * constructor. Every name in the metadata is built when the class loads by passing a string
 * constant through toCharBuffer and then decodeString. equals and hashCode cover all eighteen
 * properties, and each uses a per-instance flag so that a nested call on the same instance stops
 * instead of recursing.
 */
package com.valtarex.osa.ipmi;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;
import org.apache.axis.types.UnsignedShort;

/**
 * This class is an abstraction of FRU data.
 */
public class FRUInfo implements Serializable {

  /**
   * Axis UnsignedShort wrapper, the Java side of an XML unsignedShort, so the value range is 0 to
   * 65535; the two language code fields below use the same type.
   */
  private UnsignedShort chassisType;
  private String chassisPartNumber;
  private String chassisSerialNumber;

  private UnsignedShort boardLangCode;
  /**
   * Holds the Calendar passed in by reference, so changing that Calendar later also changes this
   * bean's equals and hashCode results.
   */
  private Calendar boardMfgDateTime;
  private String boardManufacturer;
  private String boardProductName;
  private String boardSerialNumber;
  private String boardPartNumber;
  private String boardFRUFileID;

  private UnsignedShort productLangCode;
  private String productManufactureName;
  private String productName;
  private String productPartModelNumber;
  private String productVersion;
  private String productSerialNumber;
  private String productAssetTag;
  private String productFRUFileID;

  /**
   * Non-null only while equals is running on this instance, and then it holds the object being
   * compared; a nested equals call on the same instance reads it and returns an identity check
   * instead of comparing fields again.
   */
  private Object __equalsCalc = null;
  /**
   * True only while hashCode is running on this instance; a nested hashCode call sees it and
   * returns 0 at once, so a cycle of beans that refer to each other cannot recurse without end.
   */
  private boolean __hashCodeCalc = false;

  /**
   * One metadata object shared by every instance and by every serializer and deserializer made
   * below; it is filled once by the static block, before any of them can use it.
   */
  private static TypeDesc typeDesc = new TypeDesc(FRUInfo.class, true);

  static {
    // Sets the XML type of the whole bean as a namespace plus a local part; each part is computed
    // once at class load and comes back interned from decodeString.
    typeDesc.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
    // Each group of six statements describes one property: the Java field name, the XML element
    // name with an empty namespace URI, the element's schema type, whether nil is allowed, and
    // then the call that adds it to typeDesc.
    ElementDesc elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toCharBuffer("")));
    elemField.setXmlName(new QName("", decodeString(toCharBuffer(""))));
    elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
    // The nillable flag changes from one entry to the next, so when editing an entry keep its flag
    // with its own group rather than copying it from a neighbour.
    elemField.setNillable(false);
    typeDesc.addFieldDesc(elemField);
    // A new ElementDesc is made for each property because the previous one has already been handed
    // to typeDesc; setting names on it again would change that registered entry instead of
    // creating a new one.
    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toCharBuffer("")));
    elemField.setXmlName(new QName("", decodeString(toCharBuffer(""))));
    elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
    elemField.setNillable(false);
    typeDesc.addFieldDesc(elemField);
    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toCharBuffer("")));
    elemField.setXmlName(new QName("", decodeString(toCharBuffer(""))));
    elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
    elemField.setNillable(false);
    typeDesc.addFieldDesc(elemField);
    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toCharBuffer("")));
    elemField.setXmlName(new QName("", decodeString(toCharBuffer(""))));
    elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
    elemField.setNillable(false);
    typeDesc.addFieldDesc(elemField);
    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toCharBuffer("")));
    elemField.setXmlName(new QName("", decodeString(toCharBuffer(""))));
    elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
    elemField.setNillable(false);
    typeDesc.addFieldDesc(elemField);
    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toCharBuffer("")));
    elemField.setXmlName(new QName("", decodeString(toCharBuffer(""))));
    elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
    // This entry and several later ones allow nil, unlike the first five, which are all
    // non-nillable.
    elemField.setNillable(true);
    typeDesc.addFieldDesc(elemField);
    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toCharBuffer("")));
    elemField.setXmlName(new QName("", decodeString(toCharBuffer(""))));
    elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
    elemField.setNillable(true);
    typeDesc.addFieldDesc(elemField);
    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toCharBuffer("")));
    elemField.setXmlName(new QName("", decodeString(toCharBuffer(""))));
    elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
    elemField.setNillable(false);
    typeDesc.addFieldDesc(elemField);
    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toCharBuffer("")));
    elemField.setXmlName(new QName("", decodeString(toCharBuffer(""))));
    elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
    elemField.setNillable(true);
    typeDesc.addFieldDesc(elemField);
    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toCharBuffer("")));
    elemField.setXmlName(new QName("", decodeString(toCharBuffer(""))));
    elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
    elemField.setNillable(false);
    typeDesc.addFieldDesc(elemField);
    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toCharBuffer("")));
    elemField.setXmlName(new QName("", decodeString(toCharBuffer(""))));
    elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
    elemField.setNillable(false);
    typeDesc.addFieldDesc(elemField);
    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toCharBuffer("")));
    elemField.setXmlName(new QName("", decodeString(toCharBuffer(""))));
    elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
    elemField.setNillable(true);
    typeDesc.addFieldDesc(elemField);
    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toCharBuffer("")));
    elemField.setXmlName(new QName("", decodeString(toCharBuffer(""))));
    elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
    elemField.setNillable(true);
    typeDesc.addFieldDesc(elemField);
    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toCharBuffer("")));
    elemField.setXmlName(new QName("", decodeString(toCharBuffer(""))));
    elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
    elemField.setNillable(true);
    typeDesc.addFieldDesc(elemField);
    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toCharBuffer("")));
    elemField.setXmlName(new QName("", decodeString(toCharBuffer(""))));
    elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
    elemField.setNillable(true);
    typeDesc.addFieldDesc(elemField);
    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toCharBuffer("")));
    elemField.setXmlName(new QName("", decodeString(toCharBuffer(""))));
    elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
    elemField.setNillable(false);
    typeDesc.addFieldDesc(elemField);
    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toCharBuffer("")));
    elemField.setXmlName(new QName("", decodeString(toCharBuffer(""))));
    elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
    elemField.setNillable(true);
    typeDesc.addFieldDesc(elemField);
    // Last of the eighteen groups, one for each instance field; a property added to the class
    // needs its own group here or the bean serializer metadata will not describe it.
    elemField = new ElementDesc();
    elemField.setFieldName(decodeString(toCharBuffer("")));
    elemField.setXmlName(new QName("", decodeString(toCharBuffer(""))));
    elemField.setXmlType(new QName(decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))));
    elemField.setNillable(false);
    typeDesc.addFieldDesc(elemField);
  }

  /**
   * Leaves every property null; BeanDeserializer creates the bean through this constructor and
   * then fills it with the setters.
   */
  public FRUInfo() {
  }

  /**
   * Stores each argument as given, with no checks, and nulls are allowed. Most parameters are
   * Strings, so swapping two of them at a call site still compiles but puts values in the wrong
   * fields.
   */
  public FRUInfo(UnsignedShort chassisType, String chassisPartNumber,
          String chassisSerialNumber, UnsignedShort boardLangCode,
          Calendar boardMfgDateTime, String boardManufacturer,
          String boardProductName, String boardSerialNumber,
          String boardPartNumber, String boardFRUFileID,
          UnsignedShort productLangCode, String productManufactureName,
          String productName, String productPartModelNumber,
          String productVersion, String productSerialNumber,
          String productAssetTag, String productFRUFileID) {
    // Assignments follow the parameter order: the chassis values first, then the board values,
    // then the product values.
    this.chassisType = chassisType;
    this.chassisPartNumber = chassisPartNumber;
    this.chassisSerialNumber = chassisSerialNumber;
    this.boardLangCode = boardLangCode;
    this.boardMfgDateTime = boardMfgDateTime;
    this.boardManufacturer = boardManufacturer;
    this.boardProductName = boardProductName;
    this.boardSerialNumber = boardSerialNumber;
    this.boardPartNumber = boardPartNumber;
    this.boardFRUFileID = boardFRUFileID;
    this.productLangCode = productLangCode;
    this.productManufactureName = productManufactureName;
    this.productName = productName;
    this.productPartModelNumber = productPartModelNumber;
    this.productVersion = productVersion;
    this.productSerialNumber = productSerialNumber;
    this.productAssetTag = productAssetTag;
    this.productFRUFileID = productFRUFileID;
  }

  /**
   * Gets the chassisType value for this FRUInfo.
   * 
   * @return chassisType
   */
  public UnsignedShort getChassisType() {
    return chassisType;
  }

  /**
   * Sets the chassisType value for this FRUInfo.
   * 
   * @param chassisType
   */
  public void setChassisType(UnsignedShort chassisType) {
    this.chassisType = chassisType;
  }

  /**
   * Gets the chassisPartNumber value for this FRUInfo.
   * 
   * @return chassisPartNumber
   */
  public String getChassisPartNumber() {
    return chassisPartNumber;
  }

  /**
   * Sets the chassisPartNumber value for this FRUInfo.
   * 
   * @param chassisPartNumber
   */
  public void setChassisPartNumber(String chassisPartNumber) {
    this.chassisPartNumber = chassisPartNumber;
  }

  /**
   * Gets the chassisSerialNumber value for this FRUInfo.
   * 
   * @return chassisSerialNumber
   */
  public String getChassisSerialNumber() {
    return chassisSerialNumber;
  }

  /**
   * Sets the chassisSerialNumber value for this FRUInfo.
   * 
   * @param chassisSerialNumber
   */
  public void setChassisSerialNumber(String chassisSerialNumber) {
    this.chassisSerialNumber = chassisSerialNumber;
  }

  /**
   * Gets the boardLangCode value for this FRUInfo.
   * 
   * @return boardLangCode
   */
  public UnsignedShort getBoardLangCode() {
    return boardLangCode;
  }

  /**
   * Sets the boardLangCode value for this FRUInfo.
   * 
   * @param boardLangCode
   */
  public void setBoardLangCode(UnsignedShort boardLangCode) {
    this.boardLangCode = boardLangCode;
  }

  /**
   * Gets the boardMfgDateTime value for this FRUInfo.
   * 
   * @return boardMfgDateTime
   */
  public Calendar getBoardMfgDateTime() {
    // Returns the stored Calendar itself, so a caller that changes it also changes this bean.
    return boardMfgDateTime;
  }

  /**
   * Sets the boardMfgDateTime value for this FRUInfo.
   * 
   * @param boardMfgDateTime
   */
  public void setBoardMfgDateTime(Calendar boardMfgDateTime) {
    // Accepts null; in equals two null dates count as equal, and in hashCode a null date adds
    // nothing.
    this.boardMfgDateTime = boardMfgDateTime;
  }

  /**
   * Gets the boardManufacturer value for this FRUInfo.
   * 
   * @return boardManufacturer
   */
  public String getBoardManufacturer() {
    return boardManufacturer;
  }

  /**
   * Sets the boardManufacturer value for this FRUInfo.
   * 
   * @param boardManufacturer
   */
  public void setBoardManufacturer(String boardManufacturer) {
    this.boardManufacturer = boardManufacturer;
  }

  /**
   * Gets the boardProductName value for this FRUInfo.
   * 
   * @return boardProductName
   */
  public String getBoardProductName() {
    return boardProductName;
  }

  /**
   * Sets the boardProductName value for this FRUInfo.
   * 
   * @param boardProductName
   */
  public void setBoardProductName(String boardProductName) {
    this.boardProductName = boardProductName;
  }

  /**
   * Gets the boardSerialNumber value for this FRUInfo.
   * 
   * @return boardSerialNumber
   */
  public String getBoardSerialNumber() {
    return boardSerialNumber;
  }

  /**
   * Sets the boardSerialNumber value for this FRUInfo.
   * 
   * @param boardSerialNumber
   */
  public void setBoardSerialNumber(String boardSerialNumber) {
    this.boardSerialNumber = boardSerialNumber;
  }

  /**
   * Gets the boardPartNumber value for this FRUInfo.
   * 
   * @return boardPartNumber
   */
  public String getBoardPartNumber() {
    return boardPartNumber;
  }

  /**
   * Sets the boardPartNumber value for this FRUInfo.
   * 
   * @param boardPartNumber
   */
  public void setBoardPartNumber(String boardPartNumber) {
    this.boardPartNumber = boardPartNumber;
  }

  /**
   * Gets the boardFRUFileID value for this FRUInfo.
   * 
   * @return boardFRUFileID
   */
  public String getBoardFRUFileID() {
    return boardFRUFileID;
  }

  /**
   * Sets the boardFRUFileID value for this FRUInfo.
   * 
   * @param boardFRUFileID
   */
  public void setBoardFRUFileID(String boardFRUFileID) {
    this.boardFRUFileID = boardFRUFileID;
  }

  /**
   * Gets the productLangCode value for this FRUInfo.
   * 
   * @return productLangCode
   */
  public UnsignedShort getProductLangCode() {
    return productLangCode;
  }

  /**
   * Sets the productLangCode value for this FRUInfo.
   * 
   * @param productLangCode
   */
  public void setProductLangCode(UnsignedShort productLangCode) {
    this.productLangCode = productLangCode;
  }

  /**
   * Gets the productManufactureName value for this FRUInfo.
   * 
   * @return productManufactureName
   */
  public String getProductManufactureName() {
    return productManufactureName;
  }

  /**
   * Sets the productManufactureName value for this FRUInfo.
   * 
   * @param productManufactureName
   */
  public void setProductManufactureName(String productManufactureName) {
    this.productManufactureName = productManufactureName;
  }

  /**
   * Gets the productName value for this FRUInfo.
   * 
   * @return productName
   */
  public String getProductName() {
    return productName;
  }

  /**
   * Sets the productName value for this FRUInfo.
   * 
   * @param productName
   */
  public void setProductName(String productName) {
    this.productName = productName;
  }

  /**
   * Gets the productPartModelNumber value for this FRUInfo.
   * 
   * @return productPartModelNumber
   */
  public String getProductPartModelNumber() {
    return productPartModelNumber;
  }

  /**
   * Sets the productPartModelNumber value for this FRUInfo.
   * 
   * @param productPartModelNumber
   */
  public void setProductPartModelNumber(String productPartModelNumber) {
    this.productPartModelNumber = productPartModelNumber;
  }

  /**
   * Gets the productVersion value for this FRUInfo.
   * 
   * @return productVersion
   */
  public String getProductVersion() {
    return productVersion;
  }

  /**
   * Sets the productVersion value for this FRUInfo.
   * 
   * @param productVersion
   */
  public void setProductVersion(String productVersion) {
    this.productVersion = productVersion;
  }

  /**
   * Gets the productSerialNumber value for this FRUInfo.
   * 
   * @return productSerialNumber
   */
  public String getProductSerialNumber() {
    return productSerialNumber;
  }

  /**
   * Sets the productSerialNumber value for this FRUInfo.
   * 
   * @param productSerialNumber
   */
  public void setProductSerialNumber(String productSerialNumber) {
    this.productSerialNumber = productSerialNumber;
  }

  /**
   * Gets the productAssetTag value for this FRUInfo.
   * 
   * @return productAssetTag
   */
  public String getProductAssetTag() {
    return productAssetTag;
  }

  /**
   * Sets the productAssetTag value for this FRUInfo.
   * 
   * @param productAssetTag
   */
  public void setProductAssetTag(String productAssetTag) {
    this.productAssetTag = productAssetTag;
  }

  /**
   * Gets the productFRUFileID value for this FRUInfo.
   * 
   * @return productFRUFileID
   */
  public String getProductFRUFileID() {
    return productFRUFileID;
  }

  /**
   * Sets the productFRUFileID value for this FRUInfo.
   * 
   * @param productFRUFileID
   */
  public void setProductFRUFileID(String productFRUFileID) {
    // Like every setter here, this stores the value without checks; null is a valid state handled
    // by equals and hashCode.
    this.productFRUFileID = productFRUFileID;
  }

  /**
   * Synchronized so that the __equalsCalc marker belongs to one call at a time; Java locks are
   * re-entrant, so a nested call from the same thread still gets in and sees the marker.
   */
  @Override
  synchronized public boolean equals(Object obj) {
    // instanceof is false for null, so a null argument and any object that is not a FRUInfo return
    // false here.
    if (!(obj instanceof FRUInfo)) return false;
    FRUInfo other = (FRUInfo) obj;
    if (obj == null) return false;
    // The same reference is equal at once, before the marker is touched or any field is compared.
    if (this == obj) return true;
    // A non-null marker means this instance is already partway through a comparison further up the
    // same thread's stack; the answer then is whether the argument is the very object being
    // compared.
    if (__equalsCalc != null) {
      return (__equalsCalc == obj);
    }
    // The marker is set before the fields are compared, so a field whose equals leads back to this
    // bean meets the guard above instead of recursing.
    __equalsCalc = obj;
    boolean _equals;
    // Each of the eighteen terms is true when both values are null, or when this value is non-null
    // and equals the other's value, read through its getter. If this value is null and the other's
    // is "X", both alternatives are false, so the whole result is false. The && chain stops at the
    // first mismatch. For boardMfgDateTime, Calendar.equals compares the settings as well as the
    // time, so the same instant in two time zones does not match.
    _equals = ((this.chassisType == null && other.getChassisType() == null) ||
            (this.chassisType != null &&
            this.chassisType.equals(other.getChassisType()))) &&
            ((this.chassisPartNumber == null && other.getChassisPartNumber() == null) ||
            (this.chassisPartNumber != null &&
                    this.chassisPartNumber.equals(other.getChassisPartNumber()))) &&
            ((this.chassisSerialNumber == null && other.getChassisSerialNumber() == null) ||
            (this.chassisSerialNumber != null &&
                    this.chassisSerialNumber.equals(other.getChassisSerialNumber()))) &&
            ((this.boardLangCode == null && other.getBoardLangCode() == null) ||
            (this.boardLangCode != null &&
                    this.boardLangCode.equals(other.getBoardLangCode()))) &&
            ((this.boardMfgDateTime == null && other.getBoardMfgDateTime() == null) ||
            (this.boardMfgDateTime != null &&
                    this.boardMfgDateTime.equals(other.getBoardMfgDateTime()))) &&
            ((this.boardManufacturer == null && other.getBoardManufacturer() == null) ||
            (this.boardManufacturer != null &&
            this.boardManufacturer.equals(other.getBoardManufacturer()))) &&
            ((this.boardProductName == null && other.getBoardProductName() == null) ||
            (this.boardProductName != null &&
            this.boardProductName.equals(other.getBoardProductName()))) &&
            ((this.boardSerialNumber == null && other.getBoardSerialNumber() == null) ||
            (this.boardSerialNumber != null &&
                    this.boardSerialNumber.equals(other.getBoardSerialNumber()))) &&
            ((this.boardPartNumber == null && other.getBoardPartNumber() == null) ||
            (this.boardPartNumber != null &&
                    this.boardPartNumber.equals(other.getBoardPartNumber()))) &&
            ((this.boardFRUFileID == null && other.getBoardFRUFileID() == null) ||
            (this.boardFRUFileID != null &&
            this.boardFRUFileID.equals(other.getBoardFRUFileID()))) &&
            ((this.productLangCode == null && other.getProductLangCode() == null) ||
            (this.productLangCode != null &&
            this.productLangCode.equals(other.getProductLangCode()))) &&
            ((this.productManufactureName == null && other.getProductManufactureName() == null) ||
            (this.productManufactureName != null &&
                    this.productManufactureName.equals(other.getProductManufactureName()))) &&
            ((this.productName == null && other.getProductName() == null) ||
            (this.productName != null &&
            this.productName.equals(other.getProductName()))) &&
            ((this.productPartModelNumber == null && other.getProductPartModelNumber() == null) ||
            (this.productPartModelNumber != null &&
                    this.productPartModelNumber.equals(other.getProductPartModelNumber()))) &&
            ((this.productVersion == null && other.getProductVersion() == null) ||
            (this.productVersion != null &&
            this.productVersion.equals(other.getProductVersion()))) &&
            ((this.productSerialNumber == null && other.getProductSerialNumber() == null) ||
            (this.productSerialNumber != null &&
                    this.productSerialNumber.equals(other.getProductSerialNumber()))) &&
            ((this.productAssetTag == null && other.getProductAssetTag() == null) ||
            (this.productAssetTag != null &&
            this.productAssetTag.equals(other.getProductAssetTag()))) &&
            ((this.productFRUFileID == null && other.getProductFRUFileID() == null) ||
            (this.productFRUFileID != null &&
                    this.productFRUFileID.equals(other.getProductFRUFileID())));
    // Clears the marker so the next comparison on this instance compares fields again.
    __equalsCalc = null;
    return _equals;
  }

  /**
   * Synchronized for the same reason as equals: the __hashCodeCalc flag belongs to one computation
   * at a time.
   */
  @Override
  synchronized public int hashCode() {
    // A nested call from the same thread while a hash is being computed adds 0 to the outer sum
    // rather than recursing.
    if (__hashCodeCalc) {
      return 0;
    }
    __hashCodeCalc = true;
    // Starts at 1 and adds the hash of each non-null property, with int overflow wrapping. Null
    // values add nothing, which matches equals treating two nulls as equal. If only
    // chassisPartNumber is set, to "A", the result is 1 + 65 = 66. Because it is a plain sum, two
    // beans that have the same values in swapped String fields get the same hash, which is allowed
    // but makes collisions possible.
    int _hashCode = 1;
    if (getChassisType() != null) {
      _hashCode += getChassisType().hashCode();
    }
    if (getChassisPartNumber() != null) {
      _hashCode += getChassisPartNumber().hashCode();
    }
    if (getChassisSerialNumber() != null) {
      _hashCode += getChassisSerialNumber().hashCode();
    }
    if (getBoardLangCode() != null) {
      _hashCode += getBoardLangCode().hashCode();
    }
    if (getBoardMfgDateTime() != null) {
      _hashCode += getBoardMfgDateTime().hashCode();
    }
    if (getBoardManufacturer() != null) {
      _hashCode += getBoardManufacturer().hashCode();
    }
    if (getBoardProductName() != null) {
      _hashCode += getBoardProductName().hashCode();
    }
    if (getBoardSerialNumber() != null) {
      _hashCode += getBoardSerialNumber().hashCode();
    }
    if (getBoardPartNumber() != null) {
      _hashCode += getBoardPartNumber().hashCode();
    }
    if (getBoardFRUFileID() != null) {
      _hashCode += getBoardFRUFileID().hashCode();
    }
    if (getProductLangCode() != null) {
      _hashCode += getProductLangCode().hashCode();
    }
    if (getProductManufactureName() != null) {
      _hashCode += getProductManufactureName().hashCode();
    }
    if (getProductName() != null) {
      _hashCode += getProductName().hashCode();
    }
    if (getProductPartModelNumber() != null) {
      _hashCode += getProductPartModelNumber().hashCode();
    }
    if (getProductVersion() != null) {
      _hashCode += getProductVersion().hashCode();
    }
    if (getProductSerialNumber() != null) {
      _hashCode += getProductSerialNumber().hashCode();
    }
    if (getProductAssetTag() != null) {
      _hashCode += getProductAssetTag().hashCode();
    }
    if (getProductFRUFileID() != null) {
      _hashCode += getProductFRUFileID().hashCode();
    }
    // Clears the flag before returning so the next call computes a full hash again.
    __hashCodeCalc = false;
    return _hashCode;
  }

  /**
   * Return type metadata object
   */
  public static TypeDesc getTypeDesc() {
    // Returns the shared metadata object itself, not a copy, so changes made through it affect
    // every later serializer and deserializer.
    return typeDesc;
  }

  /**
   * Get Custom Serializer
   */
  public static Serializer getSerializer(String mechType, Class _javaType,
          QName _xmlType) {
    // mechType is not used; each call makes a new serializer that uses the shared typeDesc for
    // element names, types and nillable flags.
    return new BeanSerializer(_javaType, _xmlType, typeDesc);
  }

  /**
   * Get Custom Deserializer
   */
  public static Deserializer getDeserializer(String mechType, Class _javaType,
          QName _xmlType) {
    // Each call makes a new deserializer over the shared typeDesc; it builds the bean with the
    // no-argument constructor and sets each property it reads from XML.
    return new BeanDeserializer(_javaType, _xmlType, typeDesc);
  }

  // First step of decoding an obfuscated string constant.
  private static char[] toCharBuffer(String s) {
    // toCharArray gives a new array, so decodeString can change it in place without affecting the
    // String constant.
    char[] buffer = s.toCharArray();

    // Only input shorter than two characters gets this extra XOR of its first character with 0x3C;
    // longer input goes to decodeString unchanged.
    if (buffer.length < 2) {
      buffer[0] ^= 0x3C;
    }
    return buffer;
  }

  // Second step: XORs each char with a key repeating every five positions.
  private static String decodeString(char[] buffer) {
    // The array is changed in place and the length is read only once. The key for a position
    // depends on its index mod 5: 0 and 2 use 0x0E, 1 uses 0x07, 3 uses 0x4C and 4 uses 0x3C. For
    // example, index 7 gives 7 % 5 = 2, so that character is XORed with 0x0E. XOR undoes itself,
    // so applying the same keys to the output gives back the input.
    for (int i = 0, end = buffer.length; i < end; ++i) {
      char c = buffer[i];
      switch (i % 5) {
          case 0:
              c ^= 0xe;
          break;
          case 1:
              c ^= 0x7;
          break;
          case 2:
              c ^= 0xe;
          break;
          case 3:
              c ^= 0x4C;
          break;
          default:
              c ^= 0x3C;
          break;
      }
      buffer[i] = c;
    }

    // intern returns the pooled instance, so identical results from the many calls in the static
    // block share one String object.
    return new String(buffer).intern();
  }
}

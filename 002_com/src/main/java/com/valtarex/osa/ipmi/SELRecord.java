/*
 * Holds one event record's ten values in a mutable bean and gives Apache Axis the metadata to map
 * it to and from XML. A static block builds the shared TypeDesc once, when the class loads, and
 * adds ten element descriptors whose texts come from the two private XOR helpers at the end of the
 * file. getSerializer and getDeserializer give that same TypeDesc to Axis's bean serializer and
 * deserializer. The constructor and setters store references unchecked. equals and hashCode walk
 * all ten fields under the object's lock, and per-instance flags cut off reentrant calls.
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
import org.apache.axis.types.UnsignedByte;
import org.apache.axis.types.UnsignedShort;

/**
 * Class to represent SEL record. (Collection of event data and its information)
 */
public class SELRecord implements Serializable {

    /**
     * Axis UnsignedShort, so this value is limited to 0 through 65535.
     */
    private UnsignedShort recordID;

    private Calendar timeStamp;

    private String sensorName;

    /**
     * Axis UnsignedByte, limited to 0 through 255; the other UnsignedByte fields share this range.
     */
    private UnsignedByte sensorType;

    private UnsignedByte eventReadingType;

    private UnsignedShort severity;

    private UnsignedByte eventData1Offset;

    private UnsignedByte eventData2;

    private UnsignedByte eventData3;

    /**
     * Boxed so it can be left null; equals treats two nulls as a match, and hashCode skips a null
     * value.
     */
    private Boolean deassertion;

    /**
     * Holds the object that equals is comparing against while a comparison is running on this
     * instance, and is null otherwise.
     */
    private Object __equalsCalc = null;

    /**
     * True only while hashCode is running on this instance.
     */
    private boolean __hashCodeCalc = false;

   /**
    * One descriptor shared by every instance and by every serializer and deserializer this class
    * hands out; the static block below fills it before any of them can use it.
    */
   private static TypeDesc typeDesc = new TypeDesc(SELRecord.class, true);

    static {
        // Both the namespace and the local part of the record's XML type name are rebuilt at class
        // load by passing literals through toKeyedChars and then xorToString.
        typeDesc.setXmlType(new QName(xorToString(toKeyedChars("")), xorToString(toKeyedChars(""))));
        // Each block makes a new descriptor, links a bean field name to an element name in the
        // empty namespace and to an XML type, then adds it to typeDesc; the ten blocks are added
        // in the order written.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(xorToString(toKeyedChars("")));
        elemField.setXmlName(new QName("", xorToString(toKeyedChars(""))));
        elemField.setXmlType(new QName(xorToString(toKeyedChars("")), xorToString(toKeyedChars(""))));
        // Marks this element as not nillable in the type metadata, as for most of the descriptors.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(xorToString(toKeyedChars("")));
        elemField.setXmlName(new QName("", xorToString(toKeyedChars(""))));
        elemField.setXmlType(new QName(xorToString(toKeyedChars("")), xorToString(toKeyedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(xorToString(toKeyedChars("")));
        elemField.setXmlName(new QName("", xorToString(toKeyedChars(""))));
        elemField.setXmlType(new QName(xorToString(toKeyedChars("")), xorToString(toKeyedChars(""))));
        // This third descriptor is the only one marked nillable.
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(xorToString(toKeyedChars("")));
        elemField.setXmlName(new QName("", xorToString(toKeyedChars(""))));
        elemField.setXmlType(new QName(xorToString(toKeyedChars("")), xorToString(toKeyedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(xorToString(toKeyedChars("")));
        elemField.setXmlName(new QName("", xorToString(toKeyedChars(""))));
        elemField.setXmlType(new QName(xorToString(toKeyedChars("")), xorToString(toKeyedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(xorToString(toKeyedChars("")));
        elemField.setXmlName(new QName("", xorToString(toKeyedChars(""))));
        elemField.setXmlType(new QName(xorToString(toKeyedChars("")), xorToString(toKeyedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(xorToString(toKeyedChars("")));
        elemField.setXmlName(new QName("", xorToString(toKeyedChars(""))));
        elemField.setXmlType(new QName(xorToString(toKeyedChars("")), xorToString(toKeyedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(xorToString(toKeyedChars("")));
        elemField.setXmlName(new QName("", xorToString(toKeyedChars(""))));
        elemField.setXmlType(new QName(xorToString(toKeyedChars("")), xorToString(toKeyedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(xorToString(toKeyedChars("")));
        elemField.setXmlName(new QName("", xorToString(toKeyedChars(""))));
        elemField.setXmlType(new QName(xorToString(toKeyedChars("")), xorToString(toKeyedChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(xorToString(toKeyedChars("")));
        elemField.setXmlName(new QName("", xorToString(toKeyedChars(""))));
        elemField.setXmlType(new QName(xorToString(toKeyedChars("")), xorToString(toKeyedChars(""))));
        // minOccurs 0 marks this last element as optional in the metadata, while the nine before
        // it keep the ElementDesc default.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * The public no-argument constructor lets a bean deserializer create an empty record and then
     * fill it through the setters.
     */
    public SELRecord() {
    }

    /**
     * Every argument is stored as given: no range checks are made, nulls are accepted, and the
     * Calendar reference is kept, so later changes made through the caller's reference show up in
     * this record.
     */
    public SELRecord(UnsignedShort recordID, Calendar timeStamp, String sensorName, UnsignedByte sensorType, UnsignedByte eventReadingType, UnsignedShort severity, UnsignedByte eventData1Offset, UnsignedByte eventData2, UnsignedByte eventData3, Boolean deassertion) {
        this.recordID = recordID;
        this.timeStamp = timeStamp;
        this.sensorName = sensorName;
        this.sensorType = sensorType;
        this.eventReadingType = eventReadingType;
        this.severity = severity;
        this.eventData1Offset = eventData1Offset;
        this.eventData2 = eventData2;
        this.eventData3 = eventData3;
        this.deassertion = deassertion;
    }

    /**
     * Gets the recordID value for this SELRecord.
     *
     * @return recordID
     */
    public UnsignedShort getRecordID() {
        return recordID;
    }

    /**
     * Sets the recordID value for this SELRecord.
     *
     * @param recordID
     */
    public void setRecordID(UnsignedShort recordID) {
        this.recordID = recordID;
    }

    /**
     * Gets the timeStamp value for this SELRecord.
     *
     * @return timeStamp
     */
    public java.util.Calendar getTimeStamp() {
        // Returns the stored Calendar itself, so changing it changes this record and also changes
        // its equals and hashCode results.
        return timeStamp;
    }

    /**
     * Sets the timeStamp value for this SELRecord.
     *
     * @param timeStamp
     */
    public void setTimeStamp(java.util.Calendar timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Gets the sensorName value for this SELRecord.
     *
     * @return sensorName
     */
    public java.lang.String getSensorName() {
        return sensorName;
    }

    /**
     * Sets the sensorName value for this SELRecord.
     *
     * @param sensorName
     */
    public void setSensorName(java.lang.String sensorName) {
        this.sensorName = sensorName;
    }

    /**
     * Gets the sensorType value for this SELRecord.
     *
     * @return sensorType
     */
    public UnsignedByte getSensorType() {
        return sensorType;
    }

    /**
     * Sets the sensorType value for this SELRecord.
     *
     * @param sensorType
     */
    public void setSensorType(UnsignedByte sensorType) {
        this.sensorType = sensorType;
    }

    /**
     * Gets the eventReadingType value for this SELRecord.
     *
     * @return eventReadingType
     */
    public UnsignedByte getEventReadingType() {
        return eventReadingType;
    }

    /**
     * Sets the eventReadingType value for this SELRecord.
     *
     * @param eventReadingType
     */
    public void setEventReadingType(UnsignedByte eventReadingType) {
        this.eventReadingType = eventReadingType;
    }

    /**
     * Gets the severity value for this SELRecord.
     *
     * @return severity
     */
    public UnsignedShort getSeverity() {
        return severity;
    }

    /**
     * Sets the severity value for this SELRecord.
     *
     * @param severity
     */
    public void setSeverity(UnsignedShort severity) {
        this.severity = severity;
    }

    /**
     * Gets the eventData1Offset value for this SELRecord.
     *
     * @return eventData1Offset
     */
    public UnsignedByte getEventData1Offset() {
        return eventData1Offset;
    }

    /**
     * Sets the eventData1Offset value for this SELRecord.
     *
     * @param eventData1Offset
     */
    public void setEventData1Offset(UnsignedByte eventData1Offset) {
        this.eventData1Offset = eventData1Offset;
    }

    /**
     * Gets the eventData2 value for this SELRecord.
     *
     * @return eventData2
     */
    public UnsignedByte getEventData2() {
        return eventData2;
    }

    /**
     * Sets the eventData2 value for this SELRecord.
     *
     * @param eventData2
     */
    public void setEventData2(UnsignedByte eventData2) {
        this.eventData2 = eventData2;
    }

    /**
     * Gets the eventData3 value for this SELRecord.
     *
     * @return eventData3
     */
    public UnsignedByte getEventData3() {
        return eventData3;
    }

    /**
     * Sets the eventData3 value for this SELRecord.
     *
     * @param eventData3
     */
    public void setEventData3(UnsignedByte eventData3) {
        this.eventData3 = eventData3;
    }

    /**
     * Gets the deassertion value for this SELRecord.
     *
     * @return deassertion
     */
    public java.lang.Boolean getDeassertion() {
        return deassertion;
    }

    /**
     * Sets the deassertion value for this SELRecord.
     *
     * @param deassertion
     */
    public void setDeassertion(java.lang.Boolean deassertion) {
        this.deassertion = deassertion;
    }

    /**
     * Two records are equal when every one of the ten fields matches. The method is synchronized,
     * so the __equalsCalc marker belongs to one call at a time on this instance.
     */
    public synchronized boolean equals(Object obj) {
        // Anything that is not a SELRecord, including null, is never equal.
        if (!(obj instanceof SELRecord)) return false;
        SELRecord other = (SELRecord) obj;
        if (null == obj) return false;
        if (this == obj) return true;
        // A non-null marker means equals is already running on this instance. The nested call
        // answers true only for the same object and does not compare fields again, which ends the
        // recursion.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Set before the field comparisons so that any reentrant call made during them sees it.
        __equalsCalc = obj;
        boolean _equals;
        // A field matches when both sides are null or when this side's value equals the other's.
        // Because && stops early, the first mismatch ends the check: a null sensorName here
        // against a non-null one there makes that term false and skips the remaining fields.
        _equals = (this.recordID == null && other.getRecordID() == null || (this.recordID != null && this.recordID.equals(other.getRecordID()))) &&
                (this.timeStamp == null && other.getTimeStamp() == null ||
                        (this.timeStamp != null && this.timeStamp.equals(other.getTimeStamp()))) &&
                (this.sensorName == null && other.getSensorName() == null ||
                        (this.sensorName != null &&
                                this.sensorName.equals(other.getSensorName()))) &&
                (this.sensorType == null && other.getSensorType() == null ||
                        (this.sensorType != null &&
                                this.sensorType.equals(other.getSensorType()))) &&
                (this.eventReadingType == null && other.getEventReadingType() == null ||
                        (this.eventReadingType != null &&
                                this.eventReadingType.equals(other.getEventReadingType()))) &&
                (this.severity == null && other.getSeverity() == null ||
                        (this.severity != null &&
                                this.severity.equals(other.getSeverity()))) &&
                (this.eventData1Offset == null && other.getEventData1Offset() == null ||
                        (this.eventData1Offset != null &&
                                this.eventData1Offset.equals(other.getEventData1Offset()))) &&
                (this.eventData2 == null && other.getEventData2() == null ||
                        (this.eventData2 != null &&
                                this.eventData2.equals(other.getEventData2()))) &&
                (this.eventData3 == null && other.getEventData3() == null ||
                        (this.eventData3 != null &&
                                this.eventData3.equals(other.getEventData3()))) &&
                (this.deassertion == null && other.getDeassertion() == null ||
                        (this.deassertion != null &&
                                this.deassertion.equals(other.getDeassertion())));
        // Cleared so that the next call that is not nested compares the fields again.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Starts from 1 and adds the hash code of each non-null field, so records that are equal field
     * by field give the same result. A record with all ten fields null hashes to 1, and int
     * overflow just wraps around.
     */
    public synchronized int hashCode() {
        // A reentrant call adds 0 instead of recursing again.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getRecordID() != null) {
            _hashCode += getRecordID().hashCode();
        }
        if (getTimeStamp() != null) {
            _hashCode += getTimeStamp().hashCode();
        }
        if (getSensorName() != null) {
            _hashCode += getSensorName().hashCode();
        }
        if (getSensorType() != null) {
            _hashCode += getSensorType().hashCode();
        }
        if (getEventReadingType() != null) {
            _hashCode += getEventReadingType().hashCode();
        }
        if (getSeverity() != null) {
            _hashCode += getSeverity().hashCode();
        }
        if (getEventData1Offset() != null) {
            _hashCode += getEventData1Offset().hashCode();
        }
        if (getEventData2() != null) {
            _hashCode += getEventData2().hashCode();
        }
        if (getEventData3() != null) {
            _hashCode += getEventData3().hashCode();
        }
        if (getDeassertion() != null) {
            _hashCode += getDeassertion().hashCode();
        }
        // Reset so that later calls compute the hash in full.
        __hashCodeCalc = false;
        return _hashCode;
    }
    /**
     * Returns the live shared descriptor, so any change a caller makes to it affects every later
     * use of this class's metadata.
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
    /**
     * mechType is ignored. Each call builds a new BeanSerializer for the given Java class and XML
     * type, backed by the shared typeDesc.
     */
    public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType)
    {
    	return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }
	public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType)
	{
		// Same as getSerializer but for reading: a new BeanDeserializer is built on the shared
		// typeDesc each time.
		return new BeanDeserializer(_javaType, _xmlType, typeDesc);
	}
	// First stage of the string decoding: single-char strings get an extra XOR.
	private static char[] toKeyedChars(String s) {
		// Copies the string into a new char array. An array shorter than two chars also has its
		// first char XORed with 97, so a one-char input 'b' (98) turns into char 3 before the
		// second stage.
		char[] ac = s.toCharArray();
		if (ac.length < 2)
			ac[0] ^= 97;
		return ac;
	}

	// Second stage: XOR each char with a key chosen by its position modulo 5.
	private static String xorToString(char ac[])
	{
		// XORs each char in place with a key picked by its index mod 5 (45, 79, 9, 38, and 97 for
		// index 4), so the array passed in is overwritten. For example, index 7 gives 7 % 5 = 2,
		// so that char is XORed with 9.
		int i = 0;
		// The length is read once into j before the loop begins.
		for (int j = ((char []) (ac = ac)).length; i < j; i++)
		{
			int k = ac[i];
			switch (i % 5)
			{
			// Because i is never negative, the default branch is taken only when i % 5 is 4.
			default:
				k ^= 97;
				break;

			case 0:
				k ^= 45;
				break;

			case 1:
				k ^= 79;
				break;

			case 2:
				k ^= 9;
				break;

			case 3:
				k ^= 38;
				break;
			}
			ac[i] = (char)k;
		}

		// intern returns the pooled instance, so equal results from separate calls are the same
		// String object.
		return (new String(ac)).intern();
	}

}

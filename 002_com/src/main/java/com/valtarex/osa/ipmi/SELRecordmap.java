/*
 * Holds one event record as six strings in a mutable bean and gives Apache Axis the metadata to
 * map it to and from XML. A static block builds the class's TypeDesc once, when the class loads,
 * from six non-nillable element descriptors. Their texts come from this file's own two-stage XOR
 * helpers, which use keys that differ from the similar helpers in SELRecord, so the two sets of
 * helpers are not interchangeable. equals and hashCode cover all six strings and use per-instance
 * flags under the object's lock to cut off reentrant calls.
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
 * Class to represent SEL record with all values as strings.
 */
public class SELRecordmap  implements Serializable {
	 /**
	  * None of the six string fields is format-checked. The date and time are kept as whatever
	  * separate texts the caller supplies.
	  */
	 private String recordID;
	    private String date;
	    private String time;
	    private String source;
	    private String description;
	    private String eventType;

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
	       * Shared by every instance and by every serializer and deserializer this class returns;
	       * the static block fills it first.
	       */
	      private static TypeDesc typeDesc = new TypeDesc(SELRecordmap.class, true);
	       static {
	        // The record's XML type name is rebuilt at class load by passing literals through
	        // toKeyedChars and then xorToString.
	        typeDesc.setXmlType(new QName(xorToString(toKeyedChars("")), xorToString(toKeyedChars(""))));
	        // Each of the six blocks links a bean field name to an element name in the empty
	        // namespace and to an XML type, then adds the descriptor in the order written.
	        ElementDesc elemField = new ElementDesc();
	        elemField.setFieldName(xorToString(toKeyedChars("")));
	        elemField.setXmlName(new QName("", xorToString(toKeyedChars(""))));
	        elemField.setXmlType(new QName(xorToString(toKeyedChars("")), xorToString(toKeyedChars(""))));
	        // All six descriptors here are marked not nillable, and unlike SELRecord none of them
	        // sets minOccurs.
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
	    }

	    /**
	     * Empty SELRecordmap constructor
	     */
	    public SELRecordmap() {
	    }

	    /**
	     * SELRecordmap constructor with all fields
	     */
	    public SELRecordmap(String recordID, String date, String time, String source, String description,
	    		String eventType) {
	        // Arguments are stored unchecked, and null is accepted for any of them.
	        this.recordID = recordID;
	        this.date = date;
	        this.time = time;
	        this.source = source;
	        this.description = description;
	        this.eventType = eventType;

	    }

	    /**
	     * Gets the recordID value for this SELRecordmap.
	     *
	     * @return recordID
	     */
	    public String getRecordID() {
	        return recordID;
	    }

	    /**
	     * Sets the recordID value for this SELRecordmap.
	     *
	     * @param recordID
	     */
	    public void setRecordID(String recordID) {
	        this.recordID = recordID;
	    }

	    /**
	     * Gets the date value for this SELRecordmap.
	     *
	     * @return date
	     */
	    public String getDate() {
	        return date;
	    }

	    /**
	     * Sets the date value for this SELRecordmap.
	     *
	     * @param date
	     */
	    public void setDate(String date) {
	        this.date = date;
	    }

	    /**
	     * Gets the time value for this SELRecordmap.
	     *
	     * @return time
	     */
	    public String getTime() {
	        return time;
	    }

	    /**
	     * Sets the time value for this SELRecordmap.
	     *
	     * @param time
	     */
	    public void setTime(String time) {
	        this.time = time;
	    }

	    /**
	     * Gets the source value for this SELRecordmap.
	     *
	     * @return source
	     */
	    public String getSource() {
	        return source;
	    }

	    /**
	     * Sets the source value for this SELRecordmap.
	     *
	     * @param source
	     */
	    public void setSource(String source) {
	        this.source = source;
	    }

	    /**
	     * Gets the description value for this SELRecordmap.
	     *
	     * @return description
	     */
	    public String getDescription() {
	        return description;
	    }

	    /**
	     * Sets the description value for this SELRecordmap.
	     *
	     * @param description
	     */
	    public void setDescription(String description) {
	        this.description = description;
	    }

	    /**
	     * Gets the eventType value for this SELRecordmap.
	     *
	     * @return eventType
	     */
	    public String getEventType() {
	        return eventType;
	    }

	    /**
	     * Sets the eventType value for this SELRecordmap.
	     *
	     * @param eventType
	     */
	    public void setEventType(String eventType) {
	        this.eventType = eventType;
	    }


	    /**
	     * Two records are equal when all six strings match. The method is synchronized, so the
	     * __equalsCalc marker belongs to one call at a time on this instance.
	     */
	    public synchronized boolean equals(Object obj) {
	        // Anything that is not a SELRecordmap, including null, is never equal.
	        if (!(obj instanceof SELRecordmap)) return false;
	        SELRecordmap other = (SELRecordmap) obj;
	        if (null == obj) return false;
	        if (this == obj) return true;
	        // A nested call made while a comparison is running returns true only for the same
	        // object, without comparing fields again.
	        if (__equalsCalc != null) {
	            return (__equalsCalc == obj);
	        }
	        __equalsCalc = obj;
	        boolean _equals;
	        // Each string matches when both sides are null or when String.equals holds. The
	        // comparison is case-sensitive, so "Fan" and "fan" count as different, and the first
	        // mismatch stops the check.
	        _equals = (this.recordID == null && other.getRecordID() == null ||
	                (this.recordID != null &&
	                        this.recordID.equals(other.getRecordID()))) &&
	                (this.date == null && other.getDate() == null ||
	                        (this.date != null &&
	                                this.date.equals(other.getDate()))) &&
	                (this.time == null && other.getTime() == null ||
	                        (this.time != null &&
	                                this.time.equals(other.getTime()))) &&
	                (this.source == null && other.getSource() == null ||
	                        (this.source != null &&
	                                this.source.equals(other.getSource()))) &&
	                (this.description == null && other.getDescription() == null ||
	                        (this.description != null &&
	                                this.description.equals(other.getDescription()))) &&
	                (this.eventType == null && other.getEventType() == null ||
	                        (this.eventType != null &&
	                                this.eventType.equals(other.getEventType())));
	        // Cleared so that the next call that is not nested compares the fields again.
	        __equalsCalc = null;
	        return _equals;
	    }

	    /**
	     * Adds the hash code of each non-null string to a base of 1, with int overflow wrapping
	     * around. A record with all six fields null hashes to 1, and equal records give equal
	     * sums.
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
	        if (getDate() != null) {
	            _hashCode += getDate().hashCode();
	        }
	        if (getTime() != null) {
	            _hashCode += getTime().hashCode();
	        }
	        if (getSource() != null) {
	            _hashCode += getSource().hashCode();
	        }
	        if (getDescription() != null) {
	            _hashCode += getDescription().hashCode();
	        }
	        if (getEventType() != null) {
	            _hashCode += getEventType().hashCode();
	        }
	        // Reset so that later calls compute the hash in full.
	        __hashCodeCalc = false;
	        return _hashCode;
	    }

	     public static TypeDesc getTypeDesc() {
	        return typeDesc;
	    }

	     /**
	      * mechType is ignored. Each call builds a new BeanSerializer on the shared typeDesc.
	      */
	     public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType) {
	        return new BeanSerializer(_javaType, _xmlType, typeDesc);
	    }

	     /**
	      * Each call builds a new BeanDeserializer on the shared typeDesc, which needs the public
	      * no-argument constructor to create the record.
	      */
	     public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType) {
	        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
	    }

	    // First stage of the string decoding: single-char strings get an extra XOR.
	    private static char[] toKeyedChars(String s) {
	    	char ac[] = s.toCharArray();
	    	// Only arrays shorter than two chars get the extra XOR with 7. For example, a one-char
	    	// input 'a' (97) becomes 102 before the second stage.
	    	if (((char []) (ac)).length < 2)
	    		ac[0] ^= 7;
	    	return ac;
	    }

	     // Second stage: XOR each char with a key chosen by its position modulo 5.
	     private static String xorToString(char ac[])
	     {
	     	// XORs each char in place with a key picked by its index mod 5: 0x7c, 0x18, 0x7c,
	     	// 0x35, and 7 for index 4. Indices 0 and 2 share a key, so index 5 (5 % 5 = 0) is also
	     	// XORed with 0x7c.
	     	int i = 0;

	     	for (int j = ((char []) (ac = ac)).length; i < j; i++)
	     	{
	     		int k = ac[i];
	     		switch (i % 5)
	     		{
	     		// Because i is never negative, the default branch is taken only when i % 5 is 4.
	     		default:
	     			k ^= 7;
	     			break;

	     		case 0:
	     			k ^= 0x7c;
	     			break;

	     		case 1:
	     			k ^= 0x18;
	     			break;

	     		case 2:
	     			k ^= 0x7c;
	     			break;

	     		case 3:
	     			k ^= 0x35;
	     			break;
	     		}
	     		ac[i] = (char)k;
	     	}

	     	// intern returns the pooled instance, so equal results from separate calls are the
	     	// same String object.
	     	return (new String(ac)).intern();
	     }

}

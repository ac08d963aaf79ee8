/*
 * Holds one numeric sensor record as a serializable bean that Apache Axis maps to and from XML. A
 * static initializer fills a shared TypeDesc with thirty element descriptors, one for each data
 * field in count, whose names are produced at class load by passing literals through toXorChars
 * and then xorDecode. getSerializer and getDeserializer hand that same TypeDesc to Axis bean
 * serializers, so the descriptors and the accessors have to stay in step. The full constructor
 * stores every value and bumps a counter in Handler when counting is enabled. equals and hashCode
 * are synchronized and use two instance fields to stop nested calls from recursing.
 */
package com.valtarex.osa.ipmi;

import com.valtarex.dsview.server.auth.https.Handler;

/**
 * None of the instance fields is transient, so Java serialization writes the two comparison guard
 * fields along with the sensor data.
 */
public class NumericSensorInfo implements java.io.Serializable {

    /**
     * Axis UnsignedByte models the XML Schema unsignedByte type, range 0 to 255. Nothing here
     * requires a value, so this and the other object-typed fields may be null.
     */
    private org.apache.axis.types.UnsignedByte sensorType;
    /**
     * Compared with String.equals in equals, so names differing only in case or whitespace make
     * two records unequal.
     */
    private java.lang.String sensorName;
    /**
     * ownerID, ownerLUN and number share the UnsignedByte type and its 0 to 255 range.
     */
    private org.apache.axis.types.UnsignedByte ownerID;
    private org.apache.axis.types.UnsignedByte ownerLUN;
    private org.apache.axis.types.UnsignedByte number;
    /**
     * Primitive flags default to false, so a record built with the no-argument constructor reports
     * readingValid and sensorInitScanning as false until they are set.
     */
    private boolean readingValid;
    private boolean sensorInitScanning;
    /**
     * Axis UnsignedShort models the XML Schema unsignedShort type, range 0 to 65535.
     */
    private org.apache.axis.types.UnsignedShort completionCode;
    private org.apache.axis.types.UnsignedByte sensorStatus;
    /**
     * The three unit fields are UnsignedShort. modifier, just below, is an UnsignedByte, so it has
     * the narrower range.
     */
    private org.apache.axis.types.UnsignedShort rateUnit;
    private org.apache.axis.types.UnsignedShort baseUnit;
    private org.apache.axis.types.UnsignedShort modifierUnit;
    private org.apache.axis.types.UnsignedByte modifier;
    /**
     * Each threshold is a pair of a Valid flag and a double. The pair is stored independently:
     * nothing here clears or checks the number when its flag is false. equals compares both, so
     * two records whose disabled thresholds hold different numbers are still unequal.
     */
    private boolean upperNonRecoverableValid;
    private double upperNonRecoverable;
    private boolean upperCriticalValid;
    private double upperCritical;
    private boolean upperNonCriticalValid;
    private double upperNonCritical;
    private boolean lowerNonRecoverableValid;
    private double lowerNonRecoverable;
    private boolean lowerCriticalValid;
    private double lowerCritical;
    private boolean lowerNonCriticalValid;
    private double lowerNonCritical;
    /**
     * The hysteresis values follow the same flag-plus-double pattern as the thresholds and are
     * compared and hashed the same way.
     */
    private boolean positiveHysteresisValid;
    private double positiveHysteresis;
    private boolean negativeHysteresisValid;
    private double negativeHysteresis;
    /**
     * Unlike the thresholds, this double has no Valid companion of its own and defaults to 0.0.
     */
    private double currentReading;
    /**
     * Holds the object equals is currently comparing against, or null when no comparison is
     * running. A nested equals call on this instance sees it set and answers by identity instead
     * of comparing the fields again.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * True only while hashCode is computing. A nested call during that time returns 0 rather than
     * recursing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Single static metadata object shared by getTypeDesc, getSerializer and getDeserializer. The
     * static block fills it once during class initialization, before any of those methods can hand
     * it out.
     */
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(NumericSensorInfo.class, true);

    static {
        // Sets the XML type name of the whole bean as a namespace and local part, each produced by
        // xorDecode from a literal.
        typeDesc.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        // Each six-line group builds one ElementDesc and registers it: Java field name, XML
        // element name, XML type, then nillability. The variable is reassigned to a fresh
        // ElementDesc each time, so no descriptor is reused.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        // The element QName has an empty namespace URI, so the element is unqualified. The type
        // QName on the next line carries its own namespace.
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        // Every group passes false here except the second one.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        // The only descriptor marked nillable, so only this element may be sent as an explicit
        // nil.
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecode(toXorChars("")));
        elemField.setXmlName(new javax.xml.namespace.QName("", xorDecode(toXorChars(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
        elemField.setNillable(false);
        // Last of the thirty descriptors. A field added to the class gets no entry in typeDesc
        // unless a matching group is added to this block.
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Leaves object fields null, flags false and doubles 0.0, and does not touch the Handler
     * counter. Bean deserialization creates instances this way and then fills them through the
     * setters.
     */
    public NumericSensorInfo() {
    }

    /**
     * Takes all thirty values in field order and stores them as given, with no range or null
     * checks. The references are kept, not copied.
     */
    public NumericSensorInfo(
           org.apache.axis.types.UnsignedByte sensorType,
           java.lang.String sensorName,
           org.apache.axis.types.UnsignedByte ownerID,
           org.apache.axis.types.UnsignedByte ownerLUN,
           org.apache.axis.types.UnsignedByte number,
           boolean readingValid,
           boolean sensorInitScanning,
           org.apache.axis.types.UnsignedShort completionCode,
           org.apache.axis.types.UnsignedByte sensorStatus,
           org.apache.axis.types.UnsignedShort rateUnit,
           org.apache.axis.types.UnsignedShort baseUnit,
           org.apache.axis.types.UnsignedShort modifierUnit,
           org.apache.axis.types.UnsignedByte modifier,
           boolean upperNonRecoverableValid,
           double upperNonRecoverable,
           boolean upperCriticalValid,
           double upperCritical,
           boolean upperNonCriticalValid,
           double upperNonCritical,
           boolean lowerNonRecoverableValid,
           double lowerNonRecoverable,
           boolean lowerCriticalValid,
           double lowerCritical,
           boolean lowerNonCriticalValid,
           double lowerNonCritical,
           boolean positiveHysteresisValid,
           double positiveHysteresis,
           boolean negativeHysteresisValid,
           double negativeHysteresis,
           double currentReading) {
        // Reads the shared counter before the assignments and writes it back only at the end, and
        // only when countingEnabled is true. With instanceCount at 4 and counting on, it becomes
        // 5.
        int count = Handler.instanceCount;
        this.sensorType = sensorType;
        this.sensorName = sensorName;
        this.ownerID = ownerID;
        this.ownerLUN = ownerLUN;
        this.number = number;
        this.readingValid = readingValid;
        this.sensorInitScanning = sensorInitScanning;
        this.completionCode = completionCode;
        this.sensorStatus = sensorStatus;
        this.rateUnit = rateUnit;
        this.baseUnit = baseUnit;
        this.modifierUnit = modifierUnit;
        this.modifier = modifier;
        this.upperNonRecoverableValid = upperNonRecoverableValid;
        this.upperNonRecoverable = upperNonRecoverable;
        this.upperCriticalValid = upperCriticalValid;
        this.upperCritical = upperCritical;
        this.upperNonCriticalValid = upperNonCriticalValid;
        this.upperNonCritical = upperNonCritical;
        this.lowerNonRecoverableValid = lowerNonRecoverableValid;
        this.lowerNonRecoverable = lowerNonRecoverable;
        this.lowerCriticalValid = lowerCriticalValid;
        this.lowerCritical = lowerCritical;
        this.lowerNonCriticalValid = lowerNonCriticalValid;
        this.lowerNonCritical = lowerNonCritical;
        this.positiveHysteresisValid = positiveHysteresisValid;
        this.positiveHysteresis = positiveHysteresis;
        this.negativeHysteresisValid = negativeHysteresisValid;
        this.negativeHysteresis = negativeHysteresis;
        this.currentReading = currentReading;
        // When counting is off, the counter is left as it was and the local copy is discarded.
        if (Handler.countingEnabled) {
            count++;
            Handler.instanceCount = count;
        }
    }


    /**
     * Gets the sensorType value for this NumericSensorInfo.
     * 
     * @return sensorType
     */
    public org.apache.axis.types.UnsignedByte getSensorType() {
        // Returns the stored reference itself, so the caller and this record share the same
        // UnsignedByte object.
        return sensorType;
    }


    /**
     * Sets the sensorType value for this NumericSensorInfo.
     * 
     * @param sensorType
     */
    public void setSensorType(org.apache.axis.types.UnsignedByte sensorType) {
        // Accepts null. equals treats a null field as matching only another null, and hashCode
        // adds nothing for it.
        this.sensorType = sensorType;
    }


    /**
     * Gets the sensorName value for this NumericSensorInfo.
     * 
     * @return sensorName
     */
    public java.lang.String getSensorName() {
        return sensorName;
    }


    /**
     * Sets the sensorName value for this NumericSensorInfo.
     * 
     * @param sensorName
     */
    public void setSensorName(java.lang.String sensorName) {
        this.sensorName = sensorName;
    }


    /**
     * Gets the ownerID value for this NumericSensorInfo.
     * 
     * @return ownerID
     */
    public org.apache.axis.types.UnsignedByte getOwnerID() {
        return ownerID;
    }


    /**
     * Sets the ownerID value for this NumericSensorInfo.
     * 
     * @param ownerID
     */
    public void setOwnerID(org.apache.axis.types.UnsignedByte ownerID) {
        this.ownerID = ownerID;
    }


    /**
     * Gets the ownerLUN value for this NumericSensorInfo.
     * 
     * @return ownerLUN
     */
    public org.apache.axis.types.UnsignedByte getOwnerLUN() {
        return ownerLUN;
    }


    /**
     * Sets the ownerLUN value for this NumericSensorInfo.
     * 
     * @param ownerLUN
     */
    public void setOwnerLUN(org.apache.axis.types.UnsignedByte ownerLUN) {
        this.ownerLUN = ownerLUN;
    }


    /**
     * Gets the number value for this NumericSensorInfo.
     * 
     * @return number
     */
    public org.apache.axis.types.UnsignedByte getNumber() {
        return number;
    }


    /**
     * Sets the number value for this NumericSensorInfo.
     * 
     * @param number
     */
    public void setNumber(org.apache.axis.types.UnsignedByte number) {
        this.number = number;
    }


    /**
     * Gets the readingValid value for this NumericSensorInfo.
     * 
     * @return readingValid
     */
    public boolean isReadingValid() {
        // Boolean properties use the is prefix, which JavaBeans introspection pairs with the
        // matching set method.
        return readingValid;
    }


    /**
     * Sets the readingValid value for this NumericSensorInfo.
     * 
     * @param readingValid
     */
    public void setReadingValid(boolean readingValid) {
        this.readingValid = readingValid;
    }


    /**
     * Gets the sensorInitScanning value for this NumericSensorInfo.
     * 
     * @return sensorInitScanning
     */
    public boolean isSensorInitScanning() {
        return sensorInitScanning;
    }


    /**
     * Sets the sensorInitScanning value for this NumericSensorInfo.
     * 
     * @param sensorInitScanning
     */
    public void setSensorInitScanning(boolean sensorInitScanning) {
        this.sensorInitScanning = sensorInitScanning;
    }


    /**
     * Gets the completionCode value for this NumericSensorInfo.
     * 
     * @return completionCode
     */
    public org.apache.axis.types.UnsignedShort getCompletionCode() {
        // Returns the UnsignedShort as stored, or null if it was never set.
        return completionCode;
    }


    /**
     * Sets the completionCode value for this NumericSensorInfo.
     * 
     * @param completionCode
     */
    public void setCompletionCode(org.apache.axis.types.UnsignedShort completionCode) {
        this.completionCode = completionCode;
    }


    /**
     * Gets the sensorStatus value for this NumericSensorInfo.
     * 
     * @return sensorStatus
     */
    public org.apache.axis.types.UnsignedByte getSensorStatus() {
        return sensorStatus;
    }


    /**
     * Sets the sensorStatus value for this NumericSensorInfo.
     * 
     * @param sensorStatus
     */
    public void setSensorStatus(org.apache.axis.types.UnsignedByte sensorStatus) {
        this.sensorStatus = sensorStatus;
    }


    /**
     * Gets the rateUnit value for this NumericSensorInfo.
     * 
     * @return rateUnit
     */
    public org.apache.axis.types.UnsignedShort getRateUnit() {
        return rateUnit;
    }


    /**
     * Sets the rateUnit value for this NumericSensorInfo.
     * 
     * @param rateUnit
     */
    public void setRateUnit(org.apache.axis.types.UnsignedShort rateUnit) {
        this.rateUnit = rateUnit;
    }


    /**
     * Gets the baseUnit value for this NumericSensorInfo.
     * 
     * @return baseUnit
     */
    public org.apache.axis.types.UnsignedShort getBaseUnit() {
        return baseUnit;
    }


    /**
     * Sets the baseUnit value for this NumericSensorInfo.
     * 
     * @param baseUnit
     */
    public void setBaseUnit(org.apache.axis.types.UnsignedShort baseUnit) {
        this.baseUnit = baseUnit;
    }


    /**
     * Gets the modifierUnit value for this NumericSensorInfo.
     * 
     * @return modifierUnit
     */
    public org.apache.axis.types.UnsignedShort getModifierUnit() {
        return modifierUnit;
    }


    /**
     * Sets the modifierUnit value for this NumericSensorInfo.
     * 
     * @param modifierUnit
     */
    public void setModifierUnit(org.apache.axis.types.UnsignedShort modifierUnit) {
        this.modifierUnit = modifierUnit;
    }


    /**
     * Gets the modifier value for this NumericSensorInfo.
     * 
     * @return modifier
     */
    public org.apache.axis.types.UnsignedByte getModifier() {
        return modifier;
    }


    /**
     * Sets the modifier value for this NumericSensorInfo.
     * 
     * @param modifier
     */
    public void setModifier(org.apache.axis.types.UnsignedByte modifier) {
        this.modifier = modifier;
    }


    /**
     * Gets the upperNonRecoverableValid value for this NumericSensorInfo.
     * 
     * @return upperNonRecoverableValid
     */
    public boolean isUpperNonRecoverableValid() {
        // The threshold number is kept whether or not this flag is set, so reading
        // getUpperNonRecoverable does not depend on it.
        return upperNonRecoverableValid;
    }


    /**
     * Sets the upperNonRecoverableValid value for this NumericSensorInfo.
     * 
     * @param upperNonRecoverableValid
     */
    public void setUpperNonRecoverableValid(boolean upperNonRecoverableValid) {
        this.upperNonRecoverableValid = upperNonRecoverableValid;
    }


    /**
     * Gets the upperNonRecoverable value for this NumericSensorInfo.
     * 
     * @return upperNonRecoverable
     */
    public double getUpperNonRecoverable() {
        // Returns 0.0 if never set. Only the companion flag tells that apart from a real threshold
        // of 0.0.
        return upperNonRecoverable;
    }


    /**
     * Sets the upperNonRecoverable value for this NumericSensorInfo.
     * 
     * @param upperNonRecoverable
     */
    public void setUpperNonRecoverable(double upperNonRecoverable) {
        this.upperNonRecoverable = upperNonRecoverable;
    }


    /**
     * Gets the upperCriticalValid value for this NumericSensorInfo.
     * 
     * @return upperCriticalValid
     */
    public boolean isUpperCriticalValid() {
        return upperCriticalValid;
    }


    /**
     * Sets the upperCriticalValid value for this NumericSensorInfo.
     * 
     * @param upperCriticalValid
     */
    public void setUpperCriticalValid(boolean upperCriticalValid) {
        this.upperCriticalValid = upperCriticalValid;
    }


    /**
     * Gets the upperCritical value for this NumericSensorInfo.
     * 
     * @return upperCritical
     */
    public double getUpperCritical() {
        return upperCritical;
    }


    /**
     * Sets the upperCritical value for this NumericSensorInfo.
     * 
     * @param upperCritical
     */
    public void setUpperCritical(double upperCritical) {
        this.upperCritical = upperCritical;
    }


    /**
     * Gets the upperNonCriticalValid value for this NumericSensorInfo.
     * 
     * @return upperNonCriticalValid
     */
    public boolean isUpperNonCriticalValid() {
        return upperNonCriticalValid;
    }


    /**
     * Sets the upperNonCriticalValid value for this NumericSensorInfo.
     * 
     * @param upperNonCriticalValid
     */
    public void setUpperNonCriticalValid(boolean upperNonCriticalValid) {
        this.upperNonCriticalValid = upperNonCriticalValid;
    }


    /**
     * Gets the upperNonCritical value for this NumericSensorInfo.
     * 
     * @return upperNonCritical
     */
    public double getUpperNonCritical() {
        return upperNonCritical;
    }


    /**
     * Sets the upperNonCritical value for this NumericSensorInfo.
     * 
     * @param upperNonCritical
     */
    public void setUpperNonCritical(double upperNonCritical) {
        this.upperNonCritical = upperNonCritical;
    }


    /**
     * Gets the lowerNonRecoverableValid value for this NumericSensorInfo.
     * 
     * @return lowerNonRecoverableValid
     */
    public boolean isLowerNonRecoverableValid() {
        return lowerNonRecoverableValid;
    }


    /**
     * Sets the lowerNonRecoverableValid value for this NumericSensorInfo.
     * 
     * @param lowerNonRecoverableValid
     */
    public void setLowerNonRecoverableValid(boolean lowerNonRecoverableValid) {
        this.lowerNonRecoverableValid = lowerNonRecoverableValid;
    }


    /**
     * Gets the lowerNonRecoverable value for this NumericSensorInfo.
     * 
     * @return lowerNonRecoverable
     */
    public double getLowerNonRecoverable() {
        return lowerNonRecoverable;
    }


    /**
     * Sets the lowerNonRecoverable value for this NumericSensorInfo.
     * 
     * @param lowerNonRecoverable
     */
    public void setLowerNonRecoverable(double lowerNonRecoverable) {
        this.lowerNonRecoverable = lowerNonRecoverable;
    }


    /**
     * Gets the lowerCriticalValid value for this NumericSensorInfo.
     * 
     * @return lowerCriticalValid
     */
    public boolean isLowerCriticalValid() {
        return lowerCriticalValid;
    }


    /**
     * Sets the lowerCriticalValid value for this NumericSensorInfo.
     * 
     * @param lowerCriticalValid
     */
    public void setLowerCriticalValid(boolean lowerCriticalValid) {
        this.lowerCriticalValid = lowerCriticalValid;
    }


    /**
     * Gets the lowerCritical value for this NumericSensorInfo.
     * 
     * @return lowerCritical
     */
    public double getLowerCritical() {
        return lowerCritical;
    }


    /**
     * Sets the lowerCritical value for this NumericSensorInfo.
     * 
     * @param lowerCritical
     */
    public void setLowerCritical(double lowerCritical) {
        this.lowerCritical = lowerCritical;
    }


    /**
     * Gets the lowerNonCriticalValid value for this NumericSensorInfo.
     * 
     * @return lowerNonCriticalValid
     */
    public boolean isLowerNonCriticalValid() {
        return lowerNonCriticalValid;
    }


    /**
     * Sets the lowerNonCriticalValid value for this NumericSensorInfo.
     * 
     * @param lowerNonCriticalValid
     */
    public void setLowerNonCriticalValid(boolean lowerNonCriticalValid) {
        this.lowerNonCriticalValid = lowerNonCriticalValid;
    }


    /**
     * Gets the lowerNonCritical value for this NumericSensorInfo.
     * 
     * @return lowerNonCritical
     */
    public double getLowerNonCritical() {
        return lowerNonCritical;
    }


    /**
     * Sets the lowerNonCritical value for this NumericSensorInfo.
     * 
     * @param lowerNonCritical
     */
    public void setLowerNonCritical(double lowerNonCritical) {
        this.lowerNonCritical = lowerNonCritical;
    }


    /**
     * Gets the positiveHysteresisValid value for this NumericSensorInfo.
     * 
     * @return positiveHysteresisValid
     */
    public boolean isPositiveHysteresisValid() {
        return positiveHysteresisValid;
    }


    /**
     * Sets the positiveHysteresisValid value for this NumericSensorInfo.
     * 
     * @param positiveHysteresisValid
     */
    public void setPositiveHysteresisValid(boolean positiveHysteresisValid) {
        this.positiveHysteresisValid = positiveHysteresisValid;
    }


    /**
     * Gets the positiveHysteresis value for this NumericSensorInfo.
     * 
     * @return positiveHysteresis
     */
    public double getPositiveHysteresis() {
        return positiveHysteresis;
    }


    /**
     * Sets the positiveHysteresis value for this NumericSensorInfo.
     * 
     * @param positiveHysteresis
     */
    public void setPositiveHysteresis(double positiveHysteresis) {
        this.positiveHysteresis = positiveHysteresis;
    }


    /**
     * Gets the negativeHysteresisValid value for this NumericSensorInfo.
     * 
     * @return negativeHysteresisValid
     */
    public boolean isNegativeHysteresisValid() {
        return negativeHysteresisValid;
    }


    /**
     * Sets the negativeHysteresisValid value for this NumericSensorInfo.
     * 
     * @param negativeHysteresisValid
     */
    public void setNegativeHysteresisValid(boolean negativeHysteresisValid) {
        this.negativeHysteresisValid = negativeHysteresisValid;
    }


    /**
     * Gets the negativeHysteresis value for this NumericSensorInfo.
     * 
     * @return negativeHysteresis
     */
    public double getNegativeHysteresis() {
        return negativeHysteresis;
    }


    /**
     * Sets the negativeHysteresis value for this NumericSensorInfo.
     * 
     * @param negativeHysteresis
     */
    public void setNegativeHysteresis(double negativeHysteresis) {
        this.negativeHysteresis = negativeHysteresis;
    }


    /**
     * Gets the currentReading value for this NumericSensorInfo.
     * 
     * @return currentReading
     */
    public double getCurrentReading() {
        // Defaults to 0.0 for a record built with the no-argument constructor.
        return currentReading;
    }


    /**
     * Sets the currentReading value for this NumericSensorInfo.
     * 
     * @param currentReading
     */
    public void setCurrentReading(double currentReading) {
        // Changing this or any other field changes hashCode, so a record should not be mutated
        // while it serves as a key in a hash-based collection.
        this.currentReading = currentReading;
    }

    /**
     * Compares all thirty fields: object fields by null-safe equals, flags and doubles by ==. The
     * method is synchronized on this instance, so only one thread at a time can set or clear the
     * guard field.
     */
    @Override
    public synchronized boolean equals(Object obj) {
        // instanceof is false for null, so a null argument returns false here, before the cast.
        if (!(obj instanceof NumericSensorInfo)) return false;
        NumericSensorInfo other = (NumericSensorInfo) obj;
        if (obj == null) return false;
        // Identity shortcut taken before the guard, so comparing an object with itself never
        // touches __equalsCalc.
        if (this == obj) return true;
        // A set guard means this thread is already inside equals on this instance. The nested call
        // returns true only for the same argument, which stops field comparisons that lead back
        // here from looping.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Records the argument before comparing fields. It is cleared again once the combined
        // result is known.
        __equalsCalc = obj;
        boolean _equals;
        // An object field matches when both sides are null, or when this side is non-null and
        // equals the other's. Doubles use ==, so 0.0 and -0.0 match while other values must be
        // identical. && stops at the first mismatch in the order written.
        _equals = true && 
            ((this.sensorType==null && other.getSensorType()==null) || 
             (this.sensorType!=null &&
              this.sensorType.equals(other.getSensorType()))) &&
            ((this.sensorName==null && other.getSensorName()==null) || 
             (this.sensorName!=null &&
              this.sensorName.equals(other.getSensorName()))) &&
            ((this.ownerID==null && other.getOwnerID()==null) || 
             (this.ownerID!=null &&
              this.ownerID.equals(other.getOwnerID()))) &&
            ((this.ownerLUN==null && other.getOwnerLUN()==null) || 
             (this.ownerLUN!=null &&
              this.ownerLUN.equals(other.getOwnerLUN()))) &&
            ((this.number==null && other.getNumber()==null) || 
             (this.number!=null &&
              this.number.equals(other.getNumber()))) &&
            this.readingValid == other.isReadingValid() &&
            this.sensorInitScanning == other.isSensorInitScanning() &&
            ((this.completionCode==null && other.getCompletionCode()==null) || 
             (this.completionCode!=null &&
              this.completionCode.equals(other.getCompletionCode()))) &&
            ((this.sensorStatus==null && other.getSensorStatus()==null) || 
             (this.sensorStatus!=null &&
              this.sensorStatus.equals(other.getSensorStatus()))) &&
            ((this.rateUnit==null && other.getRateUnit()==null) || 
             (this.rateUnit!=null &&
              this.rateUnit.equals(other.getRateUnit()))) &&
            ((this.baseUnit==null && other.getBaseUnit()==null) || 
             (this.baseUnit!=null &&
              this.baseUnit.equals(other.getBaseUnit()))) &&
            ((this.modifierUnit==null && other.getModifierUnit()==null) || 
             (this.modifierUnit!=null &&
              this.modifierUnit.equals(other.getModifierUnit()))) &&
            ((this.modifier==null && other.getModifier()==null) || 
             (this.modifier!=null &&
              this.modifier.equals(other.getModifier()))) &&
            this.upperNonRecoverableValid == other.isUpperNonRecoverableValid() &&
            this.upperNonRecoverable == other.getUpperNonRecoverable() &&
            this.upperCriticalValid == other.isUpperCriticalValid() &&
            this.upperCritical == other.getUpperCritical() &&
            this.upperNonCriticalValid == other.isUpperNonCriticalValid() &&
            this.upperNonCritical == other.getUpperNonCritical() &&
            this.lowerNonRecoverableValid == other.isLowerNonRecoverableValid() &&
            this.lowerNonRecoverable == other.getLowerNonRecoverable() &&
            this.lowerCriticalValid == other.isLowerCriticalValid() &&
            this.lowerCritical == other.getLowerCritical() &&
            this.lowerNonCriticalValid == other.isLowerNonCriticalValid() &&
            this.lowerNonCritical == other.getLowerNonCritical() &&
            this.positiveHysteresisValid == other.isPositiveHysteresisValid() &&
            this.positiveHysteresis == other.getPositiveHysteresis() &&
            this.negativeHysteresisValid == other.isNegativeHysteresisValid() &&
            this.negativeHysteresis == other.getNegativeHysteresis() &&
            this.currentReading == other.getCurrentReading();
        // Clears the guard so the next call on this instance performs a full comparison instead of
        // the identity answer.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Sums per-field hashes starting from 1. Null object fields add nothing, flags add Boolean's
     * hash (1231 for true, 1237 for false) and doubles add Double's hash. For a record from the
     * no-argument constructor, the ten flags add 1237 each and the nine zero doubles add 0, giving
     * 1 + 12370 = 12371.
     */
    @Override
    public synchronized int hashCode() {
        // Returns 0 to a nested call made while a hash is being computed. Because the method is
        // synchronized, only the same thread can reach this state.
        if (__hashCodeCalc) {
            return 0;
        }
        // Set before any field hash is taken, so a field whose hashCode leads back to this object
        // hits the early return above.
        __hashCodeCalc = true;
        // Plain addition ignores order, so swapping two values of the same type between fields,
        // such as upperCritical and lowerCritical, gives the same hash. equals still tells such
        // records apart.
        int _hashCode = 1;
        if (getSensorType() != null) {
            _hashCode += getSensorType().hashCode();
        }
        if (getSensorName() != null) {
            _hashCode += getSensorName().hashCode();
        }
        if (getOwnerID() != null) {
            _hashCode += getOwnerID().hashCode();
        }
        if (getOwnerLUN() != null) {
            _hashCode += getOwnerLUN().hashCode();
        }
        if (getNumber() != null) {
            _hashCode += getNumber().hashCode();
        }
        // Boxing the flag only to call hashCode yields the fixed 1231 or 1237 for true or false.
        _hashCode += (isReadingValid() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        _hashCode += (isSensorInitScanning() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        if (getCompletionCode() != null) {
            _hashCode += getCompletionCode().hashCode();
        }
        if (getSensorStatus() != null) {
            _hashCode += getSensorStatus().hashCode();
        }
        if (getRateUnit() != null) {
            _hashCode += getRateUnit().hashCode();
        }
        if (getBaseUnit() != null) {
            _hashCode += getBaseUnit().hashCode();
        }
        if (getModifierUnit() != null) {
            _hashCode += getModifierUnit().hashCode();
        }
        if (getModifier() != null) {
            _hashCode += getModifier().hashCode();
        }
        _hashCode += (isUpperNonRecoverableValid() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        // Double.hashCode XORs the high and low 32 bits of the value's 64-bit pattern. 0.0 has all
        // bits clear and hashes to 0.
        _hashCode += new Double(getUpperNonRecoverable()).hashCode();
        _hashCode += (isUpperCriticalValid() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        _hashCode += new Double(getUpperCritical()).hashCode();
        _hashCode += (isUpperNonCriticalValid() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        _hashCode += new Double(getUpperNonCritical()).hashCode();
        _hashCode += (isLowerNonRecoverableValid() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        _hashCode += new Double(getLowerNonRecoverable()).hashCode();
        _hashCode += (isLowerCriticalValid() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        _hashCode += new Double(getLowerCritical()).hashCode();
        _hashCode += (isLowerNonCriticalValid() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        _hashCode += new Double(getLowerNonCritical()).hashCode();
        _hashCode += (isPositiveHysteresisValid() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        _hashCode += new Double(getPositiveHysteresis()).hashCode();
        _hashCode += (isNegativeHysteresisValid() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        _hashCode += new Double(getNegativeHysteresis()).hashCode();
        // currentReading is added last with no flag term, since it has no companion flag.
        _hashCode += new Double(getCurrentReading()).hashCode();
        // Resets the flag so the next call computes the hash again. The result is never cached.
        __hashCodeCalc = false;
        return _hashCode;
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the shared static instance, not a copy, so changes made through it affect every
        // serializer and deserializer this class builds afterwards.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is ignored. A new BeanSerializer is built on each call from the caller's Java
        // and XML types plus the shared typeDesc.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Mirrors getSerializer: mechType is ignored and each call gets a new BeanDeserializer
        // over the same typeDesc, so both directions use identical field metadata.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Turns a literal into the char array that xorDecode works on. For a literal shorter than two
     * chars, element 0 is first XORed with 'I', so a one-char literal ends up XORed twice: once
     * here and once with xorDecode's index-0 key.
     */
    private static char[] toXorChars(String s) {
        // toCharArray returns a new array, so the later in-place XOR changes that array and leaves
        // the literal alone.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'I';
        }
        // Returns the same array it built, so any change made above carries through to xorDecode.
        return chars;
    }

    // XORs each char with a five-byte repeating key
    private static String xorDecode(char[] chars) {
        // Works in place on the caller's array and builds the result from it. The key is picked by
        // index modulo five, so index 7 uses 7 % 5 = 2 and gets the third key value.
        int len = chars.length;
        for (int i=0; i<len; i++) {
            int key;
            // Remainders 0 to 3 have their own cases and remainder 4 falls to the default. XOR
            // with the same key is its own inverse, so passing a result through this method again
            // restores the input.
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 73;
                    break;
            }
            // Both operands fit in 16 bits, so casting the int XOR back to char loses nothing.
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern() returns the pooled instance, so equal decoded names share one String object
        // across all descriptors.
        return new String(chars).intern();
    }

}

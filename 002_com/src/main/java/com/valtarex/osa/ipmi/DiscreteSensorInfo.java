/*
 * Holds the fields of one discrete sensor reading as a plain serializable bean, with a no-argument
 * constructor and a getter and setter per field. The numeric codes are held in Axis's unsigned
 * types.
 */
package com.valtarex.osa.ipmi;

/**
 * A discrete sensor of a server's BMC as the IPMI proxy web service reports it.
 */
public class DiscreteSensorInfo implements java.io.Serializable {
    /**
     * Axis UnsignedByte values cover 0 to 255, as do the other byte-sized codes below.
     */
    private org.apache.axis.types.UnsignedByte sensorType;
    private java.lang.String sensorName;
    /**
     * ownerID, ownerLUN and number are the IPMI triple that addresses a sensor: the owning
     * controller, its logical unit and the sensor number on it.
     */
    private org.apache.axis.types.UnsignedByte ownerID;
    private org.apache.axis.types.UnsignedByte ownerLUN;
    private org.apache.axis.types.UnsignedByte number;
    /**
     * Primitive flags, so an instance built by the no-argument constructor reads false for both
     * until they are set.
     */
    private boolean readingValid;
    private boolean sensorInitScanning;
    /**
     * UnsignedShort, the one 16-bit field, ranging from 0 to 65535.
     */
    private org.apache.axis.types.UnsignedShort completionCode;
    /**
     * The setter stores the given UsArray reference as is, so the bean and the caller share the
     * same object.
     */
    private com.valtarex.osa.ipmi.UsArray sensorStatus;
    private org.apache.axis.types.UnsignedByte eventReadingType;

    /**
     * Leaves every object field null; callers fill the bean through the setters.
     */
    public DiscreteSensorInfo() {
    }

    public org.apache.axis.types.UnsignedByte getSensorType() {
        return sensorType;
    }

    public void setSensorType(org.apache.axis.types.UnsignedByte sensorType) {
        this.sensorType = sensorType;
    }

    public java.lang.String getSensorName() {
        return sensorName;
    }

    public void setSensorName(java.lang.String sensorName) {
        this.sensorName = sensorName;
    }

    public org.apache.axis.types.UnsignedByte getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(org.apache.axis.types.UnsignedByte ownerID) {
        this.ownerID = ownerID;
    }

    public org.apache.axis.types.UnsignedByte getOwnerLUN() {
        return ownerLUN;
    }

    public void setOwnerLUN(org.apache.axis.types.UnsignedByte ownerLUN) {
        this.ownerLUN = ownerLUN;
    }

    public org.apache.axis.types.UnsignedByte getNumber() {
        return number;
    }

    public void setNumber(org.apache.axis.types.UnsignedByte number) {
        this.number = number;
    }

    public boolean isReadingValid() {
        return readingValid;
    }

    public void setReadingValid(boolean readingValid) {
        this.readingValid = readingValid;
    }

    public boolean isSensorInitScanning() {
        return sensorInitScanning;
    }

    public void setSensorInitScanning(boolean sensorInitScanning) {
        this.sensorInitScanning = sensorInitScanning;
    }

    public org.apache.axis.types.UnsignedShort getCompletionCode() {
        return completionCode;
    }

    public void setCompletionCode(org.apache.axis.types.UnsignedShort completionCode) {
        this.completionCode = completionCode;
    }

    public com.valtarex.osa.ipmi.UsArray getSensorStatus() {
        return sensorStatus;
    }

    public void setSensorStatus(com.valtarex.osa.ipmi.UsArray sensorStatus) {
        this.sensorStatus = sensorStatus;
    }

    public org.apache.axis.types.UnsignedByte getEventReadingType() {
        return eventReadingType;
    }

    public void setEventReadingType(org.apache.axis.types.UnsignedByte eventReadingType) {
        this.eventReadingType = eventReadingType;
    }
}

/*
 * Holds four free-text hardware identifiers for a unit as plain get/set strings. Nothing is parsed
 * or validated, so each number keeps its exact spelling, leading zeros included, and any value
 * never set stays null. A UnitElement holds one of these through setHardwareInfo and has none
 * until it is set.
 */
package com.valtarex.dsview.server.service.importer.generic.model;

/**
 * The hardware details of an imported unit: model, part, serial and asset tag numbers.
 */
public class HardwareInfoElement {
    private String modelNumber;
    private String partNumber;
    private String serialNumber;
    private String assetTagNumber;

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getAssetTagNumber() {
        return assetTagNumber;
    }

    public void setAssetTagNumber(String assetTagNumber) {
        this.assetTagNumber = assetTagNumber;
    }
}

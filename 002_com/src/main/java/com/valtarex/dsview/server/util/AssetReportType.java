/*
 * Holds one asset report type, an int meant to be one of the five ASSET_ constants 0 to 4; it
 * starts as appliance models, and setType does no range check.
 */
package com.valtarex.dsview.server.util;

public class AssetReportType {

    public static final int ASSET_APPLIANCE_MODELS = 0;
    public static final int ASSET_TARGET_DEVICES = 1;
    public static final int ASSET_UNITS = 2;
    public static final int ASSET_PORT_TYPES = 3;
    public static final int ASSET_APPLIANCE_VERSIONS = 4;


    int type = ASSET_APPLIANCE_MODELS;

    public int getType() {
        return type;
    }

    public void setType(int value) {
        type = value;
    }
}

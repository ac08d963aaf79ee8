/*
 * Holds the result of a multi-device operation for one unit: a success flag, an integer status
 * code, and optional application and boot version strings. The getters pass the unit's name and
 * display type through, and turn the status code into text for display. The MDO_ constants are the
 * status code values; nothing here checks that a constructor argument is one of them.
 */
package com.valtarex.dsview.server.action.units.units.operations;

import com.valtarex.dsview.server.model.Unit;

public class MultiDeviceResults {
    private Unit unit;
    /**
     * Defaults to empty strings so that getters return "" rather than null when the three-argument
     * constructor is used.
     */
    private String description = "";
    private boolean successful = false;
    private int statusCode;
    private String appVersion = "";
    private String bootVersion = "";
    /**
     * The codes run 1 to 20 in declaration order. They are public static but not final, so any
     * code can reassign them at run time.
     */
    public static int MDO_SUCCESS = 1;
    public static int MDO_DOES_NOT_EXIST = 2;
    public static int MDO_INSUFF_RIGHTS = 3;
    public static int MDO_FEAT_NOT_SUPPORTED = 4;
    public static int MDO_FAILED_REBOOT = 5;
    public static int MDO_REBOOT_SENT = 6;
    public static int MDO_INVAL_DEVICE = 7;
    public static int MDO_VERISION_FAILED = 8;
    public static int MDO_NA = 9;
    public static int MDO_BLANK_STATUS = 10;
    public static int MDO_PULL_NAMES_OK = 11;
    public static int MDO_PULL_NAMES_FAIL = 12;
    public static int MDO_PUSH_NAMES_OK = 13;
    public static int MDO_PUSH_NAMES_FAIL = 14;
    public static int MDO_POWER_ON_OK = 15;
    public static int MDO_POWER_ON_FAIL = 16;
    public static int MDO_POWER_OFF_OK = 17;
    public static int MDO_POWER_OFF_FAIL = 18;
    public static int MDO_POWER_CYCLE_OK = 19;
    public static int MDO_POWER_CYCLE_FAIL = 20;

    /**
     * Leaves unit null, so getName and getDeviceType need a unit that this constructor never sets.
     */
    public MultiDeviceResults() {
    }

    /**
     * The version fields keep their "" defaults.
     */
    public MultiDeviceResults(Unit unit, boolean success, int statusCode) {
        this.unit = unit;
        this.successful = success;
        this.statusCode = statusCode;
    }

    public MultiDeviceResults(Unit unit, boolean success, int statusCode, String appVersion, String bootVersion) {
        this.unit = unit;
        this.successful = success;
        this.statusCode = statusCode;
        this.appVersion = appVersion;
        this.bootVersion = bootVersion;
    }

    public String getName() {
        return this.unit.getName();
    }

    public boolean isSuccessful() {
        return this.successful;
    }

    /**
     * Returns the code as decimal text. For example, MDO_REBOOT_SENT (6) becomes "6".
     */
    public String getStatusCode() {
        return Integer.toString(this.statusCode);
    }

    public String getDeviceType() {
        return this.unit.getDisplayType();
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getBootVersion() {
        return this.bootVersion;
    }
}

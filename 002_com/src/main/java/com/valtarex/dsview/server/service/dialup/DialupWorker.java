/*
 * Holds one unit's dial-up settings and the server's as two maps, and reads typed values out of
 * them for the platform subclasses that dial, hang up, check the link and write PPP secrets. Every
 * typed getter goes through getUnitStrInfo. A missing key becomes "" and a bad number becomes 0,
 * so only the two OTP user getters can return null.
 */
package com.valtarex.dsview.server.service.dialup;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform's part of a dial-up link to one unit: made from the unit's
 * dial-up settings and the server's, each a map read under the key names the
 * getters below give (DialupService fills them); the platform's subclass
 * dials, hangs up and checks the link.
 */
public abstract class DialupWorker
{
    /**
     * Keys of unitInfo: whoever fills the map must use these same strings, or the getters fall
     * back to their empty defaults.
     */
    public static final String UNIT_OID = "unitOid";
    public static final String UNIT_NAME = "unitName";
    public static final String DIALUP_PREFIX = "dialupPrefix";
    public static final String DIALUP_PHONE = "dialupPhone";
    public static final String REMOTE_IP = "remoteIpAddress";
    public static final String LOCAL_IP = "localIpAddress";
    public static final String MODEM_TYPE = "modemType";
    public static final String DIALBACK_ENABLED = "dialbackEnabled";
    public static final String PPP_USER = "pppUser";
    public static final String PPP_AUTH = "pppAuth";
    public static final String OTP_ENABLED = "otpEnabled";
    public static final String PREV_OTP_ENABLED = "prevOtpEnabled";
    public static final String OTP_USER = "otpUser";
    public static final String PREV_OTP_USER = "prevOtpUser";
    public static final String DIGITAL_DIALBACK_ONHOOK = "digitalDialbackOnhook";

    /** the unit's dial-up settings */
    protected final Map unitInfo;

    /** the server's dial-up settings */
    protected final Map sysInfo;

    protected DialupWorker()
    {
        // With empty maps every getter yields "", 0 or false, and the OTP user getters yield null.
        this(new HashMap(), new HashMap());
    }

    protected DialupWorker(Map unitInfo, Map sysInfo)
    {
        // A null map is replaced by an empty one, so the getters never dereference null. A given
        // map is kept as passed, not copied, so later changes to it show in the getters.
        this.unitInfo = unitInfo == null ? new HashMap() : unitInfo;
        this.sysInfo = sysInfo == null ? new HashMap() : sysInfo;
    }

    public abstract void establishConnection() throws DialupException;

    public abstract void terminateConnection() throws DialupException;

    /** 0 while the link is up */
    public abstract int checkConnectionStatus();

    /** null when the secrets were written, else the error */
    public abstract String updatePAPCHAPSecret(PPPUser[] pppUsers) throws DialupException;

    public abstract String getLocalDialupIP();

    public abstract String getRemoteDialupIP();

    public abstract void initializeModems();

    public String getUnitStrInfo(String key)
    {
        Object value = unitInfo.get(key);
        // Any value type is accepted and read through toString, so a stored Integer 2 reads as
        // "2".
        return value == null ? null : value.toString();
    }

    public String getSysStrInfo(String key)
    {
        Object value = sysInfo.get(key);
        return value == null ? null : value.toString();
    }

    private String unitString(String key)
    {
        // A missing key reads as "", which keeps the string getters free of null.
        String value = getUnitStrInfo(key);
        return value == null ? "" : value;
    }

    private int unitInt(String key)
    {
        try
        {
            // Blanks around the value are trimmed before parsing, so " 2 " gives 2. A missing key
            // (""), "abc" or "2.5" gives 0, so 0 also stands for "not set" in modem type, PPP auth
            // and the onhook setting.
            return Integer.parseInt(unitString(key).trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public String getUnitOid()
    {
        return unitString(UNIT_OID);
    }

    public String getUnitName()
    {
        return unitString(UNIT_NAME);
    }

    public String getUnitDialupPrefix()
    {
        return unitString(DIALUP_PREFIX);
    }

    public String getUnitDialupPhone()
    {
        return unitString(DIALUP_PHONE);
    }

    public String getUnitRemoteIpAddr()
    {
        return unitString(REMOTE_IP);
    }

    public String getUnitLocalIpAddr()
    {
        return unitString(LOCAL_IP);
    }

    public int getUnitModemType()
    {
        return unitInt(MODEM_TYPE);
    }

    public boolean getUnitDialbackEnabled()
    {
        // Boolean.parseBoolean is true only for "true" in any letter case; a missing key, "yes" or
        // "1" all read as false.
        return Boolean.parseBoolean(unitString(DIALBACK_ENABLED));
    }

    public String getUnitPppUser()
    {
        return unitString(PPP_USER);
    }

    public int getUnitModemPppAuth()
    {
        return unitInt(PPP_AUTH);
    }

    public boolean getOtpEnabled()
    {
        return Boolean.parseBoolean(unitString(OTP_ENABLED));
    }

    public boolean getPrevOtpEnabled()
    {
        return Boolean.parseBoolean(unitString(PREV_OTP_ENABLED));
    }

    public String getOtpUser()
    {
        // Unlike the other string getters, this returns null rather than "" when the key is
        // missing.
        return getUnitStrInfo(OTP_USER);
    }

    public String getPrevOtpUser()
    {
        return getUnitStrInfo(PREV_OTP_USER);
    }

    public int getDigitalDialbackOnhook()
    {
        return unitInt(DIGITAL_DIALBACK_ONHOOK);
    }
}

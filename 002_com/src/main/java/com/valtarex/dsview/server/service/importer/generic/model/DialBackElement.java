/*
 * Collects a unit's dial-up settings through setters only and hands them out only as a Properties
 * object, so the fields are never read one by one. Every value is text, including the dial-back
 * flag and both addresses, and none of them is checked here.
 */
package com.valtarex.dsview.server.service.importer.generic.model;

import com.valtarex.dsview.server.service.dialup.DialupWorker;

import java.util.Properties;

/**
 * The dial-up settings of an imported unit; as properties they are keyed by the dial-up settings' names.
 */
public class DialBackElement {
    private String dialupPrefix;
    private String dialupPhone;
    private String remoteIpAddress;
    private String localIpAddress;
    private String modemType;
    private String dialbackEnabled;
    private String pppUser;

    public void setDialupPrefix(String dialupPrefix) {
        this.dialupPrefix = dialupPrefix;
    }

    public void setDialupPhone(String dialupPhone) {
        this.dialupPhone = dialupPhone;
    }

    public void setRemoteIpAddress(String remoteIpAddress) {
        this.remoteIpAddress = remoteIpAddress;
    }

    public void setLocalIpAddress(String localIpAddress) {
        this.localIpAddress = localIpAddress;
    }

    public void setModemType(String modemType) {
        this.modemType = modemType;
    }

    public void setDialbackEnabled(String dialbackEnabled) {
        this.dialbackEnabled = dialbackEnabled;
    }

    public void setPppUser(String pppUser) {
        this.pppUser = pppUser;
    }

    /** The settings that are given, each under its dial-up settings name. */
    public Properties asProperties() {
        // A new Properties is built on each call, so changing the result leaves this element as it
        // was.
        Properties props = new Properties();
        put(props, DialupWorker.DIALUP_PREFIX, dialupPrefix);
        put(props, DialupWorker.DIALUP_PHONE, dialupPhone);
        put(props, DialupWorker.REMOTE_IP, remoteIpAddress);
        put(props, DialupWorker.LOCAL_IP, localIpAddress);
        put(props, DialupWorker.MODEM_TYPE, modemType);
        put(props, DialupWorker.DIALBACK_ENABLED, dialbackEnabled);
        put(props, DialupWorker.PPP_USER, pppUser);
        return props;
    }

    /**
     * Properties is a Hashtable, which rejects null values, so unset settings are left out
     * instead. For example, with only the phone and modem type set, the result has exactly two
     * keys.
     */
    private static void put(Properties props, String key, String value) {
        if (value != null) {
            props.setProperty(key, value);
        }
    }
}

/*
 * Holds one session's values and converts them to and from a Status, a string map keyed by the
 * KEY_ constants, so that sessions can be kept as plain statuses and rebuilt on demand. The
 * constructor from a status and updateStatus mirror each other. A field at its default (-1 unit, 0
 * numbers, empty text, no address, logging off) is never written, and a missing or unparsable
 * entry is read back as that same default, so a round trip keeps the values. The id, connection
 * path and connectors are not part of the status. known, hasMoreInfo and matchLevel let
 * SessionMgmt and its callers compare two sessions.
 */
package com.valtarex.dsview.server.service.unitstatus;

import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.service.Status;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.net.IpAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;

/**
 * A session on a unit: made by a plug-in from the unit's session information,
 * or read from the session's status (the entries under the key names below),
 * which toStatus writes.
 */
public class Session
{
    public static final String KEY_CONTROL_UNIT = "controlUnitOid";
    public static final String KEY_SESSION_TYPE = "sessionType";
    public static final String KEY_MODE = "mode";
    public static final String KEY_OWNER = "owner";
    public static final String KEY_USER = "userName";
    public static final String KEY_START = "startTime";
    public static final String KEY_END = "endTime";
    public static final String KEY_PORT = "port";
    public static final String KEY_CHANNEL = "switchChannel";
    public static final String KEY_PREEMPTION = "preemptionLevel";
    public static final String KEY_IP = "ipAddress";
    public static final String KEY_LOGGING = "loggingSupported";

    /**
     * The id is not stored in the status; SessionMgmt uses it as the map key under which the
     * status is kept.
     */
    private String id;
    /**
     * -1 marks an unknown unit: updateStatus leaves it out, and the status constructor falls back
     * to it.
     */
    private long controlUnitOid = -1;
    private ConnectionPath connectionPath;
    private int sessionType;
    /**
     * Raw list that is never written to or read from a status, so a session rebuilt from a status
     * always starts with an empty list.
     */
    private List connectors = new ArrayList();
    private String mode = "";
    private String owner = "";
    private String userName = "";
    private long startTime;
    private long endTime;
    /**
     * Boxed so a plug-in may set null; updateStatus and known treat null like 0, and matchLevel
     * compares the text form, so two null ports match.
     */
    private Integer port = Integer.valueOf(0);
    private Integer switchChannel = Integer.valueOf(0);
    private int preemptionLevel;
    private IpAddress ipAddress;
    private boolean loggingSupported;

    public Session()
    {
    }

    public Session(String id, Status status)
    {
        this.id = id;
        // A missing or non-numeric entry gives -1; for example "abc" gives -1 and " 12 " gives 12.
        controlUnitOid = parseLong(status.get(KEY_CONTROL_UNIT), -1);
        // The long is narrowed to int, so a value beyond the int range wraps; for example
        // "4294967297" becomes 1.
        sessionType = (int) parseLong(status.get(KEY_SESSION_TYPE), 0);
        mode = status.get(KEY_MODE, "");
        owner = status.get(KEY_OWNER, "");
        userName = status.get(KEY_USER, "");
        startTime = parseLong(status.get(KEY_START), 0);
        endTime = parseLong(status.get(KEY_END), 0);
        port = Integer.valueOf((int) parseLong(status.get(KEY_PORT), 0));
        switchChannel = Integer.valueOf((int) parseLong(status.get(KEY_CHANNEL), 0));
        preemptionLevel = (int) parseLong(status.get(KEY_PREEMPTION), 0);
        // Boolean.parseBoolean is true only for "true" in any letter case, and any other text
        // means no logging.
        loggingSupported = Boolean.parseBoolean(status.get(KEY_LOGGING, "false"));
        // Any failure to build the address from its text leaves the session without an address
        // rather than failing the whole constructor; an empty entry also means no address.
        try
        {
            String ip = status.get(KEY_IP);
            ipAddress = ip == null || ip.length() == 0 ? null : new IpAddress(ip);
        }
        catch (Exception e)
        {
            ipAddress = null;
        }
    }

    private static long parseLong(String value, long otherwise)
    {
        try
        {
            // Whitespace around the digits is trimmed first, and a null value returns the fallback
            // without parsing.
            return value == null ? otherwise : Long.parseLong(value.trim());
        }
        catch (NumberFormatException e)
        {
            return otherwise;
        }
    }

    public Status toStatus()
    {
        Status status = new Status();
        // A new status holds only the entries that updateStatus writes, so defaults are absent
        // rather than written as "0" or "".
        updateStatus(status);
        return status;
    }

    /**
     * Writes this session's known values into the status; true when that
     * changed the status.
     */
    public boolean updateStatus(Status status)
    {
        // Without a status nothing is written, and the answer is false.
        if (status == null)
        {
            return false;
        }
        // Each put runs whatever the earlier ones answered; |= only gathers whether any of them
        // changed the status.
        boolean changed = false;
        // Only known values are passed on, and put never removes an entry, so an unknown field
        // keeps what the status already has. For example, a session with port 0 leaves an existing
        // port "5" in place.
        changed |= put(status, KEY_CONTROL_UNIT, controlUnitOid < 0 ? null : Long.toString(controlUnitOid));
        changed |= put(status, KEY_SESSION_TYPE, sessionType == 0 ? null : Integer.toString(sessionType));
        changed |= put(status, KEY_MODE, mode);
        changed |= put(status, KEY_OWNER, owner);
        changed |= put(status, KEY_USER, userName);
        changed |= put(status, KEY_START, startTime == 0 ? null : Long.toString(startTime));
        changed |= put(status, KEY_END, endTime == 0 ? null : Long.toString(endTime));
        changed |= put(status, KEY_PORT, port == null || port.intValue() == 0 ? null : port.toString());
        changed |= put(status, KEY_CHANNEL,
                switchChannel == null || switchChannel.intValue() == 0 ? null : switchChannel.toString());
        changed |= put(status, KEY_PREEMPTION, preemptionLevel == 0 ? null : Integer.toString(preemptionLevel));
        changed |= put(status, KEY_IP, ipAddress == null ? null : ipAddress.toString());
        // Only true is written, because false is the default that reading a missing entry gives.
        changed |= put(status, KEY_LOGGING, loggingSupported ? "true" : null);
        return changed;
    }

    private static boolean put(Status status, String key, String value)
    {
        // Null, empty and unchanged values are skipped, so repeating the update of the same
        // session answers false.
        if (value == null || value.length() == 0 || value.equals(status.get(key)))
        {
            return false;
        }
        status.set(key, value);
        return true;
    }

    /** how many of the identifying values are known */
    private int known()
    {
        // Counts the non-empty text values; a null address or an empty name adds nothing.
        int n = 0;
        for (Object value : new Object[] { userName, owner, mode, ipAddress })
        {
            if (value != null && value.toString().length() > 0)
            {
                n++;
            }
        }
        // Example: user "ann", port 4, start time 0 and nothing else set gives 1 + 0 + 1 = 2; the
        // most possible is 6.
        return n + (startTime > 0 ? 1 : 0) + (port != null && port.intValue() > 0 ? 1 : 0);
    }

    public boolean hasMoreInfo(Session other)
    {
        // Any session has more information than no session at all. On equal counts the answer is
        // false, so the other session is kept.
        return other == null || known() > other.known();
    }

    /**
     * How well the other session matches this one: 3 the same id, 2 the same
     * port of the same unit and the same user, 1 the same port of the same
     * unit, 0 none.
     */
    int matchLevel(Session other)
    {
        // other must not be null, because its fields are read without a check. A shared id wins
        // even when unit or port differ, and a null id of this session never matches by id.
        if (id != null && id.equals(other.id))
        {
            return 3;
        }
        // Ports are compared by their text, so 5 matches 5 and null matches null, but null does
        // not match 0.
        if (controlUnitOid != other.controlUnitOid || !String.valueOf(port).equals(String.valueOf(other.port)))
        {
            return 0;
        }
        // Only a non-empty user name of this session can raise the level to 2. For example, same
        // unit 7 and port 2 with users "bob" and "bob" gives 2, and with users "" and "" gives 1.
        return userName != null && userName.length() > 0 && userName.equals(other.userName) ? 2 : 1;
    }

    public String getModeDisplay()
    {
        if (mode == null || mode.length() == 0)
        {
            return mode;
        }
        try
        {
            // The mode text itself is the resource key, and a missing key shows the raw mode; a
            // null or empty mode is returned as it is.
            return DSViewI18n.getResourceBundle().getString(mode);
        }
        catch (MissingResourceException e)
        {
            return mode;
        }
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public long getControlUnitOid() { return controlUnitOid; }
    public void setControlUnitOid(long controlUnitOid) { this.controlUnitOid = controlUnitOid; }
    public ConnectionPath getConnectionPath() { return connectionPath; }
    public void setConnectionPath(ConnectionPath connectionPath) { this.connectionPath = connectionPath; }
    public int getSessionType() { return sessionType; }
    public void setSessionType(int sessionType) { this.sessionType = sessionType; }
    public List getConnectors() { return connectors; }
    public void setConnectors(List connectors) { this.connectors = connectors; }
    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public Integer getPort() { return port; }
    public void setPort(Integer port) { this.port = port; }
    public Integer getSwitchChannel() { return switchChannel; }
    public void setSwitchChannel(Integer switchChannel) { this.switchChannel = switchChannel; }
    public int getPreemptionLevel() { return preemptionLevel; }
    public void setPreemptionLevel(int preemptionLevel) { this.preemptionLevel = preemptionLevel; }
    public IpAddress getIpAddress() { return ipAddress; }
    public void setIpAddress(IpAddress ipAddress) { this.ipAddress = ipAddress; }
    public boolean isLoggingSupported() { return loggingSupported; }
    public void setLoggingSupported(boolean loggingSupported) { this.loggingSupported = loggingSupported; }

    @Override
    public String toString()
    {
        // For example, id "7-1-1", unit 7, port 2 and user bob give "7-1-1@7:2 bob".
        return id + "@" + controlUnitOid + ":" + port + " " + userName;
    }
}
